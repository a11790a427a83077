/*
 * Exercises the administrator's settings screens, group and user maintenance, as admin through
 * Browser, and checks the pages along with the group, user and link tables. Each test makes its
 * own ids from System.nanoTime(), through uniqueGroupId() and newUser(), so rows left by earlier
 * runs don't disturb its searches, counts or paging. Updates post the upUserId and upDate read
 * from the form, and the stale-data tests show that a mismatching upDate is refused. Deletion from
 * either list needs the row's checkbox, as the list tests show by first posting without it.
 */
package jp.co.synevo.tboa.web;

import static jp.co.synevo.tboa.web.Browser.count;
import static jp.co.synevo.tboa.web.Browser.hidden;
import static jp.co.synevo.tboa.web.TestDb.update;
import static jp.co.synevo.tboa.web.TestDb.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The settings menu, groups and users, as the administrator runs them through the running application. */
class SettingIT {

	@Test
	void settingsMenuLeadsToGroupsAndUsersAndBack() throws Exception {
		Browser admin = new Browser();
		admin.login("admin", "admin");
		String menu = admin.get("MainToSetMenu.do");
		assertTrue(menu.contains("Set_menuAToGroup.do") && menu.contains("Set_menuAToList.do"), menu);
		String groups = admin.get("Set_menuAToGroup.do");
		assertTrue(groups.contains("グループ一覧") && groups.contains("管理グループ"), groups);
		assertTrue(admin.post("Group_listImgBack.do").contains("Set_menuAToList.do"));
		String users = admin.get("Set_menuAToList.do");
		assertTrue(users.contains("ユーザー一覧") && users.contains("User_listAUseridList.do"), users);
		assertTrue(admin.post("User_listImgBack.do").contains("Set_menuAToGroup.do"));
	}

	@Test
	void groupSearchPagesTenRowsAtATime() throws Exception {
		// The nanoTime suffix makes the name unique, so the search finds only the 11 groups made
		// here.
		String name = "pg" + System.nanoTime();
		int id = uniqueGroupId();
		for (int k = 0; k < 11; k++) {
			// Eleven groups are one more than a page: 10 on page 1 and the 11th, suffix -10, alone
			// on page 2.
			update("INSERT INTO a_group_table (group_id, group_name, kanri_kbn) VALUES (?, ?, '0')", "" + (id + k), name + "-" + k);
		}
		Browser admin = new Browser();
		admin.login("admin", "admin");
		String page = admin.post("Group_listBtSrh.do", "srhGroupName", name);
		// Each row links to its group form once, so counting the link counts rows.
		assertEquals(10, count(page, "Group_listToGroupForm.do"), page);
		assertTrue(page.contains("1 / 2"), page);
		page = admin.post("Group_listNext.do");
		assertEquals(1, count(page, "Group_listToGroupForm.do"), page);
		assertTrue(page.contains(name + "-10"), page);
		assertEquals(10, count(admin.post("Group_listPrev.do"), "Group_listToGroupForm.do"));
		assertTrue(admin.post("Group_listLast.do").contains("2 / 2"));
		assertTrue(admin.post("Group_listFirst.do").contains("1 / 2"));
	}

