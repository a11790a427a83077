/*
 * Saves a circulation's edited fields, deletes one attachment, then reloads the data the edit
 * screen needs. It runs in a stateless session bean and takes its inputs from getParamDTO(). It
 * first updates the circulation and deletes the attachment, and only then runs six selects, so the
 * reloaded lists show the removal. Each select result has its columns renamed to screen keys by
 * MappingUtil.changeName and is merged into one map. That map is wrapped by the CommonProcess
 * initCommand/destroyCommand pair and copied into resultDTO at the end.
 */
package jp.co.synevo.tboa.jwarp.kairan.newly;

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

/***********************************************************************
* サービス[NewImgDelFileCommand]
***********************************************************************/
public class NewImgDelFileCommand extends EJBCommand {
	/** DATASOURCE定義 */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
	/** 画像削除(保存処理) => UPDATE文 */
	private static final String UPDATE_hozon =
		"update a_circulation_table set circl_title = ? , circl_text = ? , circl_limit = to_date( ?, 'yyyymmdd'), circl_priority = ?, express_or_not_flg = ? where circulation_id = ? and user_id = ?";
	/** 画像添付ファイル削除 => DELETE文 */
	private static final String DELETE_file =
		"delete from a_attachment_table where attachment_id = ? and circulation_id in (select circulation_id from a_circulation_table where user_id = ?)";
	/** 画像削除(表示) 個別情報の取得 => SELECT文 */
	private static final String SELECT_ToNew =
		"select to_char(NOW(),'yyyy/mm/dd hh24:mi') as current_date, user_name_kanji as a, user_name_kanji as b from a_user_table where user_id=?";
	/** 画像削除回覧リスト取得 => SELECT文 */
	private static final String SELECT_ToNew1 =
		"select circulation_id, circl_title, circl_text, to_char(circl_limit,'yyyymmdd') as circl_limit , circl_priority, express_or_not_flg from a_circulation_table where send_flg = 0 and user_id = ? and circulation_id = ?";
	/** 画像削除回覧書先リスト取得 => SELECT文 */
	private static final String SELECT_ToNew2 =
		"select user_name_kanji from a_user_table inner join a_circl_response_table on a_user_table.user_id = a_circl_response_table.user_id where a_circl_response_table.send_flg = 0 and cc_bcc_flg=0 and a_circl_response_table.circulation_id=?;";
	/** 画像削除回覧Cc先リスト取得 => SELECT文 */
	private static final String SELECT_ToNew3 =
		"select user_name_kanji from a_user_table inner join a_circl_response_table on a_user_table.user_id = a_circl_response_table.user_id where a_circl_response_table.send_flg = 0 and cc_bcc_flg=1 and a_circl_response_table.circulation_id=?;";
	/** 画像削除回覧Bcc先リスト取得 => SELECT文 */
	private static final String SELECT_ToNew4 =
		"select user_name_kanji from a_user_table inner join a_circl_response_table on a_user_table.user_id = a_circl_response_table.user_id where a_circl_response_table.send_flg = 0 and cc_bcc_flg=2 and a_circl_response_table.circulation_id=?;";
	/** 画像削除回覧添付ファイルリスト取得 => SELECT文 */
	private static final String SELECT_ToNew5 =
		"select attachment_name, attachment_id, attachment_path from a_attachment_table where a_attachment_table.send_flg = 0 and a_attachment_table.circulation_id=?";

