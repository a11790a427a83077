/*
 * Runs in the EJB tier for the back request. It merges the caller's parameters into a result map,
 * reads the title for ringiId from A_RINGI_TABLE and the sent versions from A_RINGI_TEXT_TABLE,
 * and returns the whole map through resultDTO. The CommonProcess passed under "_common" must be
 * present, because initCommand and destroyCommand bracket the two queries.
 */
package jp.co.synevo.tboa.jwarp.ringi.history;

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

/**
 * Ringi_historyBackCommandクラス<br>
 * 戻るボタン押下時、EJBCommandを継承<br>
 */
public class Ringi_historyBackCommand extends EJBCommand {
	/********* DataSource ************/
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
	/***** SQL *****/
		private static final String SELECT_RINGI_TITLE = "SELECT RINGI_TITLE FROM A_RINGI_TABLE WHERE RINGI_ID = ?";
										
		/**
		 * Lists only rows with SEND_FLG '1', newest version first, with SEND_DATE formatted as
		 * text down to the second.
		 */
		private static final String SELECT_RINGI_LIST = "SELECT RINGI_ID, VERSION, "
															+"TO_CHAR(SEND_DATE,'YYYY年MM月DD日 HH24:MI:SS') AS SEND_DATE "
															+"FROM A_RINGI_TEXT_TABLE "
															+"WHERE RINGI_ID = ? "
															+"AND SEND_FLG = '1' "
															+"ORDER BY VERSION DESC";
	
	/**
	 * 稟議タイトルと送信済みバージョンの履歴一覧を取得し、結果をDTOに設定する<br>
	 */
	public void executeInStateless(SessionContext ctx) throws AppLevelException {
		/* Returns Result Map */
		Map returnMap = new HashMap();
		// The check map with empty "cnt" and "id" lists goes in before the parameters are merged,
		// so a parameter named "sys_resultCheckMap" would replace it.
		Map resultCheckMap = new HashMap();
		returnMap.put("sys_resultCheckMap" , resultCheckMap);
		List resultCntList = new ArrayList();
		List resultCheckIdList = new ArrayList();
		resultCheckMap.put("cnt" , resultCntList);
		resultCheckMap.put("id" , resultCheckIdList);

		/* Get Parameter */
		returnMap.putAll(this.getParamDTO());
		
		/* Common GetInit Process Execute */
		// 共通処理クラスを取得
		CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");
		// A missing "_common" entry makes this call throw NullPointerException.
		commonProcess.initCommand(returnMap);
		
		
		
			/* SELECT_RINGI_TITLE */
			List inSELECT_RINGI_TITLE = new ArrayList();
			try {
				inSELECT_RINGI_TITLE.add(returnMap.get("ringiId"));
			} catch(Exception ex) {
				throw new SysLevelException(ex);
			}
			List outSELECT_RINGI_TITLE = DbQuery.i.executeQuery(DATASOURCE, this.SELECT_RINGI_TITLE , inSELECT_RINGI_TITLE);
			Map outSELECT_RINGI_TITLEMap = null;
			// Only the first row is used; when no row matches, an empty map is used instead, so no
			// title is merged and get(0) is never called on an empty list.
			if(outSELECT_RINGI_TITLE.size() > 0){
				outSELECT_RINGI_TITLEMap = ((Map)outSELECT_RINGI_TITLE.get(0));
			}else{
				outSELECT_RINGI_TITLEMap = new HashMap();
			}
			returnMap.putAll(MappingUtil.changeName("ringi_title=title",outSELECT_RINGI_TITLEMap));
	
			/* SELECT_RINGI_LIST */
			List inSELECT_RINGI_LIST = new ArrayList();
			try {
				inSELECT_RINGI_LIST.add(returnMap.get("ringiId"));
			} catch(Exception ex) {
				throw new SysLevelException(ex);
			}
			List outSELECT_RINGI_LIST = DbQuery.i.executeQuery(DATASOURCE, this.SELECT_RINGI_LIST , inSELECT_RINGI_LIST);
			// The row maps, with their columns renamed by MappingUtil, are stored under
			// "listRingiHistory"; an unknown ringiId gives an empty query result.
			returnMap.put("listRingiHistory", MappingUtil.changeName("ringi_id=ringiId,version=version,send_date=sendDate", outSELECT_RINGI_LIST));
			
		
		
	    /* Common Process Execute */
	    // 共通処理実行
	    commonProcess.destroyCommand(returnMap);
	    // 処理結果をDTOに設定
	    resultDTO.putAll(returnMap);
	}

	/**
	 * Reports the command as stateless, matching its executeInStateless entry point.
	 */
	public boolean isStateful(){
		return false;
	}
}
