/*
 * Saves the user entered on the user form, then reloads the user list and the current user's
 * display name into the result. A non-empty hdUseridForm selects edit mode. Edit mode rewrites the
 * user row, its three group links, and the user id in circulation and response rows, moving them
 * from the old id to txUseridForm. Otherwise a new user row and three link rows are inserted. Both
 * paths then run the same list query, pass it through the listUserManager PageManager, rename its
 * columns for the screen, and look up the name for txUserId.
 */
package jp.co.synevo.tboa.jwarp.kairan.user_form;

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
import net.java.dev.strutsejb.db.DbUpdate;

/**
 * ユーザ情報画面
 * で保存ボタンが押下された時に呼ばれる処理
 */
public class User_formBtDecideCommand extends EJBCommand {

	/** DB接続データソース */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

	/** 新ユーザ用:INSERT */
	private static final String INSERT_user =
 "insert into a_user_table (user_id, user_name_kanji, user_name_kana, gendar) values (?,?,?,?)";

	/** 新ユーザ用:INSERT */
	private static final String INSERT_user2 =
 "insert into a_group_user_link_table (group_id,user_id) values (to_number(?,'999999'),?)";

	/** 新ユーザ用:INSERT */
	private static final String INSERT_user3 =
 "insert into a_group_user_link_table (group_id,user_id) values (to_number(?,'999999'),?)";

	/** 新ユーザ用:INSERT */
	private static final String INSERT_user4 =
 "insert into a_group_user_link_table (group_id,user_id) values (to_number(?,'999999'),?)";

	/** ユーザ編集用:UPDATE */
	private static final String UPDATE_user =
 "update a_user_table set user_id = ?, user_name_kanji = ?, user_name_kana = ?, gendar = ? where user_id = ?";

	/** ユーザ編集用:UPDATE */
	private static final String UPDATE_user2 =
 "update a_group_user_link_table set group_id = to_number(?,'999999'), user_id =? where user_id = ? and substr(group_id, 1, 1) = 1";

	/** ユーザ編集用:UPDATE */
	private static final String UPDATE_user3 =
 "update a_group_user_link_table set group_id = to_number(?,'999999'), user_id =? where user_id = ? and substr(group_id, 1, 1) = 2";

	/** ユーザ編集用:UPDATE */
	private static final String UPDATE_user4 =
 "update a_group_user_link_table set group_id = to_number(?,'999999'), user_id =? where user_id = ? and substr(group_id, 1, 1) = 3";

	/** ユーザ編集用:UPDATE */
	private static final String UPDATE_user5 =
 "update a_circulation_table set user_id = ? where user_id = ?";

	/** ユーザ編集用:UPDATE */
	private static final String UPDATE_user6 =
 "update a_circl_response_table set user_id = ? where user_id = ?";

	/** 更新後ユーザ一覧取得 */
	private static final String SELECT_user =
 "select a_user_table.user_id as a, a_user_table.user_id as b, a_user_table.user_id as c, a_user_table.user_name_kanji, t_group.group_name as group_name, t_rank.group_name as rank_name, t_kind.group_name as kind_name from a_user_table left join a_group_user_link_table a on a_user_table.user_id = a.user_id join a_group_table t_group on a.group_id = t_group.group_id and t_group.group_id between 1000 and 1999 left join a_group_user_link_table b on a_user_table.user_id = b.user_id join a_group_table t_rank on b.group_id = t_rank.group_id and t_rank.group_id between 2000 and 2999 left join a_group_user_link_table c on a_user_table.user_id = c.user_id join a_group_table t_kind on c.group_id = t_kind.group_id and t_kind.group_id between 3000 and 3999 order by a_user_table.user_id";
	
	/** ユーザ選択 */
	private static final String SELECT_name = 
"select user_name_kanji from a_user_table where user_id=?";


