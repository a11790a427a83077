/*
 * Records the logged-in user's reply to one version of a ringi and then reruns that user's
 * received-ringi search so the list can be shown again. The reply is an UPDATE bound from the
 * parameter map, and its row count is queued with the message key "E1" in "sys_resultCheckMap".
 * The search is then run with the same map's search keys, paged through the PageManager passed in,
 * and renamed into camel-case keys. initCommand must run before any parameter is read and
 * destroyCommand before the map is copied into resultDTO.
 */
package jp.co.synevo.tboa.jwarp.ringi.recdetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import jp.co.synevo.jwarp.framework.util.MappingUtil;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.jwarp.framework.web.PageManager;

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;
import net.java.dev.strutsejb.SysLevelException;
import net.java.dev.strutsejb.db.DbQuery;
import net.java.dev.strutsejb.db.DbUpdate;

/**
 * 受信詳細
 */
public class Ringi_receive_detailConfirmCommand extends EJBCommand{
	
	/**
	 * DataSource定義
	 */
	private final String DATASOURCE  = "java:comp/env/jdbc/jwarpDS";
	
	
	
	
	
	/**
	 * SQL:返事更新SQL定義
	 */
	private static final String UPDATE_RINGI_RES = "UPDATE A_RINGI_RES_TABLE SET RES_TEXT = ?, RES_KIND = 3, "
			+ "RES_DATE = NOW(), UP_USER_ID = ?, UP_DATE = NOW() WHERE RINGI_ID = ? AND VERSION = ? AND RES_USER_ID = ?";
	
	
	
	
	
