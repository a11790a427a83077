/*
 * Tests the approver's side of approval requests end to end, with four users and a group made
 * afresh for every test. Requests are made through A's apply screens, or by inserting rows
 * directly when a test needs many. Answers, deletions and uploads go through the detail actions.
 * Results are checked in the returned HTML and in the ringi tables' status, res_kind and
 * delete_flg columns. Route kinds are 2 for B, 1 for C and 3 for D. Statuses seen are 1 while
 * open, 2 when rejected and 3 when complete.
 */
package jp.co.synevo.tboa.web;

import static jp.co.synevo.tboa.web.Browser.count;
import static jp.co.synevo.tboa.web.Browser.loggedIn;
import static jp.co.synevo.tboa.web.Browser.rowFields;
import static jp.co.synevo.tboa.web.Browser.table;
import static jp.co.synevo.tboa.web.Browser.with;
import static jp.co.synevo.tboa.web.TestDb.db;
import static jp.co.synevo.tboa.web.TestDb.update;
import static jp.co.synevo.tboa.web.TestDb.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The approver's side of approval requests (ringi): received list, detail, answers, attachments and history.
 * A applies through the applicant's screens with B as approver, C as final approver and D for reference.
 */
class RingiReceiveIT {

	/** Users A, B, C, D of one test, in a group of their own. */
	private final String run = "r" + Long.toString(System.nanoTime(), 36);
	/**
	 * Filled in the constructor from TestDb.group's result, the fifth element of which is the new
	 * group's id as text.
	 */
	private final String a, b, c, d;
	private final int group;

	/**
	 * JUnit 5 makes a new instance per test method by default, so each test gets its own users and
	 * group and never sees another test's requests.
	 */
	RingiReceiveIT() throws Exception {
		// The detail checks rely on each user's name showing as the name passed here followed by
		// the user id.
		String[] users = TestDb.group("r", "名", "名", "名", "名");
		a = users[0];
		b = users[1];
		c = users[2];
		d = users[3];
		group = Integer.parseInt(users[4]);
	}

	@Test
	void receivedListSearchesPagesDeletesAndOpens() throws Exception {
		// Eleven requests with suffixes -00 to -10; with ten rows a page this gives two pages, the
		// second holding one row.
		int first = insert("件" + run + "-00", "本文");
		for (int k = 1; k <= 10; k++) {
			insert("件" + run + "-" + (k < 10 ? "0" : "") + k, "本文");
		}
		Browser browser = loggedIn(b);
		String page = browser.get("MainToRingi.do");
		// Counts link texts starting with this run's title prefix; the menu entry shows only the
		// first ten.
		assertEquals(10, count(page, ">件" + run), page);
		// Value 3 in the kind selector is the route kind given to D, which the later search by
		// srhDouhou relies on.
		assertTrue(page.contains("<option value=\"3\">同報</option>"), page);

		page = search(browser, "srhTitle", "件" + run);
		assertEquals(10, count(page, "Ringi_receiveToRingiDetail.do"));
		assertTrue(page.contains("1 / 2"), page);
		page = browser.post("Ringi_receiveNextPage.do");
		assertEquals(1, count(page, "Ringi_receiveToRingiDetail.do"));
		assertTrue(page.contains("2 / 2"), page);
		page = browser.post("Ringi_receivePrevPage.do");
		assertTrue(page.contains("1 / 2"), page);
		page = browser.post("Ringi_receiveLastPage.do");
		assertTrue(page.contains("2 / 2"), page);
		// Redisplaying the list keeps the page last moved to, so page two with its single row
		// comes back.
		page = browser.post("Ringi_receiveToRingiReceive.do");
		assertTrue(page.contains("2 / 2") && count(page, "Ringi_receiveToRingiDetail.do") == 1, page);
		page = browser.post("Ringi_receiveFirstPage.do");
		assertTrue(page.contains("1 / 2"), page);

		page = search(browser, "srhTitle", "件" + run + "-00");
		assertEquals(1, count(page, "Ringi_receiveToRingiDetail.do"));
		// The detail is found by request id and version, and shows the sender's name.
		page = browser.get("Ringi_receiveToRingiDetail.do?ringiId=" + first + "&version=1");
		assertTrue(page.contains("受信稟議詳細") && page.contains("件" + run + "-00") && page.contains("名" + a), page);

		// Rows are named by index in the form; only a row whose selectCheck is true is deleted.
		page = browser.post("Ringi_receiveDelete.do", "srhTitle", "件" + run + "-00",
				"listRingiReceive[0].ringiId", "" + first, "listRingiReceive[0].selectCheck", "true");
		assertEquals(0, count(page, "Ringi_receiveToRingiDetail.do"), page);
		// Deleting sets delete_flg to 1 on B's own answer row for that request.
		assertEquals("1", value("select delete_flg from a_ringi_res_table where ringi_id = ? and res_user_id = ?", first, b));

		// Id -1 matches no request, so the detail action stays on the received list with a
		// not-found message.
		page = browser.get("Ringi_receiveToRingiDetail.do?ringiId=-1&version=1");
		assertTrue(page.contains("該当するデータが見つかりません。") && page.contains("<h1>受信稟議</h1>"), page);
	}

