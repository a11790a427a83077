/*
 * Saves a ringi's edits inside a stateless session bean before route selection. It first runs an
 * ownership query for the ringi and user and checks the result. It then updates the ringi row and
 * its body text. Next it rebuilds the temporary recipient rows by deleting them and copying them
 * again from the recipient table. Finally it looks up the final approver's name. Every statement
 * uses one data source, and the parameter map plus finAppr is returned through resultDTO,
 * bracketed by the CommonProcess hooks.
 */
package jp.co.synevo.tboa.jwarp.ringi.sinki;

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

public class Ringi_sinkiKeiroCommand extends EJBCommand
{

	// データソース名
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

	// 申請者本人の稟議であることの確認
	private static final String CHECK_OWNER = "SELECT 'X' FROM A_RINGI_TABLE WHERE RINGI_ID = ? AND USER_ID = ?";

	// UPDATE
	private static final String UPDATE_RINGI = "UPDATE A_RINGI_TABLE SET GROUP_ID=CASE ? WHEN '' THEN 0 ELSE TO_NUMBER(?,'9999999999') END, RINGI_TITLE=?, UP_USER_ID=?, UP_DATE=NOW() WHERE RINGI_ID = ?";

	private static final String UPDATE_RINGI_TEXT = "UPDATE A_RINGI_TEXT_TABLE SET RINGI_TEXT=?, UP_USER_ID=?, UP_DATE=NOW() WHERE RINGI_ID = ?";
	/**
	 * Run before the insert below, so the temporary rows for a ringi are replaced rather than
	 * added to on each visit.
	 */
	private static final String DELETE_RINGI_TO_TMP = "DELETE FROM A_RINGI_TO_TMP_TABLE WHERE RINGI_ID = ?";
	/**
	 * The two leading placeholders take the user for INS_USER_ID and UP_USER_ID, and the last one
	 * selects the ringi whose recipients are copied.
	 */
	private static final String INSERT_RINGI_TO_TMP = "INSERT INTO A_RINGI_TO_TMP_TABLE ( RINGI_ID,TO_USER_ID,TO_KIND,INS_USER_ID,INS_DATE,UP_USER_ID,UP_DATE ) SELECT RINGI_ID,TO_USER_ID,TO_KIND,?,NOW(),?,NOW() FROM A_RINGI_TO_TABLE WHERE RINGI_ID = ?";

	// 最終承認者TMPテーブルから名前を引き当て
	private static final String SELECT_FINAPPR_TMP = "SELECT A_USER_TABLE.USER_NAME_KANJI FROM A_RINGI_TO_TMP_TABLE JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_TO_TMP_TABLE.TO_USER_ID WHERE A_RINGI_TO_TMP_TABLE.RINGI_ID = ? AND A_RINGI_TO_TMP_TABLE.TO_KIND = '1'";


	public Ringi_sinkiKeiroCommand()
	{
	}

