/*
 * Runs the save for one ringi as an EJB command and returns the refreshed received list. It first
 * checks that the ringi belongs to the requesting user. It then updates the ringi row and its text
 * rows and re-runs the received-ringi search for that user. The search uses the criteria the
 * action passed in, is paged through the supplied PageManager and is renamed to form property
 * names. All input parameters are copied into the result, and CommonProcess hooks run before and
 * after the database work.
 */
package jp.co.synevo.tboa.jwarp.ringi.sinki;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import jp.co.synevo.jwarp.framework.util.MappingUtil;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.jwarp.framework.web.PageManager;
import jp.co.synevo.tboa.common.util.TboaDBUtil;

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;
import net.java.dev.strutsejb.SysLevelException;
import net.java.dev.strutsejb.db.DbQuery;
import net.java.dev.strutsejb.db.DbUpdate;

public class Ringi_sinkiHozonCommand extends EJBCommand {
	
	/**
	 * JNDI name of the data source that all four statements use.
	 */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
			// 申請者本人の稟議であることの確認
			private static final String CHECK_OWNER = "SELECT 'X' FROM A_RINGI_TABLE WHERE RINGI_ID = ? AND USER_ID = ?";
			
			/**
			 * Binds in order myGroup, myGroup, title, txUserId, ringiId; an empty group string
			 * stores 0, otherwise the text is converted, e.g. "12" becomes 12.
			 */
			private static final String UPDATE_RINGI 
				 = "UPDATE A_RINGI_TABLE "
				+"SET GROUP_ID=CASE ? WHEN '' THEN 0 ELSE TO_NUMBER(?,'9999999999') END, "
				+"RINGI_TITLE=?, "
				+"UP_USER_ID=?, "
				+"UP_DATE=NOW() "
				+"WHERE RINGI_ID = ?"
				+"";
			
			/**
			 * Binds msgBody, txUserId, ringiId; the WHERE clause has no version, so every text row
			 * of that ringi receives the same body.
			 */
			private static final String UPDATE_RINGI_TEXT 
				 = "UPDATE A_RINGI_TEXT_TABLE "
				+"SET RINGI_TEXT=?, "
				+"UP_USER_ID=?, "
				+"UP_DATE=NOW() "
				+"WHERE RINGI_ID = ?"
				+"";					

	/**
	 * The inner query picks, per ringi, the highest sent version that has a non-deleted response
	 * row for the user. Each filter is off when its value is null or empty. The send date runs
	 * from the start date to the day after the end date, so the whole end day counts. Statuses 1
	 * to 4 map to srhSinsei, srhKyakka, srhKanryou and srhHaian, and all four false lets any of
	 * them through. Douhou 1 keeps to_kind 1 to 3, 2 keeps 1 or 2, and 3 keeps 3. A to_kind 1 row
	 * is kept only when no to_kind 2 recipient of that version has a res_kind other than 1.
	 */
	private static final String SELECT_RINGI_REC
				 = "select distinct keys.ringi_id, keys.version, "
				+"TO_CHAR(A_RINGI_TEXT_TABLE.SEND_DATE,'yyyy年mm月dd日 hh24時mi分') AS SEND_DATE, "
				+"a_user_table.user_name_kanji, a_ringi_table.ringi_title, a_ringi_text_table.ringi_status, a_ringi_res_table.res_kind "
				+"from ("
				+"select a_ringi_text_table.ringi_id , max(a_ringi_text_table.version) as version "
				+"from a_ringi_text_table "
				+"join a_ringi_res_table on a_ringi_text_table.ringi_id = a_ringi_res_table.ringi_id and a_ringi_text_table.version = a_ringi_res_table.version "
				+"where a_ringi_res_table.res_user_id = ? "
				+"and a_ringi_res_table.delete_flg = 0 "
				+"and a_ringi_text_table.send_flg = 1 "
				+"group by a_ringi_text_table.ringi_id "
				+") as keys "
				+"join a_ringi_text_table on keys.ringi_id = a_ringi_text_table.ringi_id and keys.version = a_ringi_text_table.version "
				+"join a_ringi_table on keys.ringi_id = a_ringi_table.ringi_id "
				+"join a_user_table on a_user_table.user_id = a_ringi_table.user_id "
				+"join a_group_user_link_table on a_ringi_table.user_id = a_group_user_link_table.user_id "
				+"join a_ringi_to_table on keys.ringi_id = a_ringi_to_table.ringi_id and ? = a_ringi_to_table.to_user_id "
				+"join a_ringi_res_table on keys.ringi_id = a_ringi_res_table.ringi_id and keys.version = a_ringi_res_table.version and a_ringi_to_table.to_user_id = a_ringi_res_table.res_user_id "
				+"where (ringi_title like ('%' || ? || '%') or ('%' || ? || '%') is null or COALESCE(?) is null or ? = '') "
				+"and (ringi_text like ('%' || ? || '%') or ('%' || ? || '%') is null or COALESCE(?) is null or ? = '') "
				+"and ((send_date >= to_date(?, 'yyyymmdd') or COALESCE(?) is null or ? = '') and (send_date < (to_date(?, 'yyyymmdd') + 1) or COALESCE(?) is null or ? = '')) "
				+"and (((a_ringi_text_table.ringi_status = 1 and ? = true or COALESCE(?) is null ) or (a_ringi_text_table.ringi_status = 2 and ? = true or COALESCE(?) is null ) or (a_ringi_text_table.ringi_status = 3 and ? = true or COALESCE(?) is null ) or (a_ringi_text_table.ringi_status = 4 and ? = true or COALESCE(?) is null )) or ((a_ringi_text_table.ringi_status = 1 or a_ringi_text_table.ringi_status = 2 or a_ringi_text_table.ringi_status = 3 or a_ringi_text_table.ringi_status = 4) and ? = false and ? = false and ? = false and ? = false)) "
				+"and (((a_ringi_to_table.to_kind = 1 or a_ringi_to_table.to_kind = 2 or a_ringi_to_table.to_kind = 3 ) and ? =1 or COALESCE(?) is null or ? = '') or ((a_ringi_to_table.to_kind = 1 or a_ringi_to_table.to_kind = 2) and ? =2 or COALESCE(?) is null or ? = '') or (a_ringi_to_table.to_kind = 3 and ? = 3 or COALESCE(?) is null or ? = '')) "
				+"and ((a_group_user_link_table.group_id = ? or COALESCE(?) is null or ? = '') and (a_ringi_table.user_id = ? or COALESCE(?) is null or ? = '')) "
				+"and (not exists( select 'X' from a_ringi_to_table join a_ringi_res_table on a_ringi_to_table.ringi_id = a_ringi_res_table.ringi_id and a_ringi_to_table.to_user_id = a_ringi_res_table.res_user_id and a_ringi_res_table.version = keys.version "
				+"where to_kind = 2 and a_ringi_to_table.ringi_id = keys.ringi_id "
				+"and res_kind <> 1 ) and to_kind = 1 or to_kind != 1) "
				+"order by SEND_DATE desc"
				+"";

