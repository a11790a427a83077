/*
 * Loads the title of one ringi and the list of its sent versions, newest first, and returns both
 * together with the command parameters. All work happens between the common process's initCommand
 * and destroyCommand, and both hooks receive the shared result map.
 */
package jp.co.synevo.tboa.jwarp.ringi.sendedit;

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

public class Ringi_send_editHistoryCommand extends EJBCommand {

	/**
	 * データソース名
	 */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

	/**
	 * <p>稟議タイトルを取得するSQL文</p>
	 */
	private static final String SELECT_RINGI_TITLE = 
		"SELECT RINGI_TITLE FROM A_RINGI_TABLE WHERE RINGI_ID = ?";

	/**
	 * <p>送信済みの稟議履歴リストをバージョンの降順で取得するSQL文</p>
	 */
	private static final String SELECT_RINGI_LIST = 
		"SELECT RINGI_ID," +
			" VERSION," +
			" TO_CHAR(SEND_DATE,'YYYY年MM月DD日 HH24:MI:SS') AS SEND_DATE" +
		" FROM A_RINGI_TEXT_TABLE WHERE" +
			" RINGI_ID = ?" +
			" AND SEND_FLG = '1'" +
		" ORDER BY VERSION DESC";

	public void executeInStateless(SessionContext ctx) throws AppLevelException {
		Map result = new HashMap();
		// チェック結果格納用
		Map resultCheckMap = new HashMap();
		// An empty check structure, with lists under cnt and id, is always part of the result.
		result.put("sys_resultCheckMap", resultCheckMap);
		List resultCntList = new ArrayList();
		List resultCheckIdList = new ArrayList();
		resultCheckMap.put("cnt", resultCntList);
		resultCheckMap.put("id", resultCheckIdList);
		// Parameters are merged after the check map, and _common must be among them or the
		// initCommand call fails with NullPointerException.
		result.putAll(getParamDTO());
		CommonProcess commonProcess = (CommonProcess) result.get("_common");

		// 共通処理
		commonProcess.initCommand(result);

		List params1 = new ArrayList();
		Map selectResult1 = null;
		try {
			params1.add(result.get("ringiId"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}
		
		List resultList1 = DbQuery.i.executeQuery(DATASOURCE, SELECT_RINGI_TITLE, params1);
		// With no matching row an empty map is renamed instead, which avoids calling get(0) on an
		// empty list.
		selectResult1 = (resultList1.size() > 0) ? (Map) resultList1.get(0) : new HashMap();
		result.putAll(MappingUtil.changeName("ringi_title=title", selectResult1));
		
		List params2 = new ArrayList();
		try {
			params2.add(result.get("ringiId"));
		} catch (Exception e) {
			throw new SysLevelException(e);
		}
		
		List resultList2 = DbQuery.i.executeQuery(DATASOURCE, SELECT_RINGI_LIST, params2);
		// Each row's columns are renamed to ringiId, version and sendDate; sendDate arrives as
		// text already formatted by TO_CHAR, not as a date.
		result.put("listRingiHistory", MappingUtil.changeName(
				"ringi_id=ringiId,"
				+ "version=version,"
				+ "send_date=sendDate"
				, resultList2));

		// 共通処理
		commonProcess.destroyCommand(result);

		// The caller sees results only through resultDTO, filled after destroyCommand has worked
		// on the full map.
		resultDTO.putAll(result);
	}

	public boolean isStateful() {
		return false;
	}
}
