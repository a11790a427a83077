/*
 * Builds the detail view of one ringi document for the current user. It copies the request
 * parameters into a single shared map, runs five queries that each bind the ringi ID and version
 * from that map, renames the result columns to screen keys, and hands the whole map back through
 * resultDTO. The first query reads the document with the current user's own response and
 * distribution kind. The others read the attachments and the responses of distribution kinds 1, 2
 * and 3. Every query must run after initCommand has prepared the map, and destroyCommand must run
 * before the map is copied out.
 */
package jp.co.synevo.tboa.jwarp.ringi.receive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import jp.co.synevo.jwarp.framework.util.MappingUtil;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.tboa.common.util.TboaDBUtil;

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;
import net.java.dev.strutsejb.SysLevelException;
import net.java.dev.strutsejb.db.DbQuery;

/**
 * A_RINGI_TABLE.RINGI_ID = ? A_RINGI_TEXT_TABLE.VERSION = ? A_RINGI_RES_TABLE
 * .RES_USER_ID = ?
 */
public class Ringi_receiveToRingiDetailCommand extends EJBCommand {

	/**
	 * 接続先
	 */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

	/**
	 * 稟議書詳細を取得(現ユーザ用)
	 */
	private static final String SELECT_RINGI = ""
			+ "SELECT A_RINGI_TABLE.RINGI_TITLE, A_RINGI_TABLE.HAIAN_FLG, "
			+ "A_GROUP_TABLE.GROUP_NAME, A_USER_TABLE.USER_ID, "
			+ "A_USER_TABLE.USER_NAME_KANJI, "
			+ "TO_CHAR(A_RINGI_TEXT_TABLE.SEND_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS SEND_DATE, "
			+ "A_RINGI_TEXT_TABLE.RINGI_TEXT, A_RINGI_RES_TABLE.RES_KIND, "
			+ "A_RINGI_TO_TABLE.TO_KIND, A_RINGI_TEXT_TABLE.RINGI_STATUS "
			+ "FROM A_RINGI_TABLE "
			+ "JOIN A_RINGI_TEXT_TABLE ON A_RINGI_TEXT_TABLE.RINGI_ID = A_RINGI_TABLE.RINGI_ID "
			+ "JOIN A_RINGI_RES_TABLE ON A_RINGI_TEXT_TABLE.RINGI_ID = A_RINGI_RES_TABLE.RINGI_ID AND A_RINGI_TEXT_TABLE.VERSION = A_RINGI_RES_TABLE.VERSION "
			+ "JOIN A_RINGI_TO_TABLE ON A_RINGI_TEXT_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID AND A_RINGI_TO_TABLE.TO_USER_ID = A_RINGI_RES_TABLE.RES_USER_ID "
			+ "LEFT OUTER JOIN A_GROUP_TABLE ON A_RINGI_TABLE.GROUP_ID = A_GROUP_TABLE.GROUP_ID "
			+ "LEFT OUTER JOIN A_USER_TABLE ON A_RINGI_TABLE.USER_ID = A_USER_TABLE.USER_ID "
			+ "WHERE A_RINGI_TABLE.RINGI_ID = ? " + "AND A_RINGI_TEXT_TABLE.VERSION = ? "
			+ "AND A_RINGI_RES_TABLE.RES_USER_ID = ?";

	/**
	 * 添付ファイルを取得
	 */
	private static final String SELECT_RINGI_ATT = ""
			+ "SELECT A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_ID, A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_NAME, A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_PATH, "
			+ "A_RINGI_ATTACHMENT_TABLE.UL_USER_ID, A_USER_TABLE.USER_NAME_KANJI " + "FROM A_RINGI_ATTACHMENT_TABLE "
			+ "LEFT OUTER JOIN A_USER_TABLE ON A_RINGI_ATTACHMENT_TABLE.UL_USER_ID = A_USER_TABLE.USER_ID "
			+ "WHERE A_RINGI_ATTACHMENT_TABLE.RINGI_ID = ? " + "AND A_RINGI_ATTACHMENT_TABLE.VERSION = ? "
			+ "ORDER BY A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_ID";

	/**
	 * 最終承認結果を取得
	 */
	private static final String SELECT_FINAPPR = ""
			+ "SELECT A_USER_TABLE.USER_NAME_KANJI, A_RINGI_RES_TABLE.RES_TEXT, "
			+ "TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS RES_DATE, A_RINGI_RES_TABLE.RES_KIND " + "FROM A_RINGI_RES_TABLE "
			+ "JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID "
			+ "LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID "
			+ "WHERE A_RINGI_RES_TABLE.RINGI_ID = ? " + "AND A_RINGI_RES_TABLE.VERSION = ? "
			+ "AND A_RINGI_TO_TABLE.TO_KIND = '1'";

