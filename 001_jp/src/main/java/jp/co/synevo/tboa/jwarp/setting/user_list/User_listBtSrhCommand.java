/*
 * Runs the user-list search for the search action and returns the matching users under listUser.
 * Parameters come from getParamDTO into one map, and the CommonProcess under _common brackets the
 * query with initCommand and destroyCommand. The PageManager under listUserManager turns the full
 * result into the returned list.
 */
package jp.co.synevo.tboa.jwarp.setting.user_list;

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

/**
 * 条件検索ボタン押下時に実行
 */
public class User_listBtSrhCommand extends EJBCommand {

	/** DB情報 */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
	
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

		returnMap.putAll(getParamDTO());
		CommonProcess commonProcess = (CommonProcess) returnMap.get("_common");
		commonProcess.initCommand(returnMap);

// start select

		List selectParams = new ArrayList();
		// Each condition is bound three times to match SELECT_list, whose like, null and
		// empty-string tests share one value. A null or empty condition drops that filter, so with
		// all three empty every user is listed, and distinct removes the duplicates from the group
		// join.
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

		List selectResult = DbQuery.i.executeQuery(DATASOURCE, SELECT_list, selectParams);
		// Aliases a, b and c all carry user_id and are renamed afterwards to hdUseridList,
		// dploginidList and cboxUseridList, so each row offers the same id under all three names.
		selectResult = ((PageManager) getParamDTO().get("listUserManager")).createViewList(selectResult);
		// 検索結果を一覧に設定
		returnMap.put("listUser", MappingUtil.changeName("a=hdUseridList, b=dploginidList, c=cboxUseridList, " +
			"user_name_kanji=dpUserName", selectResult));

// end select

		//後処理
		commonProcess.destroyCommand(returnMap);
		
		// The caller receives the merged map, with listUser replaced by the paged result.
		resultDTO.putAll(returnMap);
	}

	public boolean isStateful() {
		return false;
	}

}
