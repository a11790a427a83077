/*
 * Deletes one attachment of a ringi and then reloads everything the send-edit screen needs.
 * executeInStateless merges the parameters into one map, wraps its work in the CommonProcess
 * initCommand and destroyCommand hooks, deletes the attachment row, runs five queries whose
 * renamed results are added to the map, and finally copies the whole map into resultDTO. The
 * delete and the attachment list use nextVersion, while the three response queries use version.
 * Each step builds a fresh parameter list in the order of the SQL placeholders.
 */
package jp.co.synevo.tboa.jwarp.ringi.sendedit;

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

/**
 * Ringi_send_editRemoveCommand
 * <br>
 * 
 * 
 */
public class Ringi_send_editRemoveCommand extends EJBCommand {

	/**
	 * dataSource
	 */
	private final String DATASOURCE="java:comp/env/jdbc/jwarpDS";

	/**
	 * Deletes only rows for one ringi, version and attachment id, and only when that ringi's
	 * USER_ID equals the acting user; a mismatch deletes nothing and raises no error.
	 */
	private static final String DELETE_RINGI_ATT_PK =
		"DELETE FROM A_RINGI_ATTACHMENT_TABLE"
		+" WHERE RINGI_ID = ?"
		+" AND VERSION = ?"
		+" AND ATTACHMENT_ID = ?"
		+" AND RINGI_ID IN (SELECT RINGI_ID FROM A_RINGI_TABLE WHERE USER_ID = ?)";

	/**
	 * Header fields of the ringi, with the current database time formatted as the send date; the
	 * outer joins keep the row when the group or user record is missing, leaving those names null.
	 */
	private static final String SELECT_RINGI_NEXT =
		"SELECT A_RINGI_TABLE.RINGI_TITLE, A_GROUP_TABLE.GROUP_NAME, A_USER_TABLE.USER_NAME_KANJI,"
		+" TO_CHAR(NOW(),'yyyy年mm月dd日 hh24:mi:ss') AS SEND_DATE"
		+" FROM A_RINGI_TABLE"
		+" LEFT OUTER JOIN A_GROUP_TABLE"
		+" ON A_RINGI_TABLE.GROUP_ID = A_GROUP_TABLE.GROUP_ID"
		+" LEFT OUTER JOIN A_USER_TABLE"
		+" ON A_RINGI_TABLE.USER_ID = A_USER_TABLE.USER_ID"
		+" WHERE A_RINGI_TABLE.RINGI_ID = ?";

	/**
	 * Ordering by ATTACHMENT_ID gives the screen a stable attachment order.
	 */
	private static final String SELECT_RINGI_ATT_NEXT =
		"SELECT ATTACHMENT_ID, ATTACHMENT_NAME, ATTACHMENT_PATH"
		+" FROM A_RINGI_ATTACHMENT_TABLE"
		+" WHERE RINGI_ID = ?"
		+" AND VERSION = ?"
		+" ORDER BY ATTACHMENT_ID";

	/**
	 * Responses from recipients with TO_KIND '1'; SELECT_APPR and SELECT_REFER are the same query
	 * with TO_KIND '2' and '3'.
	 */
	private static final String SELECT_FINAPPR =
		"SELECT A_USER_TABLE.USER_NAME_KANJI, A_RINGI_RES_TABLE.RES_TEXT, TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS RES_DATE,"
		+" A_RINGI_RES_TABLE.RES_KIND"
		+" FROM A_RINGI_RES_TABLE"
		+" JOIN A_RINGI_TO_TABLE"
		+" ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID"
		+" AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID"
		+" LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID"
		+" WHERE A_RINGI_RES_TABLE.RINGI_ID = ?"
		+" AND A_RINGI_RES_TABLE.VERSION = ?"
		+" AND A_RINGI_TO_TABLE.TO_KIND = '1'";

	private static final String SELECT_APPR =
		"SELECT A_USER_TABLE.USER_NAME_KANJI, A_RINGI_RES_TABLE.RES_TEXT, TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS RES_DATE,"
		+" A_RINGI_RES_TABLE.RES_KIND"
		+" FROM A_RINGI_RES_TABLE"
		+" JOIN A_RINGI_TO_TABLE"
		+" ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID"
		+" AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID"
		+" LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID"
		+" WHERE A_RINGI_RES_TABLE.RINGI_ID = ?"
		+" AND A_RINGI_RES_TABLE.VERSION = ?"
		+" AND A_RINGI_TO_TABLE.TO_KIND = '2'";

	private static final String SELECT_REFER =
		"SELECT A_USER_TABLE.USER_NAME_KANJI, A_RINGI_RES_TABLE.RES_TEXT, TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS RES_DATE,"
		+" A_RINGI_RES_TABLE.RES_KIND"
		+" FROM A_RINGI_RES_TABLE"
		+" JOIN A_RINGI_TO_TABLE"
		+" ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID"
		+" AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID"
		+" LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID"
		+" WHERE A_RINGI_RES_TABLE.RINGI_ID = ?"
		+" AND A_RINGI_RES_TABLE.VERSION = ?"
		+" AND A_RINGI_TO_TABLE.TO_KIND = '3'";