	/**
	 * 承認結果一覧を取得
	 */
	private static final String SELECT_APPR = ""
			+ "SELECT A_USER_TABLE.USER_NAME_KANJI, A_RINGI_RES_TABLE.RES_TEXT, "
			+ "TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS RES_DATE, A_RINGI_RES_TABLE.RES_KIND " + "FROM A_RINGI_RES_TABLE "
			+ "JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID "
			+ "LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID "
			+ "WHERE A_RINGI_RES_TABLE.RINGI_ID = ? " + "AND A_RINGI_RES_TABLE.VERSION = ? "
			+ "AND A_RINGI_TO_TABLE.TO_KIND = '2'";

	/**
	 * 回覧結果一覧を取得
	 */
	private static final String SELECT_REFER = ""
			+ "SELECT A_USER_TABLE.USER_NAME_KANJI, A_RINGI_RES_TABLE.RES_TEXT, "
			+ "TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS RES_DATE, A_RINGI_RES_TABLE.RES_KIND " + "FROM A_RINGI_RES_TABLE "
			+ "JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID "
			+ "LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID "
			+ "WHERE A_RINGI_RES_TABLE.RINGI_ID = ? " + "AND A_RINGI_RES_TABLE.VERSION = ? "
			+ "AND A_RINGI_TO_TABLE.TO_KIND = '3'";

