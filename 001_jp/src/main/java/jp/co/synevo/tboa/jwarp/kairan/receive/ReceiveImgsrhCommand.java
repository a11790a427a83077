/*
 * Runs the received circulation search as a stateless EJB command. It copies the request
 * parameters into a result map and binds them by position to one SQL query. It passes the rows
 * through the PageManager supplied as listIndexManager, renames the columns to the list's form
 * property names and copies everything into resultDTO. CommonProcess initCommand runs on the map
 * before the query and destroyCommand after the list is stored, so both must keep that order
 * around any new work.
 */
package jp.co.synevo.tboa.jwarp.kairan.receive;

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

/**
 * 受信回覧板(画像検索)Command
 */
public class ReceiveImgsrhCommand extends EJBCommand {

	/**
	 * JNDI name of the data source the search query runs against.
	 */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
	
	/**
	 * Each filter has the form "(condition or COALESCE(?) is null or ? = '')", so a null or empty
	 * parameter disables it; that is why one value is bound several times. The sender range checks
	 * bind the same value as both bounds, so they act as equality. The To date adds 1 day so the
	 * whole To day is included. In the read-state block, a null checkbox makes its branch true, a
	 * true checkbox selects its flag pair, and the last branch keeps all three pairs when every
	 * checkbox is false.
	 */
	private static final String //
	SELECT_LIST_INDEX = " select distinct " +
			" b.circulation_id as id1 " + 
			",b.circl_priority " +
			",to_char(b.circl_limit,'yyyy/mm/dd') as circl_limit" +
			",b.circl_title " +
			",b.attach_count " +
			",to_char(b.circl_ins_date,'yyyy/mm/dd hh24:mi') as circl_ins_date " +
			",c.user_name_kanji " +
			",b.circulation_id as id2 " +
			",a.res_open_date_flg " +
			",a.res_conf_date_flg " +
			" from a_circl_response_table as a " +
			" join a_circulation_table as b on a.circulation_id=b.circulation_id " +
			" join a_user_table as c on b.user_id = c.user_id " +
			" join a_group_user_link_table as d on c.user_id = d.user_id " +
			" where (b.circl_ins_date >= to_date( ? ,'yyyymmdd') or COALESCE(?) is null or ? = '' ) " +
			" and (b.circl_ins_date < to_date( ? ,'yyyymmdd') + 1 or COALESCE(?) is null or ? = '')" + //受信日(To)
			" and ((d.group_id >= ? and d.group_id <= ?) or COALESCE(?) is null or ? = '')" + //送信部門範囲
			" and ((c.user_id >= ? and c.user_id <= ?) or COALESCE(?) is null or ? = '')" + //担当者
			" and (b.circl_title like ('%' || ? || '%') or b.circl_text like ('%' || ? || '%') or COALESCE(?) is null or ? = '')" +
		    " and ((((a.res_open_date_flg = 0 and a.res_conf_date_flg = 0 and ? = true) or COALESCE(?) is null ) " +
		    " or ((a.res_open_date_flg = 1 and a.res_conf_date_flg = 0 and ? = true) or COALESCE(?) is null ) " +
		    " or ((a.res_open_date_flg = 1 and a.res_conf_date_flg = 1 and ? = true) or COALESCE(?) is null )) or (((a.res_open_date_flg = 0 and a.res_conf_date_flg = 0) or (a.res_open_date_flg = 1 and a.res_conf_date_flg = 0) or (a.res_open_date_flg = 1 and a.res_conf_date_flg = 1)) and ? = false and ? = false and ? = false))" + 

		" and b.send_flg = '1' " +
		" and a.user_id= ? " +
		" and a.delete_flg = '0' " +

		" order by circl_ins_date desc,circl_priority";
	
