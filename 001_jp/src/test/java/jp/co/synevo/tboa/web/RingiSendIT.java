/*
 * Runs the applicant's side of approval requests end to end in a browser, each test against a
 * fresh group of four users from users(). Tests drive pages through a logged-in Browser, read
 * hidden fields and select blocks out of the returned HTML with rowValue, hidden and select, and
 * check the stored state with SQL through TestDb.value. Attachment files are checked on disk under
 * ATT at paths of the form user/request/version/file. Within a test the order of posts matters,
 * because the server keeps the current screen and list state per login, so a later post such as a
 * page turn or a back acts on what the earlier one left.
 */
package jp.co.synevo.tboa.web;

import static jp.co.synevo.tboa.web.Browser.count;
import static jp.co.synevo.tboa.web.Browser.hidden;
import static jp.co.synevo.tboa.web.Browser.loggedIn;
import static jp.co.synevo.tboa.web.Browser.with;
import static jp.co.synevo.tboa.web.TestDb.update;
import static jp.co.synevo.tboa.web.TestDb.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Approval requests, the applicant's side: new request, its route, the sent list, a sent request's detail, edit and apply again. */
class RingiSendIT {

	/**
	 * Root of the stored attachments; the hdRmAttPath values the pages show are relative to it, so
	 * ATT.resolve(path) is the file itself.
	 */
	private static final Path ATT = Path.of("/ext/tboa/attachment/ringi");

	/** Users A (applicant), B (approver), C (final approver), D (for reference) in a new group; returns ids and the group. */
	private static String[] users() throws Exception {
		// Four display names give u[0] to u[3] as user ids and u[4] as the group id, which is why
		// u[4] is sent as myGroup and group.
		return TestDb.group("r5", "申請", "承認", "決裁", "参照");
	}

	/** The name of user k of {@link #users()}. */
	private static String name(String[] u, int k) {
		// Index k must lie in 0 to 3 and follow the order of the names in users(); for k = 2 the
		// result is "決裁" followed by u[2], the form the pages show.
		return new String[] { "申請", "承認", "決裁", "参照" }[k] + u[k];
	}

	/** A writes a request with 計画書.txt attached, sets B approver, C final approver, D for reference and applies; returns its id. */
	private static String apply(Browser a, String[] u, String title) throws Exception {
		// u[4] is the group the request is filed under; the attachment holds the bytes "plan",
		// which the detail download later expects back.
		return a.applyRingi(u[4], title, "本文", "計画書.txt", "plan".getBytes(), u[1], u[2], u[3]);
	}

	@Test
	void newRequestWithAttachmentIsSavedReopenedAndDiscarded() throws Exception {
		String[] u = users();
		Browser a = loggedIn(u[0]);
		assertTrue(a.get("MainToRingi.do").contains("Ringi_receiveEntry.do"));
		String page = a.post("Ringi_receiveEntry.do");
		String id = hidden(page, "ringiId");
		assertTrue(page.contains(name(u, 0)), page);

		page = a.upload("Ringi_sinkiUpload.do", "upFile", "見積書.txt", "見積です".getBytes(StandardCharsets.UTF_8), "ringiId", id,
				"myGroup", u[4], "title", "備品購入", "msgBody", "机を買います");
		assertTrue(page.contains("value=\"備品購入\"") && page.contains("机を買います") && page.contains("見積書.txt"), page);
		// Only the first attachment row is read; after a single upload it is the one just added.
		String path = rowValue(page, "listAtt", "hdRmAttPath");
		String attId = rowValue(page, "listAtt", "hdRmAttId");
		// The third path segment is the version being written: 1 for a new request, 2 when a
		// rejected one is edited into nextVersion 2.
		assertEquals(u[0] + "/" + id + "/1/見積書.txt", path);
		assertTrue(Files.exists(ATT.resolve(path)));
		assertEquals("見積です", a.download(page, "Ringi_sinkiDownload"));
		// A different logged-in user following the same download link must not get the file's
		// content.
		assertNotEquals("見積です", loggedIn(u[1]).download(page, "Ringi_sinkiDownload"));

		page = a.post("Ringi_sinkiRemove.do", "ringiId", id, "myGroup", u[4], "title", "備品購入", "msgBody", "机を買います", "rmAttId",
				attId, "rmAttPath", path);
		assertFalse(page.contains("listAtt[0]"), page);
		assertFalse(Files.exists(ATT.resolve(path)));
		// Ids travel as strings, so the SQL casts them with ?::integer before comparing with the
		// integer column.
		assertEquals("0", value("SELECT COUNT(*) FROM a_ringi_attachment_table WHERE ringi_id = ?::integer", id));

		a.upload("Ringi_sinkiUpload.do", "upFile", "plan.txt", "plan".getBytes(), "ringiId", id, "myGroup", u[4], "title", "備品購入",
				"msgBody", "机を買います");
		// Saving as a draft sends the user back to the received list and keeps the changed title
		// and body for the reopen checks below.
		page = a.post("Ringi_sinkiHozon.do", "ringiId", id, "myGroup", u[4], "title", "備品購入2", "msgBody", "椅子も");
		assertTrue(page.contains("受信稟議"), page);

		// the draft comes back from both lists, then going back leaves it as it is
		page = a.post("Ringi_receiveEntry.do");
		assertEquals(id, hidden(page, "ringiId"));
		assertTrue(page.contains("value=\"備品購入2\"") && page.contains("椅子も") && page.contains("plan.txt"), page);
		assertTrue(a.post("Ringi_sinkiBack.do", "ringiId", id).contains("受信稟議"));
		page = a.post("Ringi_sendEntry.do");
		assertEquals(id, hidden(page, "ringiId"));

		page = a.post("Ringi_sinkiHaki.do", "ringiId", id);
		assertTrue(page.contains("受信稟議"), page);
		assertEquals("0", value("SELECT COUNT(*) FROM a_ringi_table WHERE ringi_id = ?::integer", id));
		assertEquals("0", value("SELECT COUNT(*) FROM a_ringi_attachment_table WHERE ringi_id = ?::integer", id));
		// Discarding also removes the request's whole attachment directory, not just its files.
		assertFalse(Files.exists(ATT.resolve(u[0] + "/" + id)));
	}

