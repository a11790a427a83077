-- Initial login for TBOA: user "admin" / password "admin".
-- Group 1 has KANRI_KBN '1', which opens the settings menu
-- (TopToMainCommand: KANRI_KBN IN ('1','9')).  '9' would hide the
-- user from the user-selection lists, so '1' is used.
INSERT INTO a_group_table (group_id, group_name, kanri_kbn, ins_user_id, ins_date, up_user_id, up_date)
VALUES (1, '管理グループ', '1', 'admin', now(), 'admin', now());

INSERT INTO a_user_table (user_id, user_pas, user_name_kanji, user_name_kana, ins_user_id, ins_date, up_user_id, up_date)
VALUES ('admin', 'admin', '管理者', 'カンリシャ', 'admin', now(), 'admin', now());

INSERT INTO a_group_user_link_table (group_id, user_id, ins_user_id, ins_date, up_user_id, up_date)
VALUES (1, 'admin', 'admin', now(), 'admin', now());
