/*
 * Runs the received-ringi search for one user inside a stateless session command and hands the
 * rows back as the list named listRingiReceive. The caller's parameter map supplies the user id,
 * the search form values, a CommonProcess under _common and a PageManager under
 * listRingiReceiveManager. executeInStateless lays the values out in the exact order of the ?
 * placeholders in SELECT_RINGI_REC and runs the query on the jwarpDS data source. The PageManager
 * then cuts the view list, the columns are renamed to form property names, and everything is
 * copied into resultDTO.
 */
package jp.co.synevo.tboa.jwarp.ringi.receive;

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

public class Ringi_receiveSearchCommand extends EJBCommand {
	/**
	 * JNDI name of the data source that DbQuery runs SELECT_RINGI_REC against.
	 */
	private final String DATASOURCE                    = "java:comp/env/jdbc/jwarpDS";
	/**
	 * Each row is one ringi at the latest sent version for which the user still has an undeleted
	 * response row, with the applicant's name and the user's own response kind. Each optional
	 * filter repeats its value so that a null or empty value switches it off: a title value of abc
	 * matches any title containing abc, while null or '' makes the clause true for every row.
	 * Dates are yyyymmdd text, and the upper bound adds one day so the whole end day is included.
	 * In the last condition AND binds before OR, so it reads (not exists and to_kind = 1) or
	 * to_kind != 1.
	 */
	private static final String SELECT_RINGI_REC = "select distinct "
										+ "keys.ringi_id, "
										+ "keys.version, "
										+ "TO_CHAR(A_RINGI_TEXT_TABLE.SEND_DATE,'yyyy年mm月dd日 hh24時mi分') AS SEND_DATE, "
										+ "a_user_table.user_name_kanji, "
										+ "a_ringi_table.ringi_title, "
										+ "a_ringi_text_table.ringi_status, "
										+ "a_ringi_res_table.res_kind "
										+ "from "
										// keys: 抽出ユーザの回覧情報が抹消されていない、送信済みの最新本文バージョン
 										+ "(select "
										+ "a_ringi_text_table.ringi_id , "
										+ "max(a_ringi_text_table.version) as version "
										+ "from "
										+ "a_ringi_text_table "
										+ "join "
										+ "a_ringi_res_table "
										+ "on "
										+ "a_ringi_text_table.ringi_id = a_ringi_res_table.ringi_id "
										+ "and "
										+ "a_ringi_text_table.version = a_ringi_res_table.version "
										+ "where a_ringi_res_table.res_user_id = ? "
										+ "and a_ringi_res_table.delete_flg = 0 "
										+ "and a_ringi_text_table.send_flg = 1 "
										+ "group by a_ringi_text_table.ringi_id "
										+ ") as keys "
										+ "join "
										+ "a_ringi_text_table "
										+ "on "
										+ "keys.ringi_id = a_ringi_text_table.ringi_id "
										+ "and keys.version = a_ringi_text_table.version "
										+ "join "
										+ "a_ringi_table "
										+ "on "
										+ "keys.ringi_id = a_ringi_table.ringi_id "
										+ "join "
										+ "a_user_table "
										+ "on a_user_table.user_id = a_ringi_table.user_id "
										// 申請者の所属グループ
										+ "join "
										+ "a_group_user_link_table "
										+ "on "
										 + "a_ringi_table.user_id = a_group_user_link_table.user_id "
										+ "join "
										+ "a_ringi_to_table "
										+ "on keys.ringi_id = a_ringi_to_table.ringi_id "
										+ "and ? = a_ringi_to_table.to_user_id "
										+ "join "
										+"a_ringi_res_table "
										+"on keys.ringi_id = a_ringi_res_table.ringi_id "
										+ "and keys.version = a_ringi_res_table.version "
										+ "and a_ringi_to_table.to_user_id = a_ringi_res_table.res_user_id "
										+ "where (ringi_title like ('%' || ? || '%') or ('%' || ? || '%') is null or COALESCE(?) is null or ? = '') "
										+ "and (ringi_text like ('%' || ? || '%') or ('%' || ? || '%') is null or COALESCE(?) is null or ? = '') "
										+ "and ((send_date >= to_date(?, 'yyyymmdd') or COALESCE(?) is null or ? = '') "
										+ "and (send_date < (to_date(?, 'yyyymmdd') + 1) or COALESCE(?) is null or ? = '')) "
										+ "and (((a_ringi_text_table.ringi_status = 1 and ? = true or COALESCE(?) is null ) or (a_ringi_text_table.ringi_status = 2 and ? = true or COALESCE(?) is null ) or (a_ringi_text_table.ringi_status = 3 and ? = true or COALESCE(?) is null ) or (a_ringi_text_table.ringi_status = 4 and ? = true or COALESCE(?) is null )) or ((a_ringi_text_table.ringi_status = 1 or a_ringi_text_table.ringi_status = 2 or a_ringi_text_table.ringi_status = 3 or a_ringi_text_table.ringi_status = 4) and ? = false and ? = false and ? = false and ? = false)) "
										+ "and (((a_ringi_to_table.to_kind = 1 or a_ringi_to_table.to_kind = 2 or a_ringi_to_table.to_kind = 3 ) and ? =1 or COALESCE(?) is null or ? = '') or ((a_ringi_to_table.to_kind = 1 or a_ringi_to_table.to_kind = 2) and ? =2 or COALESCE(?) is null or ? = '') "
										+ "or (a_ringi_to_table.to_kind = 3 and ? = 3 or COALESCE(?) is null or ? = '')) "
							+ "and ((a_group_user_link_table.group_id = ? or COALESCE(?) is null or ? = '') and (a_ringi_table.user_id = ? or COALESCE(?) is null or ? = '')) "
							// 回覧先種別1は、種別2の回覧先が全て回覧状態1の場合のみ対象とする
							+ "and "
							+ "(not exists( select 'X' from a_ringi_to_table "
							+ "join a_ringi_res_table "
							+ "on a_ringi_to_table.ringi_id = a_ringi_res_table.ringi_id "
							+ "and a_ringi_to_table.to_user_id = a_ringi_res_table.res_user_id "
							+ "and a_ringi_res_table.version = keys.version "
							+ "where to_kind = 2 and a_ringi_to_table.ringi_id = keys.ringi_id and res_kind <> 1 ) "
							+ "and to_kind = 1 or to_kind != 1) "
							+ "order by SEND_DATE desc";
	/**
	 * Any exception while collecting bind values is rethrown as SysLevelException; failures of the
	 * query itself come straight out of DbQuery.
	 */
	public void executeInStateless(SessionContext ctx) throws AppLevelException {
		final Map paraMap = new HashMap(); 
		final Map sysmap= new HashMap();
		// sys_resultCheckMap holds two empty lists under cnt and id, and it is added before the
		// caller's parameters, so a caller entry with the same key replaces it.
		paraMap.put("sys_resultCheckMap",sysmap);
		final List cntRow = new ArrayList();
		final List ringiIdList = new ArrayList();
		sysmap.put("cnt",cntRow);
		sysmap.put("id",ringiIdList);
		paraMap.putAll(getParamDTO());
		// A missing _common entry leaves co null, and initCommand then throws
		// NullPointerException.
		final CommonProcess co = (CommonProcess) paraMap.get("_common");
		co.initCommand(paraMap);
		// Bind values are positional and must keep this order: two user ids, then four title, four
		// text, three from-date, three to-date, twelve status, nine douhou, three group and three
		// sender values, 43 in all. The status block gives each flag twice and then all four again
		// for the '= false' tail. A status passes when its flag is true or null, and when all four
		// flags are false every status from 1 to 4 passes. For douhou, 1 keeps to_kind 1 to 3, 2
		// keeps 1 and 2, 3 keeps 3, and null or '' keeps all.
		final List inSELECT_RINGI_REC = new ArrayList();
		try {
				
				//抽出ユーザID
				inSELECT_RINGI_REC.add(paraMap.get("txUserId"));
				//抽出ユーザID
				inSELECT_RINGI_REC.add(paraMap.get("txUserId"));
				//検索フォーム：表題
				inSELECT_RINGI_REC.add(paraMap.get("srhTitle"));
				//検索フォーム：表題
				inSELECT_RINGI_REC.add(paraMap.get("srhTitle"));
				//検索フォーム：表題
				inSELECT_RINGI_REC.add(paraMap.get("srhTitle"));
				//検索フォーム：表題
				inSELECT_RINGI_REC.add(paraMap.get("srhTitle"));
				//検索フォーム：本文
				inSELECT_RINGI_REC.add(paraMap.get("srhText"));
				//検索フォーム：本文
				inSELECT_RINGI_REC.add(paraMap.get("srhText"));
				//検索フォーム：本文
				inSELECT_RINGI_REC.add(paraMap.get("srhText"));
				//検索フォーム：本文
				inSELECT_RINGI_REC.add(paraMap.get("srhText"));
				//申請日FROM
				inSELECT_RINGI_REC.add(paraMap.get("srhSendDateFrom"));
				//申請日FROM
				inSELECT_RINGI_REC.add(paraMap.get("srhSendDateFrom"));
				//申請日FROM
				inSELECT_RINGI_REC.add(paraMap.get("srhSendDateFrom"));
				//申請日TO
				inSELECT_RINGI_REC.add(paraMap.get("srhSendDateTo"));
				//申請日TO
				inSELECT_RINGI_REC.add(paraMap.get("srhSendDateTo"));
				//申請日TO
				inSELECT_RINGI_REC.add(paraMap.get("srhSendDateTo"));
				//検索フォーム：申請中
				inSELECT_RINGI_REC.add(paraMap.get("srhSinsei"));
				//検索フォーム：申請中
				inSELECT_RINGI_REC.add(paraMap.get("srhSinsei"));
				//検索フォーム：却下
				inSELECT_RINGI_REC.add(paraMap.get("srhKyakka"));
				//検索フォーム：却下
				inSELECT_RINGI_REC.add(paraMap.get("srhKyakka"));
				//検索フォーム：完了
				inSELECT_RINGI_REC.add(paraMap.get("srhKanryou"));
				//検索フォーム：完了
				inSELECT_RINGI_REC.add(paraMap.get("srhKanryou"));
				//検索フォーム：廃案
				inSELECT_RINGI_REC.add(paraMap.get("srhHaian"));
				//検索フォーム：廃案
				inSELECT_RINGI_REC.add(paraMap.get("srhHaian"));
				//検索フォーム：申請中
				inSELECT_RINGI_REC.add(paraMap.get("srhSinsei"));
				//検索フォーム：却下
				inSELECT_RINGI_REC.add(paraMap.get("srhKyakka"));
				//検索フォーム：完了
				inSELECT_RINGI_REC.add(paraMap.get("srhKanryou"));
				//検索フォーム：廃案
				inSELECT_RINGI_REC.add(paraMap.get("srhHaian"));
				//検索フォーム：同報
				inSELECT_RINGI_REC.add(paraMap.get("srhDouhou"));
				//検索フォーム：同報
				inSELECT_RINGI_REC.add(paraMap.get("srhDouhou"));
				//検索フォーム：同報
				inSELECT_RINGI_REC.add(paraMap.get("srhDouhou"));
				//検索フォーム：同報
				inSELECT_RINGI_REC.add(paraMap.get("srhDouhou"));
				//検索フォーム：同報
				inSELECT_RINGI_REC.add(paraMap.get("srhDouhou"));
				//検索フォーム：同報
				inSELECT_RINGI_REC.add(paraMap.get("srhDouhou"));
				//検索フォーム：同報
				inSELECT_RINGI_REC.add(paraMap.get("srhDouhou"));
				//検索フォーム：同報
				inSELECT_RINGI_REC.add(paraMap.get("srhDouhou"));
				//検索フォーム：同報
				inSELECT_RINGI_REC.add(paraMap.get("srhDouhou"));
				//検索フォーム：グループ
				inSELECT_RINGI_REC.add(paraMap.get("srhGroup"));
				//検索フォーム：グループ
				inSELECT_RINGI_REC.add(paraMap.get("srhGroup"));
				//検索フォーム：グループ
				inSELECT_RINGI_REC.add(paraMap.get("srhGroup"));
				//検索フォーム：申請者
				inSELECT_RINGI_REC.add(paraMap.get("srhSendUser"));
				//検索フォーム：申請者
				inSELECT_RINGI_REC.add(paraMap.get("srhSendUser"));
				//検索フォーム：申請者
				inSELECT_RINGI_REC.add(paraMap.get("srhSendUser"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}
		// The raw rows come back newest SEND_DATE first, as the query orders them.
		List outSELECT_RINGI_REC = DbQuery.i.executeQuery(DATASOURCE,SELECT_RINGI_REC,inSELECT_RINGI_REC);
		// The PageManager must be in the caller's parameters under listRingiReceiveManager;
		// createViewList replaces the full result with the list the page shows.
		outSELECT_RINGI_REC = ((PageManager)this.getParamDTO().get("listRingiReceiveManager")).createViewList(outSELECT_RINGI_REC);
		// Renames the lower-case column keys to the form's property names, for example send_date
		// becomes recDate and user_name_kanji becomes sender.
		paraMap.put("listRingiReceive",MappingUtil.changeName("ringi_id=ringiId,version=version,send_date=recDate,user_name_kanji=sender,ringi_title=title,ringi_status=ringiStatus,res_kind=resKind",outSELECT_RINGI_REC));
		co.destroyCommand(paraMap);
		// resultDTO receives every entry of paraMap, including the copied input parameters, not
		// only the result list.
		resultDTO.putAll(paraMap);
		
	}
	/** 
	* The isStateful flag instructs the container whether to generate 
	* isStateful SessionBeans or Stateless SessionBeans. 
	*/
	public boolean isStateful( ){
		return false;
	}
}
