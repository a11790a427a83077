/*
 * Runs as a stateless EJB command that inserts one A_RINGI_TO_TMP_TABLE row with TO_KIND '2' for
 * each user in the toUser parameter. It then looks up the kanji name of the user stored with
 * TO_KIND '1' for the same ringi. All parameters, including the CommonProcess under _common, are
 * merged into one map. The initCommand and destroyCommand hooks see that map, and it finally
 * becomes the result DTO.
 */
package jp.co.synevo.tboa.jwarp.ringi.select;

import javax.ejb.SessionContext;

import jp.co.synevo.jwarp.framework.util.MappingUtil;
import jp.co.synevo.jwarp.framework.web.CommonProcess;

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;
import net.java.dev.strutsejb.SysLevelException;
import net.java.dev.strutsejb.db.DbQuery;
import net.java.dev.strutsejb.db.DbUpdate;

public class Ringi_selectAddApprCommand extends EJBCommand {
  /**
	 * データソース名
	 */
	private final  String DATASOURCE = "java:comp/env/jdbc/jwarpDS";


	/**
	 * INSERT_RINGI_APPR
	 */
	private static final String INSERT_RINGI_APPR = "INSERT INTO A_RINGI_TO_TMP_TABLE ( RINGI_ID,TO_USER_ID,TO_KIND,INS_USER_ID,INS_DATE,UP_USER_ID,UP_DATE ) SELECT TO_NUMBER(?,'9999999999'),?,'2',?,NOW(),?,NOW() WHERE EXISTS (SELECT 'X' FROM A_RINGI_TABLE WHERE RINGI_ID = TO_NUMBER(?,'9999999999') AND USER_ID = ?)";

	/**
	 * SELECT_FINAPPR_TMP
	 */
	private static final String SELECT_FINAPPR_TMP = "SELECT A_USER_TABLE.USER_NAME_KANJI FROM A_RINGI_TO_TMP_TABLE JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_TO_TMP_TABLE.TO_USER_ID WHERE A_RINGI_TO_TMP_TABLE.RINGI_ID = ? AND A_RINGI_TO_TMP_TABLE.TO_KIND = '1'";

	/**
	 * Return true(Stateful) or false(Stateless)
	 * 
	 * @return boolean
	 */
	public boolean isStateful() {
		return false;
	}


	public void executeInStateless(SessionContext ctx) throws AppLevelException {

		// returnMap is the single working map. It starts with sys_resultCheckMap, whose cnt and id
		// lists stay empty in this method, and then receives every parameter.
		java.util.Map returnMap = new java.util.HashMap();
		// sys_resultCheckMap生成
		java.util.Map resultCheckMap = new java.util.HashMap();
		// sys_resultCheckMapをreturnMapに登録
		returnMap.put("sys_resultCheckMap", resultCheckMap);
		// SQL結果チェック用
		java.util.List resultCntList = new java.util.ArrayList();
		java.util.List resultCheckIdList = new java.util.ArrayList();
		// 設定
		resultCheckMap.put("cnt", resultCntList);
		resultCheckMap.put("id", resultCheckIdList);

		// パラメータをreturnMapに登録
		returnMap.putAll(this.getParamDTO());

		// CommonProcessオブジェクトを取得し、初期処理実行
		CommonProcess commonProcess = (CommonProcess) returnMap.get("_common");
		// initCommand runs after the parameters are merged, so it can read or change them before
		// any SQL runs.
		commonProcess.initCommand(returnMap);

		// 入力値の数だけINSERTを実行する
		if (returnMap.get("toUser") != null) {
			// toUser must be a String array. For toUser = {"a","b"} the insert runs twice, once
			// per user; without toUser the method goes straight to the lookup.
			String[] toUserINSERT_RINGI_APPR = (String[]) returnMap.get("toUser");
			for (int i = 0; i < toUserINSERT_RINGI_APPR.length; i++){

				java.util.List inINSERT_RINGI_APPR = new java.util.ArrayList();
				try {
					// バインド変数リストの生成
	        inINSERT_RINGI_APPR.add(returnMap.get("ringiId"));
					// Bind order follows the placeholders: ringi id and target user, txUserId as
					// inserter and updater, then ringi id and txUserId for the EXISTS check. A row
					// is inserted only when A_RINGI_TABLE holds that ringi with USER_ID equal to
					// txUserId; otherwise the statement inserts nothing.
					inINSERT_RINGI_APPR.add(toUserINSERT_RINGI_APPR[i]);
					inINSERT_RINGI_APPR.add(returnMap.get("txUserId"));
					inINSERT_RINGI_APPR.add(returnMap.get("txUserId"));
					inINSERT_RINGI_APPR.add(returnMap.get("ringiId"));
					inINSERT_RINGI_APPR.add(returnMap.get("txUserId"));
				} catch (Exception e) {
					throw new SysLevelException(e);
				}
	
				DbUpdate.i.executeUpdate(
					this.DATASOURCE,
					this.INSERT_RINGI_APPR,
					inINSERT_RINGI_APPR.toArray()
					);
			}
		}
		// 最終承認者名を取得
		java.util.List inSELECT_FINAPPR_TMP = new java.util.ArrayList();
		try {
			// バインド変数リストの生成
			inSELECT_FINAPPR_TMP.add(returnMap.get("ringiId"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}
	
		// The lookup binds ringiId as passed, while the insert converts it with TO_NUMBER.
		java.util.List outSELECT_FINAPPR_TMP = DbQuery.i.executeQuery(
			this.DATASOURCE,
			this.SELECT_FINAPPR_TMP,
			inSELECT_FINAPPR_TMP
			);
		// Only the first matching row is used. With no row an empty map stands in, so get(0) is
		// never called on an empty list.
		java.util.Map outSELECT_FINAPPR_TMPMap = (outSELECT_FINAPPR_TMP.size() > 0 ? (java.util.Map)outSELECT_FINAPPR_TMP.get(0) : new java.util.HashMap());
		// user_name_kanjiをfinApprとしてマッピング
		returnMap.putAll(MappingUtil.changeName("user_name_kanji=finAppr", outSELECT_FINAPPR_TMPMap));

		// CommonProcessオブジェクトを取得し、終了処理実行
		commonProcess.destroyCommand(returnMap);

		// 処理結果をDTOに設定
		this.resultDTO.putAll(returnMap);
	}

}
