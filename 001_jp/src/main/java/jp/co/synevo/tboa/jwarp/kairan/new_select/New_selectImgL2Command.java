/*
 * Deletes rows from a_proto_table for the circulation hdCirclid: for each user id in the
 * selSrcleft2 parameter, it removes that user's row flagged cc_bcc_flg '1'. A row is deleted only
 * when the circulation is listed in a_circulation_table under the requesting txUserId. Parameters
 * are copied into returnMap, and the CommonProcess from "_common" wraps the deletes with
 * initCommand and destroyCommand. The whole map becomes the result.
 */
package jp.co.synevo.tboa.jwarp.kairan.new_select;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import jp.co.synevo.jwarp.framework.web.CommonProcess;

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;
import net.java.dev.strutsejb.SysLevelException;
import net.java.dev.strutsejb.db.DbUpdate;

/**
 * <p><strong>New_selectImgL2Command</strong>
 * selSrcleft2で選択されたユーザーを回覧先（cc_bcc_flg='1'）から削除するコマンドです。<br>
 * @see    New_selectImgL2Action
 */
public class New_selectImgL2Command extends EJBCommand {

	/** データソース */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
	/** 回覧先削除用SQL */
	private static final String DELETE_L = "delete from a_proto_table where circulation_id = ? and user_id =? And cc_bcc_flg='1' and circulation_id in (select circulation_id from a_circulation_table where user_id = ?)";

	/**
	 * {@inheritDoc}
	 * <p>
	 * 選択されたユーザーごとに削除SQLを実行します。
	 */
	public void executeInStateless(final SessionContext ctx) throws AppLevelException {

		final Map returnMap = new HashMap();
		final Map resultCheckMap = new HashMap();
		// The "cnt" and "id" lists stay empty in this command and are returned as is.
		returnMap.put("sys_resultCheckMap", resultCheckMap);
		final List resultCntList = new ArrayList();
		final List resultCheckIdList = new ArrayList();
		resultCheckMap.put("cnt", resultCntList);
		resultCheckMap.put("id", resultCheckIdList);
		/* 入力項目を取得します */
		returnMap.putAll(getParamDTO());

		// "_common" must be set; the action always supplies it.
		final CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");
		commonProcess.initCommand(returnMap);
		/*選択されたユーザーを回覧先から削除する*/
		final int NON = 0;
		// A null array skips all deletes, but both hooks still run.
		final String[] selSrcleft2DELETE_L = (String[]) returnMap.get("selSrcleft2");
		if (selSrcleft2DELETE_L != null) {
			for (int i = NON; i < selSrcleft2DELETE_L.length; i++) {
				/*更新処理を呼び出す*/
				final List inDELETE_L = new ArrayList();
				try {
					// The bind order follows the three placeholders. For hdCirclid "C1", selection
					// {"u1","u2"} and txUserId "me", two deletes run, with (C1,u1,me) and
					// (C1,u2,me).
					inDELETE_L.add(returnMap.get("hdCirclid"));
					inDELETE_L.add(selSrcleft2DELETE_L[i]);
					inDELETE_L.add(returnMap.get("txUserId"));
				} catch (Exception e) {
					throw new SysLevelException(e);
				}
				// The row count is not checked, so an id with no matching row is not an error.
				DbUpdate.i.executeUpdate(DATASOURCE, DELETE_L, inDELETE_L.toArray());
			}
		}
		commonProcess.destroyCommand(returnMap);
		// Everything, parameters included, goes back to the caller.
		resultDTO.putAll(returnMap);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isStateful() {
		// ステートレスSessionBean(非ステートフル SessionBean) を実装します。
		return false;
	}
}
