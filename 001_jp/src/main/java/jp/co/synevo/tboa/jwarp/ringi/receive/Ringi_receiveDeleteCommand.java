/*
 * Soft-deletes the received ringi rows the user ticked, then reloads that user's received list
 * using the current search filters. The parameter DTO is merged into a working map and passed to
 * CommonProcess.initCommand. One update runs per list item, then the long filtered query, whose
 * rows go through the PageManager found in the DTO and are renamed to form property names. The map
 * is returned through resultDTO after destroyCommand. The updates must run before the query,
 * because the query skips rows whose delete_flg is set, which is how ticked items drop out of the
 * returned list.
 */
package jp.co.synevo.tboa.jwarp.ringi.receive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import jp.co.synevo.jwarp.framework.util.DataCheckUtil;
import jp.co.synevo.jwarp.framework.util.MappingUtil;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.jwarp.framework.web.PageManager;

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;
import net.java.dev.strutsejb.SysLevelException;
import net.java.dev.strutsejb.db.DbQuery;
import net.java.dev.strutsejb.db.DbUpdate;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * 受信稟議削除コマンド
 */
public class Ringi_receiveDeleteCommand extends EJBCommand {

	/** データソースのJNDI名 */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

	/** 選択された稟議削除用SQL */
	private static final String UPDATE_SQL = "update a_ringi_res_table set delete_flg = 1 where res_user_id = ? and ringi_id=? and ? = true";

	/** 一覧表取得用SQL */
	private static final String SELECT_SQL = "select "
											+ "distinct "
											+ "keys.ringi_id"
											+ ", keys.version"
											+ ", TO_CHAR(A_RINGI_TEXT_TABLE.SEND_DATE,'yyyy年mm月dd日 hh24時mi分') AS SEND_DATE"
											+ ", a_user_table.user_name_kanji"
											+ ", a_ringi_table.ringi_title"
											+ ", a_ringi_text_table.ringi_status"
											+ ", a_ringi_res_table.res_kind "
											+ "from "
											+ "("
											+ "select a_ringi_text_table.ringi_id , max(a_ringi_text_table.version) as version"
											+ " from a_ringi_text_table"
											+ " join a_ringi_res_table"
											+ " on a_ringi_text_table.ringi_id = a_ringi_res_table.ringi_id"
											+ " and a_ringi_text_table.version = a_ringi_res_table.version"
											+ " where a_ringi_res_table.res_user_id = ?"
											+ " and a_ringi_res_table.delete_flg = 0"
											+ " and a_ringi_text_table.send_flg = 1"
											+ " group by a_ringi_text_table.ringi_id"
											+ " ) as keys"
											+ " join a_ringi_text_table"
											+ " on keys.ringi_id = a_ringi_text_table.ringi_id"
											+ " and keys.version = a_ringi_text_table.version"
											+ " join a_ringi_table on keys.ringi_id = a_ringi_table.ringi_id"
											+ " join a_user_table on a_user_table.user_id = a_ringi_table.user_id"
											+ " join a_group_user_link_table on a_ringi_table.user_id = a_group_user_link_table.user_id"
											+ " join a_ringi_to_table on keys.ringi_id = a_ringi_to_table.ringi_id and ? = a_ringi_to_table.to_user_id"
											+ " join a_ringi_res_table on keys.ringi_id = a_ringi_res_table.ringi_id"
											+ " and keys.version = a_ringi_res_table.version"
											+ " and a_ringi_to_table.to_user_id = a_ringi_res_table.res_user_id"
											+ " where (ringi_title like ('%' || ? || '%') or ('%' || ? || '%') is null or COALESCE(?) is null or ? = '')";
	// 各検索条件は未指定（null または空文字）の場合は無視される
	private static final String SELECT_SQL_2 = " and (ringi_text like ('%' || ? || '%') or ('%' || ? || '%') is null or COALESCE(?) is null or ? = '')";
	/**
	 * Dates are yyyymmdd strings. The upper bound is compared as less than the To day plus one, so
	 * a send at any time on the To day is still included. Each bound is dropped on its own when
	 * its value is null or empty.
	 */
	private static final String SELECT_SQL_3 = " and ((send_date >= to_date(?, 'yyyymmdd') or COALESCE(?) is null or ? = '') and (send_date < (to_date(?, 'yyyymmdd') + 1) or COALESCE(?) is null or ? = ''))";
	/**
	 * AND binds tighter than OR, so each branch reads as (status = n and flag true) or flag null,
	 * and a null flag lets every row through. The last group keeps statuses 1 to 4 when all four
	 * flags are false. Example: Sinsei true and the other three false keeps only status 1 rows,
	 * since the all-false group then fails.
	 */
	private static final String SELECT_SQL_4 = " and (((a_ringi_text_table.ringi_status = 1 and ? = true or COALESCE(?) is null ) or (a_ringi_text_table.ringi_status = 2 and ? = true or COALESCE(?) is null ) "
											 + "or (a_ringi_text_table.ringi_status = 3 and ? = true or COALESCE(?) is null ) or (a_ringi_text_table.ringi_status = 4 and ? = true or COALESCE(?) is null )) "
											 + "or ((a_ringi_text_table.ringi_status = 1 or a_ringi_text_table.ringi_status = 2 or a_ringi_text_table.ringi_status = 3 or a_ringi_text_table.ringi_status = 4) and ? = false and ? = false and ? = false and ? = false))";
	/**
	 * The Douhou value picks recipient kinds: 1 keeps kinds 1, 2 and 3; 2 keeps kinds 1 and 2; 3
	 * keeps kind 3. A null or empty value matches every branch.
	 */
	private static final String SELECT_SQL_5 = " and (((a_ringi_to_table.to_kind = 1 or a_ringi_to_table.to_kind = 2 or a_ringi_to_table.to_kind = 3 ) and ? =1 or COALESCE(?) is null or ? = '')"
											+ " or ((a_ringi_to_table.to_kind = 1 or a_ringi_to_table.to_kind = 2) and ? =2 or COALESCE(?) is null or ? = '')"
											+ " or (a_ringi_to_table.to_kind = 3 and ? = 3 or COALESCE(?) is null or ? = ''))";
	/**
	 * Filters on the creator's group and on the creator's user id, each skipped on its own when
	 * null or empty.
	 */
	private static final String SELECT_SQL_6 = " and ((a_group_user_link_table.group_id = ? or COALESCE(?) is null or ? = '') and (a_ringi_table.user_id = ? or COALESCE(?) is null or ? = ''))";
	/**
	 * With precedence this reads as (not exists ... and to_kind = 1) or to_kind != 1. Rows where
	 * the user's kind is not 1 always pass. Kind 1 rows pass only when no kind 2 recipient of the
	 * same latest version has a res_kind other than 1.
	 */
	private static final String SELECT_SQL_7 = " and (not exists("
											+ " select 'X'"
											+ " from a_ringi_to_table"
											+ " join a_ringi_res_table"
											+ " on a_ringi_to_table.ringi_id = a_ringi_res_table.ringi_id"
											+ " and a_ringi_to_table.to_user_id = a_ringi_res_table.res_user_id"
											+ " and a_ringi_res_table.version = keys.version"
											+ " where to_kind = 2"
											+ " and a_ringi_to_table.ringi_id = keys.ringi_id"
											+ " and res_kind <> 1"
											+ " )"
											+ " and to_kind = 1"
											+ " or to_kind != 1) order by SEND_DATE desc";

