/*
 * Loads one version of an approval document for the history screen. executeInStateless copies the
 * command parameters, including ringiId, version and the _common process, into returnMap, then
 * runs five queries in a fixed order, each bound to ringiId and then version. The two single-row
 * queries, the document header and the final approver response, have their renamed columns merged
 * straight into returnMap. The three list queries store renamed row lists under listAtt, listAppr
 * and listRefer. The CommonProcess is called with initCommand before the queries and
 * destroyCommand after them, and returnMap is then copied into resultDTO.
 */
package jp.co.synevo.tboa.jwarp.ringi.historylist;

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
 * <p>JavaBeans base class for the 決裁文書管理 - 稟議履歴画面.
 * <p>
 */
public class Ringi_history_listToHistoryCommand extends EJBCommand {
	//Command内で使用している定数定義

	/** 
	 * Associate name for DataSource by JNDI naming
	 */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
	/**
	 *　SELECT文Key
	 */




		

	
		private static final String SELECT_RINGI = "SELECT " 
			+ "A_RINGI_TABLE.RINGI_TITLE, A_GROUP_TABLE.GROUP_NAME, A_USER_TABLE.USER_NAME_KANJI, TO_CHAR(A_RINGI_TEXT_TABLE.SEND_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS SEND_DATE, A_RINGI_TEXT_TABLE.RINGI_TEXT " 
			+ "FROM A_RINGI_TABLE " 
			+ "JOIN A_RINGI_TEXT_TABLE ON A_RINGI_TEXT_TABLE.RINGI_ID = A_RINGI_TABLE.RINGI_ID " 
			+ "LEFT OUTER JOIN A_GROUP_TABLE ON A_RINGI_TABLE.GROUP_ID = A_GROUP_TABLE.GROUP_ID " 
			+ "LEFT OUTER JOIN A_USER_TABLE ON A_RINGI_TABLE.USER_ID = A_USER_TABLE.USER_ID " 
			+ "WHERE A_RINGI_TABLE.RINGI_ID = ? AND A_RINGI_TEXT_TABLE.VERSION = ?";
	
	
	
	
	
	
		
	
		/**
		 * Attachments are ordered by ATTACHMENT_ID, so listAtt keeps that order for display.
		 */
		private static final String SELECT_RINGI_ATT = "SELECT " 
			+ "A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_NAME, A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_PATH, A_USER_TABLE.USER_NAME_KANJI " 
			+ "FROM A_RINGI_ATTACHMENT_TABLE " 
			+ "LEFT OUTER JOIN A_USER_TABLE ON A_RINGI_ATTACHMENT_TABLE.UL_USER_ID = A_USER_TABLE.USER_ID " 
			+ "WHERE A_RINGI_ATTACHMENT_TABLE.RINGI_ID = ? AND A_RINGI_ATTACHMENT_TABLE.VERSION = ? " 
			+ "ORDER BY A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_ID";
	
	
	
	
	
	
		
	
		/**
		 * This query and the next two differ only in the TO_KIND literal. They join responses to
		 * recipients on both document and user, so a response counts only if its author is listed
		 * as a recipient of that kind.
		 */
		private static final String SELECT_FINAPPR = "SELECT " 
			+ "A_USER_TABLE.USER_NAME_KANJI, A_RINGI_RES_TABLE.RES_TEXT, TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS RES_DATE, A_RINGI_RES_TABLE.RES_KIND " 
			+ "FROM A_RINGI_RES_TABLE " 
			+ "JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID " 
			+ "AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID " 
			+ "LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID " 
			+ "WHERE A_RINGI_RES_TABLE.RINGI_ID = ? AND A_RINGI_RES_TABLE.VERSION = ? " 
			+ "AND A_RINGI_TO_TABLE.TO_KIND = '1'";
	
	
	
	
	
	
		
	
		private static final String SELECT_APPR = "SELECT " 
			+ "A_USER_TABLE.USER_NAME_KANJI, A_RINGI_RES_TABLE.RES_TEXT, TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS RES_DATE, A_RINGI_RES_TABLE.RES_KIND " 
			+ "FROM A_RINGI_RES_TABLE " 
			+ "JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID " 
			+ "AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID " 
			+ "LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID " 
			+ "WHERE A_RINGI_RES_TABLE.RINGI_ID = ? AND A_RINGI_RES_TABLE.VERSION = ? " 
			+ "AND A_RINGI_TO_TABLE.TO_KIND = '2'";
	
	
	
	
	
	
		
	
		private static final String SELECT_REFER = "SELECT " 
			+ "A_USER_TABLE.USER_NAME_KANJI, A_RINGI_RES_TABLE.RES_TEXT, TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS RES_DATE, A_RINGI_RES_TABLE.RES_KIND " 
			+ "FROM A_RINGI_RES_TABLE " 
			+ "JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID " 
			+ "AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID " 
			+ "LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID " 
			+ "WHERE A_RINGI_RES_TABLE.RINGI_ID = ? AND A_RINGI_RES_TABLE.VERSION = ? " 
			+ "AND A_RINGI_TO_TABLE.TO_KIND = '3'";
	
	
	
	
	
	
	
	
	
