/*
 * Records the logged-in user's answer on one ringi version, then rebuilds that user's
 * received-ringi list. Calls run in a fixed order: the answer row is updated, the user's TO_KIND
 * is read, the ringi status is raised to '3' when that kind is '1', and the search query runs last
 * so the list shows the new answer and status. Each step reads from and writes to the shared
 * rtnMap, which the common process sets up first and closes last before it is copied into
 * resultDTO.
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
 * 稟議書決裁コマンド
 */
public class Ringi_receive_detailApprovalCommand extends EJBCommand {
	/** データソース */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

	/**
	 * 決済：回答
	 * <p>コマンドタイプ：回答</p>
	 *   <p>パラメータ：resMsg, txUserId, ringiId, version</p>
	 *   <p>戻り値：なし</p>
	 */
	private static final String UPDATE_RINGI_RES = "UPDATE A_RINGI_RES_TABLE "
			+ "SET RES_TEXT = ?, RES_KIND = 1, RES_DATE = NOW(), UP_USER_ID = ?, UP_DATE = NOW() "
			+ "WHERE RINGI_ID = ? AND VERSION = ? AND RES_USER_ID = ?";

	/**
	 * Finds the user's recipient kind on the ringi; TO_KIND is later bound into
	 * UPDATE_RINGI_STATUS, where only the value '1' changes the status.
	 */
	private static final String SELECT_MY_TO_KIND = "SELECT TO_KIND "
			+ "FROM A_RINGI_TO_TABLE "
			+ "WHERE RINGI_ID = ? AND TO_USER_ID = ?";

	/**
	 * 受信：決済　ステータス更新
	 * <p>コマンドタイプ：ステータス更新</p>
	 *   <p>パラメータ：ringiId, version, toKind</p>
	 *   <p>戻り値：なし</p>
	 */
	private static final String UPDATE_RINGI_STATUS = "UPDATE A_RINGI_TEXT_TABLE "
			+ "SET RINGI_STATUS = '3' "
			+ "WHERE RINGI_ID = ? AND VERSION = ? AND ? = '1'";