	@Test
	void routeIsChosenByGroupAndAppliedRequestStandsInSentList() throws Exception {
		String[] u = users();
		Browser a = loggedIn(u[0]);
		String id = hidden(a.post("Ringi_receiveEntry.do"), "ringiId");
		String page = a.post("Ringi_sinkiKeiro.do", "ringiId", id, "myGroup", u[4], "title", "出張申請", "msgBody", "大阪へ");
		assertTrue(page.contains("経路設定") && page.contains("value=\"" + u[1] + "\""), page);

		page = a.post("Ringi_selectGroup.do", "ringiId", id, "group", u[4]);
		// After choosing the group the test expects exactly the four group members as options
		// whose value starts with the prefix passed to TestDb.group.
		assertEquals(4, count(page, "<option value=\"r5"), page);
		page = a.post("Ringi_selectAddAppr.do", "ringiId", id, "group", u[4], "toUser", u[1], "toUser", u[3]);
		assertTrue(select(page, "appr").contains(u[1]) && select(page, "appr").contains(u[3]), page);
		// A user moved into the approver list leaves the candidate list toUser.
		assertFalse(select(page, "toUser").contains(u[1]), page);
		page = a.post("Ringi_selectDeleteAppr.do", "ringiId", id, "group", u[4], "appr", u[3]);
		assertFalse(select(page, "appr").contains(u[3]), page);
		page = a.post("Ringi_selectAddRefer.do", "ringiId", id, "group", u[4], "toUser", u[3]);
		assertTrue(select(page, "refer").contains(u[3]), page);
		page = a.post("Ringi_selectDeleteRefer.do", "ringiId", id, "group", u[4], "refer", u[3]);
		assertFalse(select(page, "refer").contains(u[3]), page);
		a.post("Ringi_selectAddRefer.do", "ringiId", id, "group", u[4], "toUser", u[3]);
		page = a.post("Ringi_selectSetFinAppr.do", "ringiId", id, "group", u[4], "toUser", u[2]);
		assertTrue(page.contains("最終承認者: " + name(u, 2)), page);

		// back leaves the route of the request as it was (none yet)
		page = a.post("Ringi_selectBack.do", "ringiId", id);
		assertTrue(page.contains("value=\"出張申請\"") && !page.contains(name(u, 2)), page);
		// Going back discards the route being edited, so no row is left in the temporary route
		// table.
		assertEquals("0", value("SELECT COUNT(*) FROM a_ringi_to_tmp_table WHERE ringi_id = ?::integer", id));

		a.post("Ringi_sinkiKeiro.do", "ringiId", id, "myGroup", u[4], "title", "出張申請", "msgBody", "大阪へ");
		// These posts send no group, so they work on the route screen opened by the line above.
		a.post("Ringi_selectAddAppr.do", "ringiId", id, "toUser", u[1]);
		a.post("Ringi_selectSetFinAppr.do", "ringiId", id, "toUser", u[2]);
		a.post("Ringi_selectAddRefer.do", "ringiId", id, "toUser", u[3]);
		page = a.post("Ringi_selectSelect.do", "ringiId", id);
		assertTrue(page.contains("最終承認者: " + name(u, 2)) && page.contains(name(u, 1)) && page.contains(name(u, 3)), page);

		page = a.post("Ringi_sinkiSinsei.do", "ringiId", id, "myGroup", u[4], "title", "出張申請", "msgBody", "大阪へ");
		assertTrue(page.contains("受信稟議"), page);
		assertEquals("1 1", value("SELECT send_flg || ' ' || ringi_status FROM a_ringi_text_table WHERE ringi_id = ?::integer", id));
		// The answer rows for version 1 with res_kind 0 must be exactly B, C and D, joined in
		// res_user_id order.
		assertEquals(u[1] + "," + u[2] + "," + u[3], value("SELECT string_agg(res_user_id, ',' ORDER BY res_user_id) FROM a_ringi_res_table "
				+ "WHERE ringi_id = ?::integer AND version = 1 AND res_kind = 0", id));

		page = a.post("Ringi_receiveToRingiSend.do");
		assertTrue(page.contains("出張申請") && page.contains("申請中"), page);
		page = a.get("Ringi_sendToRingiDetail.do?ringiId=" + id + "&version=1");
		assertTrue(page.contains(name(u, 1)) && page.contains(name(u, 2)) && page.contains(name(u, 3)) && page.contains("大阪へ"), page);
	}

