/*
 * Deletes one attachment (version 1) of a ringi and then reloads everything needed to redisplay
 * it. The reloaded data is the acting user's name, the remaining attachments, the final approver,
 * the approvers and the referrers. All query results go into one map that starts from the request
 * parameters and is bracketed by the CommonProcess initCommand/destroyCommand calls. The delete
 * runs before the attachment query, so the returned list no longer shows the removed entry. The
 * map is finally copied into resultDTO.
 */
package jp.co.synevo.tboa.jwarp.ringi.sinki;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import jp.co.synevo.jwarp.framework.util.MappingUtil;
import jp.co.synevo.jwarp.framework.web.CommonProcess;

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;
import net.java.dev.strutsejb.SysLevelException;
import net.java.dev.strutsejb.db.DbQuery;
import net.java.dev.strutsejb.db.DbUpdate;

public class Ringi_sinkiRemoveCommand extends EJBCommand {
	/**
	 * JNDI name used by the delete and by every query in this command.
	 */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

	/**
	 * Placeholders are, in order, ringi id, attachment id and user id. The subquery limits the
	 * delete to ringis whose USER_ID is the acting user, so for another user's ringi no row is
	 * removed.
	 */
	private static final String DELETE_RINGI_ATT_PK =
		"DELETE FROM A_RINGI_ATTACHMENT_TABLE WHERE RINGI_ID = ? AND VERSION = 1 AND ATTACHMENT_ID = ? AND RINGI_ID IN (SELECT RINGI_ID FROM A_RINGI_TABLE WHERE USER_ID = ?)";