	@Override
	public void executeInStateless(
			final SessionContext ctx ) throws AppLevelException {

		// Copies the parameters into a new map, so the outputs (listUser, userName_index) are
		// added beside the inputs and the whole map becomes the result.
		Map<String, Object> returnMap = new HashMap<String, Object>();
		returnMap.putAll( (Map<String, Object>)getParamDTO() );

		//PLPマップ取得
		CommonProcess commonProcess = ( CommonProcess )returnMap.get( "_common" );

		// initCommand and destroyCommand bracket the work on the same map. _common must be
		// present, or this call fails with a NullPointerException.
		commonProcess.initCommand(returnMap);
		
		// Edit mode needs hdUseridForm to be neither null nor an empty string. It holds the id
		// before editing and txUseridForm the id after, so they differ when the id itself is
		// changed. Example: hdUseridForm "u01" with txUseridForm "u02" moves every u01 row below
		// to u02.
		if ((returnMap.get( "hdUseridForm" )!= null)&&!(returnMap.get( "hdUseridForm" ).equals(""))) {
			//ユーザー編集

			List<Object> inUPDATE_user = new ArrayList<Object>();

			try {

				// Order matches UPDATE_user: the four new values, then the old id for the WHERE
				// clause.
				inUPDATE_user.add( ( returnMap.get( "txUseridForm" ) ) );
				inUPDATE_user.add( ( returnMap.get( "txUserNameKanji" ) ) );
				inUPDATE_user.add( ( returnMap.get( "txUserNameKana" ) ) );
				inUPDATE_user.add( ( returnMap.get( "rdGender" ) ) );
				inUPDATE_user.add( ( returnMap.get( "hdUseridForm" ) ) );
			} catch (Exception e) {
				throw new SysLevelException(e);
			}

			// Every update in this branch finds its rows by hdUseridForm, which is why it is
			// always the last bound value.
			DbUpdate.i.executeUpdate(
					DATASOURCE, UPDATE_user, inUPDATE_user.toArray());

			//group

			List<Object> inUPDATE_user2 = new ArrayList<Object>();

			try {

				// selGroup replaces the link whose group id starts with digit 1, the 1000–1999
				// range the list query shows as group_name. to_number turns the selected text into
				// a number.
				inUPDATE_user2.add( ( returnMap.get( "selGroup" ) ) );
				inUPDATE_user2.add( ( returnMap.get( "txUseridForm" ) ) );
				inUPDATE_user2.add( ( returnMap.get( "hdUseridForm" ) ) );

			} catch (Exception e) {
				throw new SysLevelException(e);
			}

			DbUpdate.i.executeUpdate(
					DATASOURCE, UPDATE_user2, inUPDATE_user2.toArray());

			//rank

			List<Object> inUPDATE_user3 = new ArrayList<Object>();

			try {

				// selOrg replaces the link whose group id starts with 2, the 2000–2999 range shown
				// as rank_name.
				inUPDATE_user3.add( ( returnMap.get( "selOrg" ) ) );
				inUPDATE_user3.add( ( returnMap.get( "txUseridForm" ) ) );
				inUPDATE_user3.add( ( returnMap.get( "hdUseridForm" ) ) );

			} catch (Exception e) {
				throw new SysLevelException(e);
			}

			DbUpdate.i.executeUpdate(
					DATASOURCE, UPDATE_user3, inUPDATE_user3.toArray());

			//kind

			List<Object> inUPDATE_user4 = new ArrayList<Object>();

			try {

				// selControl replaces the link whose group id starts with 3, the 3000–3999 range
				// shown as kind_name.
				inUPDATE_user4.add( ( returnMap.get( "selControl" ) ) );
				inUPDATE_user4.add( ( returnMap.get( "txUseridForm" ) ) );
				inUPDATE_user4.add( ( returnMap.get( "hdUseridForm" ) ) );

			} catch (Exception e) {
				throw new SysLevelException(e);
			}

			DbUpdate.i.executeUpdate(
					DATASOURCE, UPDATE_user4, inUPDATE_user4.toArray());

			//回覧経路情報更新

			List<Object> inUPDATE_user5 = new ArrayList<Object>();

			try {

				// Circulation rows with the old id take the new id. When the id is unchanged, this
				// sets user_id to the same value.
				inUPDATE_user5.add( ( returnMap.get( "txUseridForm" ) ) );
				inUPDATE_user5.add( ( returnMap.get( "hdUseridForm" ) ) );

			} catch (Exception e) {
				throw new SysLevelException(e);
			}

			DbUpdate.i.executeUpdate(
					DATASOURCE, UPDATE_user5, inUPDATE_user5.toArray());

			//回覧依頼情報更新

			List<Object> inUPDATE_user6 = new ArrayList<Object>();

			try {

				// Response rows are moved to the new id the same way.
				inUPDATE_user6.add( ( returnMap.get( "txUseridForm" ) ) );
				inUPDATE_user6.add( ( returnMap.get( "hdUseridForm" ) ) );

			} catch (Exception e) {
				throw new SysLevelException(e);
			}

			DbUpdate.i.executeUpdate(
					DATASOURCE, UPDATE_user6, inUPDATE_user6.toArray());
		} else {
			// Runs when hdUseridForm is null or empty. The new user's id comes from txUseridForm.
			List<Object> inINSERT_user = new ArrayList<Object>();

			try {

				inINSERT_user.add( ( returnMap.get( "txUseridForm" ) ) );
				inINSERT_user.add( ( returnMap.get( "txUserNameKanji" ) ) );
				inINSERT_user.add( ( returnMap.get( "txUserNameKana" ) ) );
				inINSERT_user.add( ( returnMap.get( "rdGender" ) ) );

			} catch (Exception e) {
				throw new SysLevelException(e);
			}

			DbUpdate.i.executeUpdate(
					DATASOURCE, INSERT_user, inINSERT_user.toArray());

			//org

			List<Object> inINSERT_user2 = new ArrayList<Object>();

			try {

				// The three link inserts share one statement text and differ only in the selected
				// value (selOrg, selGroup, selControl). Each adds one a_group_user_link_table row
				// for the new id.
				inINSERT_user2.add( ( returnMap.get( "selOrg" ) ) );
				inINSERT_user2.add( ( returnMap.get( "txUseridForm" ) ) );

			} catch (Exception e) {
				throw new SysLevelException(e);
			}

			DbUpdate.i.executeUpdate(
					DATASOURCE, INSERT_user2, inINSERT_user2.toArray());

			//group

			List<Object> inINSERT_user3 = new ArrayList<Object>();

			try {

				inINSERT_user3.add( ( returnMap.get( "selGroup" ) ) );
				inINSERT_user3.add( ( returnMap.get( "txUseridForm" ) ) );

			} catch (Exception e) {
				throw new SysLevelException(e);
			}

			DbUpdate.i.executeUpdate(
					DATASOURCE, INSERT_user3, inINSERT_user3.toArray());

			//control

			List<Object> inINSERT_user4 = new ArrayList<Object>();

			try {

				inINSERT_user4.add( ( returnMap.get( "selControl" ) ) );
				inINSERT_user4.add( ( returnMap.get( "txUseridForm" ) ) );

			} catch (Exception e) {
				throw new SysLevelException(e);
			}

			DbUpdate.i.executeUpdate(
					DATASOURCE, INSERT_user4, inINSERT_user4.toArray());
		}

		// The list query has no placeholders, so an empty parameter list is passed.
		List<Object> inSELECT_user = new ArrayList<Object>();


		// The inner joins to a_group_table drop any user without a link in each of the 1000s,
		// 2000s and 3000s ranges. A user saved without such links is missing from the list.
		List<Map<String, Object>> outSELECT_user = DbQuery.i.executeQuery(
				DATASOURCE,
				SELECT_user,
				inSELECT_user);

		// The full result goes through the listUserManager PageManager taken from the parameters,
		// and its returned list replaces the full one.
		outSELECT_user = ( ( PageManager )getParamDTO().get(
				"listUserManager" ) ).createViewList(
						outSELECT_user);

		// The user id is selected three times, as a, b and c, and fills the hidden id, login id
		// display and checkbox fields.
		returnMap.put( "listUser", MappingUtil.changeName(
				"a=hdUseridList, b=dploginidList, c=cboxUseridList, user_name_kanji=dpUserName, group_name=dpGroup, rank_name=dpOrg, kind_name=dpControl"
								, outSELECT_user));


		//カレントユーザ取り直し
		List<Object> inSELECT_name = new ArrayList<Object>();

		try {
			// txUserId, separate from the form's txUseridForm, selects whose name is shown as
			// userName_index.
			inSELECT_name.add((returnMap.get("txUserId")));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}

		List<Map<String, Object>> outSELECT_name = DbQuery.i.executeQuery(
				DATASOURCE,
				SELECT_name,
				inSELECT_name);

		// With no matching row, an empty map is renamed instead of calling get(0) on an empty
		// list.
		Map<String,Object> outSELECT_nameMap = 
			(outSELECT_name.size() > 0) ? outSELECT_name.get(0):
				new HashMap<String, Object>();
		returnMap.putAll(MappingUtil.changeName(
				"user_name_kanji=userName_index",
				outSELECT_nameMap));
		
		// destroyCommand runs on the finished map before it is copied into resultDTO.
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
