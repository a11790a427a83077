/*
 * Sets the final approver (TO_KIND '1') of a ringi in the temporary To table and returns that
 * approver's kanji name. CHECK_OWNER first confirms that the ringi belongs to the transacting
 * user. The command then deletes any existing final-approver row, inserts from the submitted
 * toUser array, and reads the stored name back. Input comes from the parameter DTO merged into
 * returnMap. That same map is bracketed by the initCommand/destroyCommand calls of the
 * CommonProcess held under "_common" and is finally copied into resultDTO.
 */
package jp.co.synevo.tboa.jwarp.ringi.select;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import jp.co.synevo.jwarp.framework.util.MappingUtil;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.tboa.common.util.TboaDBUtil;

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;
import net.java.dev.strutsejb.SysLevelException;
import net.java.dev.strutsejb.db.DbQuery;
import net.java.dev.strutsejb.db.DbUpdate;

public class Ringi_selectSetFinApprCommand extends EJBCommand {

	// DATASOURCE
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
	// 申請者本人の稟議であることの確認
	private static final String CHECK_OWNER = 
		"SELECT 'X' FROM A_RINGI_TABLE WHERE RINGI_ID = ? AND USER_ID = ?";
	/**
	 * Clears the current final-approver row so the insert below starts from none; without it the
	 * NOT EXISTS guard would keep the old approver.
	 */
	private static final String DELETE_RINGI_FIN_APPR = 
		"DELETE FROM A_RINGI_TO_TMP_TABLE WHERE RINGI_ID = ? AND TO_KIND = '1'";
	
	// 最終承認者は1件のみ登録（既に登録済みなら挿入しない）
	private static final String INSERT_RINGI_FIN_APPR = 
		"INSERT INTO A_RINGI_TO_TMP_TABLE ( RINGI_ID,TO_USER_ID,TO_KIND,INS_USER_ID,INS_DATE,UP_USER_ID,UP_DATE ) " +
		"SELECT TO_NUMBER(?,'9999999999'),?,'1',?,NOW(),?,NOW() " +
		"WHERE NOT EXISTS (SELECT 'X' FROM A_RINGI_TO_TMP_TABLE WHERE RINGI_ID = ? AND TO_KIND = '1')";
	
	/**
	 * The join to A_USER_TABLE returns only the display name, so an approver with no user row
	 * yields an empty result.
	 */
	private static final String SELECT_FINAPPR_TMP = 
		"SELECT A_USER_TABLE.USER_NAME_KANJI " +
		"FROM A_RINGI_TO_TMP_TABLE JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_TO_TMP_TABLE.TO_USER_ID " +
		"WHERE A_RINGI_TO_TMP_TABLE.RINGI_ID = ? AND A_RINGI_TO_TMP_TABLE.TO_KIND = '1'";
	
	/**
	 * executeInStateless
	 * 
	 * @param ctx SessionContext
	 * @throws AppLevelException
	 */
	public void executeInStateless( SessionContext ctx )
							throws AppLevelException {
		// 作業用
		List list;
		Map map;
		// DB Access、更新用
		DbUpdate dbUpdate = DbUpdate.i;
		
		// リターン用
		Map returnMap = new HashMap();
		// リターン用（EJBチェック）
		Map resultCheckMap = new HashMap();
		// Result-check structure under sys_resultCheckMap holds lists under the keys cnt and id;
		// this method adds nothing to them itself.
		returnMap.put("sys_resultCheckMap",resultCheckMap);
		List resultCntList = new ArrayList();
		List resultCheckIdList = new ArrayList();
		resultCheckMap.put("cnt",resultCntList);
		resultCheckMap.put("id",resultCheckIdList);
		
		// パラメータのMapを取得
		returnMap.putAll(getParamDTO());
		
		// 共通SessionBeanのコマンドクラスを定義
		CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");
		// initCommand runs before any DB work and pairs with destroyCommand near the end; an
		// exception in between skips destroyCommand because there is no finally.
		commonProcess.initCommand( returnMap );
		List inCHECK_OWNER = new ArrayList();
		try {
		    inCHECK_OWNER.add( returnMap.get("ringiId") );
		    inCHECK_OWNER.add( returnMap.get("txUserId") );
		} catch (Exception ex) {
		    throw new SysLevelException(ex);
		}
		// The owner check comes before the delete so checkResult can stop the request before
		// anything is modified.
		TboaDBUtil.checkResult(DbQuery.i.executeQuery(DATASOURCE, CHECK_OWNER, inCHECK_OWNER), "E1", "E001");
		
		
		list = new ArrayList();
		
		// 更新値の設定 ( RINGI_ID )
		try {
		    list.add( returnMap.get("ringiId") );
		} catch (Exception ex) {
		    // システムエラー
		    throw new SysLevelException(ex);
		}
		
		// To_TmpTableの該当データを削除
		dbUpdate.executeUpdate(DATASOURCE, DELETE_RINGI_FIN_APPR, list.toArray());
		
		// 一時保存Toテーブルに承認者を登録
		String[] toUsers = (String[])returnMap.get("toUser");
		// A null toUser leaves the ringi with no final approver after the delete. With several
		// entries only the first is stored: for {"u1","u2"}, u1 is inserted, and u2's insert finds
		// u1's row through NOT EXISTS and adds nothing.
		if (toUsers != null) {
			for (int i=0; i<toUsers.length; i++) {
				list = new ArrayList();
				
				// 更新値の設定 ( RINGI_ID, TO_USER_ID, INS_USER_ID, UP_USER_ID, RINGI_ID )
	
				try {
				    // Five values in placeholder order: ringiId for TO_NUMBER, the approver,
				    // txUserId as inserting and updating user, then ringiId again for the NOT
				    // EXISTS subquery.
				    list.add( returnMap.get("ringiId") );
				    list.add( toUsers[i] );
				    list.add( returnMap.get("txUserId") );
				    list.add( returnMap.get("txUserId") );
				    list.add( returnMap.get("ringiId") );
	
				} catch (Exception ex) {
				    // システムエラー
				    throw new SysLevelException(ex);
				}
	
				// 挿入実行
				dbUpdate.executeUpdate(DATASOURCE, INSERT_RINGI_FIN_APPR, list.toArray());
			}
		}

		
		list = new ArrayList();
		
		// 検索条件の設定 ( RINGI_ID )

		try {
		    list.add( returnMap.get("ringiId") );

		} catch (Exception ex) {
		    // システムエラー
		    throw new SysLevelException(ex);
		}

		// Toテーブルから選択したユーザ名を取得
		DbQuery dbQuery = DbQuery.i;
		List resultList = dbQuery.executeQuery(DATASOURCE, SELECT_FINAPPR_TMP, list);
		// With no stored approver an empty map is used, so the query contributes no finAppr value;
		// otherwise only the first row counts.
		if (resultList.size()>0) {
			map = (Map)resultList.get(0);
		} else {
			map = new HashMap();
		}

		// The spec user_name_kanji=finAppr maps the query column to the finAppr key the result
		// uses.
		returnMap.putAll(MappingUtil.changeName("user_name_kanji=finAppr", map));

		// 共通SessionBeanの終了処理
		commonProcess.destroyCommand( returnMap );
		
		// Everything in returnMap, including the original parameters, goes back to the caller
		// through resultDTO.
		resultDTO.putAll(returnMap);
	}
	
	/**
	 * isStateful
	 * 
	 * @return boolean
	 */
	public boolean isStateful() {
		return false;
	}
	
}
