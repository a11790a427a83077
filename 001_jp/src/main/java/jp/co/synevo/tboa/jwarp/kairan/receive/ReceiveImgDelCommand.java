/*
 * Runs inside a stateless session bean. For each row in the listIndex parameter, it sets the
 * delete flag on that circular's response row for the current user. It then reruns the
 * received-circular search with the saved criteria, pages the result through the supplied
 * PageManager, and renames the columns to form property names. All parameters and results share
 * one returnMap, which initCommand and destroyCommand from the "_common" CommonProcess bracket.
 * The whole map is copied into resultDTO at the end.
 */
package jp.co.synevo.tboa.jwarp.kairan.receive;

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

public class ReceiveImgDelCommand extends EJBCommand {
	/**
	 * JNDI name of the data source used by both the update and the query.
	 */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

	/**
	 * @see net.java.dev.strutsejb.EJBCommand#executeInStateless(javax.ejb.SessionContext)
	 */
	public void executeInStateless(SessionContext ctx) throws AppLevelException {
		
		Map returnMap = new HashMap();
		Map resultCheckMap = new HashMap();
		// The check map and its "cnt" and "id" lists are created here and left empty by this
		// command. Because the parameters are merged in afterwards, a parameter with the same key
		// would replace them.
		returnMap.put("sys_resultCheckMap", resultCheckMap);
		List resultCntList = new ArrayList();
		List resultCheckIdList = new ArrayList();
		resultCheckMap.put("cnt", resultCntList);
		resultCheckMap.put("id", resultCheckIdList);
		returnMap.putAll( getParamDTO() );
		
		// The caller must supply "_common"; without it initCommand fails on null.
		CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");
		commonProcess.initCommand(returnMap);

		/**
		 * クエリの実行
		 * (削除フラグ更新)
		 */
		List listIndexUPDATE_torikesi = (List)returnMap.get("listIndex");
		
		// listIndex must be a non-null list of rows, each with a readable jyucbox property. Every
		// row is updated one at a time, with no batching.
		for(int i = 0; i < listIndexUPDATE_torikesi.size(); i++){
			//更新用パラメータ
			List inUPDATE_torikesi = new ArrayList();
			// Holds only the circular id, so the null check below depends on that value alone and
			// not on the user id.
			List checkinUPDATE_torikesi = new ArrayList();
			try{
				//変更対象の回覧Noの設定:パラメータ１
				inUPDATE_torikesi.add(PropertyUtils.getProperty(listIndexUPDATE_torikesi.get(i), "jyucbox"));
				checkinUPDATE_torikesi.add(PropertyUtils.getProperty(listIndexUPDATE_torikesi.get(i),"jyucbox"));
				//変更対象となる利用者ID:パラメータ２
				inUPDATE_torikesi.add(returnMap.get("txUserId"));
				
			}catch(Exception e){
				// Reflection failures while reading a row become a SysLevelException and stop the
				// remaining deletes.
				throw new SysLevelException(e);
			}
			
			//チェック項目：リスト一覧（この場合、リストインデックス）
			//リスト一覧（画像分）
			if(!DataCheckUtil.isNullList(checkinUPDATE_torikesi)){
				//パラメータが存在する場合
				DbUpdate.i.executeUpdate(
						DATASOURCE,
						 UPDATE_torikesi,
						inUPDATE_torikesi.toArray());
			}
		}
		
		/**
		 * クエリ実行
		 * (画像の一覧を出力)
		 */
		//SQLを実行するパラメータ
		List inSELECT_listIndex_2 = new ArrayList();
		
		// The adds must match the 28 placeholders of SELECT_listIndex_2 in order: 3 from-date, 3
		// to-date, 4 group, 4 user, 4 keyword, 2 each for the three status flags, 3 for the "all"
		// branch, and 1 login user id.
		try{
			//開始日
			inSELECT_listIndex_2.add(returnMap.get("txFromYMD"));
			inSELECT_listIndex_2.add(returnMap.get("txFromYMD"));
			inSELECT_listIndex_2.add(returnMap.get("txFromYMD"));
			//終了日
			inSELECT_listIndex_2.add(returnMap.get("txToYMD"));
			inSELECT_listIndex_2.add(returnMap.get("txToYMD"));
			inSELECT_listIndex_2.add(returnMap.get("txToYMD"));
			//グループ
			inSELECT_listIndex_2.add(returnMap.get("sendGroup"));
			// The same group value is both the lower and upper bound, so the range test is in
			// effect an equality test on group_id.
			inSELECT_listIndex_2.add(returnMap.get("sendGroup"));
			inSELECT_listIndex_2.add(returnMap.get("sendGroup"));
			inSELECT_listIndex_2.add(returnMap.get("sendGroup"));
			//ユーザ名
			inSELECT_listIndex_2.add(returnMap.get("sendUser"));
			inSELECT_listIndex_2.add(returnMap.get("sendUser"));
			inSELECT_listIndex_2.add(returnMap.get("sendUser"));
			inSELECT_listIndex_2.add(returnMap.get("sendUser"));
			//キーワード
			inSELECT_listIndex_2.add(returnMap.get("txKey"));
			inSELECT_listIndex_2.add(returnMap.get("txKey"));
			inSELECT_listIndex_2.add(returnMap.get("txKey"));
			inSELECT_listIndex_2.add(returnMap.get("txKey"));
			//未読
			inSELECT_listIndex_2.add(returnMap.get("cbxNoRead"));
			inSELECT_listIndex_2.add(returnMap.get("cbxNoRead"));
			//開封済のみ
			inSELECT_listIndex_2.add(returnMap.get("cbxOnlyRead"));
			inSELECT_listIndex_2.add(returnMap.get("cbxOnlyRead"));
			//確認済のみ
			inSELECT_listIndex_2.add(returnMap.get("cbxConfirmed"));
			inSELECT_listIndex_2.add(returnMap.get("cbxConfirmed"));
			//全て
			inSELECT_listIndex_2.add(returnMap.get("cbxNoRead"));
			inSELECT_listIndex_2.add(returnMap.get("cbxOnlyRead"));
			inSELECT_listIndex_2.add(returnMap.get("cbxConfirmed"));
			//ログインユーザID
			inSELECT_listIndex_2.add(returnMap.get("txUserId"));
			
		}catch(Exception e){
			throw new SysLevelException(e);
		}
		//クエリの実行
		List outSELECT_listIndex_2 = DbQuery.i.executeQuery(DATASOURCE, SELECT_listIndex_2, inSELECT_listIndex_2);
		
		//ページ機能
		outSELECT_listIndex_2 = ((PageManager)getParamDTO().get("listIndexManager")).createViewList(outSELECT_listIndex_2);
		
		// The refreshed rows replace the submitted listIndex. Both id1 and id2 are circulation_id,
		// so jyucbox and hdCirclId carry the same value.
		returnMap.put("listIndex", MappingUtil.changeName( 
				"id1 = jyucbox, circl_priority = priorityIndex, circl_limit = limitDateIndex, circl_title = titleIndex, circl_ins_date = sendDateIndex, user_name_kanji = sendNameIndex, id2 = hdCirclId, "
				+ "attach_count = hdAttachCnt, res_open_date_flg = hdResOpenFlg, res_conf_date_flg = hdResConfFlg"
			,outSELECT_listIndex_2));
		
		// Called before the copy so that any changes it makes to returnMap reach resultDTO.
		commonProcess.destroyCommand(returnMap);

		resultDTO.putAll(returnMap);
	}
	
