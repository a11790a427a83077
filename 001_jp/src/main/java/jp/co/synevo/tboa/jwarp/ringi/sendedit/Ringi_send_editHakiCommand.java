/*
 * Discards the next-version draft of a ringi and reloads the current version for display, as a
 * stateless EJB command. It first checks that the ringi belongs to the requesting user. It then
 * deletes the text and attachment rows stored under nextVersion. Last, it reads the text,
 * attachments, final approver, approval route, circulation route and two response counts stored
 * under version. Every step takes its parameters from one returnMap and adds renamed result
 * columns to it, and the whole map is copied into resultDTO between the CommonProcess initCommand
 * and destroyCommand calls.
 */
package jp.co.synevo.tboa.jwarp.ringi.sendedit;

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

/**
 * Apart from the owner check, which binds ringiId and txUserId, each statement binds ringiId
 * followed by either version or nextVersion.
 */
public class Ringi_send_editHakiCommand extends EJBCommand{

	/**
	 * データソース
	 */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

	/**
	 * 申請者本人の稟議であることの確認
	 */
	private static final String CHECK_OWNER = "SELECT 'X' FROM A_RINGI_TABLE WHERE RINGI_ID = ? AND USER_ID = ?";

	/**
	 * 次バージョンの受付文テーブルを削除するクエリ
	 */
	private static final String DELETE_RINGI_NEXT = "DELETE FROM A_RINGI_TEXT_TABLE WHERE RINGI_ID = ? AND VERSION = ?";

	/**
	 * 次バージョンの受付添付ファイルテーブルを削除するクエリ
	 */
	private static final String DELETE_RINGI_ATT_NEXT = "DELETE FROM A_RINGI_ATTACHMENT_TABLE WHERE RINGI_ID = ? AND VERSION = ?";

	/**
	 * 「旧」バージョンの受付文テーブルを取得するクエリ(引数:受付ID, バージョン)
	 */
	private static final String SELECT_RINGI = "SELECT A_RINGI_TABLE.RINGI_TITLE, A_GROUP_TABLE.GROUP_NAME, A_USER_TABLE.USER_NAME_KANJI, TO_CHAR(A_RINGI_TEXT_TABLE.SEND_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS SEND_DATE, A_RINGI_TEXT_TABLE.RINGI_TEXT, A_RINGI_TEXT_TABLE.RINGI_STATUS FROM A_RINGI_TABLE JOIN A_RINGI_TEXT_TABLE ON A_RINGI_TEXT_TABLE.RINGI_ID = A_RINGI_TABLE.RINGI_ID LEFT OUTER JOIN A_GROUP_TABLE ON A_RINGI_TABLE.GROUP_ID = A_GROUP_TABLE.GROUP_ID JOIN A_USER_TABLE ON A_RINGI_TABLE.USER_ID = A_USER_TABLE.USER_ID WHERE A_RINGI_TABLE.RINGI_ID = ? AND A_RINGI_TEXT_TABLE.VERSION = ?";

	/**
	 * 添付ファイルがある場合で「旧」バージョンを取得するクエリ(引数:受付ID,バージョン)
	 */
	private static final String SELECT_RINGI_ATT = "SELECT A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_ID, A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_NAME, A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_PATH, A_RINGI_ATTACHMENT_TABLE.UL_USER_ID, A_USER_TABLE.USER_NAME_KANJI FROM A_RINGI_ATTACHMENT_TABLE LEFT OUTER JOIN A_USER_TABLE ON A_RINGI_ATTACHMENT_TABLE.UL_USER_ID = A_USER_TABLE.USER_ID WHERE A_RINGI_ATTACHMENT_TABLE.RINGI_ID = ? AND A_RINGI_ATTACHMENT_TABLE.VERSION = ? ORDER BY A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_ID";