	@Test
	void sentListSearchesPagesDeletesAndOpens() throws Exception {
		String[] u = users();
		// Twelve requests, request k sent k minutes after now, so k = 12 (titled 件最新) is newest
		// and k = 1 oldest; only k = 1 gets status 3.
		for (int k = 1; k <= 12; k++) {
			String id = value("SELECT nextval('seq_ringi_id')");
			update("INSERT INTO a_ringi_table (ringi_id, group_id, user_id, ringi_title, max_version, haian_flg, delete_flg) "
					+ "VALUES (?::integer, ?::integer, ?, ?, 1, 0, 0)", id, u[4], u[0], "件" + (k == 12 ? "最新" : k));
			update("INSERT INTO a_ringi_text_table (ringi_id, version, ringi_text, send_flg, send_date, ringi_status) "
					+ "VALUES (?::integer, 1, '本文', 1, now() + ?::integer * interval '1 minute', ?::integer)", id, "" + k, k == 1 ? "3" : "1");
		}
		Browser a = loggedIn(u[0]);
		String page = a.post("Ringi_receiveToRingiSend.do");
		// Ten rows per page: page 1 holds k = 12 down to 3, page 2 holds k = 2 and 1, hence 2 rows
		// and 件1 there.
		assertEquals(10, count(page, ".selectCheck"), page);
		assertTrue(page.contains("1 / 2") && page.contains("件最新"), page);
		page = a.post("Ringi_sendNextPage.do");
		assertTrue(page.contains("2 / 2") && count(page, ".selectCheck") == 2 && page.contains(">件1<"), page);
		assertTrue(a.post("Ringi_sendPrevPage.do").contains("1 / 2"));
		assertTrue(a.post("Ringi_sendLastPage.do").contains("2 / 2"));
		assertTrue(a.post("Ringi_sendFirstPage.do").contains("件最新"));

		page = a.post("Ringi_sendSearch.do", "srhTitle", "最新");
		assertEquals(1, count(page, ".selectCheck"), page);
		page = a.post("Ringi_sendSearch.do", "srhKanryou", "3");
		// Searching on status 3 finds only k = 1, which the list shows as 完了.
		assertTrue(count(page, ".selectCheck") == 1 && page.contains(">件1<") && page.contains("完了"), page);
		page = a.post("Ringi_sendSearch.do");
		String first = rowValue(page, "listRingiSend", "ringiId");

		// deleting with no row checked leaves the list as it was
		page = a.post("Ringi_sendDelete.do", "listRingiSend[0].ringiId", first);
		assertTrue(page.contains("1 / 2") && page.contains("件最新"), page);
		page = a.post("Ringi_sendDelete.do", "listRingiSend[0].ringiId", first, "listRingiSend[0].selectCheck", "true");
		assertFalse(page.contains("件最新"), page);
		// Eleven rows remain, still more than ten, so there are still two pages.
		assertTrue(page.contains("1 / 2"), page);
		assertEquals("1", value("SELECT delete_flg FROM a_ringi_table WHERE ringi_id = ?::integer", first));

		assertTrue(a.post("Ringi_sendToRingiSend.do").contains("送信済稟議"));
		assertTrue(a.post("Ringi_sendToRingiReceive.do").contains("Ringi_receiveEntry.do"));
		// With 件最新 deleted the top row is now k = 11, which the detail below must show as 件11.
		String second = rowValue(a.post("Ringi_receiveToRingiSend.do"), "listRingiSend", "ringiId");
		page = a.post("Ringi_sendToRingiDetail.do", "ringiId", second, "version", "1");
		assertTrue(page.contains("送信済稟議詳細") && page.contains("件11"), page);
	}

