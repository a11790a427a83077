/*
 * Deletes one attachment of a ringi version and then reloads that version's detail data for the
 * same screen. Request parameters from getParamDTO are copied into returnMap, and that map also
 * gathers every later result. The order is initCommand, one DELETE, five SELECTs whose column
 * names MappingUtil renames to screen keys, destroyCommand, and finally a copy of returnMap into
 * resultDTO. The rows-affected count of the delete goes into sys_resultCheckMap together with the
 * code E1.
 */
package jp.co.synevo.tboa.jwarp.ringi.recdetail;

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

public class Ringi_receive_detailRemoveCommand extends EJBCommand{
	
	/**
	 * JNDI name of the datasource used by the delete and all five queries.
	 */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
	
	/**
	 * Binds ringiId, version, rmAttId and txUserId in that order. A row is removed only if the
	 * current user is the recorded uploader; otherwise zero rows are affected.
	 */
	private final static String DELETE_RINGI_ATT_PK = 
		"DELETE FROM A_RINGI_ATTACHMENT_TABLE WHERE RINGI_ID = ? AND VERSION = ? AND ATTACHMENT_ID = ? AND UL_USER_ID = ?";
	/**
	 * Inner joins require a response row for the given user on this version, so no row comes back
	 * if that user has none. The join to the recipient table matches on ringi id and user but not
	 * on version. Dates reach the caller as formatted text, not as date values.
	 */
	private final static String SELECT_RINGI = 
		"SELECT A_RINGI_TABLE.RINGI_TITLE, A_RINGI_TABLE.HAIAN_FLG, A_GROUP_TABLE.GROUP_NAME, A_USER_TABLE.USER_ID, A_USER_TABLE.USER_NAME_KANJI, TO_CHAR(A_RINGI_TEXT_TABLE.SEND_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS SEND_DATE, A_RINGI_TEXT_TABLE.RINGI_TEXT, A_RINGI_RES_TABLE.RES_KIND, A_RINGI_TO_TABLE.TO_KIND, A_RINGI_TEXT_TABLE.RINGI_STATUS FROM A_RINGI_TABLE " + 
		"JOIN A_RINGI_TEXT_TABLE ON A_RINGI_TEXT_TABLE.RINGI_ID = A_RINGI_TABLE.RINGI_ID " +
		"JOIN A_RINGI_RES_TABLE ON A_RINGI_TEXT_TABLE.RINGI_ID = A_RINGI_RES_TABLE.RINGI_ID AND A_RINGI_TEXT_TABLE.VERSION = A_RINGI_RES_TABLE.VERSION " +
		"JOIN A_RINGI_TO_TABLE ON A_RINGI_TEXT_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID AND A_RINGI_TO_TABLE.TO_USER_ID = A_RINGI_RES_TABLE.RES_USER_ID " +
		"LEFT OUTER JOIN A_GROUP_TABLE ON A_RINGI_TABLE.GROUP_ID = A_GROUP_TABLE.GROUP_ID " +
		"LEFT OUTER JOIN A_USER_TABLE ON A_RINGI_TABLE.USER_ID = A_USER_TABLE.USER_ID " +
		"WHERE A_RINGI_TABLE.RINGI_ID = ? AND A_RINGI_TEXT_TABLE.VERSION = ? AND A_RINGI_RES_TABLE.RES_USER_ID = ?";
	/**
	 * Lists every attachment of the version ordered by id. The outer join keeps attachments whose
	 * uploader has no user row, leaving the name empty.
	 */
	private final static String SELECT_RINGI_ATT = 
		"SELECT A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_ID, A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_NAME, A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_PATH, A_RINGI_ATTACHMENT_TABLE.UL_USER_ID, A_USER_TABLE.USER_NAME_KANJI FROM A_RINGI_ATTACHMENT_TABLE " + 
		"LEFT OUTER JOIN A_USER_TABLE ON A_RINGI_ATTACHMENT_TABLE.UL_USER_ID = A_USER_TABLE.USER_ID " +
		"WHERE A_RINGI_ATTACHMENT_TABLE.RINGI_ID = ? AND A_RINGI_ATTACHMENT_TABLE.VERSION = ? ORDER BY A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_ID";
	/**
	 * SELECT_FINAPPR, SELECT_APPR and SELECT_REFER differ only in the recipient kind they filter
	 * on: '1', '2' and '3'.
	 */
	private final static String SELECT_FINAPPR = 
		"SELECT A_USER_TABLE.USER_NAME_KANJI, A_RINGI_RES_TABLE.RES_TEXT, TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS RES_DATE, A_RINGI_RES_TABLE.RES_KIND FROM A_RINGI_RES_TABLE " + 
		"JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID " +
		"LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID " +
		"WHERE A_RINGI_RES_TABLE.RINGI_ID = ? AND A_RINGI_RES_TABLE.VERSION = ? AND A_RINGI_TO_TABLE.TO_KIND = '1'";
	private final static String SELECT_APPR = 
		"SELECT A_USER_TABLE.USER_NAME_KANJI, A_RINGI_RES_TABLE.RES_TEXT, TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS RES_DATE, A_RINGI_RES_TABLE.RES_KIND FROM A_RINGI_RES_TABLE " + 
		"JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID " +
		"LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID " +
		"WHERE A_RINGI_RES_TABLE.RINGI_ID = ? AND A_RINGI_RES_TABLE.VERSION = ? AND A_RINGI_TO_TABLE.TO_KIND = '2'";
	private final static String SELECT_REFER = 
		"SELECT A_USER_TABLE.USER_NAME_KANJI, A_RINGI_RES_TABLE.RES_TEXT, TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS RES_DATE, A_RINGI_RES_TABLE.RES_KIND FROM A_RINGI_RES_TABLE " + 
		"JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID " +
		"LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID " +
		"WHERE A_RINGI_RES_TABLE.RINGI_ID = ? AND A_RINGI_RES_TABLE.VERSION = ? AND A_RINGI_TO_TABLE.TO_KIND = '3'";

