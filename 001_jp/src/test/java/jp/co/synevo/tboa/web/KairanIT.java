package jp.co.synevo.tboa.web;

import static jp.co.synevo.tboa.web.Browser.hidden;
import static jp.co.synevo.tboa.web.Browser.loggedIn;
import static jp.co.synevo.tboa.web.Browser.rowFields;
import static jp.co.synevo.tboa.web.Browser.table;
import static jp.co.synevo.tboa.web.Browser.with;
import static jp.co.synevo.tboa.web.TestDb.db;
import static jp.co.synevo.tboa.web.TestDb.update;
import static jp.co.synevo.tboa.web.TestDb.value;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Circulars (kairan): writing, choosing recipients, sending, receiving, answering and the sent folder, as two users. */
class KairanIT {

	/** Two users A and B in a group of their own; returns {a, b, groupId}. */
	private static String[] twoUsers() throws Exception {
		return TestDb.group("k", "甲", "乙");
	}

	/** A sent circular from {@code from} to {@code to}, put straight into the tables; returns its id. */
	private static int sentCircular(String from, String to, String title, String insDate) throws Exception {
		try (Connection c = db()) {
			int id = Integer.parseInt(value(c, "select nextval('seq_circulation_id')"));
			update(c, "insert into a_circulation_table (circulation_id, user_id, circl_title, circl_text, circl_priority, circl_limit,"
					+ " circl_ins_date, circl_member_no, circl_conf_no, attach_count, express_or_not_flg, send_flg, delete_flg)"
					+ " values (?, ?, ?, 'text', 'C', date '2030-01-01', cast(? as timestamp), 1, 0, 0, 1, 1, 0)", id, from, title, insDate);
			update(c, "insert into a_circl_response_table (circl_response_id, circulation_id, user_id, cc_bcc_flg, res_open_date_flg,"
					+ " res_conf_date_flg, delete_flg, express_at_main_flg, send_flg) values (nextval('seq_circl_response_id'), ?, ?, 0, 0, 0, 0, 0, 1)",
					id, to);
			return id;
		}
	}

	/** The values of the list's checkboxes (the circular ids of the rows shown). */
	private static List<String> rows(String page, String list, String box) {
		List<String> ids = new ArrayList<String>();
		Matcher m = Pattern.compile("name=\"" + list + "\\[\\d+\\]\\." + box + "\" value=\"(\\d+)\"").matcher(page);
		while (m.find()) {
			ids.add(m.group(1));
		}
		return ids;
	}

	/** The fields of the new-circular screen, as a user leaves them. */
	private static String[] newly(String id, String title) {
		return new String[] { "hdCirclid", id, "title1", title, "messege", "本文 " + title, "priority", "A", "response", "1",
				"txNewSenddate", "20301231" };
	}