	@Test
	void sentDetailShowsAnswersDownloadsWithdrawsAndDeletes() throws Exception {
		String[] u = users();
		Browser a = loggedIn(u[0]);
		String id = apply(a, u, "研修申請");
		answer(u[1], "Ringi_receive_detailApproval.do", id, "了解です");
		// The detail actions read their state from these form fields: version 1, one answer so far
		// (resCnt 1) and status 1.
		String[] form = { "ringiId", id, "version", "1", "resCnt", "1", "ringiStatus", "1", "finApprKind", "0" };
		String page = a.post("Ringi_sendToRingiDetail.do", "ringiId", id, "version", "1");
		assertTrue(page.contains(name(u, 1)) && page.contains("了解です") && page.contains(">承認<") && page.contains("計画書.txt"), page);
		assertEquals("plan", a.download(page, "Ringi_send_detailDownload"));
		assertNotEquals("plan", loggedIn(u[3]).download(page, "Ringi_send_detailDownload"));
		page = a.post("Ringi_send_detailHistory.do", form);
		assertTrue(page.contains("稟議履歴") && page.contains("研修申請"), page);
		assertTrue(a.post("Ringi_send_detailBack.do", form).contains("研修申請"));

		// cancelling is refused once someone has answered, and nothing changes
		page = a.post("Ringi_send_detailCancel.do", form);
		assertTrue(page.contains("送信済稟議詳細") && page.contains("class=\"errors\""), page);
		// The refused cancel leaves the three answer rows (B, C and D) in place.
		assertEquals("3", value("SELECT COUNT(*) FROM a_ringi_res_table WHERE ringi_id = ?::integer", id));

		page = a.post("Ringi_send_detailHaian.do", form);
		assertTrue(page.contains("廃案"), page);
		// Withdrawing sets haian_flg to 1 on the request and status 4 on its text, joined into one
		// string for a single check.
		assertEquals("1 4", value("SELECT h.haian_flg || ' ' || t.ringi_status FROM a_ringi_table h JOIN a_ringi_text_table t "
				+ "ON t.ringi_id = h.ringi_id WHERE h.ringi_id = ?::integer", id));

		page = a.post("Ringi_send_detailDelete.do", form);
		assertFalse(page.contains("研修申請"), page);
		assertEquals("1", value("SELECT delete_flg FROM a_ringi_table WHERE ringi_id = ?::integer", id));
	}

	@Test
	void unansweredRequestIsCancelledAway() throws Exception {
		String[] u = users();
		Browser a = loggedIn(u[0]);
		String id = apply(a, u, "取消申請");
		// With resCnt 0, cancelling removes the request itself along with all its answer rows,
		// rather than being refused.
		String page = a.post("Ringi_send_detailCancel.do", "ringiId", id, "version", "1", "resCnt", "0", "ringiStatus", "1");
		assertFalse(page.contains("取消申請"), page);
		assertNull(value("SELECT ringi_id FROM a_ringi_table WHERE ringi_id = ?::integer", id));
		assertEquals("0", value("SELECT COUNT(*) FROM a_ringi_res_table WHERE ringi_id = ?::integer", id));
	}