	/**
	 * Runs the whole read in one call and returns nothing directly; callers read every output key
	 * from resultDTO.
	 */
	public void executeInStateless(SessionContext ctx) throws AppLevelException {
		Map returnMap = new HashMap();
		Map resultCheckMap = new HashMap();
		// The check map is placed before the parameters are merged, so a parameter named
		// sys_resultCheckMap would replace it.
		returnMap.put("sys_resultCheckMap", resultCheckMap);
		List resultCntList = new ArrayList();
		List resultCheckIdList = new ArrayList();
		resultCheckMap.put("cnt", resultCntList);
		resultCheckMap.put("id", resultCheckIdList);

		/*
		 * 処理パラメータを展開
		 */
		returnMap.putAll(getParamDTO());

		/*
		 * 共通処理の呼び出し
		 */
		CommonProcess commonProcess = (CommonProcess) returnMap.get("_common");
		// The common process comes from the "_common" parameter; if it is absent, this call throws
		// a NullPointerException before any query runs.
		commonProcess.initCommand(returnMap);

		/*
		 * 稟議書詳細を取得(現ユーザ用)
		 * インプットのマッピング
		 */
		List inSELECT_RINGI = new ArrayList();
		// Parameter order must match the placeholders: ringi ID, version, then txUserId as the
		// responding user. Any failure here is rethrown as a SysLevelException.
		try {
			inSELECT_RINGI.add(returnMap.get("ringiId"));
			inSELECT_RINGI.add(returnMap.get("version"));
			inSELECT_RINGI.add(returnMap.get("txUserId"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}
		// Inner joins need a response row and a distribution row for txUserId, so a user who is
		// not a recipient of this version gets no rows.
		List outSELECT_RINGI = DbQuery.i.executeQuery(DATASOURCE, SELECT_RINGI, inSELECT_RINGI);
		{
			Map outSELECT_RINGIMap;
			// Only the first row is used and any later rows are ignored; an empty map stands in
			// when nothing matched, so the renaming below still runs.
			if (outSELECT_RINGI.size() > 0) {
				outSELECT_RINGIMap = (Map) outSELECT_RINGI.get(0);
			} else {
				outSELECT_RINGIMap = new HashMap();
			}
			// Each pair renames a lower-case column key to a screen key; for example, ringi_text
			// becomes dspMsgBody and user_id becomes sendUserId.
			returnMap.putAll(MappingUtil.changeName(""
				+ "ringi_title=title,"
				+ "haian_flg=haianFlg,"
				+ "group_name=groupName,"
				+ "user_id=sendUserId,"
				+ "user_name_kanji=userName,"
				+ "send_date=sendDate,"
				+ "ringi_text=dspMsgBody,"
				+ "res_kind=resKind," + "to_kind=" + "toKind," + "ringi_status=" + "ringiStatus", outSELECT_RINGIMap));
		}

		// The check runs only after the mapping above, so the keys from an empty row are already
		// in returnMap when the empty result is checked.
		TboaDBUtil.checkResult(outSELECT_RINGI, "E1", "E002");

		/*
		 * 添付ファイルを取得
		 * インプットのマッピング
		 */
		List inSELECT_RINGI_ATT = new ArrayList();
		try {
			inSELECT_RINGI_ATT.add(returnMap.get("ringiId"));
			inSELECT_RINGI_ATT.add(returnMap.get("version"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}
		// Returns every attachment of this ringi and version, sorted by attachment ID; the
		// uploader name comes from an outer join, so a row is kept even if the uploader has no
		// user record.
		List outSELECT_RINGI_ATT = DbQuery.i.executeQuery(DATASOURCE, SELECT_RINGI_ATT, inSELECT_RINGI_ATT);
		{
			// The whole row list is renamed and stored under listAtt instead of being merged,
			// because there can be any number of attachments.
			returnMap.put("listAtt", MappingUtil.changeName(""
				+ "attachment_id=" + "hdRmAttId," + "attachment_name=" + "attName," 
				+ "attachment_path="	+ "hdRmAttPath," + "ul_user_id=" + "ulUserId,"
				+ "user_name_kanji=" + "ulUserName", outSELECT_RINGI_ATT));
		}

		/*
		 * 最終承認結果を取得
		 * インプットのマッピング
		 */
		List inSELECT_FINAPPR = new ArrayList();
		try {
			inSELECT_FINAPPR.add(returnMap.get("ringiId"));
			inSELECT_FINAPPR.add(returnMap.get("version"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}
		// Distribution kind 1 selects the final approver's response for this version.
		List outSELECT_FINAPPR = DbQuery.i.executeQuery(DATASOURCE, SELECT_FINAPPR, inSELECT_FINAPPR);
		{
			Map outSELECT_FINAPPRMap;
			// As in the first query, only the first row is used; with no final-approver row the
			// renaming gets an empty map.
			if (outSELECT_FINAPPR.size() > 0) {
				outSELECT_FINAPPRMap = (Map) outSELECT_FINAPPR.get(0);
			} else {
				outSELECT_FINAPPRMap = new HashMap();
			}
			// The res_kind column is renamed here to finApprKind; the first query used res_kind
			// for the current user's own response, and the two are stored under different keys.
			returnMap.putAll(MappingUtil.changeName(""
				+ "user_name_kanji=" + "finApprName," + "res_text=" + "finApprMemo," 
				+ "res_date=" + "finApprDate,"+ "res_kind=" + "finApprKind", outSELECT_FINAPPRMap));
		}

		/*
		 * 承認結果一覧を取得
		 * インプットのマッピング
		 */
		List inSELECT_APPR = new ArrayList();
		try {
			inSELECT_APPR.add(returnMap.get("ringiId"));
			inSELECT_APPR.add(returnMap.get("version"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}
		// Distribution kind 2 gives all approvers' responses; there is no ORDER BY, so the row
		// order is whatever the database returns.
		List outSELECT_APPR = DbQuery.i.executeQuery(DATASOURCE, SELECT_APPR, inSELECT_APPR);
		{
			// Stored as a list under listAppr, with the same four columns as the final-approver
			// query but with appr-prefixed names.
			returnMap.put("listAppr", MappingUtil.changeName(""
				+ "user_name_kanji=" + "apprName," 
				+ "res_text=" + "apprMemo," 
				+ "res_date=" + "apprDate," + "res_kind=" + "apprKind", outSELECT_APPR));
		}

		/*
		 * 回覧結果一覧を取得
		 * インプットのマッピング
		 */
		List inSELECT_REFER = new ArrayList();
		try {
			inSELECT_REFER.add(returnMap.get("ringiId"));
			inSELECT_REFER.add(returnMap.get("version"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}
		// Distribution kind 3 gives the circulation responses, also in no fixed order.
		List outSELECT_REFER = DbQuery.i.executeQuery(DATASOURCE, SELECT_REFER, inSELECT_REFER);
		{
			// After this last list, destroyCommand runs on the finished map and then every entry
			// is copied into resultDTO, including the request parameters merged at the start.
			returnMap.put("listRefer", MappingUtil.changeName(""
				+ "user_name_kanji=" + "referName," 
				+ "res_text=" + "referMemo," 
				+ "res_date=" + "referDate," + "res_kind=" + "referKind", outSELECT_REFER));
		}

		/*
		 * 共通処理の呼び出し
		 */
		commonProcess.destroyCommand(returnMap);

		/*
		 * 処理パラメータを格納
		 */
		resultDTO.putAll(returnMap);
	}

	/**
	 * Reports false, which matches the work being done in executeInStateless.
	 */
	public boolean isStateful() {

		return false;
	}
}