	/**
	 * 稟議一覧検索
	 * <p>コマンドタイプ：検索（ページネーション）</p>
	 *   <p>パラメータ：txUserId および検索条件</p>
	 *   <p>戻り値：listRingiReceive</p>
	 */
	private static final String SELECT_RINGI_REC = "select distinct "
			+ "keys.ringi_id, keys.version, "
			+ "TO_CHAR(A_RINGI_TEXT_TABLE.SEND_DATE,'yyyy年mm月dd日 hh24時mi分') AS SEND_DATE, "
			+ "a_user_table.user_name_kanji, "
			+ "a_ringi_table.ringi_title, "
			+ "a_ringi_text_table.ringi_status, "
			+ "a_ringi_res_table.res_kind "
			+ "from ("
				//1-1 自分が対象処理する最新のバージョンを特定
				+ "select a_ringi_text_table.ringi_id "
				+ ", max(a_ringi_text_table.version) as version "
				+ "from a_ringi_text_table "
				+ "join a_ringi_res_table "
					+ "on a_ringi_text_table.ringi_id = a_ringi_res_table.ringi_id "
					+ "and a_ringi_text_table.version = a_ringi_res_table.version "	+ "where a_ringi_res_table.res_user_id = ? "
					+ "and a_ringi_res_table.delete_flg = 0 "
					+ "and a_ringi_text_table.send_flg = 1 "
				+ "group by a_ringi_text_table.ringi_id "
				+ ") as keys " //自分が回答する or 決済可能な稟議が対象
				//1-2 期待するバージョンから稟議の必要項目を取得
				+ "join a_ringi_text_table "
					+ "on keys.ringi_id = a_ringi_text_table.ringi_id "
					+ "and keys.version = a_ringi_text_table.version "
				//1-3 タイトルを取得
				+ "join a_ringi_table "
					+ "on keys.ringi_id = a_ringi_table.ringi_id "
				//1-4 起案者を取得
				+ "join a_user_table "
					+ "on a_user_table.user_id = a_ringi_table.user_id "
				//1-5 部門を取得
				+ "join a_group_user_link_table "
					+ "on a_ringi_table.user_id = a_group_user_link_table.user_id "
				//1-6 宛先情報を取得
					//1-6-1 ログインユーザー宛ての to_kind を取得
					+ "join a_ringi_to_table "
						+ "on keys.ringi_id = a_ringi_to_table.ringi_id "
						+ "and ? = a_ringi_to_table.to_user_id "
				//1-7 回答情報(res)を取得
					+ "join a_ringi_res_table "
						+ "on keys.ringi_id = a_ringi_res_table.ringi_id "
						+ "and keys.version = a_ringi_res_table.version "
						+ "and a_ringi_to_table.to_user_id = a_ringi_res_table.res_user_id "
				//1-8 検索条件を適用 絞り込み
				//1-8-1 キーワード
				+ "where (ringi_title like ('%' || ? || '%') or ('%' || ? || '%') is null or COALESCE(?) is null or ? = '') "
				+ "and (ringi_text like ('%' || ? || '%') or ('%' || ? || '%') is null or COALESCE(?) is null or ? = '') "
				//1-8-2 期間指定
				+ "and ((send_date >= to_date(?, 'yyyymmdd') or COALESCE(?) is null or ? = '') "
				+ "and (send_date < (to_date(?, 'yyyymmdd') + 1) or COALESCE(?) is null or ? = '')) "
				//1-8-3 申請中、却下、完了、廃案を条件にチェックがあるものに絞る
				+ "and (((a_ringi_text_table.ringi_status = 1 and ? = true or COALESCE(?) is null ) "
					+ "or (a_ringi_text_table.ringi_status = 2 and ? = true or COALESCE(?) is null ) "
					+ "or (a_ringi_text_table.ringi_status = 3 and ? = true or COALESCE(?) is null ) "
					+ "or (a_ringi_text_table.ringi_status = 4 and ? = true or COALESCE(?) is null )) "
					+ "or ((a_ringi_text_table.ringi_status = 1 or a_ringi_text_table.ringi_status = 2 or a_ringi_text_table.ringi_status = 3 or a_ringi_text_table.ringi_status = 4) "
					+ "and ? = false "
					+ "and ? = false "
					+ "and ? = false "
					+ "and ? = false)) "
				//1-8-4 回覧、回答、決済の条件にチェックがあるものに絞る
				+ "and (((a_ringi_to_table.to_kind = 1 or a_ringi_to_table.to_kind = 2 or a_ringi_to_table.to_kind = 3 ) and ? =1 or COALESCE(?) is null or ? = '') "
					+ "or ((a_ringi_to_table.to_kind = 1 or a_ringi_to_table.to_kind = 2) and ? =2 or COALESCE(?) is null or ? = '') "
					+ "or (a_ringi_to_table.to_kind = 3 and ? = 3 or COALESCE(?) is null or ? = '')) "
				//1-8-5 所属 起案者
				+ "and ((a_group_user_link_table.group_id = ? or COALESCE(?) is null or ? = '') "
				+ "and (a_ringi_table.user_id = ? or COALESCE(?) is null or ? = '')) "
				//1-8-6 決済の場合は、回答がすべて完了していること
				//　(回答者の res_kind がすべて 1 の場合だけ、処理対象となる)
				+ "and (not exists( "
					+ "select 'X' "
					+ "from a_ringi_to_table "
					+ "join a_ringi_res_table "
						+ "on a_ringi_to_table.ringi_id = a_ringi_res_table.ringi_id "
						+ "and a_ringi_to_table.to_user_id = a_ringi_res_table.res_user_id "
						+ "and a_ringi_res_table.version = keys.version "
					+ "where to_kind = 2 "
						+ "and a_ringi_to_table.ringi_id = keys.ringi_id "
						+ "and res_kind <> 1 ) "
				+ "and to_kind = 1 or to_kind != 1) "
				+ "order by SEND_DATE desc"
				;