	@Test
	void rejectedRequestIsEditedWithAttachmentsAndAppliedAgain() throws Exception {
		String[] u = users();
		Browser a = loggedIn(u[0]);
		String id = apply(a, u, "購入申請");
		answer(u[1], "Ringi_receive_detailDrop.do", id, "高すぎる");
		String page = a.post("Ringi_sendToRingiDetail.do", "ringiId", id, "version", "1");
		assertTrue(page.contains("却下") && page.contains("高すぎる"), page);

		// Editing a rejected request (status 2) opens version 2 as nextVersion and still shows the
		// rejection message.
		page = a.post("Ringi_send_detailEdit.do", "ringiId", id, "version", "1", "resCnt", "1", "ringiStatus", "2");
		assertEquals("2", hidden(page, "nextVersion"));
		assertTrue(page.contains("稟議再申請") && page.contains("高すぎる"), page);
		// Each edit action posts this form, so it works on version 2 based on version 1.
		String[] form = { "ringiId", id, "version", "1", "nextVersion", "2", "finApprKind", "0" };

		page = a.upload("Ringi_send_editUpload.do", "upFile", "安い見積.txt", "安い".getBytes(StandardCharsets.UTF_8),
				with(form, "msgBody", "安くしました"));
		assertTrue(page.contains("安い見積.txt") && page.contains("安くしました"), page);
		String path = rowValue(page, "listAtt", "hdRmAttPath");
		assertEquals(u[0] + "/" + id + "/2/安い見積.txt", path);
		assertEquals("安い", a.download(page, "Ringi_send_editDownload"));
		assertNotEquals("安い", loggedIn(u[1]).download(page, "Ringi_send_editDownload"));
		page = a.post("Ringi_send_editRemove.do", with(form, "msgBody", "安くしました", "rmAttId", rowValue(page, "listAtt", "hdRmAttId"),
				"rmAttPath", path));
		assertFalse(page.contains("listAtt[0]"), page);
		assertFalse(Files.exists(ATT.resolve(path)));

		a.upload("Ringi_send_editUpload.do", "upFile", "new.txt", "new".getBytes(), with(form, "msgBody", "安くしました"));
		// Saving the edit goes back to the sent detail, and reopening the edit must show the saved
		// body and the new attachment.
		page = a.post("Ringi_send_editHozon.do", with(form, "msgBody", "安くしました"));
		assertTrue(page.contains("送信済稟議詳細"), page);
		page = a.post("Ringi_send_detailEdit.do", "ringiId", id, "version", "1", "resCnt", "1", "ringiStatus", "2");
		assertTrue(page.contains("安くしました") && page.contains("new.txt"), page);
		assertTrue(a.post("Ringi_send_editHistory.do", form).contains("購入申請"));
		assertTrue(a.post("Ringi_send_editBack.do", form).contains("送信済稟議詳細"));

		// discarding drops the new version with its attachments
		page = a.post("Ringi_send_editHaki.do", form);
		assertTrue(page.contains("送信済稟議詳細"), page);
		// Discarding the edit leaves no version 2 text row and no version 2 attachment directory.
		assertEquals("0", value("SELECT COUNT(*) FROM a_ringi_text_table WHERE ringi_id = ?::integer AND version = 2", id));
		assertFalse(Files.exists(ATT.resolve(u[0] + "/" + id + "/2")));

		a.post("Ringi_send_detailEdit.do", "ringiId", id, "version", "1", "resCnt", "1", "ringiStatus", "2");
		// Applying again makes version 2 the latest, marks it sent with status 1 and creates three
		// fresh answer rows for it.
		page = a.post("Ringi_send_editSaisinsei.do", with(form, "msgBody", "再申請します"));
		assertTrue(page.contains("購入申請") && page.contains("申請中") && page.contains("version=2"), page);
		assertEquals("2", value("SELECT max_version FROM a_ringi_table WHERE ringi_id = ?::integer", id));
		assertEquals("1 1 再申請します", value("SELECT send_flg || ' ' || ringi_status || ' ' || ringi_text FROM a_ringi_text_table "
				+ "WHERE ringi_id = ?::integer AND version = 2", id));
		assertEquals("3", value("SELECT COUNT(*) FROM a_ringi_res_table WHERE ringi_id = ?::integer AND version = 2 AND res_kind = 0", id));
	}

	/** B answers A's request on his detail screen (the approver's side). */
	private static void answer(String user, String action, String id, String message) throws Exception {
		// Always answers version 1; both action names used by the tests go to the approver's
		// detail screen.
		loggedIn(user).post(action, "ringiId", id, "version", "1", "resMsg", message);
	}

	/** The value of the first row's hidden field listName[0].prop. */
	private static String rowValue(String page, String listName, String prop) {
		return hidden(page, listName + "[0]." + prop);
	}

	/** The options of the select named name. */
	private static String select(String page, String name) {
		// Matches lazily from the opening tag to the first closing tag, so it covers only the
		// named select; a missing select fails the test at once.
		Matcher m = Pattern.compile("<select name=\"" + name + "\".*?</select>", Pattern.DOTALL).matcher(page);
		assertTrue(m.find(), page);
		// The whole select markup is returned, so callers check option values with contains.
		return m.group();
	}
}
