/*
 * Searches users for the user list screen. The WHERE clause is built from whichever of five
 * filters are non-empty, and each non-empty value is bound in the same order. selControl, selOrg
 * and selGroup match group ids exactly, while txUserIdList and txUserName match substrings. The
 * SQL is assembled in instance StringBuffer fields: conditions go into temp, then temp is appended
 * to select. The rows then go through the listUserManager PageManager, are renamed to screen
 * fields, and the name for txUserId is reloaded.
 */
package jp.co.synevo.tboa.jwarp.kairan.user_list;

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
 * ユーザ一覧画面
 * で検索ボタンが押下された時に呼ばれる処理
 */
public class User_listBtSrhCommand extends EJBCommand {

	/** DB接続データソース */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

	/** 全ユーザ取得 */
	private static final String SELECT_list =
 "select a_user_table.user_id as a, a_user_table.user_id as b, a_user_table.user_id as c, a_user_table.user_name_kanji, t_group.group_name as group_name, t_rank.group_name as rank_name, t_kind.group_name as kind_name from a_user_table left join a_group_user_link_table a on a_user_table.user_id = a.user_id join a_group_table t_group on a.group_id = t_group.group_id and t_group.group_id between 1000 and 1999 left join a_group_user_link_table b on a_user_table.user_id = b.user_id join a_group_table t_rank on b.group_id = t_rank.group_id and t_rank.group_id between 2000 and 2999 left join a_group_user_link_table c on a_user_table.user_id = c.user_id join a_group_table t_kind on c.group_id = t_kind.group_id and t_kind.group_id between 3000 and 3999 ";

	/** ユーザ選択 */
	private static final String SELECT_name = 
"select user_name_kanji from a_user_table where user_id=?";

	/**
	 * Base query with the same joins as SELECT_list; filters and the ORDER BY are appended after
	 * it.
	 */
	StringBuffer select = new StringBuffer(" select a_user_table.user_id as a, a_user_table.user_id as b, a_user_table.user_id as c, a_user_table.user_name_kanji, t_group.group_name as group_name, t_rank.group_name as rank_name, t_kind.group_name as kind_name from a_user_table left join a_group_user_link_table a on a_user_table.user_id = a.user_id join a_group_table t_group on a.group_id = t_group.group_id and t_group.group_id between 1000 and 1999 left join a_group_user_link_table b on a_user_table.user_id = b.user_id join a_group_table t_rank on b.group_id = t_rank.group_id and t_rank.group_id between 2000 and 2999 left join a_group_user_link_table c on a_user_table.user_id = c.user_id join a_group_table t_kind on c.group_id = t_kind.group_id and t_kind.group_id between 3000 and 3999 ");

	StringBuffer where = new StringBuffer(" where ");

	StringBuffer and = new StringBuffer(" and ");

	/**
	 * Each condition fragment holds one placeholder, matched by exactly one add to the parameter
	 * list.
	 */
	StringBuffer kind  = new StringBuffer(" t_kind.group_id = ? ");

	StringBuffer rank = new StringBuffer(" t_rank.group_id = ? ");

	StringBuffer group = new StringBuffer(" t_group.group_id = ? ");

	/**
	 * The bound value is wrapped in % by SQL concatenation, so any text in the field matches as a
	 * substring.
	 */
	StringBuffer userid = new StringBuffer(" a_user_table.user_id like ('%' || ? || '%') ");

	StringBuffer username = new StringBuffer(" a_user_table.user_name_kanji like ('%' || ? || '%') ");

	StringBuffer order = new StringBuffer(" order by a_user_table.user_id ");

	/**
	 * Collects the WHERE, the conditions and the ORDER BY before they are appended to select.
	 */
	StringBuffer temp = new StringBuffer();