	@Test
	void aSendsWithAttachmentBReadsDownloadsConfirmsAndASeesTheAnswerThenDeletes() throws Exception {
		String[] u = twoUsers();
		Browser a = loggedIn(u[0]);
		String page = a.post("ReceiveImgNew1.do");
		assertTrue(page.contains("回覧作成"), page);
		String id = hidden(page, "hdCirclid");
		String title = "会議のお知らせ" + u[0];
		byte[] data = ("添付 " + u[0] + "\u0000\u0001").getBytes(StandardCharsets.UTF_8);
		String file = "資料" + u[0] + ".bin";
		page = a.upload("NewImgfile.do", "tmpfile", file, data, newly(id, title));
		assertTrue(page.contains(file), page);
		assertTrue(page.contains("value=\"" + title + "\""), page);
		assertTrue(new File("/ext/tboa/attachment/kairan/" + u[0] + "/" + id + "/" + file).isFile());

		page = a.post("NewTopSentaku.do", newly(id, title));
		assertTrue(page.contains("<option value=\"" + u[1] + "\">"), page);
		a.post("New_selectImgR1.do", "hdCirclid", id, "kairanGroup", u[2], "src_right", u[1]);
		page = a.post("New_selectImgTopSelect.do", "hdCirclid", id, "kairanGroup", u[2]);
		assertTrue(page.contains("乙" + u[1]), page);
		page = a.post("NewTopStart.do", newly(id, title));
		assertTrue(page.contains("送信回覧") && page.contains(title), page);

		Browser b = loggedIn(u[1]);
		page = b.get("MainToCircular.do");
		assertTrue(page.contains("ReceiveAtitleIndex.do?hdCirclId=" + id), page);
		page = b.get("ReceiveAtitleIndex.do?hdCirclId=" + id);
		assertTrue(page.contains(title) && page.contains("本文 " + title) && page.contains("甲" + u[0]), page);
		Matcher link = Pattern.compile("Receive_ansAFileReceive\\.do\\?hdPathReceive=([^\"]+)\"").matcher(page);
		assertTrue(link.find(), page);
		assertArrayEquals(data, b.postBytes("Receive_ansAFileReceive.do?hdPathReceive=" + link.group(1)));
		page = b.post("Receive_ansImgTopKakunin.do", "hdCirclId", id, "hdCirclResId", hidden(page, "hdCirclResId"),
				"hdResConfFlg", "0", "memo", "了解しました");
		assertTrue(page.contains("受信回覧"), page);
		assertEquals("1", value("select res_conf_date_flg from a_circl_response_table where circulation_id = ? and user_id = ?",
				Integer.valueOf(id), u[1]));

		page = a.get("Send_listASendlistToDetail.do?hdSendlist=" + id);
		assertTrue(page.contains(title) && page.contains("了解しました") && page.contains("乙" + u[1]), page);
		link = Pattern.compile("Send_detailAFileDownSend\\.do\\?hdPathSend=([^\"]+)\"").matcher(page);
		assertTrue(link.find(), page);
		assertArrayEquals(data, a.postBytes("Send_detailAFileDownSend.do?hdPathSend=" + link.group(1)));
		// the recipient is shown neither the sender's detail nor the sender's attachment
		page = b.get("Send_listASendlistToDetail.do?hdSendlist=" + id);
		assertFalse(page.contains("本文 " + title), page);
		assertFalse(Arrays.equals(data, b.postBytes("Send_detailAFileDownSend.do?hdPathSend=" + link.group(1))));
		page = a.post("Send_detailImgTopDel.do", "hdSenddetail", id);
		assertTrue(page.contains("送信回覧") && !page.contains(title), page);
		assertEquals("1", value("select delete_flg from a_circulation_table where circulation_id = ?", Integer.valueOf(id)));
	}

