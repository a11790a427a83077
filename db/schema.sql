-- TBOA schema for PostgreSQL 15, derived from the SQL embedded in
-- 001_jp/src/main/java and 002_part/src/main/java.
--
-- Conventions:
--   * *_flg, *_kind, ringi_status and the cc_bcc_flg are integer: the SQL
--     compares them both as flg = 0 and flg = '0' (a quoted literal converts
--     to integer, a character column cannot be compared with an integer).
--   * kanri_kbn, gendar and circl_priority ('A'/'B'/'C') are character codes.
--   * ids produced by nextval()/to_number() are integer; group ids are
--     integers in ranges (1000-1999 group, 2000-2999 rank, 3000-3999 kind).
--   * ins_date/up_date/send_date/... are timestamp (to_char(..,'hh24miss')),
--     circl_limit is a date (current_date + 30, to_date(?,'yyyymmdd')).
--   * Everything except key columns is nullable.

-- ---------------------------------------------------------------------------
-- Compatibility functions.  The SQL was written for PostgreSQL < 8.3, which
-- cast integers to text implicitly.  Two statements rely on that:
--   User_formBtDecideCommand (kairan):  substr(group_id, 1, 1) = 1
--   Ringi_send_detailEditCommand:       TO_NUMBER(VERSION+1,'9999999999')
-- These overloads make them run unchanged; calls with text/unknown arguments
-- still resolve to the built-in functions.
-- ---------------------------------------------------------------------------
CREATE OR REPLACE FUNCTION substr(integer, integer, integer) RETURNS integer
    LANGUAGE sql IMMUTABLE STRICT
    AS 'SELECT NULLIF(pg_catalog.substr($1::text, $2, $3), '''')::integer';

CREATE OR REPLACE FUNCTION to_number(numeric, text) RETURNS numeric
    LANGUAGE sql IMMUTABLE STRICT
    AS 'SELECT pg_catalog.to_number($1::text, $2)';

-- ---------------------------------------------------------------------------
-- Sequences
-- ---------------------------------------------------------------------------
CREATE SEQUENCE seq_circulation_id;
CREATE SEQUENCE seq_circl_response_id;
CREATE SEQUENCE seq_attachment_id;
CREATE SEQUENCE seq_ringi_id;
CREATE SEQUENCE seq_ringi_attachment_id;

-- ---------------------------------------------------------------------------
-- Users and groups
-- ---------------------------------------------------------------------------
CREATE TABLE a_user_table (
    user_id          varchar   NOT NULL PRIMARY KEY,
    user_pas         varchar,
    user_name_kanji  varchar,
    user_name_kana   varchar,
    gendar           varchar   ,
    ins_user_id      varchar,
    ins_date         timestamp,
    up_user_id       varchar,
    up_date          timestamp
);

CREATE TABLE a_group_table (
    group_id     integer   NOT NULL PRIMARY KEY,
    group_name   varchar,
    kanri_kbn    varchar   ,          -- '1' admin, '9' hidden system group
    ins_user_id  varchar,
    ins_date     timestamp,
    up_user_id   varchar,
    up_date      timestamp
);

CREATE TABLE a_group_user_link_table (
    group_id     integer   NOT NULL,
    user_id      varchar   NOT NULL,
    ins_user_id  varchar,
    ins_date     timestamp,
    up_user_id   varchar,
    up_date      timestamp,
    PRIMARY KEY (group_id, user_id)
);
CREATE INDEX a_group_user_link_user_idx ON a_group_user_link_table (user_id);

-- ---------------------------------------------------------------------------
-- Circulars (kairan)
-- ---------------------------------------------------------------------------
CREATE TABLE a_circulation_table (
    circulation_id      integer   NOT NULL PRIMARY KEY,   -- seq_circulation_id
    user_id             varchar,                          -- sender
    circl_title         varchar,
    circl_text          text,
    circl_priority      varchar   ,
    circl_limit         date,
    circl_ins_date      timestamp,
    circl_member_no     integer,
    circl_conf_no       integer,
    attach_count        integer,
    express_or_not_flg  integer,
    send_flg            integer,
    delete_flg          integer
);

CREATE TABLE a_circl_response_table (
    circl_response_id    integer   NOT NULL PRIMARY KEY,  -- seq_circl_response_id
    circulation_id       integer,
    user_id              varchar,                         -- recipient
    cc_bcc_flg           integer,                         -- 0 to, 1 cc, 2 bcc
    res_text             text,
    res_open_date        timestamp,
    res_open_date_flg    integer,
    res_conf_date        timestamp,
    res_conf_date_flg    integer,
    delete_flg           integer,
    express_at_main_flg  integer,
    send_flg             integer
);
CREATE INDEX a_circl_response_circ_idx ON a_circl_response_table (circulation_id);
CREATE INDEX a_circl_response_user_idx ON a_circl_response_table (user_id);

-- work copy of a_circl_response_table while recipients are being chosen
CREATE TABLE a_proto_table (
    circl_response_id    integer   NOT NULL PRIMARY KEY,
    circulation_id       integer,
    user_id              varchar,
    cc_bcc_flg           integer,
    res_conf_date_flg    integer,
    res_open_date_flg    integer,
    delete_flg           integer,
    express_at_main_flg  integer,
    send_flg             integer
);

CREATE TABLE a_attachment_table (
    attachment_id    integer   NOT NULL PRIMARY KEY,      -- seq_attachment_id
    circulation_id   integer,
    send_flg         integer,
    attachment_name  varchar,
    attachment_path  varchar,
    ins_user_id      varchar,
    ins_date         timestamp
);
CREATE INDEX a_attachment_circ_idx ON a_attachment_table (circulation_id);

-- ---------------------------------------------------------------------------
-- Approval requests (ringi)
-- ---------------------------------------------------------------------------
CREATE TABLE a_ringi_table (
    ringi_id     integer   NOT NULL PRIMARY KEY,          -- seq_ringi_id
    group_id     integer,
    user_id      varchar,                                 -- applicant
    ringi_title  varchar,
    max_version  integer,
    haian_flg    integer,
    delete_flg   integer,
    ins_user_id  varchar,
    ins_date     timestamp,
    up_user_id   varchar,
    up_date      timestamp
);

CREATE TABLE a_ringi_text_table (
    ringi_id      integer   NOT NULL,
    version       integer   NOT NULL,
    ringi_text    text,
    send_flg      integer,
    send_date     timestamp,
    ringi_status  integer,          -- 0 draft, 1 applied, 2 dropped, 3 approved, 4 rejected
    ins_user_id   varchar,
    ins_date      timestamp,
    up_user_id    varchar,
    up_date       timestamp,
    PRIMARY KEY (ringi_id, version)
);

CREATE TABLE a_ringi_res_table (
    ringi_id     integer   NOT NULL,
    version      integer   NOT NULL,
    res_user_id  varchar   NOT NULL,
    res_kind     integer,           -- 0 none, 1 approve, 2 drop, 3 confirm
    res_text     text,
    res_date     timestamp,
    delete_flg   integer,
    ins_user_id  varchar,
    ins_date     timestamp,
    up_user_id   varchar,
    up_date      timestamp,
    PRIMARY KEY (ringi_id, version, res_user_id)
);
CREATE INDEX a_ringi_res_user_idx ON a_ringi_res_table (res_user_id);

CREATE TABLE a_ringi_to_table (
    ringi_id     integer   NOT NULL,
    to_user_id   varchar   NOT NULL,
    to_kind      integer   NOT NULL,  -- 1 final approver, 2 approver, 3 referrer
    ins_user_id  varchar,
    ins_date     timestamp,
    up_user_id   varchar,
    up_date      timestamp,
    PRIMARY KEY (ringi_id, to_user_id, to_kind)
);

CREATE TABLE a_ringi_to_tmp_table (
    ringi_id     integer   NOT NULL,
    to_user_id   varchar   NOT NULL,
    to_kind      integer   NOT NULL,
    ins_user_id  varchar,
    ins_date     timestamp,
    up_user_id   varchar,
    up_date      timestamp,
    PRIMARY KEY (ringi_id, to_user_id, to_kind)
);

CREATE TABLE a_ringi_attachment_table (
    ringi_id         integer   NOT NULL,
    version          integer   NOT NULL,
    attachment_id    integer   NOT NULL,                  -- seq_ringi_attachment_id
    attachment_name  varchar,
    attachment_path  varchar,
    ul_user_id       varchar,
    ins_user_id      varchar,
    ins_date         timestamp,
    up_user_id       varchar,
    up_date          timestamp,
    PRIMARY KEY (ringi_id, version, attachment_id)
);

-- ---------------------------------------------------------------------------
-- Map portal (002_part).  The portal key in URLs is potal_id || url_rnd,
-- both formatted with to_char(..,'9999'), so both are integers.
-- ---------------------------------------------------------------------------
CREATE TABLE a_potal_table (
    potal_id   integer   NOT NULL PRIMARY KEY,
    url_rnd    integer,
    cs_name    varchar,
    skinpict   varchar,
    skindtl_w  integer,
    skindtl_h  integer,
    pict_w     integer,
    pict_h     integer,
    icon       varchar,
    msize      varchar,
    face_1     varchar,
    face_2     varchar,
    face_3     varchar,
    color_1    varchar,
    color_2    varchar,
    color_3    varchar
);

CREATE TABLE a_map_table (
    map_id    integer   NOT NULL PRIMARY KEY,
    potal_id  integer,
    pref      varchar,
    name      varchar,
    post_no   varchar,
    adress1   varchar,
    adress2   varchar,
    tel       varchar,
    fax       varchar,
    toukei1   numeric,
    hokui1    numeric,
    toukei2   numeric,
    hokui2    numeric,
    picture   varchar,
    msize     varchar,
    moyori1   varchar,
    moyori2   varchar,
    moyori3   varchar,
    moyori4   varchar,
    moyori5   varchar
);
CREATE INDEX a_map_potal_idx ON a_map_table (potal_id);