	/**
	 * Parameters must include _common, ringiId, txUserId and listRingiReceiveManager; the owner
	 * check runs before both updates and the search runs after them.
	 */
	public void executeInStateless(SessionContext ctx) throws AppLevelException {
		
		Map  returnMap  = new HashMap();
		Map  resultCheckMap = new HashMap();
		
		// A result-check map with empty "cnt" and "id" lists is returned under sys_resultCheckMap.
		returnMap.put("sys_resultCheckMap",resultCheckMap);
		
		List resultCntList = new ArrayList();
		List resultCheckIdList = new ArrayList();
		
		resultCheckMap.put("cnt",resultCntList);
		resultCheckMap.put("id",resultCheckIdList);
		
		// Copying every parameter into returnMap makes each one both a SQL input and part of the
		// returned result.
		returnMap.putAll(getParamDTO());
		CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");
		commonProcess.initCommand(returnMap);
		
		List inCHECK_OWNER = new ArrayList();
		
		// Any exception while building bind lists is wrapped in SysLevelException.
		try {
			inCHECK_OWNER.add( returnMap.get("ringiId") );
			inCHECK_OWNER.add( returnMap.get("txUserId") );
											} catch (Exception e) { throw new SysLevelException(e); }
		
		// The owner query selects a row only when this ringi id belongs to txUserId; its result
		// goes to checkResult with the codes E1 and E001 before any update runs.
		TboaDBUtil.checkResult(DbQuery.i.executeQuery(DATASOURCE, CHECK_OWNER, inCHECK_OWNER), "E1", "E001");
		
		List inUPDATE_RINGI = new ArrayList();
		
		try {
			inUPDATE_RINGI.add( returnMap.get("myGroup") );
			inUPDATE_RINGI.add( returnMap.get("myGroup") );
			inUPDATE_RINGI.add( returnMap.get("title") );
			inUPDATE_RINGI.add( returnMap.get("txUserId") );
			inUPDATE_RINGI.add( returnMap.get("ringiId") );
											} catch (Exception e) { throw new SysLevelException(e); }
		
		DbUpdate.i.executeUpdate(DATASOURCE, UPDATE_RINGI, inUPDATE_RINGI.toArray());
		
		List inUPDATE_RINGI_TEXT = new ArrayList();
		
		try {
			inUPDATE_RINGI_TEXT.add( returnMap.get("msgBody") );
			inUPDATE_RINGI_TEXT.add( returnMap.get("txUserId") );
			inUPDATE_RINGI_TEXT.add( returnMap.get("ringiId") );
											} catch (Exception e) { throw new SysLevelException(e); }
		
		DbUpdate.i.executeUpdate(DATASOURCE, UPDATE_RINGI_TEXT, inUPDATE_RINGI_TEXT.toArray());
		
		List inSELECT_RINGI_REC = new ArrayList();
		
		try {
			// The 43 binds must follow the placeholder order: 2 user ids, 4 title, 4 text, 3 from,
			// 3 to, 12 status, 9 douhou, 3 group and 3 sender.
			inSELECT_RINGI_REC.add( returnMap.get("txUserId") );
			inSELECT_RINGI_REC.add( returnMap.get("txUserId") );
			inSELECT_RINGI_REC.add( returnMap.get("srhTitle") );	
			inSELECT_RINGI_REC.add( returnMap.get("srhTitle") );
			inSELECT_RINGI_REC.add( returnMap.get("srhTitle") );
			inSELECT_RINGI_REC.add( returnMap.get("srhTitle") );
			inSELECT_RINGI_REC.add( returnMap.get("srhText") );
			inSELECT_RINGI_REC.add( returnMap.get("srhText") );
			inSELECT_RINGI_REC.add( returnMap.get("srhText") );
			inSELECT_RINGI_REC.add( returnMap.get("srhText") );
			inSELECT_RINGI_REC.add( returnMap.get("srhSendDateFrom") );														
			inSELECT_RINGI_REC.add( returnMap.get("srhSendDateFrom") );
			inSELECT_RINGI_REC.add( returnMap.get("srhSendDateFrom") );
			inSELECT_RINGI_REC.add( returnMap.get("srhSendDateTo") );
			inSELECT_RINGI_REC.add( returnMap.get("srhSendDateTo") );
			inSELECT_RINGI_REC.add( returnMap.get("srhSendDateTo") );
			inSELECT_RINGI_REC.add( returnMap.get("srhSinsei") );	
			inSELECT_RINGI_REC.add( returnMap.get("srhSinsei") );	
			inSELECT_RINGI_REC.add( returnMap.get("srhKyakka") );	
			inSELECT_RINGI_REC.add( returnMap.get("srhKyakka") );	
			inSELECT_RINGI_REC.add( returnMap.get("srhKanryou") );
			inSELECT_RINGI_REC.add( returnMap.get("srhKanryou") );
			inSELECT_RINGI_REC.add( returnMap.get("srhHaian") );
			inSELECT_RINGI_REC.add( returnMap.get("srhHaian") );
			inSELECT_RINGI_REC.add( returnMap.get("srhSinsei") );
			inSELECT_RINGI_REC.add( returnMap.get("srhKyakka") );
			inSELECT_RINGI_REC.add( returnMap.get("srhKanryou") );
			inSELECT_RINGI_REC.add( returnMap.get("srhHaian") );
			inSELECT_RINGI_REC.add( returnMap.get("srhDouhou") );
			inSELECT_RINGI_REC.add( returnMap.get("srhDouhou") );
			inSELECT_RINGI_REC.add( returnMap.get("srhDouhou") );
			inSELECT_RINGI_REC.add( returnMap.get("srhDouhou") );										
			inSELECT_RINGI_REC.add( returnMap.get("srhDouhou") );
			inSELECT_RINGI_REC.add( returnMap.get("srhDouhou") );
			inSELECT_RINGI_REC.add( returnMap.get("srhDouhou") );
			inSELECT_RINGI_REC.add( returnMap.get("srhDouhou") );
			inSELECT_RINGI_REC.add( returnMap.get("srhDouhou") );
			inSELECT_RINGI_REC.add( returnMap.get("srhGroup") );	
			inSELECT_RINGI_REC.add( returnMap.get("srhGroup") );
			inSELECT_RINGI_REC.add( returnMap.get("srhGroup") );	
			inSELECT_RINGI_REC.add( returnMap.get("srhSendUser") );	
			inSELECT_RINGI_REC.add( returnMap.get("srhSendUser") );
			inSELECT_RINGI_REC.add( returnMap.get("srhSendUser") );																											
											} catch (Exception e) { throw new SysLevelException(e); }
		
		List outSELECT_RINGI_REC = DbQuery.i.executeQuery(DATASOURCE, SELECT_RINGI_REC, inSELECT_RINGI_REC);
		
		// The full result is replaced by the view list of the PageManager the action supplied.
		outSELECT_RINGI_REC = ((PageManager)getParamDTO().get("listRingiReceiveManager")).createViewList(outSELECT_RINGI_REC);
		
		// Each pair maps a column to a property name, e.g. send_date becomes recDate and
		// user_name_kanji becomes sender.
		String strListRingiReceiveSelect = "ringi_id=ringiId,version=version,send_date=recDate,user_name_kanji=sender,ringi_title=title,"
								 +"ringi_status=ringiStatus,res_kind=resKind";		
		
		returnMap.put("listRingiReceive", MappingUtil.changeName(strListRingiReceiveSelect, outSELECT_RINGI_REC));
		
		commonProcess.destroyCommand(returnMap);
		// resultDTO is filled only after destroyCommand, so it holds whatever that hook left in
		// returnMap.
		resultDTO.putAll(returnMap);
	}
	
	/**
	 * Returns false, so the command is marked as not stateful.
	 */
	public boolean isStateful() {
		return false;
	}
	
}