	@Test
	void deleteWithNothingTickedLeavesTheListAsItWas() throws Exception {
		int id = apply("残" + run, "本文");
		Browser browser = loggedIn(b);
		search(browser, "srhTitle", "残" + run);
		// selectCheck is left out, so the row counts as unticked and B's answer row keeps
		// delete_flg 0.
		String page = browser.post("Ringi_receiveDelete.do", "srhTitle", "残" + run, "listRingiReceive[0].ringiId", "" + id);
		assertTrue(listed(page, "残" + run), page);
		assertEquals("0", value("select delete_flg from a_ringi_res_table where ringi_id = ? and res_user_id = ?", id, b));
	}

	@Test
	void searchByTextDatesStateKindGroupAndSender() throws Exception {
		apply("探" + run, "特別な本文" + run);
		// D, the reference user, searches; each filter is tried once so the request matches and
		// once so it does not.
		Browser refer = loggedIn(d);
		// BASIC_ISO_DATE gives eight digits, year, month and day with no separators, the form the
		// date fields take.
		String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
		String tomorrow = LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
		assertTrue(listed(search(refer, "srhText", "特別な本文" + run), "探" + run));
		assertFalse(listed(search(refer, "srhText", "別の本文" + run), "探" + run));
		assertTrue(listed(search(refer, "srhTitle", "探" + run, "srhSendDateFrom", today, "srhSendDateTo", today), "探" + run));
		// A from-date of tomorrow excludes a request sent today.
		assertFalse(listed(search(refer, "srhTitle", "探" + run, "srhSendDateFrom", tomorrow), "探" + run));
		assertTrue(listed(search(refer, "srhTitle", "探" + run, "srhSinsei", "on"), "探" + run));
		// The new request still has status 1, so ticking only the complete and rejected states
		// leaves it out.
		assertFalse(listed(search(refer, "srhTitle", "探" + run, "srhKanryou", "on", "srhKyakka", "on"), "探" + run));
		assertTrue(listed(search(refer, "srhTitle", "探" + run, "srhDouhou", "3"), "探" + run));
		// Kind 2 is B's route kind, not D's 3.
		assertFalse(listed(search(refer, "srhTitle", "探" + run, "srhDouhou", "2"), "探" + run));
		assertTrue(listed(search(refer, "srhTitle", "探" + run, "srhGroup", "" + group, "srhSendUser", a), "探" + run));
		// B is not the sender, so filtering on B hides A's request.
		assertFalse(listed(search(refer, "srhTitle", "探" + run, "srhSendUser", b), "探" + run));
		String page = search(refer, "srhTitle", "探" + run);
		// Changing the group reposts the current rows via rowFields plus the filters; the sender
		// choices then hold only this group's users, and the result table must stay the same.
		String grouped = refer.post("Ringi_receiveSrhGroup.do",
				with(rowFields(page, "listRingiReceive"), "srhTitle", "探" + run, "srhGroup", "" + group));
		assertTrue(grouped.contains("<option value=\"" + a + "\">") && !grouped.contains("<option value=\"admin\">"), grouped);
		assertTrue(listed(grouped, "探" + run) && table(page).equals(table(grouped)), grouped);
		// Row 0 of the reposted rows is this request, so ticking it deletes it from D's list.
		page = refer.post("Ringi_receiveDelete.do",
				with(rowFields(grouped, "listRingiReceive"), "srhTitle", "探" + run, "listRingiReceive[0].selectCheck", "true"));
		assertFalse(listed(page, "探" + run), page);
	}