	public void executeInStateless(SessionContext sessionContext)
			throws AppLevelException {
		
		Map<String, Object> returnMap = new HashMap<String, Object>();
		
		// 結果チェック用のマップを設定
		Map<String, Object> resultCheckMap = new HashMap<String, Object>();
		// The cnt and id lists start empty and this command adds nothing to them.
		returnMap.put("sys_resultCheckMap", resultCheckMap);
		List<String> resultCntList = new ArrayList<String>();
		List<String> resultCheckIdList = new ArrayList<String>();
		resultCheckMap.put("cnt", resultCntList);
		resultCheckMap.put("id", resultCheckIdList);
		
		
		// 入力値をそのまま設定
		returnMap.putAll(getParamDTO());
		
		// 共通処理を実行する。
		CommonProcess common = (CommonProcess) returnMap.get("_common");
		// The common process object must arrive in the parameters under _common; initCommand has
		// to run before any query.
		common.initCommand(returnMap);

		// 一覧検索のパラメータを設定
		List<Object> listParams = new ArrayList<Object>();
		
		// The order must match the 28 placeholders exactly: 3 From date, 3 To date, 4 sender
		// group, 4 sender user, 4 keyword (title, text, null check, empty check), 2 each for the
		// three checkboxes, the three checkboxes again for the all-false branch, then the user id.
		try {
			listParams.add(returnMap.get("txFromYMD"));
			listParams.add(returnMap.get("txFromYMD"));
			listParams.add(returnMap.get("txFromYMD"));
			listParams.add(returnMap.get("txToYMD"));
			listParams.add(returnMap.get("txToYMD"));
			listParams.add(returnMap.get("txToYMD"));
			listParams.add(returnMap.get("sendGroup"));
			listParams.add(returnMap.get("sendGroup"));
			listParams.add(returnMap.get("sendGroup"));
			listParams.add(returnMap.get("sendGroup"));
			listParams.add(returnMap.get("sendUser"));
			listParams.add(returnMap.get("sendUser"));
			listParams.add(returnMap.get("sendUser"));
			listParams.add(returnMap.get("sendUser"));
			listParams.add(returnMap.get("txKey"));
			listParams.add(returnMap.get("txKey"));
			listParams.add(returnMap.get("txKey"));
			listParams.add(returnMap.get("txKey"));
			listParams.add(returnMap.get("cbxNoRead"));

			listParams.add(returnMap.get("cbxNoRead"));

			listParams.add(returnMap.get("cbxOnlyRead"));
			listParams.add(returnMap.get("cbxOnlyRead"));

			listParams.add(returnMap.get("cbxConfirmed"));
			listParams.add(returnMap.get("cbxConfirmed"));
			listParams.add(returnMap.get("cbxNoRead"));
			listParams.add(returnMap.get("cbxOnlyRead"));
			listParams.add(returnMap.get("cbxConfirmed"));
			
			// Limits rows to responses addressed to this user.
			listParams.add(returnMap.get("txUserId"));

		} catch (Exception e) {
			// Any failure while building the parameters is wrapped as a system-level error.
			throw new SysLevelException(e);
		}

		List<Map<String, Object>> listIndexRows = DbQuery.i.executeQuery(
				DATASOURCE, SELECT_LIST_INDEX, listParams);
		
		// The full result list is handed to the paging manager passed in as listIndexManager, and
		// the list it returns replaces it.
		PageManager pageManager1 = (PageManager) getParamDTO().get("listIndexManager");
		listIndexRows = pageManager1.createViewList(listIndexRows);

		// Pairs are "column = property". Both id1 and id2 hold the circulation id, one for the
		// selection checkbox and one for the hidden id field.
		String listIndexKeyConf =
				"id1 = jyucbox"
						+ ", circl_priority = priorityIndex"
						+ ", circl_limit = limitDateIndex"
						+ ", circl_title = titleIndex"
						+ ", circl_ins_date = sendDateIndex"
						+ ", user_name_kanji = sendNameIndex"
						+ ", id2 = hdCirclId"
						+ ", attach_count = hdAttachCnt"
						+ ", res_open_date_flg = hdResOpenFlg"
						+ ", res_conf_date_flg = hdResConfFlg"// 既読flg取得
						;

		returnMap.put("listIndex", MappingUtil.changeName(listIndexKeyConf,
				listIndexRows));

		// Called only after listIndex is in the map, so the closing common step sees the final
		// result.
		common.destroyCommand(returnMap);
		
		resultDTO.putAll(returnMap);

	}

	// ◇◇isStatefull属性◇◇

	public boolean isStateful() {
		return false;
	}

}