	/**
	 * EJBCommandから呼ばれ、主処理を行う。
	 * 
	 * @throw AppLevelException
	 */
	public void executeInStateless(SessionContext ctx)
		throws AppLevelException
	{
		Map beforeMap = new HashMap();
		Map resultCheckMap = new HashMap();

		//削除エラーチェック結果
		List resultCntList = new ArrayList();
		List resultCheckIdList = new ArrayList();
		resultCheckMap.put("cnt", resultCntList);
		resultCheckMap.put("id", resultCheckIdList);
		// These are registered before putAll, so a sys_resultCheckMap entry in the parameter DTO
		// would replace them. The cnt and id lists start empty.
		beforeMap.put("sys_resultCheckMap", resultCheckMap);

		beforeMap.putAll(getParamDTO());
		CommonProcess commonProcess = (CommonProcess) beforeMap.get("_common");
		// The CommonProcess comes from the parameter DTO under _common and is initialised with the
		// merged map. The same instance is closed by destroyCommand at the end.
		commonProcess.initCommand(beforeMap);

		// 稟議受信DTO
		List list = (List) beforeMap.get("listRingiReceive");

		// 稟議受信のDL（削除）
		for (int i = 0; i < list.size(); i++) {
			// params binds the three UPDATE_SQL placeholders in order: user id, ringi id,
			// selectCheck. checkparams holds only the item's own values, for the skip test below.
			List params = new ArrayList();
			List checkparams = new ArrayList();
			try {
				params.add(beforeMap.get("txUserId"));
				params.add(PropertyUtils.getProperty(list.get(i), "ringiId"));
				checkparams.add(PropertyUtils.getProperty(list.get(i), "ringiId"));
				params.add(PropertyUtils.getProperty(list.get(i), "selectCheck"));
				checkparams.add(PropertyUtils.getProperty(list.get(i), "selectCheck"));
			}
			catch (Exception e) {
				// A reflective failure reading any item stops the whole command with a
				// SysLevelException.
				throw new SysLevelException(e);
			}
			//選択された稟議がないかチェック
			if (!DataCheckUtil.isNullList(checkparams)) {
				// The update runs only when DataCheckUtil.isNullList returns false for the item's
				// values. Because of the ? = true clause, an item whose selectCheck is false
				// updates no rows. No version is bound, so every version of that ringi is flagged
				// for the user.
				DbUpdate.i.executeUpdate(DATASOURCE, UPDATE_SQL, params.toArray());
			}
		}

		// Placeholders are positional, so these adds must follow the ? order across SELECT_SQL
		// through SELECT_SQL_7, 43 in all. A new filter needs its values added here at the
		// matching spot.
		List selectParams = new ArrayList();
		try {
			// The first value filters the user's response rows in the keys subquery; the second
			// joins the user's recipient row.
			selectParams.add(beforeMap.get("txUserId"));
			selectParams.add(beforeMap.get("txUserId"));

			selectParams.add(beforeMap.get("srhTitle"));
			selectParams.add(beforeMap.get("srhTitle"));
			selectParams.add(beforeMap.get("srhTitle"));
			selectParams.add(beforeMap.get("srhTitle"));

			selectParams.add(beforeMap.get("srhText"));
			selectParams.add(beforeMap.get("srhText"));
			selectParams.add(beforeMap.get("srhText"));
			selectParams.add(beforeMap.get("srhText"));

			selectParams.add(beforeMap.get("srhSendDateFrom"));
			selectParams.add(beforeMap.get("srhSendDateFrom"));
			selectParams.add(beforeMap.get("srhSendDateFrom"));
			selectParams.add(beforeMap.get("srhSendDateTo"));
			selectParams.add(beforeMap.get("srhSendDateTo"));
			selectParams.add(beforeMap.get("srhSendDateTo"));

			// Each status flag is bound twice, in status order 1 to 4, for its ? = true and
			// COALESCE(?) pair. All four are then bound once more for the all-false group.
			selectParams.add(beforeMap.get("srhSinsei"));
			selectParams.add(beforeMap.get("srhSinsei"));
			selectParams.add(beforeMap.get("srhKyakka"));
			selectParams.add(beforeMap.get("srhKyakka"));
			selectParams.add(beforeMap.get("srhKanryou"));
			selectParams.add(beforeMap.get("srhKanryou"));
			selectParams.add(beforeMap.get("srhHaian"));
			selectParams.add(beforeMap.get("srhHaian"));

			selectParams.add(beforeMap.get("srhSinsei"));
			selectParams.add(beforeMap.get("srhKyakka"));
			selectParams.add(beforeMap.get("srhKanryou"));
			selectParams.add(beforeMap.get("srhHaian"));

			// Nine copies, three for each recipient-kind branch of SELECT_SQL_5.
			selectParams.add(beforeMap.get("srhDouhou"));
			selectParams.add(beforeMap.get("srhDouhou"));
			selectParams.add(beforeMap.get("srhDouhou"));
			selectParams.add(beforeMap.get("srhDouhou"));
			selectParams.add(beforeMap.get("srhDouhou"));
			selectParams.add(beforeMap.get("srhDouhou"));
			selectParams.add(beforeMap.get("srhDouhou"));
			selectParams.add(beforeMap.get("srhDouhou"));
			selectParams.add(beforeMap.get("srhDouhou"));

			selectParams.add(beforeMap.get("srhGroup"));	// 配布グループID
			selectParams.add(beforeMap.get("srhGroup"));
			selectParams.add(beforeMap.get("srhGroup"));

			selectParams.add(beforeMap.get("srhSendUser"));	// 作成者ID
			selectParams.add(beforeMap.get("srhSendUser"));
			selectParams.add(beforeMap.get("srhSendUser"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}

		// For each ringi, the keys subquery picks the highest sent version the user holds an
		// undeleted response for, so only that version of each ringi is listed.
		List list1 = DbQuery.i.executeQuery(DATASOURCE,
			SELECT_SQL
			+ SELECT_SQL_2 + SELECT_SQL_3 + SELECT_SQL_4 + SELECT_SQL_5 + SELECT_SQL_6 + SELECT_SQL_7
			, selectParams);

		//ビューの生成
		list1 =
			((PageManager) getParamDTO().get("listRingiReceiveManager"))
			.createViewList(list1);

		//コンテキストに戻すためにカラム名をマッピング
		List tmpList =
			MappingUtil.changeName(
				"ringi_id=ringiId,"
				+"version=version,"
				+"send_date=recDate,"
				+"user_name_kanji=sender,"
				+"ringi_title=title,"
				+"ringi_status=ringiStatus,"
				+"res_kind=resKind",
				list1);

		// Replaces the submitted list with the refreshed, renamed rows, so the caller gets the
		// list without the deleted items.
		beforeMap.put("listRingiReceive", tmpList);

		// Closes the CommonProcess opened by initCommand before the map is copied into resultDTO.
		commonProcess.destroyCommand(beforeMap);

		// 一覧表DTO
		resultDTO.putAll(beforeMap);
	}

	/**
	 * isStateful: 状態（ステート）を持つEJBならtrue、持たないならfalseを返す。
	 *
	 * @return boolean
	 */
	public boolean isStateful() {
		return false;
	}
}