	/**
	 * 「最終決済」を取得する（引数：受付ID，バージョン）
	 */
	private static final String SELECT_FINAPPR = "SELECT A_USER_TABLE.USER_NAME_KANJI, A_RINGI_RES_TABLE.RES_TEXT, TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS RES_DATE, A_RINGI_RES_TABLE.RES_KIND FROM A_RINGI_RES_TABLE JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID WHERE A_RINGI_RES_TABLE.RINGI_ID = ? AND A_RINGI_RES_TABLE.VERSION = ? AND A_RINGI_TO_TABLE.TO_KIND = '1'";

	/**
	 * 「決裁ルート」を取得する（引数：受付ID，バージョン）
	 */
	private static final String SELECT_APPR = "SELECT A_USER_TABLE.USER_NAME_KANJI, A_RINGI_RES_TABLE.RES_TEXT, TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS RES_DATE, A_RINGI_RES_TABLE.RES_KIND FROM A_RINGI_RES_TABLE JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID WHERE A_RINGI_RES_TABLE.RINGI_ID = ? AND A_RINGI_RES_TABLE.VERSION = ? AND A_RINGI_TO_TABLE.TO_KIND = '2'";

	/**
	 * 「回覧ルート」を取得する（引数：受付ID，バージョン）
	 */
	private static final String SELECT_REFER = "SELECT A_USER_TABLE.USER_NAME_KANJI, A_RINGI_RES_TABLE.RES_TEXT, TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS RES_DATE, A_RINGI_RES_TABLE.RES_KIND FROM A_RINGI_RES_TABLE JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID WHERE A_RINGI_RES_TABLE.RINGI_ID = ? AND A_RINGI_RES_TABLE.VERSION = ? AND A_RINGI_TO_TABLE.TO_KIND = '3'";

	/**
	 * 応答の件数を調べるクエリ(引数：受付ID，バージョン)
	 */
	private static final String SELECT_RES_CNT = "SELECT COUNT(*) AS RES_CNT FROM A_RINGI_RES_TABLE WHERE RINGI_ID = ? AND VERSION = ? AND RES_KIND != 0";

	/**
	 * 差し戻しの件数を調べるクエリ(引数：受付ID，バージョン)
	 */
	private static final String SELECT_DROP_CNT = "SELECT COUNT(*) AS DROP_CNT FROM A_RINGI_RES_TABLE WHERE RINGI_ID = ? AND VERSION = ? AND RES_KIND = 2";