	@Test
	void newGroupWithMembersIsEditedThenDeleted() throws Exception {
		String gid = "" + uniqueGroupId();
		String uid = newUser();
		Browser admin = new Browser();
		admin.login("admin", "admin");
		admin.post("Group_listBtSrh.do", "srhGroupName", gid);
		String form = admin.post("Group_listBtEntry.do");
		assertTrue(form.contains("Group_formBtDecide.do") && form.contains(">管理者</option>"), form);
		// hdUser carries the member ids separated by commas; here admin and the new user.
		String list = admin.post("Group_formBtDecide.do", "groupId", gid, "groupName", "営業" + gid, "kanriKbn", "0",
				"hdUser", "admin," + uid);
		assertTrue(list.contains("Group_listToGroupForm.do?groupId=" + gid) && list.contains("営業" + gid), list);
		// The ids sort with admin first, since a comes before u, which is the order string_agg
		// gives.
		assertEquals("admin," + uid, value("SELECT string_agg(user_id, ',' ORDER BY user_id) FROM a_group_user_link_table WHERE group_id = " + gid));

		form = admin.get("Group_listToGroupForm.do?groupId=" + gid);
		assertTrue(form.contains("value=\"営業" + gid + "\"") && form.contains("Group_formBtUpdate.do"), form);
		list = admin.post("Group_formBtUpdate.do", "groupId", gid, "hdGroupId", gid, "groupName", "総務" + gid, "kanriKbn", "1",
				"hdUser", uid, "upUserId", hidden(form, "upUserId"), "upDate", hidden(form, "upDate"));
		assertTrue(list.contains("総務" + gid), list);
		assertEquals("1", value("SELECT kanri_kbn FROM a_group_table WHERE group_id = " + gid));
		// The update replaces the member list, so only uid remains and admin's link is gone.
		assertEquals(uid, value("SELECT string_agg(user_id, ',') FROM a_group_user_link_table WHERE group_id = " + gid));

		assertTrue(admin.post("Group_formImgBack.do").contains("総務" + gid));
		// Without selectCheck the delete does nothing and shows no error.
		list = admin.post("Group_listBtDelete.do", "listGroup[0].groupId", gid);
		assertTrue(list.contains("総務" + gid) && !list.contains("errors"), list);
		list = admin.post("Group_listBtDelete.do", "listGroup[0].groupId", gid, "listGroup[0].selectCheck", "true");
		assertFalse(list.contains("総務" + gid), list);
		// Deleting a group also removes its member links.
		assertEquals("0", value("SELECT count(*) FROM a_group_table WHERE group_id = " + gid));
		assertEquals("0", value("SELECT count(*) FROM a_group_user_link_table WHERE group_id = " + gid));
	}

	@Test
	void takenGroupIdOrStaleGroupStaysOnTheFormWithAMessage() throws Exception {
		String gid = "" + uniqueGroupId();
		// The group is inserted directly with up_date set to now(), so the stale upDate posted
		// below can't match it.
		update("INSERT INTO a_group_table (group_id, group_name, kanri_kbn, up_user_id, up_date) VALUES (?, 'A', '0', 'admin', now())", gid);
		Browser admin = new Browser();
		admin.login("admin", "admin");
		// Registering a taken id stays on the entry form, which still shows the decide action,
		// with a message.
		String page = admin.post("Group_formBtDecide.do", "groupId", gid, "groupName", "B", "kanriKbn", "0", "hdUser", "admin");
		assertTrue(page.contains("既に登録されています") && page.contains("Group_formBtDecide.do"), page);
		page = admin.post("Group_formBtUpdate.do", "groupId", gid, "hdGroupId", gid, "groupName", "C", "kanriKbn", "0",
				"hdUser", "admin", "upUserId", "admin", "upDate", "20000101 000000");
		assertTrue(page.contains("対象のデータがありません") && page.contains("Group_formBtUpdate.do"), page);
		// Neither post changed the name or created links.
		assertEquals("A", value("SELECT group_name FROM a_group_table WHERE group_id = " + gid));
		assertEquals("0", value("SELECT count(*) FROM a_group_user_link_table WHERE group_id = " + gid));
	}

