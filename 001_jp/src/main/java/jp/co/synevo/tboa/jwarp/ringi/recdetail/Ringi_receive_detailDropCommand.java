/*
 * Records the current user's rejection of a ringi and then rebuilds that user's received-ringi
 * list for the screen. It runs three statements in order against one JNDI data source. First it
 * writes the reply text and sets the reply kind to 2 on the user's reply row. Next it moves the
 * ringi text from status '1' to '2'. Last it reruns the filtered received-list search, passes the
 * rows through the caller's PageManager, renames the columns to form property names and copies
 * everything into resultDTO. CommonProcess.initCommand runs before the statements and
 * destroyCommand after them.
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

public class Ringi_receive_detailDropCommand  extends EJBCommand  {
		
	/**
	 * JNDI name shared by both updates and the search, so all three go to the same database.
	 */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
	
	/* 編集SQL */
	private static final String UPDATE_RINGI_RES
		= "UPDATE A_RINGI_RES_TABLE SET RES_TEXT = ?, RES_KIND = 2, RES_DATE = NOW(), UP_USER_ID = ?, UP_DATE = NOW() WHERE RINGI_ID = ? AND VERSION = ? AND RES_USER_ID = ?";
	
	/**
	 * The status = '1' condition makes this a no-op for a ringi already in any other status, so
	 * running it again leaves status 2, 3 or 4 as it is.
	 */
	private static final String UPDATE_RINGI_STATUS
		= "UPDATE A_RINGI_TEXT_TABLE SET RINGI_STATUS = '2' WHERE RINGI_ID = ? AND VERSION = ? AND RINGI_STATUS = '1'";
	
	/* 検索SQL */
	private static final String SELECT_RINGI_REC
		= "select distinct keys.ringi_id, keys.version, TO_CHAR(A_RINGI_TEXT_TABLE.SEND_DATE,'yyyy年mm月dd日 hh24時mi分') AS SEND_DATE, a_user_table.user_name_kanji, a_ringi_table.ringi_title, a_ringi_text_table.ringi_status, a_ringi_res_table.res_kind" +
		" from" +
			" (select a_ringi_text_table.ringi_id " +
			", max(a_ringi_text_table.version) as version " +
			"from " +
			"a_ringi_text_table " +
			"join a_ringi_res_table " +
			"on a_ringi_text_table.ringi_id = a_ringi_res_table.ringi_id " +
			"and a_ringi_text_table.version = a_ringi_res_table.version " +
			"where a_ringi_res_table.res_user_id = ? " +
			"and a_ringi_res_table.delete_flg = 0 " +
			"and a_ringi_text_table.send_flg = 1 " +
			"group by a_ringi_text_table.ringi_id " +
			") as keys " +
		"join a_ringi_text_table " +
		"on keys.ringi_id = a_ringi_text_table.ringi_id " +
		"and keys.version = a_ringi_text_table.version " +
		"join a_ringi_table " +
		"on keys.ringi_id = a_ringi_table.ringi_id " +
		"join a_user_table " +
		"on a_user_table.user_id = a_ringi_table.user_id " +
		"join a_group_user_link_table " +
		"on a_ringi_table.user_id = a_group_user_link_table.user_id " +
		"join a_ringi_to_table " +
		"on keys.ringi_id = a_ringi_to_table.ringi_id " +
		"and ? = a_ringi_to_table.to_user_id " +
		"join a_ringi_res_table " +
		"on keys.ringi_id = a_ringi_res_table.ringi_id " +
		"and keys.version = a_ringi_res_table.version " +
		"and a_ringi_to_table.to_user_id = a_ringi_res_table.res_user_id " +
		"where " +
		"(ringi_title like ('%' || ? || '%') or ('%' || ? || '%') is null or COALESCE(?) is null or ? = '') " +
		"and (ringi_text like ('%' || ? || '%') or ('%' || ? || '%') is null or COALESCE(?) is null or ? = '') " +
		"and ((send_date >= to_date(?, 'yyyymmdd') or COALESCE(?) is null or ? = '') and (send_date < (to_date(?, 'yyyymmdd') + 1) or COALESCE(?) is null or ? = '')) " +
		"and (((a_ringi_text_table.ringi_status = 1 and ? = true or COALESCE(?) is null ) or (a_ringi_text_table.ringi_status = 2 and ? = true or COALESCE(?) is null ) or (a_ringi_text_table.ringi_status = 3 and ? = true or COALESCE(?) is null ) or (a_ringi_text_table.ringi_status = 4 and ? = true or COALESCE(?) is null )) " +
		"or ((a_ringi_text_table.ringi_status = 1 or a_ringi_text_table.ringi_status = 2 or a_ringi_text_table.ringi_status = 3 or a_ringi_text_table.ringi_status = 4) and ? = false and ? = false and ? = false and ? = false)) " +
		"and (((a_ringi_to_table.to_kind = 1 or a_ringi_to_table.to_kind = 2 or a_ringi_to_table.to_kind = 3 ) and ? =1 or COALESCE(?) is null or ? = '') " +
		"or ((a_ringi_to_table.to_kind = 1 or a_ringi_to_table.to_kind = 2) and ? =2 or COALESCE(?) is null or ? = '') " +
		"or (a_ringi_to_table.to_kind = 3 and ? = 3 or COALESCE(?) is null or ? = '')) " +
		"and ((a_group_user_link_table.group_id = ? or COALESCE(?) is null or ? = '') and (a_ringi_table.user_id = ? or COALESCE(?) is null or ? = '')) " +
		"and (not exists( " +
			"select 'X' " +
			"from a_ringi_to_table " +
			"join a_ringi_res_table " +
			"on a_ringi_to_table.ringi_id = a_ringi_res_table.ringi_id " +
			"and a_ringi_to_table.to_user_id = a_ringi_res_table.res_user_id " +
			"and a_ringi_res_table.version = keys.version " +
			"where to_kind = 2 " +
			"and a_ringi_to_table.ringi_id = keys.ringi_id " +
			"and res_kind <> 1 " +
			") " + 
			"and to_kind = 1 " + 
			"or to_kind != 1" + 
			") " +
		"order by SEND_DATE desc"
	;

	/**
	 * Positional parameters are bound in list order, so each list built below must match its SQL's
	 * '?' sequence exactly; the search takes 43 values in the order title, text, date from, date
	 * to, status flags, douhou, group, send user.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void executeInStateless(SessionContext inSession)
			throws AppLevelException {
		// The sys_resultCheckMap holds two parallel lists: "cnt" gets an update's affected-row
		// count and "id" gets a check id at the same index, as the first update does with "E1".
		Map <String,Object> inMap = new HashMap <String,Object>();
		Map <String,List<Object>> sys_resultCheck = new HashMap <String,List<Object>>();
		inMap.put("sys_resultCheckMap",sys_resultCheck);
		List <Object> resultCnt = new ArrayList <Object>();
		List <Object> resultCheckId = new ArrayList <Object>();
		sys_resultCheck.put("cnt",resultCnt);
		sys_resultCheck.put("id",resultCheckId);
		// UserInfo と ActionFormの値を転記
		inMap.putAll(getParamDTO());
		
		// The "_common" entry comes from the caller's parameters copied just above, so it must be
		// present there or the next line fails with a NullPointerException.
		CommonProcess commonProcess = (CommonProcess)inMap.get("_common");
		commonProcess.initCommand(inMap);
	
		/* 編集SQL */
		// UPDATE
		List <Object> inUPDATE_RINGI_RES = new ArrayList <Object>();
		try {
			// The order follows UPDATE_RINGI_RES: reply text, updater id, ringi id, version, and
			// the same user id again as RES_USER_ID, so only the current user's own reply row
			// changes.
			inUPDATE_RINGI_RES.add(inMap.get("resMsg"));
			inUPDATE_RINGI_RES.add(inMap.get("txUserId"));
			inUPDATE_RINGI_RES.add(inMap.get("ringiId"));
			inUPDATE_RINGI_RES.add(inMap.get("version"));
			inUPDATE_RINGI_RES.add(inMap.get("txUserId"));

		} catch (Exception e) {
  			throw new SysLevelException(e);
		}
		int outUPDATE_RINGI_RES = DbUpdate.i.executeUpdate(DATASOURCE, UPDATE_RINGI_RES, inUPDATE_RINGI_RES.toArray());
		// Only this update's count is recorded; zero means no reply row matched this user, ringi
		// and version.
		resultCnt.add(new Integer(outUPDATE_RINGI_RES));
		resultCheckId.add("E1");

		// 稟議ステータスの変更,却下へ変更
		// UPDATE
		List <Object> inUPDATE_RINGI_STATUS = new ArrayList <Object>();
		try {
			inUPDATE_RINGI_STATUS.add(inMap.get("ringiId"));
			inUPDATE_RINGI_STATUS.add(inMap.get("version"));

		} catch (Exception e) {
  			throw new SysLevelException(e);
		}
		// The row count is discarded, so a ringi that was not in status '1' passes without any
		// signal.
		DbUpdate.i.executeUpdate(DATASOURCE, UPDATE_RINGI_STATUS, inUPDATE_RINGI_STATUS.toArray());
		
		/* DB検索 */
		// SELECT
		List <Object> inSELECT_RINGI_REC = new ArrayList <Object>();
		try {
			// The first value filters the reply rows in the keys subquery, which keeps only the
			// newest version of each sent ringi that the user has a non-deleted reply on. The
			// second value restricts the recipient join to the same user.
			inSELECT_RINGI_REC.add(inMap.get("txUserId"));
			inSELECT_RINGI_REC.add(inMap.get("txUserId"));
			// Each text filter takes four copies, so a null or empty search value makes the
			// condition true and leaves the title unfiltered.
			inSELECT_RINGI_REC.add(inMap.get("srhTitle"));
			inSELECT_RINGI_REC.add(inMap.get("srhTitle"));
			inSELECT_RINGI_REC.add(inMap.get("srhTitle"));
			inSELECT_RINGI_REC.add(inMap.get("srhTitle"));
			inSELECT_RINGI_REC.add(inMap.get("srhText"));
			inSELECT_RINGI_REC.add(inMap.get("srhText"));
			inSELECT_RINGI_REC.add(inMap.get("srhText"));
			inSELECT_RINGI_REC.add(inMap.get("srhText"));
			// The "to" bound is compared as send_date < to_date + 1, so it covers the whole of
			// that day; setting from and to to the same yyyymmdd value returns just that one day.
			inSELECT_RINGI_REC.add(inMap.get("srhSendDateFrom"));
			inSELECT_RINGI_REC.add(inMap.get("srhSendDateFrom"));
			inSELECT_RINGI_REC.add(inMap.get("srhSendDateFrom"));
			inSELECT_RINGI_REC.add(inMap.get("srhSendDateTo"));
			inSELECT_RINGI_REC.add(inMap.get("srhSendDateTo"));
			inSELECT_RINGI_REC.add(inMap.get("srhSendDateTo"));

			// Each status flag appears twice: with srhKyakka true and the others false, only
			// status-2 rows match; a null flag makes its branch match every row.
			inSELECT_RINGI_REC.add(inMap.get("srhSinsei"));
			inSELECT_RINGI_REC.add(inMap.get("srhSinsei"));
			inSELECT_RINGI_REC.add(inMap.get("srhKyakka"));
			inSELECT_RINGI_REC.add(inMap.get("srhKyakka"));
			inSELECT_RINGI_REC.add(inMap.get("srhKanryou"));
			inSELECT_RINGI_REC.add(inMap.get("srhKanryou"));
			inSELECT_RINGI_REC.add(inMap.get("srhHaian"));
			inSELECT_RINGI_REC.add(inMap.get("srhHaian"));

			// ステータス条件が全て未指定の場合の判定用
			inSELECT_RINGI_REC.add(inMap.get("srhSinsei"));
			inSELECT_RINGI_REC.add(inMap.get("srhKyakka"));
			inSELECT_RINGI_REC.add(inMap.get("srhKanryou"));
			inSELECT_RINGI_REC.add(inMap.get("srhHaian"));

			// Nine copies cover three branches of three values each: 1 allows to_kind 1, 2 and 3,
			// 2 allows 1 and 2, 3 allows only 3, and null or empty allows all.
			inSELECT_RINGI_REC.add(inMap.get("srhDouhou"));
			inSELECT_RINGI_REC.add(inMap.get("srhDouhou"));
			inSELECT_RINGI_REC.add(inMap.get("srhDouhou"));
			inSELECT_RINGI_REC.add(inMap.get("srhDouhou"));
			inSELECT_RINGI_REC.add(inMap.get("srhDouhou"));
			inSELECT_RINGI_REC.add(inMap.get("srhDouhou"));
			inSELECT_RINGI_REC.add(inMap.get("srhDouhou"));
			inSELECT_RINGI_REC.add(inMap.get("srhDouhou"));
			inSELECT_RINGI_REC.add(inMap.get("srhDouhou"));

			// Group and sender each take three copies, and a null or empty value disables that
			// filter.
			inSELECT_RINGI_REC.add(inMap.get("srhGroup"));
			inSELECT_RINGI_REC.add(inMap.get("srhGroup"));
			inSELECT_RINGI_REC.add(inMap.get("srhGroup"));

			inSELECT_RINGI_REC.add(inMap.get("srhSendUser"));
			inSELECT_RINGI_REC.add(inMap.get("srhSendUser"));
			inSELECT_RINGI_REC.add(inMap.get("srhSendUser"));
 		} catch (Exception e) {
  			throw new SysLevelException(e);
		}
		
		// The parameters go in as a List here, while the updates above pass arrays.
		List <Map<String, Object>> outSELECT_RINGI_REC = DbQuery.i.executeQuery(DATASOURCE, SELECT_RINGI_REC, inSELECT_RINGI_REC);
		// The PageManager is read again from the raw parameters, not from inMap, and its view list
		// replaces the full result.
		outSELECT_RINGI_REC = ((PageManager)getParamDTO().get("listRingiReceiveManager")).createViewList(outSELECT_RINGI_REC);
		
		// リスト表示
		inMap.put("listRingiReceive", 
			MappingUtil.changeName("ringi_id=ringiId,version=version,send_date=recDate,user_name_kanji=sender,ringi_title=title,ringi_status=ringiStatus,res_kind=resKind",outSELECT_RINGI_REC));

		// destroyCommand runs before the copy into resultDTO, so any entries it changes in inMap
		// are what the caller receives.
		commonProcess.destroyCommand(inMap);
	
		/* 出力をResultDTOにセット */
		resultDTO.putAll(inMap);
	}

    /* セッションビーンのタイプ：Statefulの場合trueを、Statelessの場合はfalseを返す */
    public boolean isStateful(){
        return false;
    }
}