	@Test
	void receivedListPagesSearchesDeletesCheckedRowsAndSwitchesFolders() throws Exception {
		String[] u = twoUsers();
		List<Integer> ids = new ArrayList<Integer>();
		for (int k = 0; k < 10; k++) {
			ids.add(sentCircular(u[0], u[1], "件" + k + u[0], "2030-01-" + (10 + k) + " 10:00"));
		}
		int old = sentCircular(u[0], u[1], "古い" + u[0], "2029-06-01 10:00");
		Browser b = loggedIn(u[1]);
		String page = b.get("MainToCircular.do");
		assertEquals(10, rows(page, "listIndex", "jyucbox").size(), page);
		assertEquals(List.of(String.valueOf(old)), rows(b.post("ReceiveImgNextPage.do"), "listIndex", "jyucbox"));
		assertEquals(List.of(String.valueOf(old)), rows(b.post("ReceiveImgLastPage.do"), "listIndex", "jyucbox"));
		assertEquals(10, rows(b.post("ReceiveImgDownPage.do"), "listIndex", "jyucbox").size());
		assertEquals(10, rows(b.post("ReceiveImgFirstPage.do"), "listIndex", "jyucbox").size());

		// dates, sender group and user, keyword, read state
		assertEquals(List.of(String.valueOf(old)), rows(b.post("ReceiveImgsrh.do", "txToYMD", "20291231"), "listIndex", "jyucbox"));
		assertEquals(List.of(String.valueOf(ids.get(4)), String.valueOf(ids.get(3))),
				rows(b.post("ReceiveImgsrh.do", "txFromYMD", "20300113", "txToYMD", "20300114"), "listIndex", "jyucbox"));
		assertEquals(List.of(String.valueOf(ids.get(5))),
				rows(b.post("ReceiveImgsrh.do", "sendGroup", u[2], "sendUser", u[0], "txKey", "件5"), "listIndex", "jyucbox"));
		assertTrue(rows(b.post("ReceiveImgsrh.do", "sendUser", "admin"), "listIndex", "jyucbox").isEmpty());
		b.get("ReceiveAtitleIndex.do?hdCirclId=" + ids.get(0));
		assertEquals(List.of(String.valueOf(ids.get(0))), rows(b.post("ReceiveImgsrh.do", "cbxOnlyRead", "on"), "listIndex", "jyucbox"));
		List<String> unread = rows(b.post("ReceiveImgsrh.do", "cbxNoRead", "on"), "listIndex", "jyucbox");
		assertEquals(10, unread.size());
		assertFalse(unread.contains(String.valueOf(ids.get(0))));
		assertTrue(rows(b.post("ReceiveImgsrh.do", "cbxConfirmed", "on"), "listIndex", "jyucbox").isEmpty());

		// choosing the sender's group keeps the rows; deleting: no row checked leaves the list as it was; checked rows go
		page = b.post("ReceiveImgsrh.do", "txKey", u[0]);
		List<String> shown = rows(page, "listIndex", "jyucbox");
		String grouped = b.post("ReceiveSendGroup.do", with(rowFields(page, "listIndex"), "txKey", u[0], "sendGroup", u[2]));
		assertTrue(grouped.contains("<option value=\"" + u[0] + "\">") && !grouped.contains("<option value=\"admin\">"), grouped);
		assertEquals(table(page), table(grouped));
		page = b.post("ReceiveImgDel.do");
		assertFalse(page.contains("errors"), page);
		assertEquals(shown, rows(page, "listIndex", "jyucbox"));
		page = b.post("ReceiveImgDel.do", with(rowFields(grouped, "listIndex"), "listIndex[1].jyucbox", shown.get(1)));
		List<String> left = rows(page, "listIndex", "jyucbox");
		assertFalse(left.contains(shown.get(1)), page);
		assertTrue(left.contains(shown.get(0)), page);
		assertEquals("1", value("select delete_flg from a_circl_response_table where circulation_id = ? and user_id = ?",
				Integer.valueOf(shown.get(1)), u[1]));

		assertTrue(b.post("ReceiveImgSFolder.do").contains("<h1>送信回覧</h1>"));
		assertTrue(b.post("ReceiveImgRFolder.do").contains("<h1>受信回覧</h1>"));
	}

	@Test
	void readingWithoutConfirmingMarksItOpenedOnlyAndAnotherOnesCircularIsRefused() throws Exception {
		String[] u = twoUsers();
		int id = sentCircular(u[0], u[1], "読むだけ" + u[0], "2030-02-01 09:00");
		String refused = loggedIn(u[0]).get("ReceiveAtitleIndex.do?hdCirclId=" + id);
		assertTrue(refused.contains("<h1>受信回覧</h1>") && refused.contains("該当するデータが見つかりません。"), refused);
		Browser b = loggedIn(u[1]);
		String page = b.get("ReceiveAtitleIndex.do?hdCirclId=" + id);
		page = b.post("Receive_ansImgBottomCansel.do", "hdCirclId", String.valueOf(id), "hdCirclResId", hidden(page, "hdCirclResId"),
				"memo", "まだ");
		assertTrue(page.contains("<h1>受信回覧</h1>"), page);
		assertEquals("1", value("select res_open_date_flg from a_circl_response_table where circulation_id = ?", id));
		assertEquals("0", value("select res_conf_date_flg from a_circl_response_table where circulation_id = ?", id));
	}