	/**
	 * SQL:稟議受信一覧取得SQL定義
	 */
	private static final String SELECT_RINGI_REC =  "select distinct keys.ringi_id, keys.version, "
			+ "TO_CHAR(A_RINGI_TEXT_TABLE.SEND_DATE,'yyyy年mm月dd日 hh24時mi分') AS SEND_DATE, a_user_table.user_name_kanji, "
			+ "a_ringi_table.ringi_title, a_ringi_text_table.ringi_status, a_ringi_res_table.res_kind from ("
	
			
			+ "select a_ringi_text_table.ringi_id , max(a_ringi_text_table.version) as version from "
			+ "a_ringi_text_table join a_ringi_res_table "
			+ "on a_ringi_text_table.ringi_id = a_ringi_res_table.ringi_id and "
			+ "a_ringi_text_table.version = a_ringi_res_table.version where "
			+ "a_ringi_res_table.res_user_id = ? and a_ringi_res_table.delete_flg = 0 and "
			+ "a_ringi_text_table.send_flg = 1 group by a_ringi_text_table.ringi_id ) as "
			+ "keys join a_ringi_text_table on keys.ringi_id = a_ringi_text_table.ringi_id "
			+ "and keys.version = a_ringi_text_table.version join a_ringi_table on "
			+ "keys.ringi_id = a_ringi_table.ringi_id join a_user_table on "
			+ "a_user_table.user_id = a_ringi_table.user_id join a_group_user_link_table on "
			+ "a_ringi_table.user_id = a_group_user_link_table.user_id join a_ringi_to_table on "
			+ "keys.ringi_id = a_ringi_to_table.ringi_id and ? = a_ringi_to_table.to_user_id "
			+ "join a_ringi_res_table on keys.ringi_id = a_ringi_res_table.ringi_id and "
			+ "keys.version = a_ringi_res_table.version and a_ringi_to_table.to_user_id = "
			+ "a_ringi_res_table.res_user_id where (ringi_title like ('%' || ? || '%') or "
			+ "('%' || ? || '%') is null or COALESCE(?) is null or ? = '') and (ringi_text like "
			+ "('%' || ? || '%') or ('%' || ? || '%') is null or COALESCE(?) is null or ? = '') and "
			+ "((send_date >= to_date(?, 'yyyymmdd') or COALESCE(?) is null or ? = '') and "
			+ "(send_date < (to_date(?, 'yyyymmdd') + 1) or COALESCE(?) is null or ? = '')) "
			
			
			+ "and (((a_ringi_text_table.ringi_status = 1 and ? = true or COALESCE(?) is null ) or "
			+ "(a_ringi_text_table.ringi_status = 2 and ? = true or COALESCE(?) is null ) or "
			+ "(a_ringi_text_table.ringi_status = 3 and ? = true or COALESCE(?) is null ) or "
			+ "(a_ringi_text_table.ringi_status = 4 and ? = true or COALESCE(?) is null )) or "
			+ "((a_ringi_text_table.ringi_status = 1 or a_ringi_text_table.ringi_status = 2 or "
			+ "a_ringi_text_table.ringi_status = 3 or a_ringi_text_table.ringi_status = 4) "
			+ "and ? = false and ? = false and ? = false and ? = false)) "
			
			
			+ "and (((a_ringi_to_table.to_kind = 1 or a_ringi_to_table.to_kind = 2 or "
			+ "a_ringi_to_table.to_kind = 3 ) and ? =1 or COALESCE(?) is null or ? = '') or "
			+ "((a_ringi_to_table.to_kind = 1 or a_ringi_to_table.to_kind = 2) and ? =2 or "
			+ "COALESCE(?) is null or ? = '') or (a_ringi_to_table.to_kind = 3 and ? = 3 or "
			+ "COALESCE(?) is null or ? = '')) "
			
			
			+ "and ((a_group_user_link_table.group_id = ? or COALESCE(?) is null or ? = '') and "
			+ "(a_ringi_table.user_id = ? or COALESCE(?) is null or ? = '')) "
			+ "and (not exists( select 'X' from a_ringi_to_table join a_ringi_res_table on "
			+ "a_ringi_to_table.ringi_id = a_ringi_res_table.ringi_id and "
			+ "a_ringi_to_table.to_user_id = a_ringi_res_table.res_user_id and "
			+ "a_ringi_res_table.version = keys.version where to_kind = 2 and "
			+ "a_ringi_to_table.ringi_id = keys.ringi_id and res_kind <> 1 ) and "
			+ "to_kind = 1 or to_kind != 1) order by SEND_DATE desc";
	
	
	/**
	 * Builds the result map, runs the reply update and the search in that order, and returns
	 * everything through resultDTO; AppLevelException is declared and other failures surface as
	 * SysLevelException.
	 */
	public void executeInStateless(SessionContext ctx)
			throws  AppLevelException{

		
		//コントローラから渡されるHashMap
		Map returnMap = new HashMap();
		//結果チェックのリスト
		Map resultCheckMap = new HashMap();
		//結果チェックマップにシステムキーを追加
		returnMap.put("sys_resultCheckMap", resultCheckMap);
		//結果概数のList
		List resultCntList = new ArrayList();
		//結果チェックエラーメッセージキーリスト
		List resultCheckIdList = new ArrayList();
		//概数をマップ
		resultCheckMap.put("cnt", resultCntList);
		//メッセージキーをマップ
		resultCheckMap.put("id", resultCheckIdList);


		// Merges the parameters put by the action, including "_common", "txUserId" and every
		// search key, so the following steps read them all from one map.
		returnMap.putAll(this.getParamDTO());
		//UC共通処理インタフェースのインスタンス取得
		CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");
		//UC共通処理（イニット）インスタンスの呼び出し
		commonProcess.initCommand(returnMap);
		// Bind values follow the order of the ? marks in UPDATE_RINGI_RES: text, updater, ringi
		// id, version, responder.
		List inUPDATE_RINGI_RES = new ArrayList();
		try{
			//バインド変数のリストを作成
			inUPDATE_RINGI_RES.add(returnMap.get("resMsg"));
		// The same user id fills both UP_USER_ID and RES_USER_ID, so the update can only touch the
		// current user's own reply row.
		inUPDATE_RINGI_RES.add(returnMap.get("txUserId"));
		inUPDATE_RINGI_RES.add(returnMap.get("ringiId"));
		// The version is part of the WHERE clause; a version that no longer has this user's reply
		// row makes the update match 0 rows.
		inUPDATE_RINGI_RES.add(returnMap.get("version"));
		inUPDATE_RINGI_RES.add(returnMap.get("txUserId"));

		}catch(Exception e){
			// Any failure while building the binds is rethrown wrapped as a SysLevelException.
			throw new SysLevelException(e);
		}
		// RES_KIND is fixed to 3 and both RES_DATE and UP_DATE come from the database clock rather
		// than from Java.
		int outUPDATE_RINGI_RES = DbUpdate.i.executeUpdate(DATASOURCE, UPDATE_RINGI_RES, inUPDATE_RINGI_RES.toArray());

			//更新件数をリストに追加
			resultCntList.add(new Integer(outUPDATE_RINGI_RES));
			// The count and "E1" are added at the same index of the "cnt" and "id" lists, so each
			// count stays paired with its message key.
			resultCheckIdList.add("E1");

		

		//バインド変数用のリストを作成
		List inSELECT_RINGI_REC = new ArrayList();
		// Binds fill the 43 ? marks of SELECT_RINGI_REC in order; moving, adding or dropping one
		// shifts every later value onto the wrong condition.
		try{
			// First value limits the keys subquery to ringis where this user has a non-deleted
			// reply; the second requires the user to be an addressee.
			inSELECT_RINGI_REC.add(returnMap.get("txUserId"));
			inSELECT_RINGI_REC.add(returnMap.get("txUserId"));
			// Title and text filters use four binds each: the LIKE value, two null checks, and the
			// empty-string check, so a null or "" value disables that filter.
			inSELECT_RINGI_REC.add(returnMap.get("srhTitle"));
			inSELECT_RINGI_REC.add(returnMap.get("srhTitle"));
			inSELECT_RINGI_REC.add(returnMap.get("srhTitle"));
			inSELECT_RINGI_REC.add(returnMap.get("srhTitle"));
			inSELECT_RINGI_REC.add(returnMap.get("srhText"));
			inSELECT_RINGI_REC.add(returnMap.get("srhText"));
			inSELECT_RINGI_REC.add(returnMap.get("srhText"));
			inSELECT_RINGI_REC.add(returnMap.get("srhText"));
			// Date range is from inclusive and to plus one day exclusive, e.g. from "20240101" and
			// to "20240131" keep everything sent on the 31st.
			inSELECT_RINGI_REC.add(returnMap.get("srhSendDateFrom"));
			inSELECT_RINGI_REC.add(returnMap.get("srhSendDateFrom"));
			inSELECT_RINGI_REC.add(returnMap.get("srhSendDateFrom"));
			inSELECT_RINGI_REC.add(returnMap.get("srhSendDateTo"));
			inSELECT_RINGI_REC.add(returnMap.get("srhSendDateTo"));
			inSELECT_RINGI_REC.add(returnMap.get("srhSendDateTo"));
			// Each status flag is bound twice (equals true, null check); a status row passes when
			// its flag is true, and a null flag passes every row.
			inSELECT_RINGI_REC.add(returnMap.get("srhSinsei"));
			inSELECT_RINGI_REC.add(returnMap.get("srhSinsei"));
			inSELECT_RINGI_REC.add(returnMap.get("srhKyakka"));
			inSELECT_RINGI_REC.add(returnMap.get("srhKyakka"));
			inSELECT_RINGI_REC.add(returnMap.get("srhKanryou"));
			inSELECT_RINGI_REC.add(returnMap.get("srhKanryou"));
			inSELECT_RINGI_REC.add(returnMap.get("srhHaian"));
			inSELECT_RINGI_REC.add(returnMap.get("srhHaian"));
			// These four flags fill the all-false branch: when every status flag is false,
			// statuses 1 to 4 are all listed.
			inSELECT_RINGI_REC.add(returnMap.get("srhSinsei"));
			inSELECT_RINGI_REC.add(returnMap.get("srhKyakka"));
			inSELECT_RINGI_REC.add(returnMap.get("srhKanryou"));
			inSELECT_RINGI_REC.add(returnMap.get("srhHaian"));
			// Nine srhDouhou binds, three per to_kind branch: value 1 keeps kinds 1 to 3, 2 keeps
			// kinds 1 and 2, 3 keeps kind 3, and null or "" keeps all.
			inSELECT_RINGI_REC.add(returnMap.get("srhDouhou"));
			inSELECT_RINGI_REC.add(returnMap.get("srhDouhou"));
			inSELECT_RINGI_REC.add(returnMap.get("srhDouhou"));
			inSELECT_RINGI_REC.add(returnMap.get("srhDouhou"));
			inSELECT_RINGI_REC.add(returnMap.get("srhDouhou"));
			inSELECT_RINGI_REC.add(returnMap.get("srhDouhou"));
			inSELECT_RINGI_REC.add(returnMap.get("srhDouhou"));
			inSELECT_RINGI_REC.add(returnMap.get("srhDouhou"));
			inSELECT_RINGI_REC.add(returnMap.get("srhDouhou"));
			// Group and sender filters take three binds each: the value, and the null and empty
			// checks that turn the filter off.
			inSELECT_RINGI_REC.add(returnMap.get("srhGroup"));
			inSELECT_RINGI_REC.add(returnMap.get("srhGroup"));
			inSELECT_RINGI_REC.add(returnMap.get("srhGroup"));
			inSELECT_RINGI_REC.add(returnMap.get("srhSendUser"));
			inSELECT_RINGI_REC.add(returnMap.get("srhSendUser"));
			// Bind-building failures again become a SysLevelException.
			inSELECT_RINGI_REC.add(returnMap.get("srhSendUser"));}catch(Exception e){
		throw new SysLevelException(e);
		}

		
		//SQLを実行
		List outSELECT_RINGI_REC = DbQuery.i.executeQuery(DATASOURCE, SELECT_RINGI_REC, inSELECT_RINGI_REC);
		//一覧管理マネージャーに全件リストをセット
		outSELECT_RINGI_REC = ((PageManager)getParamDTO().get("listRingiReceiveManager")).createViewList(outSELECT_RINGI_REC);
		//検索結果をマップに格納
		returnMap.put("listRingiReceive", MappingUtil.changeName("ringi_id=ringiId,version=version,send_date=recDate,user_name_kanji=sender,"
				+ "ringi_title=title,ringi_status=ringiStatus,res_kind=resKind", outSELECT_RINGI_REC));
				
		//UC共通処理（デストロイ）インスタンスの呼び出し
		commonProcess.destroyCommand(returnMap);
		//返却値をセット
		resultDTO.putAll(returnMap);
	}

	/**
	 * Declares the command stateless; executeInStateless holds its logic.
	 */
	public boolean isStateful(){
		return false;
	}
}