	@Override
	public void executeInStateless(
			final SessionContext ctx ) throws AppLevelException {

		Map<String, Object> returnMap = new HashMap<String, Object>();
		returnMap.putAll( (Map<String, Object>)getParamDTO() );

		//PLPマップ取得
		CommonProcess commonProcess = ( CommonProcess )returnMap.get( "_common" );

		commonProcess.initCommand(returnMap);


	    List<Object> inSELECT_list = new ArrayList<Object>();

		try {
			// Each filter is cast to String and length-checked, so all five must be present. A
			// null makes length() throw, which is rethrown below as SysLevelException. WHERE is
			// added only when at least one filter is set.
			if (((String)returnMap.get( "selControl" ) ).length() != 0
					|| ((String)returnMap.get( "selOrg" ) ).length() != 0
					|| ((String)returnMap.get( "selGroup" ) ).length() != 0
					|| ((String)returnMap.get( "txUserIdList" ) ).length() != 0
					|| ((String)returnMap.get( "txUserName" ) ).length() != 0) {
				//条件有
				temp.append(where);

				// Each block appends its condition and binds its value, then adds AND only if a
				// later filter is also set, so no condition is left with a trailing AND. Example:
				// only selOrg and txUserName set gives " where t_rank.group_id = ? and
				// a_user_table.user_name_kanji like (...)" with parameters [selOrg, txUserName].
				if (((String)returnMap.get( "selControl" ) ).length() != 0) {
					//選択有
					temp.append(kind);
					inSELECT_list.add(returnMap.get( "selControl" ));

					if (((String)returnMap.get( "selOrg" ) ).length() != 0
						|| ((String)returnMap.get( "selGroup" ) ).length() != 0
						|| ((String)returnMap.get( "txUserIdList" ) ).length() != 0
						|| ((String)returnMap.get( "txUserName" ) ).length() != 0) {
						//連続有
						temp.append(and);
					}
				}
				if (((String)returnMap.get( "selOrg" ) ).length() != 0) {
					//選択有
					temp.append(rank);
					inSELECT_list.add(returnMap.get( "selOrg" ));

					if (((String)returnMap.get( "selGroup" ) ).length() != 0
							|| ((String)returnMap.get( "txUserIdList" ) ).length() != 0
							|| ((String)returnMap.get( "txUserName" ) ).length() != 0) {
						//連続有
						temp.append(and);
					}
				}
				if (((String)returnMap.get( "selGroup" ) ).length() != 0) {
					//選択有
					temp.append(group);
					inSELECT_list.add(returnMap.get( "selGroup" ));

					if (((String)returnMap.get( "txUserIdList" ) ).length() != 0
							|| ((String)returnMap.get( "txUserName" ) ).length() != 0) {
						//連続有
						temp.append(and);
					}
				}

				// The user id filter uses the substring fragment, unlike the three exact group
				// matches above it.
				if (((String)returnMap.get( "txUserIdList" ) ).length() != 0) {
					//選択有
					temp.append(userid);
					inSELECT_list.add(returnMap.get( "txUserIdList" ));

					if (((String)returnMap.get( "txUserName" ) ).length() != 0) {
						//連続有
						temp.append(and);
					}
				}

				if (((String)returnMap.get( "txUserName" ) ).length() != 0) {
					//選択有
					temp.append(username);
					inSELECT_list.add(returnMap.get( "txUserName" ));
				}
			}

			// ORDER BY is appended whether or not any filter was set, so an empty search lists all
			// users by id.
			temp.append(order);
		} catch (Exception e) {
			throw new SysLevelException(e);
		}

		select.append(temp);
		String SELECT_list_add = new String(select);


		// inSELECT_list holds the values in the same order their placeholders were appended.
		List<Map<String, Object>> outSELECT_list = DbQuery.i.executeQuery(
				DATASOURCE,
				SELECT_list_add,
				inSELECT_list);

		// The PageManager must already be in the parameters under listUserManager.
		outSELECT_list = ( ( PageManager )getParamDTO().get(
				"listUserManager" ) ).createViewList(
						outSELECT_list);

		// Same column-to-field mapping as the save command, so both screens fill the list the same
		// way.
		returnMap.put( "listUser", MappingUtil.changeName(
				"a=hdUseridList, b=dploginidList, c=cboxUseridList, user_name_kanji=dpUserName, group_name=dpGroup, rank_name=dpOrg, kind_name=dpControl"
								, outSELECT_list));


		//カレントユーザ取り直し
		List<Object> inSELECT_name = new ArrayList<Object>();

		try {
			// Reloads the display name for txUserId into userName_index.
			inSELECT_name.add((returnMap.get("txUserId")));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}

		List<Map<String, Object>> outSELECT_name = DbQuery.i.executeQuery(
				DATASOURCE,
				SELECT_name,
				inSELECT_name);

		// No matching row yields an empty map rather than a failing get(0).
		Map<String,Object> outSELECT_nameMap = 
			(outSELECT_name.size() > 0) ? outSELECT_name.get(0):
				new HashMap<String, Object>();
		returnMap.putAll(MappingUtil.changeName(
				"user_name_kanji=userName_index",
				outSELECT_nameMap));
		
		// destroyCommand closes the work begun by initCommand before the map is copied into
		// resultDTO.
		commonProcess.destroyCommand(returnMap);
		resultDTO.putAll( returnMap );

	}
	/*
	 * (非 Javadoc)
	 *
	 * @see net.java.dev.strutsejb.EJBCommand#isStateful()
	 */
	public boolean isStateful() {
		return false;
	}
}