	// --------------------------------------------------------- Methods

	// This command is the stateless type EJBCommand;

	/** 
	 * Method executeInStateless.
	 * @see net.java.dev.strutsejb.EJBCommand#executeInStateless(SessionContext)
	 * @param ctx SessionContext
	 * @throws AppLevelException
	 */
	public void executeInStateless(SessionContext ctx) throws AppLevelException {

		//EJB操作用のMap 
		Map returnMap = new HashMap();
		Map resultCheckMap = new HashMap(); 
		// resultCheckMap is stored by reference before it is filled, so the cnt and id lists added
		// below appear under sys_resultCheckMap too.
		returnMap.put("sys_resultCheckMap", resultCheckMap);
		List resultCntList = new ArrayList(); 		
		List resultCheckIdList = new ArrayList(); 		
		resultCheckMap.put("cnt", resultCntList); 
		resultCheckMap.put("id", resultCheckIdList); 
		// Parameters are merged after the check map entry, so a parameter named sys_resultCheckMap
		// would replace it.
		returnMap.putAll(this.getParamDTO());
		
		// 共通処理クラスを取得して初期処理を実行
		CommonProcess commonProcess =
			(CommonProcess)returnMap.get("_common");
		// If no _common parameter was supplied, the cast gives null and this call throws
		// NullPointerException before any query runs.
		commonProcess.initCommand(returnMap);		

		List outSELECT_RINGI = null;
		List inSELECT_RINGI = null;



		
		inSELECT_RINGI = new ArrayList();
		
	

		//DBクエリの実行(SELECT)
		try {
			
		
			// Bind order must match the placeholders: RINGI_ID first, then VERSION.
			inSELECT_RINGI.add(returnMap.get("ringiId"));
			
		

			
		
			inSELECT_RINGI.add(returnMap.get("version"));
			
		

				
		} catch (Exception e) {
			// Any failure while building the bind list is wrapped as SysLevelException.
			throw new SysLevelException(e);
		} 
	
		
		

		outSELECT_RINGI = DbQuery.i.executeQuery(DATASOURCE, SELECT_RINGI, inSELECT_RINGI);
		// Only the first row is used. With no rows an empty map is merged, so keys such as title
		// or msgBody stay absent rather than null.
		Map outSELECT_RINGIMap = (outSELECT_RINGI.size() > 0)?(Map)outSELECT_RINGI.get(0) : new HashMap(); 

		// Column names are renamed to property names (ringi_title to title, and so on) before
		// merging, so these keys sit beside the request parameters in returnMap.
		returnMap.putAll(
				MappingUtil.changeName("ringi_title=title,group_name=groupName,user_name_kanji=userName,send_date=sendDate,ringi_text=msgBody", outSELECT_RINGIMap)
		);
		
		
		List outSELECT_RINGI_ATT = null;
		List inSELECT_RINGI_ATT = null;



		
		inSELECT_RINGI_ATT = new ArrayList();
		
	

		//DBクエリの実行(LIST)
		try {
			
		
			inSELECT_RINGI_ATT.add(returnMap.get("ringiId"));
			
		

			
		
			inSELECT_RINGI_ATT.add(returnMap.get("version"));
			
		

				
		} catch (Exception e) {
			throw new SysLevelException(e);
		} 
	
		
		

		outSELECT_RINGI_ATT = DbQuery.i.executeQuery(DATASOURCE, SELECT_RINGI_ATT, inSELECT_RINGI_ATT );
		// The whole row list is renamed and stored under one key, so an empty result gives an
		// empty list under listAtt.
		returnMap.put("listAtt"
		,MappingUtil.changeName("attachment_name=attName,attachment_path=hdRmAttPath,user_name_kanji=ulUserName", outSELECT_RINGI_ATT)); 

		
		
		List outSELECT_FINAPPR = null;
		List inSELECT_FINAPPR = null;



		
		inSELECT_FINAPPR = new ArrayList();
		
	

		//DBクエリの実行(SELECT)
		try {
			
		
			inSELECT_FINAPPR.add(returnMap.get("ringiId"));
			
		

			
		
			inSELECT_FINAPPR.add(returnMap.get("version"));
			
		

				
		} catch (Exception e) {
			throw new SysLevelException(e);
		} 
	
		
		

		// ringiId and version are read again from returnMap, after two putAll merges, so a merged
		// key of either name would change these binds.
		outSELECT_FINAPPR = DbQuery.i.executeQuery(DATASOURCE, SELECT_FINAPPR, inSELECT_FINAPPR);
		// As with the header, only the first final-approver row is kept and extra rows are
		// dropped.
		Map outSELECT_FINAPPRMap = (outSELECT_FINAPPR.size() > 0)?(Map)outSELECT_FINAPPR.get(0) : new HashMap(); 

		// The renamed keys carry a finAppr prefix so they do not overwrite the header's userName
		// or sendDate.
		returnMap.putAll(
				MappingUtil.changeName("user_name_kanji=finApprName,res_text=finApprMemo,res_date=finApprDate,res_kind=finApprKind", outSELECT_FINAPPRMap)
		);
		
		
		List outSELECT_APPR = null;
		List inSELECT_APPR = null;



		
		inSELECT_APPR = new ArrayList();
		
	

		//DBクエリの実行(LIST)
		try {
			
		
			inSELECT_APPR.add(returnMap.get("ringiId"));
			
		

			
		
			inSELECT_APPR.add(returnMap.get("version"));
			
		

				
		} catch (Exception e) {
			throw new SysLevelException(e);
		} 
	
		
		

		outSELECT_APPR = DbQuery.i.executeQuery(DATASOURCE, SELECT_APPR, inSELECT_APPR );
		// Approver rows go to listAppr with appr-prefixed keys, in the order the query returns
		// them.
		returnMap.put("listAppr"
		,MappingUtil.changeName("user_name_kanji=apprName,res_text=apprMemo,res_date=apprDate,res_kind=apprKind", outSELECT_APPR)); 

		
		
		List outSELECT_REFER = null;
		List inSELECT_REFER = null;



		
		inSELECT_REFER = new ArrayList();
		
	

		//DBクエリの実行(LIST)
		try {
			
		
			inSELECT_REFER.add(returnMap.get("ringiId"));
			
		

			
		
			inSELECT_REFER.add(returnMap.get("version"));
			
		

				
		} catch (Exception e) {
			throw new SysLevelException(e);
		} 
	
		
		

		outSELECT_REFER = DbQuery.i.executeQuery(DATASOURCE, SELECT_REFER, inSELECT_REFER );
		// Referrer rows go to listRefer with refer-prefixed keys, like listAppr.
		returnMap.put("listRefer"
		,MappingUtil.changeName("user_name_kanji=referName,res_text=referMemo,res_date=referDate,res_kind=referKind", outSELECT_REFER)); 

		
		//終了処理
		commonProcess.destroyCommand(returnMap);

		// destroyCommand runs before this copy, so anything it adds to or removes from returnMap
		// is part of the result.
		resultDTO.putAll(returnMap);

	}

	/**
	 * Returning false marks the command as stateless, the type that executeInStateless serves.
	 */
	public boolean isStateful() {
		return false;
	}
}