	@Test
	void draftIsSavedReopenedAndItsAttachmentRemovedThenDiscarded() throws Exception {
		String[] u = twoUsers();
		Browser a = loggedIn(u[0]);
		String id = hidden(a.post("ReceiveImgNew1.do"), "hdCirclid");
		String file = "rm" + u[0] + ".txt";
		String page = a.upload("NewImgfile.do", "tmpfile", file, "x".getBytes(StandardCharsets.UTF_8), newly(id, "下書き"));
		File onDisk = new File("/ext/tboa/attachment/kairan/" + u[0] + "/" + id + "/" + file);
		assertTrue(onDisk.isFile());
		Matcher rm = Pattern.compile("rmAttId.value='(\\d+)';this.form.rmAttPath.value='([^']+)'").matcher(page);
		assertTrue(rm.find(), page);
		page = a.post("NewImgDelFile.do", with(newly(id, "下書き"), "rmAttId", rm.group(1), "rmAttPath", rm.group(2)));
		assertFalse(page.contains(file), page);
		assertFalse(onDisk.exists());

		assertTrue(a.post("NewImgBottomHozon.do", newly(id, "下書き保存")).contains("<h1>受信回覧</h1>"));
		assertTrue(a.post("NewTopCansel.do", newly(id, "取消")).contains("<h1>受信回覧</h1>"));
		page = a.post("Send_listImgNew2.do");
		assertEquals(id, hidden(page, "hdCirclid"));
		assertTrue(page.contains("value=\"下書き保存\""), page);

		assertTrue(a.post("NewImgBottomHaki.do", newly(id, "下書き保存")).contains("<h1>受信回覧</h1>"));
		assertEquals(null, value("select circl_title from a_circulation_table where circulation_id = ?", Integer.valueOf(id)));
	}

	@Test
	void recipientsAreChosenByGroupMovedClearedAndTakenBackOrDropped() throws Exception {
		String[] u = twoUsers();
		Browser a = loggedIn(u[0]);
		String id = hidden(a.post("ReceiveImgNew1.do"), "hdCirclid");
		String page = a.post("NewTopSentaku.do", newly(id, "宛先"));
		assertTrue(page.contains("<option value=\"admin\">"), page);
		page = a.post("New_selectKairanGroup.do", "hdCirclid", id, "kairanGroup", u[2]);
		assertFalse(page.contains("<option value=\"admin\">"), page);
		assertTrue(page.contains("<option value=\"" + u[1] + "\">"), page);

		page = a.post("New_selectImgR2.do", "hdCirclid", id, "kairanGroup", u[2], "src_right", u[1]);
		assertTrue(page.matches("(?s).*name=\"selSrcleft2\"[^>]*><option value=\"" + u[1] + "\">.*"), page);
		page = a.post("New_selectImgL2.do", "hdCirclid", id, "kairanGroup", u[2], "selSrcleft2", u[1]);
		assertTrue(page.contains("name=\"selSrcleft2\" multiple=\"multiple\" size=\"4\"></select>"), page);
		a.post("New_selectImgR1.do", "hdCirclid", id, "kairanGroup", u[2], "src_right", u[1]);
		page = a.post("New_selectImgR3.do", "hdCirclid", id, "kairanGroup", u[2], "src_right", u[0]);
		assertTrue(page.matches("(?s).*name=\"selSrcleft3\"[^>]*><option value=\"" + u[0] + "\">.*"), page);
		page = a.post("New_selectImgTopAllclear.do", "hdCirclid", id, "kairanGroup", u[2]);
		assertTrue(page.contains("name=\"selSrcleft1\" multiple=\"multiple\" size=\"4\"></select>"), page);
		assertTrue(page.contains("name=\"selSrcleft3\" multiple=\"multiple\" size=\"4\"></select>"), page);

		String bName = "乙" + u[1];
		a.post("New_selectImgR1.do", "hdCirclid", id, "kairanGroup", u[2], "src_right", u[1]);
		page = a.post("New_selectImgTopCansel.do", "hdCirclid", id);
		assertTrue(page.contains("<h1>回覧作成</h1>") && !page.contains(bName), page);
		a.post("NewTopSentaku.do", newly(id, "宛先"));
		a.post("New_selectImgR1.do", "hdCirclid", id, "kairanGroup", u[2], "src_right", u[1]);
		page = a.post("New_selectImgTopSelect.do", "hdCirclid", id);
		assertTrue(page.contains("<h1>回覧作成</h1>") && page.contains(bName), page);
	}