	/**
	 * {@inheritDoc}
	 */
	public void executeInStateless(SessionContext ctx)
		throws AppLevelException{

		Map returnMap = new HashMap();
		Map resultCheckMap = new HashMap();
		// The result-check map and its cnt and id lists are created empty, and nothing in this
		// method adds to them.
		returnMap.put("sys_resultCheckMap",resultCheckMap);
		List resultCntList = new ArrayList();
		List resultCheckIdList = new ArrayList();
		resultCheckMap.put("cnt",resultCntList);
		resultCheckMap.put("id",resultCheckIdList);
		// Parameters are merged after the result-check entry, so a parameter of the same name
		// would replace it. The map now holds whichever of txUserId, ringiId, version, nextVersion
		// and _common the caller sent.
		returnMap.putAll(getParamDTO());
		CommonProcess commonProcess =
			(CommonProcess)returnMap.get("_common");
		commonProcess.initCommand(returnMap);

		{
			List inCHECK_OWNER = new ArrayList();
			try{
				inCHECK_OWNER.add(returnMap.get("ringiId"));
				inCHECK_OWNER.add(returnMap.get("txUserId"));
			}catch(Exception e){
				throw new SysLevelException(e);
			}
			// The owner check comes before the deletes. Whatever checkResult does with the rows
			// found for this ringi ID and user ID, with the codes E1 and E001, happens before any
			// row is removed.
			TboaDBUtil.checkResult(DbQuery.i.executeQuery(DATASOURCE, CHECK_OWNER, inCHECK_OWNER), "E1", "E001");
		}
		{
			List inDELETE_RINGI_NEXT = new ArrayList();
			try{
				inDELETE_RINGI_NEXT.add(returnMap.get("ringiId"));
				// The deletes use nextVersion, while every read below uses version. With version 3
				// and nextVersion 4, the version 4 text and attachments are removed and version 3
				// is what gets loaded.
				inDELETE_RINGI_NEXT.add(returnMap.get("nextVersion"));
			}catch(Exception e){
				throw new SysLevelException(e);
			}
			DbUpdate.i.executeUpdate(
				DATASOURCE,
				DELETE_RINGI_NEXT,
				inDELETE_RINGI_NEXT.toArray());

		}
		{
			List inDELETE_RINGI_ATT_NEXT = new ArrayList();
			try{
				inDELETE_RINGI_ATT_NEXT.add(returnMap.get("ringiId"));
				inDELETE_RINGI_ATT_NEXT.add(returnMap.get("nextVersion"));
			}catch(Exception e){
				throw new SysLevelException(e);
			}
			DbUpdate.i.executeUpdate(
				DATASOURCE,
				DELETE_RINGI_ATT_NEXT,
				inDELETE_RINGI_ATT_NEXT.toArray());

		}
		{
			List inSELECT_RINGI = new ArrayList();
			try{
				inSELECT_RINGI.add(returnMap.get("ringiId"));
				inSELECT_RINGI.add(returnMap.get("version"));
			}catch(Exception e){
				throw new SysLevelException(e);
			}
			List outSELECT_RINGI = DbQuery.i.executeQuery(
				DATASOURCE,
				SELECT_RINGI,
				inSELECT_RINGI);

			// Only the first row is used. With no matching row, an empty map is renamed instead,
			// so get(0) is never called on an empty list.
			Map outSELECT_RINGIMap =
				outSELECT_RINGI.size() > 0
				? (Map)outSELECT_RINGI.get(0)
				: new HashMap();
			// Column keys as spelled in the mapping string are renamed to the detail form's
			// property names, for example ringi_text to msgBody. The results are merged flat into
			// returnMap.
			returnMap.putAll(
				MappingUtil
					.changeName(
		"ringi_title=title,group_name=groupName,user_name_kanji=userName,send_date=sendDate,"
					+"ringi_text=msgBody,ringi_status=ringiStatus"
					,outSELECT_RINGIMap));

		}
		{
			List inSELECT_RINGI_ATT = new ArrayList();
			try{
				inSELECT_RINGI_ATT.add(returnMap.get("ringiId"));
				inSELECT_RINGI_ATT.add(returnMap.get("version"));
			}catch(Exception e){
				throw new SysLevelException(e);
			}
			List outSELECT_RINGI_ATT = DbQuery.i.executeQuery(
				DATASOURCE,
				SELECT_RINGI_ATT,
				inSELECT_RINGI_ATT);

			// Multi-row results are renamed as a whole list and stored under one key. The
			// single-row queries differ: their renamed columns are merged straight into returnMap.
			returnMap.put(
				"listAtt",
				MappingUtil
					.changeName(
			"attachment_id=hdRmAttId,attachment_name=attName,attachment_path=hdRmAttPath"
					+",ul_user_id=ulUserId,user_name_kanji=ulUserName"
						,outSELECT_RINGI_ATT));

		}
		{
			List inSELECT_FINAPPR = new ArrayList();
			try{
				inSELECT_FINAPPR.add(returnMap.get("ringiId"));
				inSELECT_FINAPPR.add(returnMap.get("version"));
			}catch(Exception e){
				throw new SysLevelException(e);
			}
			List outSELECT_FINAPPR = DbQuery.i.executeQuery(
				DATASOURCE,
				SELECT_FINAPPR,
				inSELECT_FINAPPR);

			// Only the first response row of the final-approver kind is kept. Its columns become
			// finApprName, finApprMemo, finApprDate and finApprKind.
			Map outSELECT_FINAPPRMap =
				outSELECT_FINAPPR.size() > 0
				? (Map)outSELECT_FINAPPR.get(0)
				: new HashMap();
			returnMap.putAll(
				MappingUtil
					.changeName(
			"user_name_kanji=finApprName,res_text=finApprMemo,res_date=finApprDate,res_kind=finApprKind"
						,outSELECT_FINAPPRMap));

		}
		{
			List inSELECT_APPR = new ArrayList();
			try{
				inSELECT_APPR.add(returnMap.get("ringiId"));
				inSELECT_APPR.add(returnMap.get("version"));
			}catch(Exception e){
				throw new SysLevelException(e);
			}
			List outSELECT_APPR = DbQuery.i.executeQuery(
				DATASOURCE,
				SELECT_APPR,
				inSELECT_APPR);

			// Every approval-route response row is kept in order of retrieval as listAppr, and
			// listRefer below is built the same way for the circulation route.
			returnMap.put(
				"listAppr",
				MappingUtil
					.changeName(
			"user_name_kanji=apprName,res_text=apprMemo,res_date=apprDate,res_kind=apprKind"
						,outSELECT_APPR));

		}
		{
			List inSELECT_REFER = new ArrayList();
			try{
				inSELECT_REFER.add(returnMap.get("ringiId"));
				inSELECT_REFER.add(returnMap.get("version"));
			}catch(Exception e){
				throw new SysLevelException(e);
			}
			List outSELECT_REFER = DbQuery.i.executeQuery(
				DATASOURCE,
				SELECT_REFER,
				inSELECT_REFER);

			returnMap.put(
				"listRefer",
				MappingUtil
					.changeName(
					"user_name_kanji=referName,res_text=referMemo,res_date=referDate,res_kind=referKind"
						,outSELECT_REFER));

		}
		{
			List inSELECT_RES_CNT = new ArrayList();
			try{
				inSELECT_RES_CNT.add(returnMap.get("ringiId"));
				inSELECT_RES_CNT.add(returnMap.get("version"));
			}catch(Exception e){
				throw new SysLevelException(e);
			}
			List outSELECT_RES_CNT = DbQuery.i.executeQuery(
				DATASOURCE,
				SELECT_RES_CNT,
				inSELECT_RES_CNT);

			// COUNT(*) without GROUP BY always returns one row, so the empty-map fallback is not
			// reached here. resCnt counts the responses whose RES_KIND is not 0.
			Map outSELECT_RES_CNTMap =
				outSELECT_RES_CNT.size() > 0
				? (Map)outSELECT_RES_CNT.get(0)
				: new HashMap();
			returnMap.putAll(
				MappingUtil.changeName("res_cnt=resCnt",outSELECT_RES_CNTMap));

		}
		{
			List inSELECT_DROP_CNT = new ArrayList();
			try{
				inSELECT_DROP_CNT.add(returnMap.get("ringiId"));
				inSELECT_DROP_CNT.add(returnMap.get("version"));
			}catch(Exception e){
				throw new SysLevelException(e);
			}
			List outSELECT_DROP_CNT = DbQuery.i.executeQuery(
				DATASOURCE,
				SELECT_DROP_CNT,
				inSELECT_DROP_CNT);

			Map outSELECT_DROP_CNTMap =
				outSELECT_DROP_CNT.size() > 0
				? (Map)outSELECT_DROP_CNT.get(0)
				: new HashMap();
			// dropCnt counts only RES_KIND 2, which is a subset of resCnt. For example, responses
			// of kinds 0, 1, 2 and 2 give a resCnt of 3 and a dropCnt of 2.
			returnMap.putAll(
				MappingUtil.changeName("drop_cnt=dropCnt",outSELECT_DROP_CNTMap));

		}
		// destroyCommand sees the complete map before the copy, so any entry it changes or adds
		// reaches resultDTO along with the parameters and _common.
		commonProcess.destroyCommand(returnMap);
		resultDTO.putAll(returnMap);
	}

	/*
	 * @see net.java.dev.strutsejb.EJBCommand#isStateful()
	 */
	public boolean isStateful() {
		// Returning false, with executeInStateless as the implemented entry point, marks this
		// command as stateless.
		return false;
	}

}