	/* (non-Javadoc)
	 * @see net.java.dev.strutsejb.EJBCommand#executeInStateless(javax.ejb.SessionContext)
	 */
	@Override
	public void executeInStateless(SessionContext ctx) throws AppLevelException {
		//変数定義
		Map rtnMap = new HashMap();
		// Holds parallel lists: cnt.get(i) is the update count of the step labelled id.get(i).
		Map resMap = new HashMap();
		rtnMap.put("sys_resultCheckMap", resMap);
		List cntList = new ArrayList();
		List cIdList = new ArrayList();
		resMap.put("cnt", cntList);
		resMap.put("id", cIdList);
		// Parameters are merged after sys_resultCheckMap is added, so a parameter with that same
		// key would replace it.
		rtnMap.putAll(getParamDTO());

		//共通処理の開始メソッドを実行
		CommonProcess cp = (CommonProcess)rtnMap.get("_common");
		// Requires the parameters to carry a CommonProcess under "_common"; otherwise the cast
		// gives null and this call throws.
		cp.initCommand(rtnMap);

		//回答レコード更新
        List upRingiRes = new ArrayList();
		try{
			// The order must match the placeholders: RES_TEXT, UP_USER_ID, RINGI_ID, VERSION,
			// RES_USER_ID, so txUserId fills both the updater and the responder.
			upRingiRes.add(rtnMap.get("resMsg"));
			upRingiRes.add(rtnMap.get("txUserId"));
			upRingiRes.add(rtnMap.get("ringiId"));
			upRingiRes.add(rtnMap.get("version"));
			upRingiRes.add(rtnMap.get("txUserId"));

		}catch(Exception e) {
			throw new SysLevelException(e);
		}

		// Only the caller's own response row for the given version is updated; a wrong version or
		// responder gives a count of 0, which is stored under "E1".
		int outCnt = DbUpdate.i.executeUpdate(DATASOURCE, UPDATE_RINGI_RES, upRingiRes.toArray());
		cntList.add(new Integer(outCnt));
		cIdList.add("E1");

		//回答者の処理種別を取得
        List inSelMyToKind = new ArrayList();
		try{
			inSelMyToKind.add(rtnMap.get("ringiId"));
			inSelMyToKind.add(rtnMap.get("txUserId"));

		}catch(Exception e) {
			throw new SysLevelException(e);
		}

		// The method uses the first row; if none is found, an empty map is merged and toKind keeps
		// any value the parameters supplied.
		List outSelMyToKind = DbQuery.i.executeQuery(DATASOURCE, SELECT_MY_TO_KIND, inSelMyToKind);
		Map selMyToKindOutMap;
		selMyToKindOutMap = outSelMyToKind.size() > 0 ? (Map)outSelMyToKind.get(0) : new HashMap();
		rtnMap.putAll(MappingUtil.changeName("to_kind=toKind" , selMyToKindOutMap));

		//決済の場合は稟議書ステータス更新
        List upRingiStatus = new ArrayList();

		// toKind fills the third placeholder, "? = '1'", so the status becomes '3' only when the
		// user's kind is '1'. A null kind makes the comparison not true, and no row changes.
		try{
			upRingiStatus.add(rtnMap.get("ringiId"));
			upRingiStatus.add(rtnMap.get("version"));
			upRingiStatus.add(rtnMap.get("toKind"));

		}catch(Exception e) {
			throw new SysLevelException(e);
		}

		// This count is not added to the check lists, so a status update that matches no row is
		// not reported.
		DbUpdate.i.executeUpdate(DATASOURCE, UPDATE_RINGI_STATUS, upRingiStatus.toArray());

		//稟議一覧検索　自分宛ての稟議一覧を取得
        List outSelRecList;
        // This query has 43 placeholders, and the order of the values added below must match them
        // one to one.
        List inSelRecList = new ArrayList();
        List listRing;
		try{
			// The first value filters the responder in the latest-version subquery; the second
			// selects the user's own row in A_RINGI_TO_TABLE.
			inSelRecList.add(rtnMap.get("txUserId"));
			inSelRecList.add(rtnMap.get("txUserId"));
			// Each keyword appears in four places: the LIKE, the wrapped-null test, COALESCE null
			// and the empty-string test. A null or '' keyword makes its clause true and does not
			// filter.
			inSelRecList.add(rtnMap.get("srhTitle"));
			inSelRecList.add(rtnMap.get("srhTitle"));
			inSelRecList.add(rtnMap.get("srhTitle"));
			inSelRecList.add(rtnMap.get("srhTitle"));
			inSelRecList.add(rtnMap.get("srhText"));
			inSelRecList.add(rtnMap.get("srhText"));
			inSelRecList.add(rtnMap.get("srhText"));
			inSelRecList.add(rtnMap.get("srhText"));
			// Dates use yyyymmdd. The To bound is compared as "< To + 1", so every time on the To
			// day is included.
			inSelRecList.add(rtnMap.get("srhSendDateFrom"));
			inSelRecList.add(rtnMap.get("srhSendDateFrom"));
			inSelRecList.add(rtnMap.get("srhSendDateFrom"));
			inSelRecList.add(rtnMap.get("srhSendDateTo"));
			inSelRecList.add(rtnMap.get("srhSendDateTo"));
			inSelRecList.add(rtnMap.get("srhSendDateTo"));
			// Flag pairs for statuses 1–4: a true flag includes its status, and a null flag makes
			// the whole status clause true.
			inSelRecList.add(rtnMap.get("srhSinsei"));
			inSelRecList.add(rtnMap.get("srhSinsei"));
			inSelRecList.add(rtnMap.get("srhKyakka"));
			inSelRecList.add(rtnMap.get("srhKyakka"));
			inSelRecList.add(rtnMap.get("srhKanryou"));
			inSelRecList.add(rtnMap.get("srhKanryou"));
			inSelRecList.add(rtnMap.get("srhHaian"));
			inSelRecList.add(rtnMap.get("srhHaian"));
			// When all four flags are false, this fallback branch accepts every status from 1 to
			// 4, so unchecking everything means no status filter.
			inSelRecList.add(rtnMap.get("srhSinsei"));
			inSelRecList.add(rtnMap.get("srhKyakka"));
			inSelRecList.add(rtnMap.get("srhKanryou"));
			inSelRecList.add(rtnMap.get("srhHaian"));
			// Nine copies feed the kind filter. A value of 1 matches kinds 1–3, 2 matches kinds 1
			// or 2, and 3 matches kind 3; null or '' matches all. The final NOT EXISTS clause
			// keeps a kind-1 row only when every kind-2 responder on that version has res_kind 1.
			inSelRecList.add(rtnMap.get("srhDouhou"));
			inSelRecList.add(rtnMap.get("srhDouhou"));
			inSelRecList.add(rtnMap.get("srhDouhou"));
			inSelRecList.add(rtnMap.get("srhDouhou"));
			inSelRecList.add(rtnMap.get("srhDouhou"));
			inSelRecList.add(rtnMap.get("srhDouhou"));
			inSelRecList.add(rtnMap.get("srhDouhou"));
			inSelRecList.add(rtnMap.get("srhDouhou"));
			inSelRecList.add(rtnMap.get("srhDouhou"));
			// The group and sender filters each use three copies in the same value / null /
			// empty-string pattern.
			inSelRecList.add(rtnMap.get("srhGroup"));
			inSelRecList.add(rtnMap.get("srhGroup"));
			inSelRecList.add(rtnMap.get("srhGroup"));
			inSelRecList.add(rtnMap.get("srhSendUser"));
			inSelRecList.add(rtnMap.get("srhSendUser"));
			inSelRecList.add(rtnMap.get("srhSendUser"));

		}catch(Exception e){
			throw new SysLevelException(e);
		}

		outSelRecList = DbQuery.i.executeQuery(DATASOURCE, SELECT_RINGI_REC, inSelRecList);

		// The pager is read from the original parameters rather than rtnMap; it cuts the full
		// result down to the page to show.
		PageManager listRecManager = (PageManager)getParamDTO().get("listRingiReceiveManager");
		listRing = listRecManager.createViewList(outSelRecList);
		// Renames the lower-case column keys to the names the list view reads; for example,
		// send_date becomes recDate.
		rtnMap.put("listRingiReceive", MappingUtil.changeName(
				  "ringi_id=ringiId,version=version,send_date=recDate,user_name_kanji=sender,ringi_title=title,ringi_status=ringiStatus,res_kind=resKind"
				, listRing));

		//共通処理の終了メソッドを実行
		cp.destroyCommand(rtnMap);

		//返却値をセット（value object）
		resultDTO.putAll(rtnMap);
	}

	/* (非 Javadoc)
	 * @see net.java.dev.strutsejb.EJBCommand#isStateful()
	 */
	public boolean isStateful() {
		// Reports the command as stateless, consistent with its work being done in
		// executeInStateless.
		return false;
	}

}
