/*
 * Creates the next revision of a ringi text and loads what is needed to edit it. The INSERT copies
 * the given version's text as version+1, and then the queries read that new row and its
 * attachments. They also read the responses recorded against the given version, split by recipient
 * kind. Every query result is renamed through MappingUtil into one map, returnMap. That map starts
 * from the request parameters and ends up in resultDTO. The CommonProcess found under "_common" is
 * given the map before the first statement and again after the last one.
 */
package jp.co.synevo.tboa.jwarp.ringi.senddetail;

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

public class Ringi_send_detailEditCommand extends EJBCommand {
    /**
     * JNDI name of the DataSource that all six statements run against.
     */
    private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
    /**
     * Copies the row for RINGI_ID/VERSION as VERSION+1, resetting SEND_FLG and RINGI_STATUS to '0'
     * and stamping both user columns with the caller. Example: version 3 yields version 4. Nothing
     * is inserted if version 4 already exists or if the ringi's A_RINGI_TABLE.USER_ID is not the
     * caller, so a repeated call adds no second copy.
     */
    private static final String INSERT_RINGI_NEXT = "INSERT INTO A_RINGI_TEXT_TABLE ( RINGI_ID, VERSION, RINGI_TEXT, SEND_FLG, RINGI_STATUS, INS_USER_ID, INS_DATE, UP_USER_ID, UP_DATE ) SELECT RINGI_ID,TO_NUMBER(VERSION+1,'9999999999'),RINGI_TEXT,'0','0',?,NOW(),?,NOW() FROM A_RINGI_TEXT_TABLE WHERE RINGI_ID = ? AND VERSION = ? AND NOT EXISTS ( SELECT 'X' FROM A_RINGI_TEXT_TABLE WHERE RINGI_ID = ? AND VERSION = TO_NUMBER(?,'9999999999')+1 ) AND RINGI_ID IN (SELECT RINGI_ID FROM A_RINGI_TABLE WHERE USER_ID = ?)";
    /**
     * Reads version+1 of the text with its title. The outer joins keep the row when the group or
     * user is absent, leaving those names null; SEND_DATE is the database's current time, not a
     * stored value.
     */
    private static final String SELECT_RINGI_NEXT = "SELECT A_RINGI_TEXT_TABLE.VERSION, A_RINGI_TABLE.RINGI_TITLE, A_GROUP_TABLE.GROUP_NAME, A_USER_TABLE.USER_NAME_KANJI, TO_CHAR(NOW(),'yyyy年mm月dd日 hh24:mi:ss') AS SEND_DATE, A_RINGI_TEXT_TABLE.RINGI_TEXT FROM A_RINGI_TABLE JOIN A_RINGI_TEXT_TABLE ON A_RINGI_TEXT_TABLE.RINGI_ID = A_RINGI_TABLE.RINGI_ID LEFT OUTER JOIN A_GROUP_TABLE ON A_RINGI_TABLE.GROUP_ID = A_GROUP_TABLE.GROUP_ID LEFT OUTER JOIN A_USER_TABLE ON A_RINGI_TABLE.USER_ID = A_USER_TABLE.USER_ID WHERE A_RINGI_TABLE.RINGI_ID = ? AND A_RINGI_TEXT_TABLE.VERSION = TO_NUMBER(?,'9999999999')+1";
    private static final String SELECT_RINGI_ATT_NEXT = "SELECT ATTACHMENT_ID, ATTACHMENT_NAME, ATTACHMENT_PATH FROM A_RINGI_ATTACHMENT_TABLE WHERE RINGI_ID = ? AND VERSION = ? ORDER BY ATTACHMENT_ID";
    /**
     * The three response queries differ only in TO_KIND ('1', '2', '3'). Joining A_RINGI_TO_TABLE
     * on ringi and user keeps only responses from recipients registered with that kind.
     */
    private static final String SELECT_FINAPPR = "SELECT A_USER_TABLE.USER_NAME_KANJI, A_RINGI_RES_TABLE.RES_TEXT, TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS RES_DATE, A_RINGI_RES_TABLE.RES_KIND FROM A_RINGI_RES_TABLE JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID WHERE A_RINGI_RES_TABLE.RINGI_ID = ? AND A_RINGI_RES_TABLE.VERSION = ? AND A_RINGI_TO_TABLE.TO_KIND = '1'";
    private static final String SELECT_APPR = "SELECT A_USER_TABLE.USER_NAME_KANJI, A_RINGI_RES_TABLE.RES_TEXT, TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS RES_DATE, A_RINGI_RES_TABLE.RES_KIND FROM A_RINGI_RES_TABLE JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID WHERE A_RINGI_RES_TABLE.RINGI_ID = ? AND A_RINGI_RES_TABLE.VERSION = ? AND A_RINGI_TO_TABLE.TO_KIND = '2'";
    private static final String SELECT_REFER = "SELECT A_USER_TABLE.USER_NAME_KANJI, A_RINGI_RES_TABLE.RES_TEXT, TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS RES_DATE, A_RINGI_RES_TABLE.RES_KIND FROM A_RINGI_RES_TABLE JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID WHERE A_RINGI_RES_TABLE.RINGI_ID = ? AND A_RINGI_RES_TABLE.VERSION = ? AND A_RINGI_TO_TABLE.TO_KIND = '3'";  
    @SuppressWarnings({"unchecked", "unchecked"})
	public void executeInStateless(SessionContext ctx) 
	throws AppLevelException {
		Map returnMap = new HashMap();
        Map resultCheckMap = new HashMap();
        returnMap.put("sys_resultCheckMap", resultCheckMap);
        List resultCntList = new ArrayList();
        List resultCheckIdList = new ArrayList();
        resultCheckMap.put("cnt", resultCntList);
        resultCheckMap.put("id", resultCheckIdList);
        returnMap.putAll(getParamDTO());
        // The action must have put a CommonProcess under "_common"; a missing entry fails at
        // initCommand.
        CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");
        commonProcess.initCommand(returnMap);
		// Binding order matches the INSERT placeholders: INS_USER_ID, UP_USER_ID, RINGI_ID,
		// VERSION, then RINGI_ID and VERSION for NOT EXISTS, then USER_ID for the ownership check.
		List inINSERT_RINGI_NEXT = new ArrayList();
		try {
			inINSERT_RINGI_NEXT.add(returnMap.get("txUserId"));
			inINSERT_RINGI_NEXT.add(returnMap.get("txUserId"));
			inINSERT_RINGI_NEXT.add(returnMap.get("ringiId"));
			inINSERT_RINGI_NEXT.add(returnMap.get("version"));
			inINSERT_RINGI_NEXT.add(returnMap.get("ringiId"));
			inINSERT_RINGI_NEXT.add(returnMap.get("version"));
			inINSERT_RINGI_NEXT.add(returnMap.get("txUserId"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}
	    DbUpdate.i.executeUpdate(DATASOURCE, INSERT_RINGI_NEXT, inINSERT_RINGI_NEXT.toArray());
		List inSELECT_RINGI_NEXT = new ArrayList();
		try {
			inSELECT_RINGI_NEXT.add(returnMap.get("ringiId"));
			inSELECT_RINGI_NEXT.add(returnMap.get("version"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}
		// Runs after the INSERT, so it reads either the row just created or the version+1 row that
		// already existed.
		List outSELECT_RINGI_NEXT = DbQuery.i.executeQuery(DATASOURCE, SELECT_RINGI_NEXT, inSELECT_RINGI_NEXT);
        // When no row matches, an empty map stands in rather than calling get(0) on an empty list.
        Map outSELECT_RINGI_NEXTMap = (outSELECT_RINGI_NEXT.size()>0)?(Map)outSELECT_RINGI_NEXT.get(0):new HashMap();
		returnMap.putAll(MappingUtil.changeName("version=nextVersion,ringi_title=title,group_name=groupName,user_name_kanji=userName,send_date=sendDate,ringi_text=msgBody",outSELECT_RINGI_NEXTMap));
		List inSELECT_RINGI_ATT_NEXT = new ArrayList();
		try {
			inSELECT_RINGI_ATT_NEXT.add(returnMap.get("ringiId"));
			// nextVersion is the value mapped at the previous step, so attachments are read for
			// the new version only when that query found a row.
			inSELECT_RINGI_ATT_NEXT.add(returnMap.get("nextVersion"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}
		List outSELECT_RINGI_ATT_NEXT = DbQuery.i.executeQuery(DATASOURCE, SELECT_RINGI_ATT_NEXT, inSELECT_RINGI_ATT_NEXT);
		returnMap.put("listAtt", MappingUtil.changeName("attachment_id=hdRmAttId,attachment_name=attName,attachment_path=hdRmAttPath", outSELECT_RINGI_ATT_NEXT));
		List inSELECT_FINAPPR = new ArrayList();
		try {
			inSELECT_FINAPPR.add(returnMap.get("ringiId"));
			// Responses are read for the original version, because the copied version has not been
			// sent yet.
			inSELECT_FINAPPR.add(returnMap.get("version"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}
		List outSELECT_FINAPPR = DbQuery.i.executeQuery(DATASOURCE, SELECT_FINAPPR, inSELECT_FINAPPR);
        // Only the first final-approver row is kept; approvers and referrers below stay full
        // lists.
        Map outSELECT_FINAPPRMap = (outSELECT_FINAPPR.size()>0)?(Map)outSELECT_FINAPPR.get(0):new HashMap();
		returnMap.putAll(MappingUtil.changeName("user_name_kanji=finApprName,res_text=finApprMemo,res_date=finApprDate,res_kind=finApprKind",outSELECT_FINAPPRMap));
		List inSELECT_APPR = new ArrayList();
		try {
			inSELECT_APPR.add(returnMap.get("ringiId"));
			inSELECT_APPR.add(returnMap.get("version"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}
		List outSELECT_APPR = DbQuery.i.executeQuery(DATASOURCE, SELECT_APPR, inSELECT_APPR);
		returnMap.put("listAppr", MappingUtil.changeName("user_name_kanji=apprName,res_text=apprMemo,res_date=apprDate,res_kind=apprKind", outSELECT_APPR));
		List inSELECT_REFER = new ArrayList();
		try {
			inSELECT_REFER.add(returnMap.get("ringiId"));
			inSELECT_REFER.add(returnMap.get("version"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}
		List outSELECT_REFER = DbQuery.i.executeQuery(DATASOURCE, SELECT_REFER, inSELECT_REFER);
		returnMap.put("listRefer", MappingUtil.changeName("user_name_kanji=referName,res_text=referMemo,res_date=referDate,res_kind=referKind", outSELECT_REFER));
        commonProcess.destroyCommand(returnMap);
        // Copying happens after destroyCommand, so anything that call puts into returnMap is
        // returned too.
        resultDTO.putAll(returnMap);
	}
	/**
	 * Returning false pairs with executeInStateless, which holds no state between calls.
	 */
	public boolean isStateful() {
		return false;
	}
}