	@Test
	void approvedByBThenByCTheRequestIsCompleteAndDConfirms() throws Exception {
		int id = apply("承" + run, "承認してください");
		Browser approver = loggedIn(b), finalApprover = loggedIn(c), reference = loggedIn(d);
		// C's answer comes after B's, so C sees nothing until B has approved.
		assertFalse(listed(finalApprover.get("MainToRingi.do"), "承" + run), "C sees it only after B approved");

		String page = approver.get("Ringi_receiveToRingiDetail.do?ringiId=" + id + "&version=1");
		assertTrue(page.contains("承認してください") && page.contains("名" + c) && page.contains("名" + d), page);
		page = answer(approver, "Ringi_receive_detailApproval.do", id, "良いと思います");
		assertTrue(listed(page, "承" + run), page);
		// Approving sets B's res_kind to 1 while the request stays at status 1, because C has not
		// yet answered.
		assertEquals("1", value("select res_kind from a_ringi_res_table where ringi_id = ? and res_user_id = ?", id, b));
		assertEquals("1", value("select ringi_status from a_ringi_text_table where ringi_id = ?", id));

		assertTrue(listed(finalApprover.get("MainToRingi.do"), "承" + run));
		page = finalApprover.get("Ringi_receiveToRingiDetail.do?ringiId=" + id + "&version=1");
		assertTrue(page.contains("良いと思います"), page);
		answer(finalApprover, "Ringi_receive_detailApproval.do", id, "決裁します");
		// C's approval as final approver moves the request to status 3.
		assertEquals("3", value("select ringi_status from a_ringi_text_table where ringi_id = ?", id));
		page = search(approver, "srhTitle", "承" + run, "srhKanryou", "on");
		assertTrue(complete(page, "承" + run), page);
		// A's sent list also shows the request as complete.
		page = loggedIn(a).post("Ringi_receiveToRingiSend.do");
		assertTrue(complete(page, "承" + run), page);

		page = reference.get("Ringi_receiveToRingiDetail.do?ringiId=" + id + "&version=1");
		// D only gets a confirm button, never an approve button.
		assertTrue(page.contains("value=\"確認\"") && !page.contains("value=\"承認\""), page);
		answer(reference, "Ringi_receive_detailConfirm.do", id, "見ました");
		// Confirming sets res_kind 3 on D's row.
		assertEquals("3", value("select res_kind from a_ringi_res_table where ringi_id = ? and res_user_id = ?", id, d));
		page = reference.get("Ringi_receiveToRingiDetail.do?ringiId=" + id + "&version=1");
		assertTrue(page.contains("見ました") && page.contains("決裁します") && page.contains("完了"), page);
	}

	@Test
	void rejectedByBTheRequestIsDroppedAndNeverReachesC() throws Exception {
		int id = apply("却" + run, "本文");
		Browser approver = loggedIn(b);
		answer(approver, "Ringi_receive_detailDrop.do", id, "だめです");
		// One rejection from B sets both the status and B's res_kind to 2.
		assertEquals("2", value("select ringi_status from a_ringi_text_table where ringi_id = ?", id));
		assertEquals("2", value("select res_kind from a_ringi_res_table where ringi_id = ? and res_user_id = ?", id, b));
		String page = search(approver, "srhTitle", "却" + run, "srhKyakka", "on");
		assertTrue(listed(page, "却" + run), page);
		// The request never reaches C because rejection ended it at B.
		assertFalse(listed(loggedIn(c).get("MainToRingi.do"), "却" + run));
	}

