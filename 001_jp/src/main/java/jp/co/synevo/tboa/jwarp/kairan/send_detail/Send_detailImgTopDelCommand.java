/*
 * Flags the selected circulation record with delete_flg=1 for the current user, then runs the
 * filtered sent-list query again and returns the current page of rows. Inputs arrive through
 * getParamDTO: hdSenddetail, txUserId, the three search keys, the CommonProcess under "_common"
 * and the PageManager under "listSendListManager". initCommand must run before the SQL and
 * destroyCommand after it. The merged map ends up in resultDTO. The update runs first, so the
 * select's delete_flg=0 condition leaves the flagged row out.
 */
package jp.co.synevo.tboa.jwarp.kairan.send_detail;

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
 * 回覧板詳細画面 削除機能実装
 *
 */
public class Send_detailImgTopDelCommand extends EJBCommand {

	private final String DATASOURCE =  "java:comp/env/jdbc/jwarpDS" ;

	//1.更新処理
	private static final String UPDATE_torikesi =
			"update a_circulation_table set delete_flg=1 where circulation_id=? and user_id = ?;";

	//2.データ一覧取得サービス
	private static final String SELECT_list =
		"select distinct circulation_id as a, circl_priority" +
		", to_char(circl_limit,'yyyy/mm/dd') as circl_limit" +
	    ", circl_title" +
	    ", circl_member_no" +
	    ", circl_conf_no" +
	    ", to_char(circl_ins_date,'yyyy/mm/dd hh24:mi') as circl_ins_date" +
	    ", circulation_id as b" +
	    " from a_circulation_table" +
	    " where (circl_ins_date >= to_date( ? ,'yyyymmdd') or COALESCE(?) is null or ? = '' )" +//回覧板送信日条件
	    " and (circl_ins_date < to_date( ? ,'yyyymmdd') + 1 or COALESCE(?) is null or ? = '')" +
	    " and ((circl_title like ('%' || ? || '%') or circl_text like ('%' || ? || '%')) or COALESCE(?) is null or ? = '')" +//タイトル条件
	    " and user_id = ? and delete_flg=0 and send_flg = 1" +//送信一覧条件
	    " order by circl_ins_date desc,circl_priority;";

	/** コンストラクタ */
	 public Send_detailImgTopDelCommand() {
	}

	/**
	 * EntryCommandを実行する。
	 * JWTモードでの実行用。<br>
	 * ここで普通にstatelessのメソッドを実行します。
	 */
	public void executeInStateless(SessionContext ctx) throws AppLevelException {
		// "cnt" and "id" start as empty lists and are not filled here.
		Map returnMap = new HashMap();
		Map resultCheckMap = new HashMap();
		returnMap.put("sys_resultCheckMap", resultCheckMap);
		List resultCntList = new ArrayList();
		List resultCheckIdList = new ArrayList();
		resultCheckMap.put("cnt", resultCntList);
		resultCheckMap.put("id", resultCheckIdList);
		// Because parameters are copied after the check map, a same-named parameter would
		// overwrite it.
		returnMap.putAll(getParamDTO());
		CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");
		commonProcess.initCommand(returnMap);

		List inUPDATE_torikesi = new ArrayList();
		List inSELECT_list = new ArrayList();
		List outSELECT_list = null;

		try {
			// The bind order is circulation_id, then user_id. A null hdSenddetail matches no row.
			inUPDATE_torikesi.add(returnMap.get("hdSenddetail"));
			inUPDATE_torikesi.add(returnMap.get("txUserId"));
			} catch (Exception e) {
				throw new SysLevelException(e);
				}
		// The update count is ignored, and the list is fetched even when no row changed.
		DbUpdate.i.executeUpdate(DATASOURCE, UPDATE_torikesi, inUPDATE_torikesi.toArray());

		try {
			// Each date key is bound three times because the SQL checks it against the column,
			// through COALESCE(?) is null and through ? = ''. A null or empty date therefore
			// disables that bound.
			inSELECT_list.add(returnMap.get("txFromSenddate"));
			inSELECT_list.add(returnMap.get("txFromSenddate"));
			inSELECT_list.add(returnMap.get("txFromSenddate"));
			// The upper bound is to_date(D) + 1, so records from any time on day D are included.
			inSELECT_list.add(returnMap.get("txToSenddate"));
			inSELECT_list.add(returnMap.get("txToSenddate"));
			inSELECT_list.add(returnMap.get("txToSenddate"));
			// Four binds for the title: the LIKE on circl_title, the LIKE on circl_text, then the
			// null and empty checks.
			inSELECT_list.add(returnMap.get("srhTitle"));
			inSELECT_list.add(returnMap.get("srhTitle"));
			inSELECT_list.add(returnMap.get("srhTitle"));
			inSELECT_list.add(returnMap.get("srhTitle"));
			
			// The last placeholder restricts the list to this user's sent, undeleted records.
			inSELECT_list.add(returnMap.get("txUserId"));
			} catch (Exception e) {
				throw new SysLevelException(e);
				}
		outSELECT_list = DbQuery.i.executeQuery(DATASOURCE, SELECT_list, inSELECT_list);

		// The full result list is reduced by the PageManager to the rows of the current page.
		outSELECT_list = ((PageManager)this.getParamDTO().get("listSendListManager")).createViewList(outSELECT_list);
		// Aliases a and b both hold circulation_id and map to the checkbox value and the hidden
		// id.
		returnMap.put("listSendList", MappingUtil.changeName(
				 "a=cbox, circl_priority=priotirySendList, circl_limit=limitDateSendList, circl_title=titleSendList, circl_member_no=kairanSendList, circl_conf_no=kakuninSendList, circl_ins_date=sendDateSendList, b=hdSendlist",
				 outSELECT_list));

		commonProcess.destroyCommand(returnMap);
		resultDTO.putAll(returnMap);
	}

	/**
	 * ステートレスで実行するためfalseを返します。
	 */
	public boolean isStateful(){
		return false;
		}
}
