/*
 * Replaces a ringi's recipient rows with the staged ones, then reads back everything needed to
 * redisplay that ringi. It first queries whether the ringi belongs to the acting user and passes
 * the result to TboaDBUtil.checkResult. It then deletes the live recipient rows, copies the staged
 * rows in, and deletes the staged rows. After that it reads the user's name, the ringi title and
 * text, its attachments, the final approver, and the approver and report lists, renaming columns
 * to form property names, and copies the whole map into resultDTO, input parameters included.
 */
package jp.co.synevo.tboa.jwarp.ringi.select;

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
import net.java.dev.strutsejb.db.DbUpdate;

public class Ringi_selectSelectCommand extends EJBCommand {

	/**
	 * JNDI name of the data source used by every query and update in this command.
	 */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

	/** 申請者本人の稟議であることの確認 */
	private static final String CHECK_OWNER = "SELECT 'X' FROM A_RINGI_TABLE WHERE RINGI_ID = ? AND USER_ID = ?";

	private static final String DELETE_RINGI_TO = "DELETE FROM A_RINGI_TO_TABLE WHERE RINGI_ID = ?";

	/**
	 * Copies every staged row for the ringi into the live table. The first two placeholders fill
	 * INS_USER_ID and UP_USER_ID with the acting user, the third selects the ringi, and both
	 * timestamps come from the database's NOW().
	 */
	private static final String INSERT_RINGI_TO = "INSERT INTO A_RINGI_TO_TABLE ( RINGI_ID,TO_USER_ID,TO_KIND,INS_USER_ID,INS_DATE,UP_USER_ID,UP_DATE ) SELECT RINGI_ID,TO_USER_ID,TO_KIND,?,NOW(),?,NOW() FROM A_RINGI_TO_TMP_TABLE WHERE RINGI_ID = ?";

	private static final String DELETE_RINGI_TO_TMP = "DELETE FROM A_RINGI_TO_TMP_TABLE WHERE RINGI_ID = ?";

	private static final String SELECT_USER_NAME = "SELECT USER_NAME_KANJI FROM A_USER_TABLE WHERE USER_ID = ?";

	/**
	 * Matches only when the acting user owns the ringi and its text row has VERSION 1 and SEND_FLG
	 * '0'. Otherwise no row comes back and no title or text keys are added.
	 */
	private static final String SELECT_RINGI = "SELECT "
			+ "A_RINGI_TABLE.RINGI_ID, "
			+ "A_RINGI_TABLE.GROUP_ID, "
			+ "A_RINGI_TABLE.RINGI_TITLE, "
			+ "A_RINGI_TEXT_TABLE.RINGI_TEXT "
			+ "FROM A_RINGI_TABLE JOIN A_RINGI_TEXT_TABLE ON A_RINGI_TEXT_TABLE.RINGI_ID = A_RINGI_TABLE.RINGI_ID "
			+ "WHERE A_RINGI_TABLE.USER_ID = ? "
			+ "AND A_RINGI_TEXT_TABLE.VERSION = 1 "
			+ "AND A_RINGI_TEXT_TABLE.SEND_FLG = '0' "
			+ "AND A_RINGI_TABLE.RINGI_ID = ?";

	private static final String SELECT_RINGI_ATT = "SELECT "
			+ "ATTACHMENT_ID, "
			+ "ATTACHMENT_NAME, "
			+ "ATTACHMENT_PATH "
			+ "FROM A_RINGI_ATTACHMENT_TABLE "
			+ "WHERE RINGI_ID = ? "
			+ "AND VERSION = 1 "
			+ "ORDER BY ATTACHMENT_ID";

	/**
	 * Reads TO_KIND '1' rows, and only the first name found is used below, while kinds '2' and '3'
	 * are returned as whole lists.
	 */
	private static final String SELECT_FINAPPR = "SELECT A_USER_TABLE.USER_NAME_KANJI FROM A_RINGI_TO_TABLE JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_TO_TABLE.TO_USER_ID WHERE A_RINGI_TO_TABLE.RINGI_ID = ? AND A_RINGI_TO_TABLE.TO_KIND = '1'";