	@Test
	void detailAttachesDownloadsRemovesDeletesAndGoesBack() throws Exception {
		int id = apply("添" + run, "本文");
		Browser approver = loggedIn(b);
		// The detail is opened first, as a user would, before anything is uploaded to it.
		approver.get("Ringi_receiveToRingiDetail.do?ringiId=" + id + "&version=1");
		String name = "資料" + run + ".txt";
		String page = approver.upload("Ringi_receive_detailUpload.do", "upFile", name, "中身".getBytes(StandardCharsets.UTF_8),
				"ringiId", "" + id, "version", "1", "sendUserId", a);
		assertTrue(page.contains(name), page);
		// Stored path layout: sender, request id, version, uploading user, then file name; e.g.
		// ringi 5 at version 1 uploaded by B lands under a/5/1/b.
		String path = a + "/" + id + "/1/" + b + "/" + name;
		assertTrue(page.contains("value=\"" + path + "\""), page);
		// download follows the link for this action found in the page and returns the body as
		// text.
		assertEquals("中身", approver.download(page, "Ringi_receive_detailDownload"));

		String attId = value("select attachment_id from a_ringi_attachment_table where ringi_id = ?", id);
		// Removal names the attachment both by its table id and by its stored path.
		page = approver.post("Ringi_receive_detailRemove.do", "ringiId", "" + id, "version", "1", "sendUserId", a,
				"rmAttId", attId, "rmAttPath", path);
		assertTrue(page.contains("受信稟議詳細") && !page.contains(name), page);
		// The file itself must be gone from disk, not just its row.
		assertFalse(new java.io.File("/ext/tboa/attachment/ringi/" + path).exists());

		page = approver.post("Ringi_receive_detailBack.do", "ringiId", "" + id, "version", "1");
		assertTrue(listed(page, "添" + run), page);
		// Deleting from the detail flags B's answer row, like deleting from the list.
		page = approver.post("Ringi_receive_detailDelete.do", "ringiId", "" + id, "version", "1");
		assertFalse(listed(page, "添" + run), page);
		assertEquals("1", value("select delete_flg from a_ringi_res_table where ringi_id = ? and res_user_id = ?", id, b));
	}

	@Test
	void historyShowsEachVersionWithItsTextAnswersAndAttachments() throws Exception {
		int id = apply("歴" + run, "第一の本文");
		Browser approver = loggedIn(b);
		approver.get("Ringi_receiveToRingiDetail.do?ringiId=" + id + "&version=1");
		String name = "履歴" + run + ".txt";
		approver.upload("Ringi_receive_detailUpload.do", "upFile", name, "h".getBytes(StandardCharsets.UTF_8),
				"ringiId", "" + id, "version", "1", "sendUserId", a);
		// Rejection with a message gives A something to revise.
		answer(approver, "Ringi_receive_detailDrop.do", id, "直してください");
		Browser applicant = loggedIn(a);
		// A edits the rejected request (status 2), then resubmits it as version 2 with new text.
		applicant.post("Ringi_send_detailEdit.do", "ringiId", "" + id, "version", "1", "resCnt", "1", "ringiStatus", "2");
		applicant.post("Ringi_send_editSaisinsei.do", "ringiId", "" + id, "version", "1", "nextVersion", "2", "msgBody", "第二の本文");

		String page = approver.post("Ringi_receive_detailHistory.do", "ringiId", "" + id, "version", "2");
		assertTrue(page.contains("稟議履歴") && page.contains("歴" + run), page);
		// The history lists both versions of the request.
		assertTrue(page.contains("version=1") && page.contains("version=2"), page);
		page = approver.get("Ringi_history_listToHistory.do?ringiId=" + id + "&version=1");
		assertTrue(page.contains("第一の本文") && page.contains("直してください") && page.contains(name), page);
		page = approver.get("Ringi_history_listToHistory.do?ringiId=" + id + "&version=2");
		// Answers and attachments belong to their version, so version 2 shows none of version 1's.
		assertTrue(page.contains("第二の本文") && !page.contains("直してください") && !page.contains(name), page);
		page = approver.get("Ringi_history_listToHistory.do?ringiId=" + id + "&version=1");
		assertEquals("h", approver.download(page, "Ringi_historyDownload"));
		// Going back from a version's page returns to the history list.
		page = approver.post("Ringi_historyBack.do", "ringiId", "" + id, "version", "1");
		assertTrue(page.contains("稟議履歴") && page.contains("version=2"), page);

		// The applicant reaches the same history from both the sent detail and the edit screen.
		assertTrue(applicant.post("Ringi_send_detailHistory.do", "ringiId", "" + id).contains("version=2"));
		assertTrue(applicant.post("Ringi_send_editHistory.do", "ringiId", "" + id).contains("version=1"));
	}