	/**
	 * 「サービス」の実行
	 *
	 * @param ctx SessionContext
	 * @throws AppLevelException アプリケーション例外
	 */
	public void executeInStateless(SessionContext ctx) throws AppLevelException {
		/* データ格納用変数定義 */
		@SuppressWarnings("unchecked")
		Map<String, Object> returnMap = new HashMap();
		@SuppressWarnings("unchecked")
		Map<String, Object> resultCheckMap = new HashMap();
		// The check map is returned under "sys_resultCheckMap" holding empty "cnt" and "id" lists;
		// this method never adds to them.
		returnMap.put("sys_resultCheckMap", resultCheckMap);
		@SuppressWarnings("unchecked")
		List resultCntList = new ArrayList();
		@SuppressWarnings("unchecked")
		List resultCheckIdList = new ArrayList();
		resultCheckMap.put("cnt", resultCntList);
		resultCheckMap.put("id", resultCheckIdList);
		// All command parameters are merged in here, so later lookups such as "_common",
		// "txUserId" and "hdCirclid" read from this map, not from separate fields.
		returnMap.putAll(getParamDTO());
		/* 「共通処理」継承クラスのインスタンス */
		CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");
		// initCommand runs on the shared map before any SQL, and destroyCommand runs on the same
		// map just before the result is copied out.
		commonProcess.initCommand(returnMap);
		/* パラメータ格納Listインスタンス */
		@SuppressWarnings("unchecked")
		List inUPDATE_hozon = new ArrayList();
		// Values are added in the order of the UPDATE placeholders: title, text, limit, priority,
		// express flag, circulation id, user id; reordering these lines binds values to the wrong
		// columns.
		try {
			inUPDATE_hozon.add(returnMap.get("title1"));
			inUPDATE_hozon.add(returnMap.get("messege"));
			// circl_limit is parsed with to_date(?, 'yyyymmdd'), so this value is expected as
			// eight digits of year, month and day.
			inUPDATE_hozon.add(returnMap.get("txNewSenddate"));
			inUPDATE_hozon.add(returnMap.get("priority"));
			inUPDATE_hozon.add(returnMap.get("response"));
			inUPDATE_hozon.add(returnMap.get("hdCirclid"));
			// user_id in the WHERE clause restricts the update to the caller's own circulation; a
			// mismatch updates zero rows, and the returned count is not checked.
			inUPDATE_hozon.add(returnMap.get("txUserId"));
		} catch ( Exception e ) {
			/* システム例外変換 */
			throw new SysLevelException(e);
		}
		/* SQL実行(画像削除回覧 保存) */
		DbUpdate.i.executeUpdate(DATASOURCE, UPDATE_hozon, inUPDATE_hozon.toArray());
		/* パラメータ格納Listインスタンス */
		@SuppressWarnings("unchecked")
		List inDELETE_file = new ArrayList();
		try {
			// The attachment is deleted by id only when it belongs to some circulation owned by
			// txUserId (subquery); it is not matched against hdCirclid.
			inDELETE_file.add(returnMap.get("rmAttId"));
			inDELETE_file.add(returnMap.get("txUserId"));
		} catch ( Exception e ) {
			/* システム例外変換 */
			throw new SysLevelException(e);
		}
		/* SQL実行(添付ファイル削除) <= 入力値:rmAttId */
		DbUpdate.i.executeUpdate(DATASOURCE, DELETE_file, inDELETE_file.toArray());
		/* パラメータ格納Listインスタンス */
		@SuppressWarnings("unchecked")
		List inSELECT_ToNew = new ArrayList();
		try {
			// The query returns the database's current time as 'yyyy/mm/dd hh24:mi' and the user's
			// kanji name twice, under aliases a and b.
			inSELECT_ToNew.add(returnMap.get("txUserId"));
		} catch ( Exception e ) {
			/* システム例外変換 */
			throw new SysLevelException(e);
		}
		/* SQL実行(画像削除回覧) */
		@SuppressWarnings("unchecked")
		List outSELECT_ToNew = DbQuery.i.executeQuery(DATASOURCE, SELECT_ToNew, inSELECT_ToNew);
		/* 返却用Mapインスタンス */
		@SuppressWarnings("unchecked")
		Map outSELECT_ToNewMap = outSELECT_ToNew.size() > 0 ? (Map)outSELECT_ToNew.get(0) : new HashMap();
		// Each "column=key" pair renames one column, e.g. current_date becomes makeDateNew. An
		// empty HashMap replaces the missing first row so get(0) is never called on an empty list.
		returnMap.putAll(MappingUtil.changeName(
				"current_date=makeDateNew, a=makeNameNew, b=userName_index",
				/* 画像削除回覧 個別情報の取得 => SELECT文(出力定義) */
				outSELECT_ToNewMap
		));
		/* パラメータ格納Listインスタンス */
		@SuppressWarnings("unchecked")
		List inSELECT_ToNew1 = new ArrayList();
		try {
			inSELECT_ToNew1.add(returnMap.get("txUserId"));
			// The order is user id, then circulation id, matching the query. Only unsent rows
			// (send_flg = 0) are returned, so a sent circulation yields the empty-map branch.
			inSELECT_ToNew1.add(returnMap.get("hdCirclid"));
		} catch ( Exception e ) {
			/* システム例外変換 */
			throw new SysLevelException(e);
		}
		/* SQL実行(画像削除回覧) */
		@SuppressWarnings("unchecked")
		List outSELECT_ToNew1 = DbQuery.i.executeQuery(DATASOURCE, SELECT_ToNew1, inSELECT_ToNew1);
		/* 返却用Mapインスタンス */
		@SuppressWarnings("unchecked")
		Map outSELECT_ToNew1Map = outSELECT_ToNew1.size() > 0 ? (Map)outSELECT_ToNew1.get(0) : new HashMap();
		// These keys are the same ones read as inputs above. A found row therefore overwrites the
		// submitted hdCirclid, title1 and others with the stored values. circl_limit comes back in
		// yyyymmdd, the same format the UPDATE parses.
		returnMap.putAll(MappingUtil.changeName(
				"circulation_id=hdCirclid, circl_title=title1, circl_text=messege, circl_limit=txNewSenddate, circl_priority=priority, express_or_not_flg=response",
				/* 画像削除回覧リスト取得 => SELECT文(出力定義) */
				outSELECT_ToNew1Map
		));
		/* パラメータ格納Listインスタンス */
		@SuppressWarnings("unchecked")
		List inSELECT_ToNew2 = new ArrayList();
		try {
			// hdCirclid is read after the merge above, so it is the stored id when a row was
			// found, otherwise the submitted one.
			inSELECT_ToNew2.add(returnMap.get("hdCirclid"));
		} catch ( Exception e ) {
			/* システム例外変換 */
			throw new SysLevelException(e);
		}
		/* SQL実行(画像削除回覧) */
		@SuppressWarnings("unchecked")
		List outSELECT_ToNew2 = DbQuery.i.executeQuery(DATASOURCE, SELECT_ToNew2, inSELECT_ToNew2);
		/* 返却用データ */
		Object listToName = MappingUtil.changeName(
			"user_name_kanji=dpToName",
			/* 画像削除回覧書先リスト取得 => SELECT文(出力定義) */
			outSELECT_ToNew2
		);
		// The whole row list, not one map, is stored, so the screen gets every To recipient
		// (cc_bcc_flg = 0) as dpToName entries.
		returnMap.put("listToName", listToName);
		/* パラメータ格納Listインスタンス */
		@SuppressWarnings("unchecked")
		List inSELECT_ToNew3 = new ArrayList();
		try {
			// Same lookup as the To list but with cc_bcc_flg = 1.
			inSELECT_ToNew3.add(returnMap.get("hdCirclid"));
		} catch ( Exception e ) {
			/* システム例外変換 */
			throw new SysLevelException(e);
		}
		/* SQL実行(画像削除回覧) */
		@SuppressWarnings("unchecked")
		List outSELECT_ToNew3 = DbQuery.i.executeQuery(DATASOURCE, SELECT_ToNew3, inSELECT_ToNew3);
		/* 返却用データ */
		Object listCcName = MappingUtil.changeName(
			"user_name_kanji=dpCcName",
			/* 画像削除回覧Cc先リスト取得 => SELECT文(出力定義) */
			outSELECT_ToNew3
		);
		returnMap.put("listCcName", listCcName);
		/* パラメータ格納Listインスタンス */
		@SuppressWarnings("unchecked")
		List inSELECT_ToNew4 = new ArrayList();
		try {
			// Same lookup with cc_bcc_flg = 2.
			inSELECT_ToNew4.add(returnMap.get("hdCirclid"));
		} catch ( Exception e ) {
			/* システム例外変換 */
			throw new SysLevelException(e);
		}
		/* SQL実行(画像削除回覧) */
		@SuppressWarnings("unchecked")
		List outSELECT_ToNew4 = DbQuery.i.executeQuery(DATASOURCE, SELECT_ToNew4, inSELECT_ToNew4);
		/* 返却用データ */
		Object listBccName = MappingUtil.changeName(
			"user_name_kanji=dpBccName",
			/* 画像削除回覧Bcc先リスト取得 => SELECT文(出力定義) */
			outSELECT_ToNew4
		);
		returnMap.put("listBccName", listBccName);
		/* パラメータ格納Listインスタンス */
		@SuppressWarnings("unchecked")
		List inSELECT_ToNew5 = new ArrayList();
		try {
			// Only unsent attachments are listed; because the delete ran first, the removed
			// attachment no longer appears.
			inSELECT_ToNew5.add(returnMap.get("hdCirclid"));
		} catch ( Exception e ) {
			/* システム例外変換 */
			throw new SysLevelException(e);
		}
		/* SQL実行(画像削除回覧) */
		@SuppressWarnings("unchecked")
		List outSELECT_ToNew5 = DbQuery.i.executeQuery(DATASOURCE, SELECT_ToNew5, inSELECT_ToNew5);
		/* 返却用データ */
		Object listTenpu = MappingUtil.changeName(
			"attachment_name=dpTenpu, attachment_id=hdRmAttId, attachment_path=attPath",
			/* 画像削除回覧添付ファイルリスト取得 => SELECT文(出力定義) */
			outSELECT_ToNew5
		);
		// attachment_id is exposed as hdRmAttId, the key a later removal reads back as its target.
		returnMap.put("listTenpu", listTenpu);
		commonProcess.destroyCommand(returnMap);
		// Everything in returnMap goes to the caller, including the original parameters and
		// "_common", with reloaded values where keys coincided.
		resultDTO.putAll(returnMap);
	}

	/**
	 * ステートフルか否かを返す
	 *
	 * @return falseを返す
	 */
	public boolean isStateful() {
		// false marks the command as stateless, matching executeInStateless above.
		return false;
	}
}
