/*
 * Deletes the users ticked in the list, then rebuilds the user list from the current search
 * conditions. The request parameters arrive through getParamDTO and are copied into one map that
 * also carries the results. The CommonProcess stored under _common wraps the work with initCommand
 * and destroyCommand. All user rows are removed in one pass over listUser and the group links in a
 * second pass over the same list. Only after both passes is the search query rerun and paged, so
 * the returned list no longer holds the deleted ids.
 */
package jp.co.synevo.tboa.jwarp.setting.user_list;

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
 * 削除ボタン押下時に実行
 */
public class User_listBtDeleteCommand extends EJBCommand {

	
	/** DB情報 */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
	
	/** ユーザー削除 */
	private static final String DELETE_user = "delete from a_user_table where user_id = ?";
	
	/** リンク削除 */
	private static final String DELETE_link = "delete from a_group_user_link_table where user_id = ?";
	
	/** 表示処理 */
	private static final String SELECT_list = 
		"select distinct " +
		"a_user_table.user_id as a, " +
		"a_user_table.user_id as b, " +
		"a_user_table.user_id as c, " +
		"user_name_kanji " +
		"from a_user_table " +
		"left join a_group_user_link_table " +
		"on a_user_table.user_id=a_group_user_link_table.user_id " +
		"where (a_user_table.user_id like ('%' || ? || '%') OR COALESCE(?) IS NULL or ?='') " +	//空白"%"か、nullか、空文字か判断
		"and (user_name_kanji like ('%' || ? || '%') OR COALESCE(?) IS NULL or ?='') " +
		"and (group_id=? OR COALESCE(?) IS NULL or ?='') " +
		"order by a_user_table.user_id";

	public void executeInStateless(
		SessionContext ctx) throws AppLevelException {

		Map returnMap = new HashMap();
		Map resultCheckMap = new HashMap();
		returnMap.put("sys_resultCheckMap", resultCheckMap);

		List resultCntList = new ArrayList();
		List resultCheckIdList = new ArrayList();

		resultCheckMap.put("cnt", resultCntList);
		resultCheckMap.put("id", resultCheckIdList);

		// パラメータを展開
		returnMap.putAll(getParamDTO());
		CommonProcess commonProcess = (CommonProcess) returnMap.get("_common");
		
		//前処理
		commonProcess.initCommand(returnMap);

// start saveCheck
		// Checkボックスからユーザーの情報入手
		List deleteUserList = (List) returnMap.get("listUser");
		// Each row's cboxUseridList value is wrapped in a one-element list so it can be the
		// statement's only bind value; a failure to read the property is rethrown as
		// SysLevelException.
		for (int i = 0; i < deleteUserList.size(); i++) {
			List deleteUserIn = new ArrayList();
			List deleteUserCheck = new ArrayList();
			try {
				deleteUserIn.add(PropertyUtils.getProperty(deleteUserList.get(i), "cboxUseridList"));
				deleteUserCheck.add(PropertyUtils.getProperty(deleteUserList.get(i), "cboxUseridList"));
			} catch (Exception e) {
				throw new SysLevelException(e);
			}
			// When DataCheckUtil.isNullList returns true for the row's value, the delete is
			// skipped, so such a row removes nothing.
			if (!DataCheckUtil.isNullList(deleteUserCheck)) {
				DbUpdate.i.executeUpdate(DATASOURCE, DELETE_user, deleteUserIn.toArray());
			}
		}
		// This second pass over the same listUser rows removes the matching
		// a_group_user_link_table rows, after the user rows are already gone.
		List deleteLinkList = (List) returnMap.get("listUser");

		//リンク設定を削除
		for (int i = 0; i < deleteLinkList.size(); i++) {
			List deleteLinkIn = new ArrayList();
			List deleteLinkCheck = new ArrayList();
			try {
				deleteLinkIn.add(PropertyUtils.getProperty(deleteLinkList.get(i), "cboxUseridList"));
				deleteLinkCheck.add(PropertyUtils.getProperty(deleteLinkList.get(i), "cboxUseridList"));
			} catch (Exception e) {
				throw new SysLevelException(e);
			}
		
			if (!DataCheckUtil.isNullList(deleteLinkCheck)) {
				DbUpdate.i.executeUpdate(DATASOURCE, DELETE_link, deleteLinkIn.toArray());
			}
		}
// end saveCheck
// start select
		List selectParams = new ArrayList();
		// Each filter in SELECT_list uses its value three times (like, COALESCE null test,
		// empty-string test), so each value is added three times in that order. A filter is
		// dropped when its value is null or empty: txUserIdList "ab" with the other two empty
		// lists every user whose id contains "ab".
		try {
			selectParams.add(returnMap.get("txUserIdList"));
			selectParams.add(returnMap.get("txUserIdList"));
			selectParams.add(returnMap.get("txUserIdList"));
			selectParams.add(returnMap.get("txUserName"));
			selectParams.add(returnMap.get("txUserName"));
			selectParams.add(returnMap.get("txUserName"));
			selectParams.add(returnMap.get("srhAllGroup"));
			selectParams.add(returnMap.get("srhAllGroup"));
			selectParams.add(returnMap.get("srhAllGroup"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}

		// The left join can give one row per group link of a user; distinct merges these rows
		// because no group column is selected, and the result is ordered by user_id.
		List selectResult = DbQuery.i.executeQuery(DATASOURCE, SELECT_list, selectParams);
		// The PageManager passed in under listUserManager turns the full result into the list that
		// is returned, and that list replaces the full result.
		selectResult = ((PageManager)getParamDTO().get("listUserManager")).createViewList(selectResult);

		// 検索結果を一覧に設定
		returnMap.put("listUser", MappingUtil.changeName("a=hdUseridList, b=dploginidList, c=cboxUseridList, " +
			"user_name_kanji=dpUserName", selectResult));

// end select

		//後処理
		commonProcess.destroyCommand(returnMap);
		
		// The caller gets the merged map back, with the rebuilt list under the same listUser key
		// it sent.
		resultDTO.putAll(returnMap);
	}

	public boolean isStateful() {
		return false;
	}
}