	/**
	 * Result keys come from the parameters plus userName, listAtt, finAppr, listAppr and
	 * listRefer, along with sys_resultCheckMap holding empty cnt and id lists.
	 */
	public void executeInStateless(SessionContext context) throws AppLevelException {
	 	Map returnMap = new HashMap();

		Map resultCheckMap = new HashMap();
		returnMap.put("sys_resultCheckMap", resultCheckMap);
		List resultCntList = new ArrayList();

		List resultCheckIdList = new ArrayList();

		resultCheckMap.put("cnt", resultCntList);
		resultCheckMap.put("id", resultCheckIdList);
		// Parameters are added after sys_resultCheckMap, so a parameter with that same key would
		// replace it.
		returnMap.putAll(getParamDTO());

		// 基礎処理
		CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");
		// _common is the CommonProcess the action put into the parameters; without it this call
		// throws NullPointerException.
		commonProcess.initCommand(returnMap);

		// A_RINGI_ATTACHMENT_TABLE削除　
		List inDELETE_RINGI_ATT_PK = new ArrayList();
		try {
			// The order of these adds must match the placeholder order of DELETE_RINGI_ATT_PK.
			inDELETE_RINGI_ATT_PK.add(returnMap.get("ringiId"));
			inDELETE_RINGI_ATT_PK.add(returnMap.get("rmAttId"));
			inDELETE_RINGI_ATT_PK.add(returnMap.get("txUserId"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}
		// The affected-row count is not checked, so a delete that matches nothing (wrong id or
		// other owner) continues silently.
		DbUpdate.i.executeUpdate(DATASOURCE, DELETE_RINGI_ATT_PK, inDELETE_RINGI_ATT_PK.toArray());

		// 氏名取得
		List inSELECT_USER_NAME = new ArrayList();

		try {
			inSELECT_USER_NAME.add(returnMap.get("txUserId"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}

		List outSELECT_USER_NAME = DbQuery.i.executeQuery(DATASOURCE, SELECT_USER_NAME, inSELECT_USER_NAME);
		// With no matching user row an empty map is used, which avoids calling get(0) on an empty
		// list.
		Map outSELECT_USER_NAMEMap = (outSELECT_USER_NAME.size() >0) ?  (Map)outSELECT_USER_NAME.get(0):new HashMap();
		returnMap.putAll(MappingUtil.changeName("user_name_kanji=userName", outSELECT_USER_NAMEMap));

		List inSELECT_RINGI_ATT = new ArrayList();

		try {
			inSELECT_RINGI_ATT.add(returnMap.get("ringiId"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}

		List outSELECT_RINGI_ATT = DbQuery.i.executeQuery(DATASOURCE, SELECT_RINGI_ATT, inSELECT_RINGI_ATT);
		// Read after the delete; the column names are renamed to the form property names used by
		// the screen.
		returnMap.put("listAtt", MappingUtil.changeName("attachment_id=hdRmAttId,attachment_name=attName,attachment_path=hdRmAttPath", outSELECT_RINGI_ATT));

		List inSELECT_FINAPPR = new ArrayList();

		try {
			inSELECT_FINAPPR.add(returnMap.get("ringiId"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}

		List outSELECT_FINAPPR = DbQuery.i.executeQuery(DATASOURCE, SELECT_FINAPPR, inSELECT_FINAPPR);
		// TO_KIND '1' is looked up here; only the first matching row is used, and any others are
		// dropped.
		Map outSELECT_FINAPPRMap = (outSELECT_FINAPPR.size() >0) ?  (Map)outSELECT_FINAPPR.get(0):new HashMap();
		returnMap.putAll(MappingUtil.changeName("user_name_kanji=finAppr", outSELECT_FINAPPRMap));

		List inSELECT_APPR = new ArrayList();

		try {
			inSELECT_APPR.add(returnMap.get("ringiId"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}

		List outSELECT_APPR = DbQuery.i.executeQuery(DATASOURCE, SELECT_APPR, inSELECT_APPR);
		// All TO_KIND '2' rows are kept as a list.
		returnMap.put("listAppr", MappingUtil.changeName("user_name_kanji=apprName", outSELECT_APPR));

		List inSELECT_REFER = new ArrayList();

		try {
			inSELECT_REFER.add(returnMap.get("ringiId"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}

		List outSELECT_REFER = DbQuery.i.executeQuery(DATASOURCE, SELECT_REFER, inSELECT_REFER);
		// All TO_KIND '3' rows are kept as a list.
		returnMap.put("listRefer", MappingUtil.changeName("user_name_kanji=referName", outSELECT_REFER));

		// 基礎処理
		commonProcess.destroyCommand(returnMap);
		// Everything in returnMap, including the original parameters, becomes the command's
		// result.
		resultDTO.putAll(returnMap);
	}
 
	/**
	 * Always false; the command holds only constants and no per-call fields.
	 */
	public boolean isStateful() {
		return false;
	}

    /**
     * Static constants are set when the class loads, so declaring them after the method that uses
     * them is fine.
     */
    private static final String SELECT_USER_NAME =
    "SELECT USER_NAME_KANJI FROM A_USER_TABLE WHERE USER_ID = ?";
    private static final String SELECT_RINGI_ATT =
        "SELECT ATTACHMENT_ID, ATTACHMENT_NAME, ATTACHMENT_PATH FROM A_RINGI_ATTACHMENT_TABLE WHERE RINGI_ID = ? AND VERSION = 1 ORDER BY ATTACHMENT_ID";
    private static final String SELECT_FINAPPR =
        "SELECT A_USER_TABLE.USER_NAME_KANJI FROM A_RINGI_TO_TABLE JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_TO_TABLE.TO_USER_ID WHERE A_RINGI_TO_TABLE.RINGI_ID = ? AND A_RINGI_TO_TABLE.TO_KIND = '1'";
    private static final String SELECT_APPR =
        "SELECT A_USER_TABLE.USER_NAME_KANJI FROM A_RINGI_TO_TABLE JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_TO_TABLE.TO_USER_ID WHERE RINGI_ID = ? AND TO_KIND = '2'";
    private static final String SELECT_REFER =
        "SELECT A_USER_TABLE.USER_NAME_KANJI FROM A_RINGI_TO_TABLE JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_TO_TABLE.TO_USER_ID WHERE RINGI_ID = ? AND TO_KIND = '3'";
}