	// --- helpers -------------------------------------------------------------------------------------------------

	/** The search of the received list, with the given fields (name, value pairs) and the others left empty. */
	private static String search(Browser browser, String... fields) throws Exception {
		return browser.post("Ringi_receiveSearch.do", fields);
	}

	/**
	 * Every answer is for version 1, the only version these answering tests use.
	 */
	private static String answer(Browser browser, String action, int id, String message) throws Exception {
		return browser.post(action, "ringiId", "" + id, "version", "1", "resMsg", message);
	}

	/** A writes a request, chooses B as approver, C as final approver and D for reference in her group, and applies. */
	private int apply(String title, String text) throws Exception {
		// applyRingi returns the new request's id as text; B, C and D are passed in approver,
		// final approver and reference order.
		return Integer.parseInt(loggedIn(a).applyRingi("" + group, title, text, null, null, b, c, d));
	}

	/** The same request inserted as Ringi_sinkiSinseiCommand leaves it, for the list that needs many of them. */
	private int insert(String title, String text) throws Exception {
		// One connection carries all inserts, so the rows are written together.
		try (Connection con = db()) {
			// The id comes from the same sequence the application uses, so it cannot collide with
			// applied requests.
			int id = Integer.parseInt(value(con, "select nextval('seq_ringi_id')"));
			update(con, "insert into a_ringi_table (ringi_id, group_id, user_id, ringi_title, max_version, haian_flg, delete_flg,"
					+ " ins_user_id, ins_date, up_user_id, up_date) values (?, ?, ?, ?, 1, 0, 0, ?, now(), ?, now())",
					id, group, a, title, a, a);
			// send_flg 1 with status 1 marks the text as sent and open, so it shows on the
			// received lists at once.
			update(con, "insert into a_ringi_text_table (ringi_id, version, ringi_text, send_flg, send_date, ringi_status,"
					+ " ins_user_id, ins_date, up_user_id, up_date) values (?, 1, ?, 1, now(), 1, ?, now(), ?, now())", id, text, a, a);
			// Pairs of user and route kind, the kinds matching those the apply screens give.
			String[][] route = { { b, "2" }, { c, "1" }, { d, "3" } };
			for (String[] to : route) {
				update(con, "insert into a_ringi_to_table (ringi_id, to_user_id, to_kind, ins_user_id, ins_date, up_user_id, up_date)"
						+ " values (?, ?, ?, ?, now(), ?, now())", id, to[0], Integer.parseInt(to[1]), a, a);
			}
			insertAnswers(con, id, 1);
			return id;
		}
	}

	private void insertAnswers(Connection con, int id, int version) throws Exception {
		// INSERT with SELECT writes one answer row per route entry, three here, each with res_kind
		// 0 before any answer.
		update(con, "insert into a_ringi_res_table (ringi_id, version, res_user_id, res_kind, delete_flg, ins_user_id, ins_date,"
				+ " up_user_id, up_date) select ringi_id, ?, to_user_id, 0, 0, ?, now(), ?, now() from a_ringi_to_table where ringi_id = ?",
				version, a, a, id);
	}

	/** Whether the list on the page shows the request of this title as complete. */
	private static boolean complete(String page, String title) {
		// DOTALL lets the pattern cross the row's lines; the reluctant .*? stops at the first
		// complete cell after the title link.
		return Pattern.compile(">" + title + "</a>.*?完了\\s*</td>", Pattern.DOTALL).matcher(page).find();
	}

	/** Whether the received list on the page shows a request of this title. */
	private static boolean listed(String page, String title) {
		// The title must fill the whole link text, so a title such as -0 does not match -00.
		return page.contains(">" + title + "</a>");
	}
}