	/**
	 * executeInStateless
	 * <br>
	 *
	 * @param sc SessionContext
	 *
	 */
	/* Ringi_send_editRemoveCommand ステートレス処理呼び出しメソッド */
	public void executeInStateless(SessionContext sc) throws AppLevelException {

		java.util.Map ht = new java.util.HashMap();
		java.util.Map resultCheckMap = new java.util.HashMap();

		// The result-check map, holding empty cnt and id lists, goes into ht before the parameters
		// are merged, so the CommonProcess hooks see it and a parameter of the same name would
		// replace it.
		ht.put("sys_resultCheckMap",resultCheckMap);

		java.util.List resultCntList = new java.util.ArrayList();
		java.util.List resultCheckIdList = new java.util.ArrayList();

		resultCheckMap.put("cnt",resultCntList);
		resultCheckMap.put("id",resultCheckIdList);

		//Inheri DTO
		ht.putAll(getParamDTO());

		// This is the instance the action put under _common; without it the initCommand call
		// throws a NullPointerException.
		CommonProcess c = (CommonProcess)ht.get("_common");

		c.initCommand(ht);

		java.util.List list = null;
		java.util.List inParams = null;

		inParams = new ArrayList();
		try {
			inParams.add(ht.get("ringiId"));
			inParams.add(ht.get("nextVersion"));
			inParams.add(ht.get("rmAttId"));
			inParams.add(ht.get("txUserId"));
		}catch(Exception e){
			throw new SysLevelException(e);
		}
		// Parameter order must match the placeholders: ringi id, nextVersion, attachment id, user
		// id. The update count is not checked, so a delete that matches no row still continues to
		// the reloads.
		DbUpdate.i.executeUpdate(DATASOURCE,DELETE_RINGI_ATT_PK,inParams.toArray());

		inParams = new ArrayList();
		try {
			inParams.add(ht.get("ringiId"));
		}catch(Exception e){
			throw new SysLevelException(e);
		}
		list = DbQuery.i.executeQuery(DATASOURCE,SELECT_RINGI_NEXT, inParams);
		Map outMap;
		// Only the first row is used; with no row an empty map avoids get(0) failing and leaves
		// the header keys unset.
		if (list.size() > 0){
			outMap = (Map)list.get(0);
		}else{
			outMap = new HashMap();
		}
		// The mapping string pairs each result column with the property name the form expects, for
		// example ringi_title is put as title.
		ht.putAll(MappingUtil.changeName("ringi_title=title,group_name=groupName,user_name_kanji=userName,send_date=sendDate",outMap));

		inParams = new ArrayList();
		try {
			inParams.add(ht.get("ringiId"));
			inParams.add(ht.get("nextVersion"));
		}catch(Exception e){
			throw new SysLevelException(e);
		}
		// Because this read follows the delete, listAtt no longer contains the removed attachment.
		list = DbQuery.i.executeQuery(DATASOURCE,SELECT_RINGI_ATT_NEXT, inParams);
		ht.put("listAtt",MappingUtil.changeName("attachment_id=hdRmAttId,attachment_name=attName,attachment_path=hdRmAttPath",list));

		inParams = new ArrayList();
		try {
			inParams.add(ht.get("ringiId"));
			inParams.add(ht.get("version"));
		}catch(Exception e){
			throw new SysLevelException(e);
		}
		list = DbQuery.i.executeQuery(DATASOURCE,SELECT_FINAPPR, inParams);
		// Only the first final-approver response is kept, while the approver and refer queries
		// below keep every row as lists.
		if (list.size() > 0){
			outMap = (Map)list.get(0);
		}else{
			outMap = new HashMap();
		}
		ht.putAll(MappingUtil.changeName("user_name_kanji=finApprName,res_text=finApprMemo,res_date=finApprDate,res_kind=finApprKind",outMap));

		inParams = new ArrayList();
		try {
			inParams.add(ht.get("ringiId"));
			inParams.add(ht.get("version"));
		}catch(Exception e){
			throw new SysLevelException(e);
		}
		list = DbQuery.i.executeQuery(DATASOURCE,SELECT_APPR, inParams);
		ht.put("listAppr",MappingUtil.changeName("user_name_kanji=apprName,res_text=apprMemo,res_date=apprDate,res_kind=apprKind",list));

		inParams = new ArrayList();
		try {
			inParams.add(ht.get("ringiId"));
			inParams.add(ht.get("version"));
		}catch(Exception e){
			throw new SysLevelException(e);
		}
		list = DbQuery.i.executeQuery(DATASOURCE,SELECT_REFER, inParams);
		ht.put("listRefer",MappingUtil.changeName("user_name_kanji=referName,res_text=referMemo,res_date=referDate,res_kind=referKind",list));

		// destroyCommand runs before resultDTO is filled, so any change it makes to ht reaches the
		// action.
		c.destroyCommand(ht);

		//Result
		resultDTO.putAll(ht);

	}

	/**
	 * isStateful
	 * <br>
	 * 
	 * @return false:ステートレス true:ステートフル
	 */
	/* Ringi_send_editRemoveCommand ステートフルフラグ */
	public boolean isStateful() {
		return false;
	}
}