	// 回覧を１つ削除
	private static final String UPDATE_torikesi = 
		"update a_circl_response_table set delete_flg=1 where circulation_id=? and user_id = ?;";
	
	// 画像リストを取得
	private static final String SELECT_listIndex_2 = 
		"select distinct b.circulation_id as id1, b.circl_priority, to_char(b.circl_limit,'yyyy/mm/dd') as circl_limit,b.circl_title"
		+ ", b.attach_count, to_char(b.circl_ins_date,'yyyy/mm/dd hh24:mi') as circl_ins_date, c.user_name_kanji, b.circulation_id as id2"
		+ ", a.res_open_date_flg, a.res_conf_date_flg"
		
		+ " from a_circl_response_table as a join a_circulation_table as b "
		+ "on a.circulation_id=b.circulation_id join a_user_table as c on b.user_id = c.user_id "
		+ "join a_group_user_link_table as d on c.user_id = d.user_id "

		// 送信日
		+ "where "
		+ "(b.circl_ins_date >= to_date( ? ,'yyyymmdd') or COALESCE(?) is null or ? = '' ) and "
		+ "(b.circl_ins_date < to_date( ? ,'yyyymmdd') + 1 or COALESCE(?) is null or ? = '') and "
		// グループ
		+ "((d.group_id >= ? and d.group_id <= ?) or COALESCE(?) is null or ? = '') and "
		// ユーザIDが範囲の中か判断
		+ "((c.user_id >= ? and c.user_id <= ?) or COALESCE(?) is null or ? = '') and "
		// キーワード
		+ "(b.circl_title like ('%' || ? || '%') or b.circl_text like ('%' || ? || '%') or COALESCE(?) is null or ? = '') and "
		
		// 未読含む(cbxNoRead)cbxOnlyRead, cbxConfirmed
			// 未読含む
			+ "((((a.res_open_date_flg = 0 and a.res_conf_date_flg = 0 and ? = true) "
				+ "or COALESCE(?) is null ) "
			// 開封済のみ
			+ "or ((a.res_open_date_flg = 1 and a.res_conf_date_flg = 0 and ? = true) "
				+ "or COALESCE(?) is null ) "
			// 確認済のみ
			+ "or ((a.res_open_date_flg = 1 and a.res_conf_date_flg = 1 and ? = true) "
				+ "or COALESCE(?) is null )"
			// 全てなら
			+ ") or (((a.res_open_date_flg = 0 and a.res_conf_date_flg = 0) "
				+ "or (a.res_open_date_flg = 1 and a.res_conf_date_flg = 0) "
				+ "or (a.res_open_date_flg = 1 and a.res_conf_date_flg = 1)) "
				+ "and ? = false and ? = false and ? = false)"
		+ ") "
		
		+ "and b.send_flg = '1' "
		// ログインユーザIDと回覧のユーザIDが等しい
		+ "and a.user_id= ? "
		// 削除されていない回覧のみ
		+ "and a.delete_flg = '0' "
		+ "order by circl_ins_date desc,circl_priority";

	/**
	 * @see net.java.dev.strutsejb.EJBCommand#isStateful()
	 */
	public boolean isStateful() {
		// Returning false makes the framework run executeInStateless.
		return false;
	}
}