	@Test
	void sentListPagesDeletesKillsAndOpensOne() throws Exception {
		String[] u = twoUsers();
		List<Integer> ids = new ArrayList<Integer>();
		for (int k = 0; k < 12; k++) {
			ids.add(sentCircular(u[0], u[1], "送" + k + u[0], "2030-03-" + (10 + k) + " 10:00"));
		}
		Browser a = loggedIn(u[0]);
		String page = a.post("ReceiveImgSFolder.do");
		assertEquals(10, rows(page, "listSendList", "cbox").size(), page);
		assertEquals(2, rows(a.post("Send_listImgNextPage.do"), "listSendList", "cbox").size());
		assertEquals(10, rows(a.post("Send_listImgDownPage.do"), "listSendList", "cbox").size());
		assertEquals(2, rows(a.post("Send_listImgLastPage.do"), "listSendList", "cbox").size());
		assertEquals(10, rows(a.post("Send_listImgFirstPage.do"), "listSendList", "cbox").size());
		assertEquals(List.of(String.valueOf(ids.get(4))), rows(a.post("Send_listImgSel.do", "srhTitle", "送4"), "listSendList", "cbox"));
		assertEquals(List.of(String.valueOf(ids.get(5)), String.valueOf(ids.get(4))),
				rows(a.post("Send_listImgSel.do", "txFromSenddate", "20300314", "txToSenddate", "20300315"), "listSendList", "cbox"));

		page = a.post("Send_listImgSel.do");
		List<String> shown = rows(page, "listSendList", "cbox");
		page = a.post("Send_listImgDel.do");
		assertEquals(shown, rows(page, "listSendList", "cbox"));
		page = a.post("Send_listImgDel.do", "listSendList[0].cbox", shown.get(0));
		assertFalse(rows(page, "listSendList", "cbox").contains(shown.get(0)), page);
		assertEquals("1", value("select delete_flg from a_circulation_table where circulation_id = ?", Integer.valueOf(shown.get(0))));
		update("insert into a_attachment_table (attachment_id, circulation_id, send_flg, attachment_name) values (nextval('seq_attachment_id'), ?, 1, 'a.txt')",
				Integer.valueOf(shown.get(3)));
		page = a.post("Send_listImgKill.do", "listSendList[2].cbox", shown.get(3));
		assertFalse(rows(page, "listSendList", "cbox").contains(shown.get(3)), page);
		assertEquals(null, value("select circulation_id from a_circulation_table where circulation_id = ?", Integer.valueOf(shown.get(3))));
		assertEquals(null, value("select user_id from a_circl_response_table where circulation_id = ?", Integer.valueOf(shown.get(3))));
		assertEquals(null, value("select attachment_name from a_attachment_table where circulation_id = ?", Integer.valueOf(shown.get(3))));

		page = a.get("Send_listASendlistToDetail.do?hdSendlist=" + ids.get(6));
		assertTrue(page.contains("送6" + u[0]) && page.contains("乙" + u[1]), page);
		page = a.post("Send_detailImgBottomCansel.do", "hdSenddetail", String.valueOf(ids.get(6)));
		assertTrue(page.contains("<h1>送信回覧</h1>") && page.contains("送6" + u[0]), page);
		assertTrue(a.post("Send_listImgRecFolder.do").contains("<h1>受信回覧</h1>"));
		assertTrue(a.post("Send_listImgSendFolder.do").contains("送6" + u[0]));
		page = a.post("Send_detailImgBottomDel.do", "hdSenddetail", String.valueOf(ids.get(7)));
		assertFalse(page.contains("送7" + u[0]), page);
		assertTrue(a.post("Send_detailImgTopCansel.do").contains("<h1>送信回覧</h1>"));
	}
}