	/**
	 * Reads all inputs from the parameter map and runs the statements in the fixed order check,
	 * update, delete, copy, select.
	 */
	public void executeInStateless(SessionContext prm_ctx) throws AppLevelException
	{

		Map map = new HashMap();

		//チェック結果用のmapを初期化して返却用mapに設定
		Map sys_resultCheckMap = new HashMap();
		// The check map starts with empty cnt and id lists and is returned with the other results.
		map.put("sys_resultCheckMap", sys_resultCheckMap);
		List cntList = new ArrayList();
		List idList = new ArrayList();
		sys_resultCheckMap.put("cnt", cntList);
		sys_resultCheckMap.put("id",idList);


		// Parameters are copied in so every later step reads from this one map.
		map.putAll(getParamDTO());

		// パラメータ取得
		CommonProcess prm_common = (CommonProcess) map.get("_common");

		// Common Sequence
		prm_common.initCommand(map);

		// 申請者本人の稟議であることの確認
		List inCHECK_OWNER = new ArrayList();
		try
		{
			// Any failure while building the bind list is wrapped as a system-level exception.
			inCHECK_OWNER.add(map.get("ringiId"));
			inCHECK_OWNER.add(map.get("txUserId"));
		}
		catch (Exception e)
		{
			throw new SysLevelException(e);
		}
		// The owner query result and the codes E1/E001 go to TboaDBUtil.checkResult before any
		// write runs.
		TboaDBUtil.checkResult(DbQuery.i.executeQuery(DATASOURCE, CHECK_OWNER, inCHECK_OWNER), "E1", "E001");

		// 稟議テーブルの更新処理
		List inUPDATE_RINGI = new ArrayList();
		try
		{
			// myGroup is bound twice, once for the CASE test and once for TO_NUMBER; "" gives
			// GROUP_ID 0, and "12" gives 12.
			inUPDATE_RINGI.add(map.get("myGroup"));
			inUPDATE_RINGI.add(map.get("myGroup"));
			inUPDATE_RINGI.add(map.get("title"));
			inUPDATE_RINGI.add(map.get("txUserId"));
			inUPDATE_RINGI.add(map.get("ringiId"));
		}
		catch (Exception e)
		{
			throw new SysLevelException(e);
		}
		// executeUpdate takes an array, whereas executeQuery above takes the list itself.
		DbUpdate.i.executeUpdate(DATASOURCE, UPDATE_RINGI, inUPDATE_RINGI.toArray());

		// 稟議本文テーブルの更新処理
		List inUPDATE_RINGI_TEXT = new ArrayList();
		try
		{
			inUPDATE_RINGI_TEXT.add(map.get("msgBody"));
			inUPDATE_RINGI_TEXT.add(map.get("txUserId"));
			inUPDATE_RINGI_TEXT.add(map.get("ringiId"));
		}
		catch (Exception e)
		{
			throw new SysLevelException(e);
		}
		DbUpdate.i.executeUpdate(DATASOURCE, UPDATE_RINGI_TEXT, inUPDATE_RINGI_TEXT.toArray());

		// 宛先TMPテーブルの削除処理
		List inDELETE_RINGI_TO_TMP = new ArrayList();
		try
		{
			inDELETE_RINGI_TO_TMP.add(map.get("ringiId"));
		}
		catch (Exception e)
		{
			throw new SysLevelException(e);
		}
		DbUpdate.i.executeUpdate(DATASOURCE, DELETE_RINGI_TO_TMP, inDELETE_RINGI_TO_TMP.toArray());

		// 宛先テーブルから宛先TMPテーブルへ複写
		List inINSERT_RINGI_TO_TMP = new ArrayList();
		try
		{
			// Same user for the insert and update audit columns.
			inINSERT_RINGI_TO_TMP.add(map.get("txUserId"));
			inINSERT_RINGI_TO_TMP.add(map.get("txUserId"));
			inINSERT_RINGI_TO_TMP.add(map.get("ringiId"));
		}
		catch (Exception e)
		{
			throw new SysLevelException(e);
		}
		DbUpdate.i.executeUpdate(DATASOURCE, INSERT_RINGI_TO_TMP, inINSERT_RINGI_TO_TMP.toArray());
		//最終承認者を取得する(TMPを再表示)

		List inSELECT_FINAPPR_TMP = new ArrayList();
		try
		{
			inSELECT_FINAPPR_TMP.add(map.get("ringiId"));
		}
		catch (Exception e)
		{
			throw new SysLevelException(e);
		}
		// Only recipients with TO_KIND '1' are joined to the user table for their kanji name.
		List selectResultSELECT_FINAPPR_TMP = DbQuery.i.executeQuery(DATASOURCE, SELECT_FINAPPR_TMP,inSELECT_FINAPPR_TMP);

		//該当レコードがない場合は空のmapを使用
		Map finApprFunction = selectResultSELECT_FINAPPR_TMP.size() > 0
				? (Map) selectResultSELECT_FINAPPR_TMP.get(0)
				: new HashMap();
		// Renames user_name_kanji to finAppr; when no row was found the empty map adds no finAppr
		// key.
		map.putAll(MappingUtil.changeName("user_name_kanji=finAppr",finApprFunction));

		// Common Sequence
		prm_common.destroyCommand(map);

		//受け取ったmapをすべて受領用mapに再設定
		resultDTO.putAll(map);

	}

	/**
	 * Marks the command to run in a stateless bean.
	 */
	public boolean isStateful()
	{
		return false;
	}
}