	/**
	 * Returning false marks the command as stateless, and all of its work sits in
	 * executeInStateless.
	 */
	public boolean isStateful() {
		return false;
	}

	@SuppressWarnings("unchecked")
	public void executeInStateless(SessionContext ctx) throws AppLevelException {
		
		/** ▽パラメータ取得▼ **/
		Map paramMap = null;
		Map returnMap = new HashMap();
		Map resultCheckMap = new HashMap();
		// resultCheckMap holds two parallel lists: "cnt" for update counts and "id" for codes.
		// Each entry at one index belongs with the entry at the same index in the other list.
		returnMap.put("sys_resultCheckMap",resultCheckMap);
		List resultCntList = new ArrayList();
		List resultCheckIdList = new ArrayList();
		resultCheckMap.put("cnt",resultCntList);
		resultCheckMap.put("id",resultCheckIdList);
		paramMap = this.getParamDTO();
		// The parameters go in first, so any query result key with the same name overwrites the
		// incoming value.
		returnMap.putAll(paramMap);
		CommonProcess common = (CommonProcess)returnMap.get("_common");
		// Must run before the queries, and is paired with destroyCommand at the end on the same
		// map.
		common.initCommand(returnMap);
		List inParameter = null;
		List rs = null;
		/** △パラメータ取得▲ **/



		//【処理】添付ファイル削除処理の実行
		//【SQL】削除SQL文設定
		inParameter = new ArrayList();
		// The add order must match the placeholders in DELETE_RINGI_ATT_PK. Any exception here is
		// wrapped as a SysLevelException.
		try{
			inParameter.add(returnMap.get("ringiId"));
			inParameter.add(returnMap.get("version"));
			inParameter.add(returnMap.get("rmAttId"));
			inParameter.add(returnMap.get("txUserId"));
		}catch(Exception e){
			throw new SysLevelException(e);
		}
		//【SQL】削除SQL文実行
		resultCntList.add(new Integer(DbUpdate.i.executeUpdate(DATASOURCE, DELETE_RINGI_ATT_PK, inParameter.toArray())));
		// The code E1 sits at the same index as the delete count added just before it.
		resultCheckIdList.add("E1");


		/**【処理】稟議書詳細情報取得SQL実行**/
		//【SQL】選択SQL文設定
		inParameter = new ArrayList();
		try{
			inParameter.add(returnMap.get("ringiId"));
			inParameter.add(returnMap.get("version"));
			inParameter.add(returnMap.get("txUserId"));
		}catch(Exception e){
			throw new SysLevelException(e);
		}
		//【SQL】選択SQL文実行
		rs = DbQuery.i.executeQuery(DATASOURCE, SELECT_RINGI, inParameter);
		//【処理】取得後の処理
		//【処理】検索結果の項目名の翻訳
		Map dataRingiInfo = (rs.size() > 0 ? (Map)rs.get(0) : new HashMap());
		// Each "column=key" pair copies a lower-case column value into returnMap under its screen
		// key; for example, ringi_text becomes dspMsgBody.
		returnMap.putAll(MappingUtil.changeName("ringi_title=title," +
				"haian_flg=haianFlg," +
				"group_name=groupName," +
				"user_id=sendUserId," +
				"user_name_kanji=userName," +
				"send_date=sendDate," +
				"ringi_text=dspMsgBody," +
				"res_kind=resKind," +
				"to_kind=toKind," +
				"ringi_status=ringiStatus", dataRingiInfo));


		/**【処理】稟議書添付ファイル情報取得SQL実行**/
		//【SQL】選択SQL文設定
		inParameter = new ArrayList();
		try{
			inParameter.add(returnMap.get("ringiId"));
			inParameter.add(returnMap.get("version"));
		}catch(Exception e){
			throw new SysLevelException(e);
		}
		//【SQL】選択SQL文実行 
		rs = DbQuery.i.executeQuery(DATASOURCE, SELECT_RINGI_ATT, inParameter);
		//【処理】取得後の処理
		//【処理】検索結果の項目名の翻訳
		returnMap.put("listAtt", MappingUtil.changeName("attachment_id=hdRmAttId," + 
				"attachment_name=attName," +
				"attachment_path=hdRmAttPath," +
				"ul_user_id=ulUserId," +
				"user_name_kanji=ulUserName", rs));


		/**【処理】最終承認者情報取得SQL実行**/
		//【SQL】選択SQL文設定
		inParameter = new ArrayList();
		try{
			inParameter.add(returnMap.get("ringiId"));
			inParameter.add(returnMap.get("version"));
		}catch(Exception e){
			throw new SysLevelException(e);
		}
		//【SQL】選択SQL文実行 
		rs = DbQuery.i.executeQuery(DATASOURCE, SELECT_FINAPPR, inParameter);
		//【処理】取得後の処理
		//【処理】検索結果の項目名の翻訳
		dataRingiInfo = (rs.size() > 0 ? (Map)rs.get(0) : new HashMap());
		returnMap.putAll(MappingUtil.changeName("user_name_kanji=finApprName," + 
				"res_text=finApprMemo," +
				"res_date=finApprDate," +
				"res_kind=finApprKind", dataRingiInfo));


		/**【処理】中間承認者情報取得SQL実行**/
		//【SQL】選択SQL文設定
		inParameter = new ArrayList();
		try{
			inParameter.add(returnMap.get("ringiId"));
			inParameter.add(returnMap.get("version"));
		}catch(Exception e){
			throw new SysLevelException(e);
		}
		//【SQL】選択SQL文実行 
		rs = DbQuery.i.executeQuery(DATASOURCE, SELECT_APPR, inParameter);
		//【処理】取得後の処理
		//【処理】検索結果の項目名の翻訳
		returnMap.put("listAppr", MappingUtil.changeName("user_name_kanji=apprName," + 
				"res_text=apprMemo," +
				"res_date=apprDate," +
				"res_kind=apprKind", rs));


		/**【処理】中間参照者情報取得SQL実行**/
		//【SQL】選択SQL文設定
		inParameter = new ArrayList();
		try{
			inParameter.add(returnMap.get("ringiId"));
			inParameter.add(returnMap.get("version"));
		}catch(Exception e){
			throw new SysLevelException(e);
		}
		//【SQL】選択SQL文実行 
		rs = DbQuery.i.executeQuery(DATASOURCE, SELECT_REFER, inParameter);
		//【処理】取得後の処理
		//【処理】検索結果の項目名の翻訳
		returnMap.put("listRefer", MappingUtil.changeName("user_name_kanji=referName," + 
				"res_text=referMemo," +
				"res_date=referDate," +
				"res_kind=referKind", rs));


		// Runs before the copy below, so anything it changes in returnMap is part of the result.
		common.destroyCommand(returnMap);
		// resultDTO is inherited from EJBCommand and receives the parameters, the check map and
		// all query results.
		resultDTO.putAll(returnMap);
	}

}