	@Test
	void userSearchFiltersAndPagesTenRowsAtATime() throws Exception {
		String prefix = "us" + System.nanoTime();
		String gid = "" + uniqueGroupId();
		update("INSERT INTO a_group_table (group_id, group_name, kanri_kbn) VALUES (?, 'G', '0')", gid);
		for (int k = 0; k < 11; k++) {
			// Ids are zero-padded to -00 … -10 so that they sort in number order; -10 is the 11th
			// and lands on page 2.
			update("INSERT INTO a_user_table (user_id, user_pas, user_name_kanji) VALUES (?, 'x', ?)", prefix + "-" + (k < 10 ? "0" : "") + k, "名" + k);
		}
		// Only -03 joins the group, for the group filter at the end.
		update("INSERT INTO a_group_user_link_table (group_id, user_id) VALUES (?, ?)", gid, prefix + "-03");
		Browser admin = new Browser();
		admin.login("admin", "admin");
		String page = admin.post("User_listBtSrh.do", "txUserIdList", prefix, "txUserName", "", "srhAllGroup", "");
		assertEquals(10, count(page, "User_listAUseridList.do"), page);
		page = admin.post("User_listNext.do");
		assertEquals(1, count(page, "User_listAUseridList.do"), page);
		assertTrue(page.contains(prefix + "-10"), page);
		assertEquals(10, count(admin.post("User_listPrev.do"), "User_listAUseridList.do"));
		assertTrue(admin.post("User_listLast.do").contains("2 / 2"));
		assertTrue(admin.post("User_listFirst.do").contains("1 / 2"));
		// Name search 名1 matches both 名1 and 名10, hence 2 rows.
		page = admin.post("User_listBtSrh.do", "txUserIdList", prefix, "txUserName", "名1", "srhAllGroup", "");
		assertEquals(2, count(page, "User_listAUseridList.do"), page);
		// The group filter alone, with empty id and name, finds the one linked user.
		page = admin.post("User_listBtSrh.do", "txUserIdList", "", "txUserName", "", "srhAllGroup", gid);
		assertEquals(1, count(page, "User_listAUseridList.do"), page);
		assertTrue(page.contains(prefix + "-03"), page);
	}

	@Test
	void newUserInAGroupLogsInWithoutSettingsThenIsEditedAndDeleted() throws Exception {
		String uid = "u" + System.nanoTime();
		String gid = "" + uniqueGroupId();
		Browser admin = new Browser();
		admin.login("admin", "admin");
		// The group is made through the form first, so that the new user form lists it as an
		// option.
		admin.post("Group_formBtDecide.do", "groupId", gid, "groupName", "一般" + gid, "kanriKbn", "0", "hdUser", "admin");
		admin.post("User_listBtSrh.do", "txUserIdList", uid, "txUserName", "", "srhAllGroup", "");
		String form = admin.post("User_listBtEntry.do");
		assertTrue(form.contains("User_formBtDecide.do") && form.contains(">一般" + gid + "</option>"), form);
		String list = admin.post("User_formBtDecide.do", "txUseridForm", uid, "txUserPas", "pw", "txUserNameKanji", "山田" + uid,
				"txUserNameKana", "ヤマダ", "rdGender", "M", "hdGroup", gid);
		assertTrue(list.contains("hdUseridList=" + uid), list);
		assertEquals(gid, value("SELECT string_agg(group_id::text, ',') FROM a_group_user_link_table WHERE user_id = '" + uid + "'"));

		// Members of a kanri_kbn 0 group log in without the settings link.
		String home = new Browser().login(uid, "pw");
		assertTrue(home.contains("山田" + uid) && !home.contains("MainToSetMenu.do"), home);

		form = admin.get("User_listAUseridList.do?hdUseridList=" + uid);
		assertTrue(form.contains("value=\"山田" + uid + "\"") && form.contains("User_formBtUpdate.do"), form);
		list = admin.post("User_formBtUpdate.do", "hdUseridList", uid, "txUserPas", "pw2", "txUserNameKanji", "田中" + uid,
				"txUserNameKana", "タナカ", "rdGender", "F", "hdGroup", "1," + gid,
				"upUserId", hidden(form, "upUserId"), "upDate", hidden(form, "upDate"));
		assertTrue(list.contains("田中" + uid), list);
		// The gender is read from the column gendar.
		assertEquals("pw2 F", value("SELECT user_pas || ' ' || gendar FROM a_user_table WHERE user_id = '" + uid + "'"));
		assertEquals("2", value("SELECT count(*) FROM a_group_user_link_table WHERE user_id = '" + uid + "'"));
		assertTrue(new Browser().login(uid, "pw2").contains("MainToSetMenu.do"));
		form = admin.get("User_listAUseridList.do?hdUseridList=" + uid);
		// An empty hdGroup clears all of the user's links. The kana and gender fields are left out
		// of this post.
		list = admin.post("User_formBtUpdate.do", "hdUseridList", uid, "txUserPas", "pw2", "txUserNameKanji", "田中" + uid, "hdGroup", "",
				"upUserId", hidden(form, "upUserId"), "upDate", hidden(form, "upDate"));
		assertTrue(list.contains("田中" + uid), list);
		assertEquals("0", value("SELECT count(*) FROM a_group_user_link_table WHERE user_id = '" + uid + "'"));
		String loner = "n" + System.nanoTime();
		// A user can also be created with no group at all.
		admin.post("User_formBtDecide.do", "txUseridForm", loner, "txUserPas", "pw", "txUserNameKanji", "無所属", "hdGroup", "");
		assertEquals("無所属", value("SELECT user_name_kanji FROM a_user_table WHERE user_id = '" + loner + "'"));

		assertTrue(admin.post("User_formImgBack.do").contains("ユーザー一覧"));
		list = admin.post("User_listBtDelete.do", "listUser[0].hdUseridList", uid);
		assertTrue(list.contains("hdUseridList=" + uid) && !list.contains("errors"), list);
		// Unlike the group list, the user checkbox posts the user id itself, not "true".
		list = admin.post("User_listBtDelete.do", "listUser[0].hdUseridList", uid, "listUser[0].cboxUseridList", uid);
		assertFalse(list.contains("hdUseridList=" + uid), list);
		// Deleting a user also removes their group links.
		assertEquals("0", value("SELECT count(*) FROM a_user_table WHERE user_id = '" + uid + "'"));
		assertEquals("0", value("SELECT count(*) FROM a_group_user_link_table WHERE user_id = '" + uid + "'"));
	}

