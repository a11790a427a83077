/*
 * Handles a file upload to a ringi by one of its recipients, then reloads the detail data for
 * display. executeInStateless copies the request parameters into one shared map and confirms that
 * txUserId is a recipient of ringiId. It then draws a new attachment id from a sequence, removes
 * any earlier row with the same file name uploaded by the same user for that version, and inserts
 * the new row. Five read queries on the same ringi and version follow, each renaming its columns
 * into screen keys in that map, which is finally copied into resultDTO. Every step reads its
 * inputs from the map, so the order matters: for example, attId must be stored before the insert
 * uses it.
 */
package jp.co.synevo.tboa.jwarp.ringi.recdetail;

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

public class Ringi_receive_detailUploadCommand 
	extends EJBCommand{

	/**
	 * JNDI name of the data source used by every query and update below.
	 */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

	/** 宛先（承認者・回覧者）本人の稟議であることの確認 */
	private static final String CHECK_OWNER =
		"SELECT 'X' FROM A_RINGI_TO_TABLE WHERE RINGI_ID = ? AND TO_USER_ID = ?";

	/**
	 * Takes one value from the attachment id sequence; each run uses up a value even if the later
	 * insert fails.
	 */
	private static final String GET_ATT_ID =
		"SELECT " +
		"NEXTVAL('SEQ_RINGI_ATTACHMENT_ID') " +
		"AS ATTACHMENT_ID";

	/**
	 * Matches on uploader and file name as well as ringi and version, so a re-upload of the same
	 * name by the same user replaces only that user's earlier row.
	 */
	private static final String DELETE_RINGI_ATT_SAME =
		"DELETE FROM A_RINGI_ATTACHMENT_TABLE WHERE RINGI_ID = ? AND VERSION = ? AND UL_USER_ID = ? AND ATTACHMENT_NAME = ?";

	/**
	 * The string parameters for the ringi id, version and attachment id are converted with
	 * TO_NUMBER, so each must be a numeric string of up to ten digits. The path is built in SQL
	 * from five parameters joined with '/'. With sendUserId u1, ringiId 10, version 2, txUserId u5
	 * and file a.pdf, it becomes u1/10/2/u5/a.pdf.
	 */
	private static final String INSERT_RINGI_ATT = 
		"INSERT INTO A_RINGI_ATTACHMENT_TABLE ( " + 
		"RINGI_ID," + 
		"VERSION," + 
		"ATTACHMENT_ID," + 
		"ATTACHMENT_NAME," + 
		"ATTACHMENT_PATH," + 
		"UL_USER_ID," + 
		"INS_USER_ID," + 
		"INS_DATE," + 
		"UP_USER_ID," + 
		"UP_DATE )" + 
		" VALUES ( " + 
		"TO_NUMBER(?,'9999999999')," + 
		"TO_NUMBER(?,'9999999999')," + 
		"TO_NUMBER(?,'9999999999')," + 
		"?," +
		"? || '/' || ? || '/' || ? || '/' || ? || '/' || ?," +
		"?," +
		"?," +
		"NOW()," +
		"?," +
		"NOW() )";	

	
	/**
	 * The joins keep only the response row of the given user for the given version, together with
	 * that user's recipient row. Sender group and user are outer-joined, so their columns are null
	 * when no match exists.
	 */
	private static final String SELECT_RINGI = 
		"SELECT " +
		"A_RINGI_TABLE.RINGI_TITLE, " + 
		"A_RINGI_TABLE.HAIAN_FLG, " + 
		"A_GROUP_TABLE.GROUP_NAME, " + 
		"A_USER_TABLE.USER_ID, " + 
		"A_USER_TABLE.USER_NAME_KANJI, " +
		"TO_CHAR(A_RINGI_TEXT_TABLE.SEND_DATE,'yyyy\u5e74mm\u6708dd\u65e5 hh24:mi:ss') AS SEND_DATE, "  + 
		"A_RINGI_TEXT_TABLE.RINGI_TEXT, " +
		"A_RINGI_RES_TABLE.RES_KIND, " + 
		"A_RINGI_TO_TABLE.TO_KIND, " + 
		"A_RINGI_TEXT_TABLE.RINGI_STATUS " + 
		"FROM A_RINGI_TABLE " + 
		"JOIN A_RINGI_TEXT_TABLE ON A_RINGI_TEXT_TABLE.RINGI_ID = A_RINGI_TABLE.RINGI_ID " +
		"JOIN A_RINGI_RES_TABLE ON A_RINGI_TEXT_TABLE.RINGI_ID = A_RINGI_RES_TABLE.RINGI_ID AND A_RINGI_TEXT_TABLE.VERSION = A_RINGI_RES_TABLE.VERSION " +
		"JOIN A_RINGI_TO_TABLE ON A_RINGI_TEXT_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID AND A_RINGI_TO_TABLE.TO_USER_ID = A_RINGI_RES_TABLE.RES_USER_ID " +
		"LEFT OUTER JOIN A_GROUP_TABLE ON A_RINGI_TABLE.GROUP_ID = A_GROUP_TABLE.GROUP_ID " + 
		"LEFT OUTER JOIN A_USER_TABLE ON A_RINGI_TABLE.USER_ID = A_USER_TABLE.USER_ID " + 
		"WHERE A_RINGI_TABLE.RINGI_ID = ? AND A_RINGI_TEXT_TABLE.VERSION = ? " +
		"AND A_RINGI_RES_TABLE.RES_USER_ID = ?";

	/**
	 * Lists every attachment of the version in attachment id order, with the uploader's name
	 * outer-joined.
	 */
	private static final String SELECT_RINGI_ATT =
		"SELECT " +
		"A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_ID, " + 
		"A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_NAME, " + 
		"A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_PATH, " +
		"A_RINGI_ATTACHMENT_TABLE.UL_USER_ID, " +	
		"A_USER_TABLE.USER_NAME_KANJI " +		
		"FROM A_RINGI_ATTACHMENT_TABLE " +
		"LEFT OUTER JOIN A_USER_TABLE ON A_RINGI_ATTACHMENT_TABLE.UL_USER_ID = A_USER_TABLE.USER_ID " +
		"WHERE A_RINGI_ATTACHMENT_TABLE.RINGI_ID = ? AND A_RINGI_ATTACHMENT_TABLE.VERSION = ? ORDER BY A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_ID";
	
	/**
	 * Same shape as the next two queries; only the TO_KIND value differs ('1', '2', '3'). Each
	 * returns the responses of recipients of that kind, with the response date formatted as text.
	 */
	private static final String SELECT_FINAPPR =
		"SELECT " +
		"A_USER_TABLE.USER_NAME_KANJI, " +
		"A_RINGI_RES_TABLE.RES_TEXT, " + 
		"TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy\u5e74mm\u6708dd\u65e5 hh24:mi:ss') AS RES_DATE, " + 
		"A_RINGI_RES_TABLE.RES_KIND " + 
		"FROM A_RINGI_RES_TABLE " + 
		"JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID " +
		"LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID " + 
		"WHERE A_RINGI_RES_TABLE.RINGI_ID = ? AND A_RINGI_RES_TABLE.VERSION = ? AND A_RINGI_TO_TABLE.TO_KIND = '1'";

	private static final String SELECT_APPR =
		"SELECT " +
		"A_USER_TABLE.USER_NAME_KANJI, " +
		"A_RINGI_RES_TABLE.RES_TEXT, " + 
		"TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy\u5e74mm\u6708dd\u65e5 hh24:mi:ss') AS RES_DATE, " +
		"A_RINGI_RES_TABLE.RES_KIND " + 
		"FROM A_RINGI_RES_TABLE " + 
		"JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID " + 
		"LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID " + 
		"WHERE A_RINGI_RES_TABLE.RINGI_ID = ? AND A_RINGI_RES_TABLE.VERSION = ? AND A_RINGI_TO_TABLE.TO_KIND = '2'";

	private static final String SELECT_REFER =
		"SELECT " + 
		"A_USER_TABLE.USER_NAME_KANJI, " + 
		"A_RINGI_RES_TABLE.RES_TEXT, " + 
		"TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy\u5e74mm\u6708dd\u65e5 hh24:mi:ss') AS RES_DATE, " +
		"A_RINGI_RES_TABLE.RES_KIND " + 
		"FROM A_RINGI_RES_TABLE " + 
		"JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID " + 
		"LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID " + 
		"WHERE A_RINGI_RES_TABLE.RINGI_ID = ? AND A_RINGI_RES_TABLE.VERSION = ? AND A_RINGI_TO_TABLE.TO_KIND = '3'";
		

	@SuppressWarnings("unchecked")
	public void executeInStateless(SessionContext ctx) throws AppLevelException {
			
		Map returnMap = new HashMap();
		
		Map resultCheckMap = new HashMap();
	
		// The check map holds two empty lists under cnt and id. Because the parameter map is
		// merged afterwards, a parameter named sys_resultCheckMap would replace it.
		returnMap.put("sys_resultCheckMap", resultCheckMap);
		
		List resultCntList = new ArrayList();
		
		List resultCheckIdList = new ArrayList();
		
	
		resultCheckMap.put("cnt",resultCntList);
		
		resultCheckMap.put("id", resultCheckIdList);
			
		returnMap.putAll(this.getParamDTO());
			
		CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");
		
		// initCommand receives the map before any query; its counterpart destroyCommand runs at
		// the end.
		commonProcess.initCommand(returnMap);

		List inCHECK_OWNER = new ArrayList();

		try{
			inCHECK_OWNER.add(returnMap.get("ringiId"));
			inCHECK_OWNER.add(returnMap.get("txUserId"));
		}
		catch(Exception e){
			throw new SysLevelException(e);
		}

		// The ownership query's rows go to checkResult with the codes E+ and E001. The delete and
		// insert below run only if this call returns normally.
		TboaDBUtil.checkResult(DbQuery.i.executeQuery(DATASOURCE, CHECK_OWNER, inCHECK_OWNER), "E+", "E001");

		List inGET_ATT_ID = new ArrayList();
		
		List outGET_ATT_ID =
			DbQuery.i.executeQuery(
				DATASOURCE,
				GET_ATT_ID,
				inGET_ATT_ID);

		// If the sequence query returns no rows, an empty map is used, attId is never set, and the
		// insert receives null for the id.
		Map outGET_ATT_IDMap =
			outGET_ATT_ID.size() > 0 ? (Map) outGET_ATT_ID.get(0) : new HashMap();

		// Renames the sequence result column to attId, the key the insert reads.
		returnMap.putAll( 
			MappingUtil.changeName(
				"attachment_id=attId",
				outGET_ATT_IDMap));


		List inDELETE_RINGI_ATT_SAME = new ArrayList();

		try{
		
			inDELETE_RINGI_ATT_SAME.add(returnMap.get("ringiId"));
			inDELETE_RINGI_ATT_SAME.add(returnMap.get("version"));
			inDELETE_RINGI_ATT_SAME.add(returnMap.get("txUserId"));
			inDELETE_RINGI_ATT_SAME.add(returnMap.get("upFile"));

		}

		catch(Exception e){

			throw new SysLevelException(e);

		}
		
		// The old row is deleted before the insert so the version keeps at most one row per
		// uploader and file name from this path.
		DbUpdate.i.executeUpdate(
			DATASOURCE,
			DELETE_RINGI_ATT_SAME,
			inDELETE_RINGI_ATT_SAME.toArray());
			
		
		
		
		
				
		// The twelve values must follow the placeholder order of INSERT_RINGI_ATT: id fields and
		// name, the five path parts, then uploader, inserting user and updating user.
		List inINSERT_RINGI_ATT = new ArrayList();

		try{

		inINSERT_RINGI_ATT.add(returnMap.get("ringiId"));
			
		inINSERT_RINGI_ATT.add(returnMap.get("version"));
		
		inINSERT_RINGI_ATT.add(returnMap.get("attId"));
			
		inINSERT_RINGI_ATT.add(returnMap.get("upFile"));
		
		// At this point sendUserId comes only from the request parameters. The SELECT_RINGI
		// mapping below overwrites it only after the insert has run.
		inINSERT_RINGI_ATT.add(returnMap.get("sendUserId"));
		inINSERT_RINGI_ATT.add(returnMap.get("ringiId"));
		inINSERT_RINGI_ATT.add(returnMap.get("version"));
		inINSERT_RINGI_ATT.add(returnMap.get("txUserId"));
		inINSERT_RINGI_ATT.add(returnMap.get("upFile"));
		
		// The same txUserId is stored as uploader, inserting user and updating user.
		inINSERT_RINGI_ATT.add(returnMap.get("txUserId"));
		
		inINSERT_RINGI_ATT.add(returnMap.get("txUserId"));
		inINSERT_RINGI_ATT.add(returnMap.get("txUserId"));

		}

		catch(Exception e){

			throw new SysLevelException(e);

		}
		
		DbUpdate.i.executeUpdate(
				DATASOURCE,
				INSERT_RINGI_ATT,
				inINSERT_RINGI_ATT.toArray());	
		
		List inSELECT_RINGI = new ArrayList();

		
		try{

			inSELECT_RINGI.add(returnMap.get("ringiId"));
			inSELECT_RINGI.add(returnMap.get("version"));
			inSELECT_RINGI.add(returnMap.get("txUserId"));
		}

		catch(Exception e){

			throw new SysLevelException(e);

		}
		
		List outSELECT_RINGI =
			DbQuery.i.executeQuery(
				DATASOURCE,
				SELECT_RINGI,
				inSELECT_RINGI);
				
		// Only the first row is used. With no match, an empty map is merged and none of these
		// screen keys are set.
		Map outSELECT_RINGIMap =
			outSELECT_RINGI.size() > 0 ? (Map) outSELECT_RINGI.get(0) : new HashMap();
				
				
		// Each pair maps a result column name to a screen key; user_id replaces the sendUserId
		// taken from the parameters.
		returnMap.putAll(
			MappingUtil.changeName(
				"ringi_title=title,haian_flg=haianFlg,group_name=groupName,user_id=sendUserId,user_name_kanji=userName,send_date=sendDate,ringi_text=dspMsgBody,res_kind=resKind,to_kind=toKind,ringi_status=ringiStatus",
				outSELECT_RINGIMap));
			
		List inSELECT_RINGI_ATT = new ArrayList();

		try{

			inSELECT_RINGI_ATT.add(returnMap.get("ringiId"));
			inSELECT_RINGI_ATT.add(returnMap.get("version"));

		}

		catch(Exception e){

			throw new SysLevelException(e);

		}
			
		List outSELECT_RINGI_ATT =
			DbQuery.i.executeQuery(
				DATASOURCE,
				SELECT_RINGI_ATT,
				inSELECT_RINGI_ATT);
			
		// The whole row list is renamed and stored under listAtt. It is queried after the delete
		// and insert of this call.
		returnMap.put(
			"listAtt",
			MappingUtil.changeName(
				"attachment_id=hdRmAttId,attachment_name=attName,attachment_path=hdRmAttPath,ul_user_id=ulUserId,user_name_kanji=ulUserName",
				outSELECT_RINGI_ATT));
		
		List inSELECT_FINAPPR = new ArrayList();

		try{

		    inSELECT_FINAPPR.add(returnMap.get("ringiId"));
		    inSELECT_FINAPPR.add(returnMap.get("version"));

		}

		catch(Exception e){
			
		    throw new SysLevelException(e);
			
		}
			
		List outSELECT_FINAPPR =
		    DbQuery.i.executeQuery(
					   DATASOURCE,
					   SELECT_FINAPPR,
					   inSELECT_FINAPPR);
				
	    // Only one final-approver row is shown. Additional rows are ignored, and no rows leaves
	    // the finAppr keys unset.
	    Map outSELECT_FINAPPRMap =
		outSELECT_FINAPPR.size() > 0 ? (Map) outSELECT_FINAPPR.get(0) : new HashMap();
				
	    returnMap.putAll(
			     MappingUtil.changeName(
						    "user_name_kanji=finApprName,res_text=finApprMemo,res_date=finApprDate,res_kind=finApprKind",
						    outSELECT_FINAPPRMap));
	    
		List inSELECT_APPR = new ArrayList();

		try{

		    inSELECT_APPR.add(returnMap.get("ringiId"));
		    inSELECT_APPR.add(returnMap.get("version"));

		}

		catch(Exception e){
			
		    throw new SysLevelException(e);
			
		}
			
		List outSELECT_APPR =
		    DbQuery.i.executeQuery(
					   DATASOURCE,
					   SELECT_APPR,
					   inSELECT_APPR);
				
		// All rows for this kind are kept as a list, unlike the single final-approver row.
		returnMap.put(
			      "listAppr",
			      MappingUtil.changeName(
						     "user_name_kanji=apprName,res_text=apprMemo,res_date=apprDate,res_kind=apprKind",
						     outSELECT_APPR));
			  
		List inSELECT_REFER = new ArrayList();

		try{

		    inSELECT_REFER.add(returnMap.get("ringiId"));
		    inSELECT_REFER.add(returnMap.get("version"));

		}

		catch(Exception e){
			
		    throw new SysLevelException(e);
			
		}
			
		List outSELECT_REFER =
		    DbQuery.i.executeQuery(
					   DATASOURCE,
					   SELECT_REFER,
					   inSELECT_REFER);
				
		// Recipients of kind '3' go to listRefer with their own key prefix, so they do not collide
		// with the approver list.
		returnMap.put(
			      "listRefer",
			      MappingUtil.changeName(
						     "user_name_kanji=referName,res_text=referMemo,res_date=referDate,res_kind=referKind",
						     outSELECT_REFER));
			  
  
		commonProcess.destroyCommand(returnMap);

		// Everything in the map is returned, including the original parameters and
		// sys_resultCheckMap.
		this.resultDTO.putAll(returnMap);
		
	}

	/**
	 * Returning false makes the command run through executeInStateless, the only execution method
	 * defined here.
	 */
	public boolean isStateful() {
		return false;
	}

}
