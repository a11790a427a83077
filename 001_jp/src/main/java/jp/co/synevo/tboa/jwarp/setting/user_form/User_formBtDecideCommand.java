/*
 * Registers a new user and links it to the chosen groups, then reruns the user search so the
 * caller gets a refreshed list. executeInStateless copies the parameter map into one returnMap
 * that every step reads from, and that map is handed back through resultDTO at the end.
 * _common.initCommand runs before the steps and destroyCommand runs after them. The user insert
 * runs first and its count is checked before any group link is written, and the search runs last
 * so it sees the new rows.
 */
package jp.co.synevo.tboa.jwarp.setting.user_form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import jp.co.synevo.jwarp.framework.util.MappingUtil;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.jwarp.framework.web.PageManager;
import jp.co.synevo.tboa.common.util.TboaDBUtil;

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;
import net.java.dev.strutsejb.SysLevelException;
import net.java.dev.strutsejb.db.DbQuery;
import net.java.dev.strutsejb.db.DbUpdate;

public class User_formBtDecideCommand extends EJBCommand {
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

	/**
	 * Parameter order is user id, password, kanji name, kana name, gender, inserting user,
	 * updating user, then the id again for the NOT EXISTS test. The insert-select writes zero rows
	 * when that id is already present.
	 */
	private static final String INSERT_user = "insert into a_user_table (user_id, user_pas, user_name_kanji, user_name_kana ,gendar, INS_USER_ID,INS_DATE,UP_USER_ID,UP_DATE) select ?,?,?,?,?,?,NOW(),?,NOW() WHERE NOT EXISTS( SELECT 'X' FROM A_USER_TABLE WHERE USER_ID = ? )";

	private static final String INSERT_link = "insert into a_group_user_link_table (group_id,user_id) values (to_number(?,'9999999999'),?)";

	/**
	 * Each filter value is bound three times, so a null or empty value makes its clause true and
	 * drops that filter. For example, a blank user name with group "5" filters only by group. The
	 * distinct removes the duplicate rows the left join gives a user linked to several groups.
	 */
	private static final String SELECT_list = "select distinct a_user_table.user_id as a, a_user_table.user_id as b, a_user_table.user_id as c, user_name_kanji from a_user_table left join a_group_user_link_table on a_user_table.user_id=a_group_user_link_table.user_id where (a_user_table.user_id like ('%' || ? || '%') OR COALESCE(?) IS NULL or ?='') and (user_name_kanji like ('%' || ? || '%') OR COALESCE(?) IS NULL or ?='') and (group_id=? OR COALESCE(?) IS NULL or ?='') order by a_user_table.user_id";

	public User_formBtDecideCommand() {
	}

	public void executeInStateless(SessionContext ctx) throws AppLevelException{
		Map returnMap = new HashMap();

		Map resultCheckMap = new HashMap();
		returnMap.put("sys_resultCheckMap", resultCheckMap);
		List resultCntList = new ArrayList();
		List resultCheckIdList = new ArrayList();
		resultCheckMap.put("cnt",resultCntList);
		resultCheckMap.put("id",resultCheckIdList);

		returnMap.putAll(getParamDTO());
		CommonProcess _common = (CommonProcess)returnMap.get("_common");
		_common.initCommand(returnMap);


		{

			List in = new ArrayList();
			try{
				in.add(returnMap.get("txUseridForm"));
				in.add(returnMap.get("txUserPas"));
				in.add(returnMap.get("txUserNameKanji"));
				in.add(returnMap.get("txUserNameKana"));
				in.add(returnMap.get("rdGender"));
				// The logged-in user is bound twice, as both creator and last updater.
				in.add(returnMap.get("txUserId"));
				in.add(returnMap.get("txUserId"));
				in.add(returnMap.get("txUseridForm"));

			}catch(Exception e){
		 		throw new SysLevelException(e);
			}
			int	out = DbUpdate.i.executeUpdate(DATASOURCE, INSERT_user, in.toArray());
			// no inserted row means the user id already exists
			TboaDBUtil.checkResult(out,"E1","E003");

		}

		{

			// link the new user to each selected group
			String hdGroup = (String)returnMap.get("hdGroup");
			// A comma list such as "3,7" becomes two ids and so two link rows; a null or empty
			// value leaves the list null and skips linking.
			returnMap.put("hdGroupList", (hdGroup == null || hdGroup.length() == 0) ? null : hdGroup.split(","));
			String[] hdGroupList = (String[])returnMap.get("hdGroupList");
			if (hdGroupList != null) {
				for (int i = 0; i < hdGroupList.length; i++)
				{

				{

					List in = new ArrayList();
					try{
						in.add(hdGroupList[i]);
						in.add(returnMap.get("txUseridForm"));

					}catch(Exception e){
				 		throw new SysLevelException(e);
					}
					DbUpdate.i.executeUpdate(DATASOURCE, INSERT_link, in.toArray());

				}
				}
			}
		}

			{

			List in = new ArrayList();
			try{
				in.add(returnMap.get("txUserIdList"));
				in.add(returnMap.get("txUserIdList"));
				in.add(returnMap.get("txUserIdList"));
				in.add(returnMap.get("txUserName"));
				in.add(returnMap.get("txUserName"));
				in.add(returnMap.get("txUserName"));
				in.add(returnMap.get("srhAllGroup"));
				in.add(returnMap.get("srhAllGroup"));
				in.add(returnMap.get("srhAllGroup"));

			}catch(Exception e){
		 		throw new SysLevelException(e);
			}
			List out = DbQuery.i.executeQuery(DATASOURCE, SELECT_list, in);
			// The full result passes through the page manager supplied in the parameters, and the
			// mapping string gives the three copies of user_id separate hidden, display and
			// checkbox keys.
			out = ((PageManager)getParamDTO().get("listUserManager")).createViewList(out);
			returnMap.put("listUser", MappingUtil.changeName("a=hdUseridList, b=dploginidList, c=cboxUseridList, user_name_kanji=dpUserName", out));

		}

		_common.destroyCommand(returnMap);
		resultDTO.putAll(returnMap);

	}

	public boolean isStateful() {
		return false;
	}
}