	@Test
	void takenUserIdOrStaleUserStaysOnTheFormWithAMessage() throws Exception {
		String uid = newUser();
		Browser admin = new Browser();
		admin.login("admin", "admin");
		// A taken user id stays on the entry form with a message, and nothing is written.
		String page = admin.post("User_formBtDecide.do", "txUseridForm", uid, "txUserPas", "other", "txUserNameKanji", "X", "hdGroup", "1");
		assertTrue(page.contains("既に登録されています") && page.contains("User_formBtDecide.do"), page);
		page = admin.post("User_formBtUpdate.do", "hdUseridList", uid, "txUserPas", "other", "txUserNameKanji", "X", "hdGroup", "1",
				"upUserId", "admin", "upDate", "20000101 000000");
		assertTrue(page.contains("対象のデータがありません") && page.contains("User_formBtUpdate.do"), page);
		// The stale update also left the password as newUser() set it.
		assertEquals("pw", value("SELECT user_pas FROM a_user_table WHERE user_id = '" + uid + "'"));
		assertEquals("0", value("SELECT count(*) FROM a_group_user_link_table WHERE user_id = '" + uid + "'"));
	}

	private static int uniqueGroupId() {
		// For example, a nanoTime of 12,345,678,901,234 leaves 678,901,234 and gives
		// 1,678,901,234. That stays below Integer.MAX_VALUE and far above the 1500–1999 range of
		// TestDb.group.
		return 1_000_000_000 + (int) (System.nanoTime() % 1_000_000_000L);
	}

	private static String newUser() throws Exception {
		String uid = "u" + System.nanoTime();
		// up_user_id and up_date are set so that the user can be opened and updated through the
		// form, and the password is pw.
		update("INSERT INTO a_user_table (user_id, user_pas, user_name_kanji, up_user_id, up_date) VALUES (?, 'pw', ?, 'admin', now())", uid, "利用者" + uid);
		return uid;
	}
}
