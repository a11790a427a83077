/*
 * Loads the data for a ringi's send history: the title from A_RINGI_TABLE and every sent version
 * from A_RINGI_TEXT_TABLE, both looked up by the ringiId parameter. executeInStateless builds one
 * map and seeds it with an empty result-check structure. It then overlays the command parameters
 * and runs the two queries between the CommonProcess initCommand and destroyCommand calls. Finally
 * it copies the whole map into the inherited resultDTO.
 */
package jp.co.synevo.tboa.jwarp.ringi.recdetail;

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

public class Ringi_receive_detailHistoryCommand extends EJBCommand {

	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

	private static final String SELECT_RINGI_TITLE = "SELECT RINGI_TITLE FROM A_RINGI_TABLE WHERE RINGI_ID = ?";


	/**
	 * Only sent rows (SEND_FLG '1') are listed, newest version first; SEND_DATE comes back as text
	 * already formatted by TO_CHAR rather than as a date value.
	 */
	private static final String SELECT_RINGI_LIST = "SELECT RINGI_ID, VERSION, TO_CHAR(SEND_DATE,'YYYY年MM月DD日 HH24:MI:SS') AS SEND_DATE "
			+ "FROM A_RINGI_TEXT_TABLE "
			+ "WHERE RINGI_ID = ? "
			+ "AND SEND_FLG = '1' "
			+ "ORDER BY VERSION DESC";
	/**
	 * @param targetIn コンテキスト
	 * @throws AppLevelException アプリケーション内で発生した例外
	 */
	public void executeInStateless(SessionContext targetIn) throws AppLevelException {
		Map returnMap = new HashMap();

		{
			Map resultCheckMap = new HashMap();
			
			// Put in before the parameters are merged, so a parameter named sys_resultCheckMap
			// would replace this structure.
			returnMap.put("sys_resultCheckMap", resultCheckMap);
			
			List resultCntList = new ArrayList();

			List resultCheckIdList = new ArrayList();

			resultCheckMap.put("cnt",resultCntList);

			resultCheckMap.put("id",resultCheckIdList);
			
		}
		
		{
			returnMap.putAll(getParamDTO());
		}
		
		// A CommonProcess must arrive as the _common parameter; if it is missing, the initCommand
		// call below throws NullPointerException.
		CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");
		
		commonProcess.initCommand(returnMap);

		{

			List inSELECT_RINGI_TITLE = new ArrayList();

			try {
		
				inSELECT_RINGI_TITLE.add(returnMap.get("ringiId"));
		
			} catch (Exception e) {

				// Any failure while building the bind list is rethrown wrapped in
				// SysLevelException rather than as an application error.
				throw new SysLevelException(e);
			}
			
			List outSELECT_RINGI_TITLE = DbQuery.i.executeQuery(DATASOURCE, SELECT_RINGI_TITLE, inSELECT_RINGI_TITLE);

			// With no matching row an empty map is used instead, so no title is added and the
			// method carries on rather than failing.
			Map outSELECT_RINGI_TITLEMap = (outSELECT_RINGI_TITLE.size() > 0) ? (Map) outSELECT_RINGI_TITLE.get(0) : new HashMap();

			returnMap.putAll(MappingUtil.changeName("ringi_title=title", outSELECT_RINGI_TITLEMap));
		}
		
		{
			List inSELECT_RINGI_LIST = new ArrayList();

			try {
				inSELECT_RINGI_LIST.add(returnMap.get("ringiId"));
			} catch (Exception e) {
				throw new SysLevelException(e);
			}

			List outSELECT_RINGI_LIST =	DbQuery.i.executeQuery(DATASOURCE, SELECT_RINGI_LIST, inSELECT_RINGI_LIST);
			
			returnMap.put("listRingiHistory", MappingUtil.changeName("ringi_id=ringiId,version=version,send_date=sendDate", outSELECT_RINGI_LIST));
		}

		commonProcess.destroyCommand(returnMap);
		
		resultDTO.putAll(returnMap);
	}

	public boolean isStateful() {
		return false;
	}


}
