/*
 * Runs the group update in a stateless EJB command. It rewrites the group row under an optimistic
 * check on the last updater and time, replaces all of the group's user links, and then reloads and
 * pages the group list for the stored search name. Parameters come from getParamDTO, and
 * everything, including the update count, leaves through resultDTO. The CommonProcess passed as
 * _common wraps the work with initCommand and destroyCommand.
 */
package jp.co.synevo.tboa.jwarp.setting.group_form;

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

/**
 * 「更新」クリック時の処理(Command)
 */
public class Group_formBtUpdateCommand
	extends EJBCommand {

	/** データソース名ホルダ（プロジェクト固有） */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

	// グループマスター更新SQL
	private static final String UPDATE_GROUP  =
		"UPDATE A_GROUP_TABLE " + 
		"SET " + 
		"GROUP_NAME = ?, " + 
		"KANRI_KBN = ?, " + 
		"UP_USER_ID = ?, " + // 更新ユーザID
		"UP_DATE = NOW() " + 
		"WHERE " + 
		"GROUP_ID = ? AND " + 
		"UP_USER_ID = ? AND " +		// 非同期処理のチェック
		"TO_CHAR(UP_DATE, 'yyyymmdd hh24miss') = ?";

	// グループユーザーリンクテーブル削除SQL
	private static final String DELETE_GROUP_LINK =
		"DELETE FROM A_GROUP_USER_LINK_TABLE WHERE GROUP_ID = ?";

	// グループユーザーリンクテーブルセットSQL
	private static final String INSERT_GROUP_LINK =
		"INSERT INTO A_GROUP_USER_LINK_TABLE(" + 
		"GROUP_ID," + 
		"USER_ID," + 
		"INS_USER_ID," + 
		"INS_DATE," + 
		"UP_USER_ID," + 
		"UP_DATE" + 
		") " + 
		"VALUES(" + 
		"TO_NUMBER(?,'9999999999'),?,?,NOW(),?,NOW()" + 
		")";

	// グループマスター取得SQL
	private static final String SELECT_GROUP_LIST =
		"SELECT " + 
		"A_GROUP_TABLE.GROUP_ID, " + 
		"A_GROUP_TABLE.GROUP_NAME, " + 
		"A_GROUP_TABLE.KANRI_KBN " +
		"FROM A_GROUP_TABLE " + 
		"WHERE " + 
		"COALESCE(?) IS NULL OR " +
		"? = '' OR " +
		"A_GROUP_TABLE.GROUP_NAME LIKE '%' || ? || '%' " + 
		"ORDER BY A_GROUP_TABLE.GROUP_ID";

	public void executeInStateless(SessionContext ctx) throws AppLevelException {
		Map ret = new HashMap();

		// 結果チェック用マップ＆リスト
		Map resultCheckMap = new HashMap();
		// cnt and id are parallel lists; the entry at each index pairs an affected-row count with
		// its check id.
		ret.put("sys_resultCheckMap", resultCheckMap);
		List resultCntList = new ArrayList();
		List resultCheckIdList = new ArrayList();

		// 結果チェック用マップ＆リストのセット
		resultCheckMap.put("cnt",resultCntList);
		resultCheckMap.put("id",resultCheckIdList);

		ret.putAll(this.getParamDTO());

		CommonProcess commonProcess = (CommonProcess)ret.get("_common");

		commonProcess.initCommand(ret);

		// パラメータセット
		List paramSet = new ArrayList();

		// 処理結果セット
		int count = 0;

		/**
		 * 処理本文
		 *   １．グループマスター更新
		 *   ２．グループユーザーテーブルデータ削除
		 *   ３．グループユーザーテーブルデータ作成
		 *   ４．グループ一覧取得
		 */
	/*
	 * 1. Groupマスター更新
	 */

		// パラメータセット
		try	{
			paramSet.add(ret.get("groupName"));
			paramSet.add(ret.get("kanriKbn"));
			paramSet.add(ret.get("txUserId"));
			paramSet.add(ret.get("groupId"));
			paramSet.add(ret.get("upUserId"));			// 非同期処理のチェック
			// The order follows UPDATE_GROUP's placeholders: new name, flag and acting user, then
			// the key and the old UP_USER_ID and UP_DATE. upDate must be text in yyyymmdd hh24miss
			// form to compare equal.
			paramSet.add(ret.get("upDate"));
		} catch(Exception e){throw new SysLevelException(e);}

		// SQL実行
		count = DbUpdate.i.executeUpdate(this.DATASOURCE	,Group_formBtUpdateCommand.UPDATE_GROUP		,paramSet.toArray());

		// キーの排他チェック
		resultCntList.add( new Integer(count) );
		// A count of 0 means the row's UP_USER_ID or UP_DATE no longer matched what was loaded;
		// the link rows below are rewritten either way.
		resultCheckIdList.add( "E1" );

	/*
	 * 2. グループユーザーテーブルデータ削除
	 */
		// パラメータセット
		paramSet = new ArrayList();
		try	{
			// All existing links for the group are deleted first, so the inserts below make up the
			// complete new membership.
			paramSet.add(ret.get("groupId"));
		} catch(Exception e){throw new SysLevelException(e);}

		// SQL実行
		DbUpdate.i.executeUpdate(this.DATASOURCE	,Group_formBtUpdateCommand.DELETE_GROUP_LINK	,paramSet.toArray());

	/*
	 * 3. グループユーザーテーブルデータ作成
	 */
		String[] hdUserArray = "".equals(ret.get("hdUser")) ? new String[0] : ((String)ret.get("hdUser")).split(",");
		// An empty hdUser gives no inserts and leaves the group without users, while "u1,u3"
		// splits into two entries and two link rows.
		ret.put("hdUserList", hdUserArray);
		hdUserArray = (String[])ret.get("hdUserList");

		if (hdUserArray != null) {
			for (int i = 0; i < hdUserArray.length; i++) {
				// パラメータセット
				paramSet = new ArrayList();
				try	{
					paramSet.add(ret.get("groupId"));
					paramSet.add(hdUserArray[i]);
					paramSet.add(ret.get("txUserId"));
					// txUserId fills both INS_USER_ID and UP_USER_ID; groupId goes through
					// TO_NUMBER in the SQL, so it may arrive as text of up to ten digits.
					paramSet.add(ret.get("txUserId"));
				} catch(Exception e){throw new SysLevelException(e);}

				// SQL実行
				DbUpdate.i.executeUpdate(this.DATASOURCE	,Group_formBtUpdateCommand.INSERT_GROUP_LINK		,paramSet.toArray());
			}
		}

	/*
	 * 4. グループ一覧取得
	 */

	// パラメータセット
	List groupList = null;
	paramSet = new ArrayList();
	try	{
		paramSet.add(ret.get("srhGroupName"));
		paramSet.add(ret.get("srhGroupName"));
		// The search name fills all three placeholders: a null or empty name matches every group,
		// and any other name matches group names containing it, ordered by GROUP_ID.
		paramSet.add(ret.get("srhGroupName"));
	} catch(Exception e){throw new SysLevelException(e);}

	// SQL実行
	groupList = (List)DbQuery.i.executeQuery(this.DATASOURCE	,Group_formBtUpdateCommand.SELECT_GROUP_LIST	,paramSet);
	// The PageManager the action stored in the session cuts the full result down to the view list.
	groupList = ( (jp.co.synevo.jwarp.framework.web.PageManager)this.getParamDTO().get(	"listGroupManager")	).createViewList( groupList );
	// Column keys are renamed to form property names, e.g. group_id to groupId, before the list is
	// stored as listGroup.
	ret.put(	"listGroup"		, MappingUtil.changeName(	"group_id=groupId,group_name=groupName,kanri_kbn=kanriKbn"	,groupList)	);

	commonProcess.destroyCommand(ret);

	// 処理結果セット
	this.resultDTO.putAll(ret);

	}

	/**
	 * ステートフルかどうか
	 * @return falseを返す
	 */
	public boolean isStateful() {

		return false;
	}
}