	private static final String SELECT_APPR = "SELECT A_USER_TABLE.USER_NAME_KANJI FROM A_RINGI_TO_TABLE JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_TO_TABLE.TO_USER_ID WHERE RINGI_ID = ? AND TO_KIND = '2'";

	private static final String SELECT_REFER = "SELECT A_USER_TABLE.USER_NAME_KANJI FROM A_RINGI_TO_TABLE JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_TO_TABLE.TO_USER_ID WHERE RINGI_ID = ? AND TO_KIND = '3'";

	public void executeInStateless(SessionContext ctx)
			throws AppLevelException {
		Map returnMap = new HashMap();
		// 検索結果（処理結果）チェック用
		Map resultCheckMap = new HashMap();
		// Goes into the result with empty cnt and id lists; nothing in this command adds to them.
		returnMap.put("sys_resultCheckMap", resultCheckMap);
		List resultCntList = new ArrayList();
		List resultCheckIdList = new ArrayList();
		resultCheckMap.put("cnt", resultCntList);
		resultCheckMap.put("id", resultCheckIdList);
		// Input parameters are merged in after the check map, so txUserId, ringiId and the _common
		// CommonProcess are read from returnMap from here on and also travel back in the result.
		returnMap.putAll(getParamDTO());

		CommonProcess commonProcess = (CommonProcess) returnMap.get("_common");
		commonProcess.initCommand(returnMap);

		List inCHECK_OWNER = new ArrayList();
		try {
			inCHECK_OWNER.add(returnMap.get("ringiId"));
			inCHECK_OWNER.add(returnMap.get("txUserId"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}
		// The ownership check runs before any delete or insert, so the recipient rows are touched
		// only after checkResult has seen the query result.
		TboaDBUtil.checkResult(DbQuery.i.executeQuery(DATASOURCE, CHECK_OWNER, inCHECK_OWNER), "E1", "E001");

		// DELETEパラメータの設定
		List inDELETE_RINGI_TO = new ArrayList();

		try {
			inDELETE_RINGI_TO.add(returnMap.get("ringiId"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}

		// DELETE
		DbUpdate.i.executeUpdate(DATASOURCE, DELETE_RINGI_TO,
				inDELETE_RINGI_TO.toArray());

		// INSERTパラメータの設定
		List inINSERT_RINGI_TO = new ArrayList();

		try {
			inINSERT_RINGI_TO.add(returnMap.get("txUserId"));
			inINSERT_RINGI_TO.add(returnMap.get("txUserId"));
			inINSERT_RINGI_TO.add(returnMap.get("ringiId"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}

		// INSERT
		DbUpdate.i.executeUpdate(DATASOURCE, INSERT_RINGI_TO, inINSERT_RINGI_TO
				.toArray());

		// DELETEパラメータの設定
		List inDELETE_RINGI_TO_TMP = new ArrayList();

		try {
			inDELETE_RINGI_TO_TMP.add(returnMap.get("ringiId"));

		} catch (Exception e) {
			throw new SysLevelException(e);
		}
		// DELETE
		DbUpdate.i.executeUpdate(DATASOURCE, DELETE_RINGI_TO_TMP,
				inDELETE_RINGI_TO_TMP.toArray());

		// SELECTパラメータの設定
		List inSELECT_USER_NAME = new ArrayList();

		try {
			inSELECT_USER_NAME.add(returnMap.get("txUserId"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}

		// SELECT
		List outSELECT_USER_NAME = DbQuery.i.executeQuery(DATASOURCE,
				SELECT_USER_NAME, inSELECT_USER_NAME);
		// With no matching user an empty map is used, so no userName key is added and the command
		// carries on.
		Map outSELECT_USER_NAMEMap = (outSELECT_USER_NAME.size() > 0 ? (Map) outSELECT_USER_NAME
				.get(0)
				: new HashMap());
		returnMap.putAll((Map) MappingUtil.changeName(
				"user_name_kanji=userName", outSELECT_USER_NAMEMap));

		// SELECTパラメータの設定
		List inSELECT_RINGI = new ArrayList();

		try {
			inSELECT_RINGI.add(returnMap.get("txUserId"));
			inSELECT_RINGI.add(returnMap.get("ringiId"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}

		// SELECT
		List outSELECT_RINGI = DbQuery.i.executeQuery(DATASOURCE, SELECT_RINGI,
				inSELECT_RINGI);
		Map outSELECT_RINGIMap = (outSELECT_RINGI.size() > 0 ? (Map) outSELECT_RINGI
				.get(0)
				: new HashMap());
		// On a match, ringi_id is renamed to ringiId and overwrites the input value with the same
		// id, and group_id becomes myGroup.
		returnMap.putAll((Map) MappingUtil.changeName(
				"ringi_id=ringiId,group_id=myGroup,ringi_title=title,ringi_text=msgBody", outSELECT_RINGIMap));

		// SELECTパラメータの設定
		List inSELECT_RINGI_ATT = new ArrayList();

		try {
			inSELECT_RINGI_ATT.add(returnMap.get("ringiId"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}

		// SELECT
		List outSELECT_RINGI_ATT = DbQuery.i.executeQuery(DATASOURCE,
				SELECT_RINGI_ATT, inSELECT_RINGI_ATT);
		// Stores the whole list, ordered by ATTACHMENT_ID; it may be empty.
		returnMap.put("listAtt", MappingUtil.changeName(
				"attachment_id=hdRmAttId,attachment_name=attName,attachment_path=hdRmAttPath", outSELECT_RINGI_ATT));

		// SELECTパラメータの設定
		List inSELECT_FINAPPR = new ArrayList();

		try {
			inSELECT_FINAPPR.add(returnMap.get("ringiId"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}

		// SELECT
		List outSELECT_FINAPPR = DbQuery.i.executeQuery(DATASOURCE,
				SELECT_FINAPPR, inSELECT_FINAPPR);
		// When several final approvers exist, only the first row returned is kept.
		Map outSELECT_FINAPPRMap = (outSELECT_FINAPPR.size() > 0 ? (Map) outSELECT_FINAPPR
				.get(0)
				: new HashMap());
		returnMap.putAll((Map) MappingUtil.changeName(
				"user_name_kanji=finAppr", outSELECT_FINAPPRMap));

		// SELECTパラメータの設定
		List inSELECT_APPR = new ArrayList();

		try {
			inSELECT_APPR.add(returnMap.get("ringiId"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}

		// SELECT
		List outSELECT_APPR = DbQuery.i.executeQuery(DATASOURCE, SELECT_APPR,
				inSELECT_APPR);
		returnMap.put("listAppr", MappingUtil.changeName(
				"user_name_kanji=apprName", outSELECT_APPR));

		// SELECTパラメータの設定
		List inSELECT_REFER = new ArrayList();

		try {
			inSELECT_REFER.add(returnMap.get("ringiId"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}

		// SELECT
		List outSELECT_REFER = DbQuery.i.executeQuery(DATASOURCE, SELECT_REFER,
				inSELECT_REFER);
		returnMap.put("listRefer", MappingUtil.changeName(
				"user_name_kanji=referName", outSELECT_REFER));

		commonProcess.destroyCommand(returnMap);
		// Publishes the collected map as the command's result; destroyCommand runs first,
		// mirroring initCommand at the start.
		resultDTO.putAll(returnMap);
	}

	/**
	 * ステートレスにするかステートフルにするか
	 * 
	 * @return ステートレスが返る
	 * @see net.java.dev.strutsejb.EJBCommand#isStateful()
	 */
	public boolean isStateful() {
		return false;
	}

}
