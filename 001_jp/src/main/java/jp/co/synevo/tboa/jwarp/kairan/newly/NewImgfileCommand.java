/*
 * Saves edits to one circulation record, optionally registers one attachment for it, then re-reads
 * everything the edit screen shows and returns it in the result DTO. The parameter DTO is copied
 * into a single working map that supplies every SQL bind value and also collects the results. The
 * CommonProcess under "_common" brackets the work with initCommand and destroyCommand. The writes
 * run before the reads, so the reloaded data reflects the update, and query columns are renamed to
 * form property names with MappingUtil.changeName before being merged.
 */
package jp.co.synevo.tboa.jwarp.kairan.newly;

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

public class NewImgfileCommand extends EJBCommand {

	/**
	 * データソース
	 */
	private final String DATASOURCE 	= "java:comp/env/jdbc/jwarpDS";


	//SQL保存処理
	private static final String UPDATE_hozon =
		"update a_circulation_table set circl_title = ?"+
		" , circl_text = ? , circl_limit = to_date( ?, 'yyyymmdd')"+
		", circl_priority = ?, express_or_not_flg = ? "+
		"where circulation_id = ? and user_id = ?"; 

	//SQL添付登録
	private static final String INSERT_tenpu =
		"insert into a_attachment_table"+
		" (attachment_id, circulation_id, send_flg, attachment_name"+
		", attachment_path, ins_user_id, ins_date ) select nextval('seq_attachment_id')"+
		",to_number(?,'999999'), 0, ?, (?||'/'||?||'/'||?),?,now()"+
		" where exists (select 1 from a_circulation_table"+
		" where circulation_id = to_number(?,'999999') and user_id = ?);"; 

	//SQL初期宛先
	private static final String SELECT_ToNew =
		"select to_char(NOW(),'yyyy年mm月dd日hh24時mi分') as current_date"+
		", user_name_kanji as a, user_name_kanji as b from a_user_table where user_id=?";
	
	//SQL初期内容
	private static final String SELECT_ToNew1 =
		"select circulation_id, circl_title, circl_text, to_char(circl_limit,'yyyymmdd') as circl_limit "+
		", circl_priority, express_or_not_flg from a_circulation_table where send_flg = 0 and user_id = ? and circulation_id = ?" ;

	//SQL初期TO
	private static final String SELECT_ToNew2 =
		"select user_name_kanji from a_user_table inner join a_circl_response_table on "+
		"a_user_table.user_id = a_circl_response_table.user_id "+
		"where a_circl_response_table.send_flg = 0 and cc_bcc_flg=0 and a_circl_response_table.circulation_id=?;";

	//SQL初期CC
	private static final String SELECT_ToNew3 =
		"select user_name_kanji from a_user_table inner join a_circl_response_table on "+
		"a_user_table.user_id = a_circl_response_table.user_id "+
		"where a_circl_response_table.send_flg = 0 and cc_bcc_flg=1 and a_circl_response_table.circulation_id=?;";

	//SQL初期BCC
	private static final String SELECT_ToNew4 =
		"select user_name_kanji from a_user_table inner join a_circl_response_table on "+
		"a_user_table.user_id = a_circl_response_table.user_id "+
		"where a_circl_response_table.send_flg = 0 and cc_bcc_flg=2 and a_circl_response_table.circulation_id=?;";

	//SQL初期添付
	private static final String SELECT_ToNew5 =
		"select attachment_name, attachment_id, attachment_path from a_attachment_table "+
		"where a_attachment_table.send_flg = 0 "+
		"and a_attachment_table.circulation_id=?";
	
	
	public boolean isStateful() {
		return false;
	}

	public void executeInStateless(SessionContext ctx) 
		throws AppLevelException {
			Map returnMap = new HashMap();
			// Later steps both read bind values from this map and overwrite its entries with
			// reloaded data.
			returnMap.putAll(getParamDTO());
		
			CommonProcess _ComP = (CommonProcess)returnMap.get("_common");
			// A missing "_common" entry leaves _ComP null, so this fails with a
			// NullPointerException before any SQL runs.
			_ComP.initCommand(returnMap);

			//SQL保存処理
			List inUPDATE_hozon = new ArrayList();
			// Values follow the placeholder order of UPDATE_hozon: title, text, limit, priority
			// and express flag, then circulation id and user id for the WHERE clause;
			// txNewSenddate must fit the yyyymmdd pattern.
			try {
				inUPDATE_hozon.add(returnMap.get("title1"));
				inUPDATE_hozon.add(returnMap.get("messege"));
				inUPDATE_hozon.add(returnMap.get("txNewSenddate"));
				inUPDATE_hozon.add(returnMap.get("priority"));
				inUPDATE_hozon.add(returnMap.get("response"));
				inUPDATE_hozon.add(returnMap.get("hdCirclid"));
				inUPDATE_hozon.add(returnMap.get("txUserId"));

			} catch (Exception e) {
				throw new SysLevelException(e);
			}
			// The WHERE clause matches on both circulation id and user id, so another user's
			// circulation matches no row and stays unchanged.
			DbUpdate.i.executeUpdate(DATASOURCE,UPDATE_hozon, inUPDATE_hozon.toArray());
			
			//SQL添付処理
			if(returnMap.get("tmpfile") != null && !(returnMap.get("tmpfile").equals(""))){
				// Reached only when tmpfile is neither null nor empty. The eight values fill
				// INSERT_tenpu in order: circulation id, attachment name, user id, circulation id
				// and file name joined into the path, inserting user, then circulation id and user
				// id for the EXISTS check; user u01, circulation 12 and file a.pdf give path
				// u01/12/a.pdf.
				List inINSERT_tenpu = new ArrayList();
				try {
					inINSERT_tenpu.add(returnMap.get("hdCirclid"));
					inINSERT_tenpu.add(returnMap.get("tmpfile"));
					inINSERT_tenpu.add(returnMap.get("txUserId"));
					inINSERT_tenpu.add(returnMap.get("hdCirclid"));
					inINSERT_tenpu.add(returnMap.get("tmpfile"));
					inINSERT_tenpu.add(returnMap.get("txUserId"));
					inINSERT_tenpu.add(returnMap.get("hdCirclid"));
					inINSERT_tenpu.add(returnMap.get("txUserId"));
				} catch (Exception e) {
					throw new SysLevelException(e);
				}
				// The WHERE EXISTS clause makes this insert nothing when the circulation does not
				// belong to txUserId.
				DbUpdate.i.executeUpdate(DATASOURCE,INSERT_tenpu, inINSERT_tenpu.toArray());
			}


			//SQL初期宛先
			List inSELECT_ToNew = new ArrayList();
			try
			{
			   inSELECT_ToNew.add(returnMap.get("txUserId"));
			}
			catch (Exception e) {
			   throw new SysLevelException(e);
			}
			List outSELECT_ToNew  = DbQuery.i.executeQuery(DATASOURCE, SELECT_ToNew, inSELECT_ToNew);
			// With no matching user an empty map is merged, so the screen keys are simply not
			// added.
			Map outSELECT_ToNewMap = outSELECT_ToNew.size() > 0 ? (Map)outSELECT_ToNew.get(0):new HashMap();
			returnMap.putAll(MappingUtil.changeName(
				"current_date=makeDateNew, a=makeNameNew, b=userName_index",  
				outSELECT_ToNewMap));

			//SQL初期内容
			List inSELECT_ToNew1 = new ArrayList();
			try
			{
			   inSELECT_ToNew1.add(returnMap.get("txUserId"));
			   inSELECT_ToNew1.add(returnMap.get("hdCirclid"));
			}
			catch (Exception e) {
			   throw new SysLevelException(e);
			}
			List outSELECT_ToNew1  = DbQuery.i.executeQuery(DATASOURCE, SELECT_ToNew1, inSELECT_ToNew1);
			// If no row with send_flg = 0 matches, the submitted title, text, limit, priority and
			// response stay in the map because nothing overwrites them.
			Map outSELECT_ToNew1Map = outSELECT_ToNew1.size() > 0 ? (Map)outSELECT_ToNew1.get(0):new HashMap();
			// The columns map back to the same keys the form sent, so reloaded values replace the
			// submitted ones.
			returnMap.putAll(MappingUtil.changeName(
				"circulation_id=hdCirclid, circl_title=title1, circl_text=messege, circl_limit=txNewSenddate"+
				", circl_priority=priority, express_or_not_flg=response",  outSELECT_ToNew1Map));

			//SQL初期TO
			List inSELECT_ToNew2 = new ArrayList();
			try
			{
			   inSELECT_ToNew2.add(returnMap.get("hdCirclid"));
			}
			catch (Exception e) {
			   throw new SysLevelException(e);
			}
			// TO, CC and BCC queries differ only in cc_bcc_flg (0, 1 and 2); each list is stored
			// whole under its own key.
			List outSELECT_ToNew2  = DbQuery.i.executeQuery(DATASOURCE, SELECT_ToNew2, inSELECT_ToNew2);
			returnMap.put("listToName", MappingUtil.changeName(
				"user_name_kanji=dpToName", outSELECT_ToNew2));


			//SQL初期CC
			List inSELECT_ToNew3 = new ArrayList();
			try
			{
			   inSELECT_ToNew3.add(returnMap.get("hdCirclid"));
			}
			catch (Exception e) {
			   throw new SysLevelException(e);
			}
			List outSELECT_ToNew3  = DbQuery.i.executeQuery(DATASOURCE, SELECT_ToNew3, inSELECT_ToNew3);
			returnMap.put("listCcName", MappingUtil.changeName(
				"user_name_kanji=dpCcName", outSELECT_ToNew3));



			//SQL初期BCC
			List inSELECT_ToNew4 = new ArrayList();
			try
			{
			   inSELECT_ToNew4.add(returnMap.get("hdCirclid"));
			}
			catch (Exception e) {
			   throw new SysLevelException(e);
			}
			List outSELECT_ToNew4  = DbQuery.i.executeQuery(DATASOURCE, SELECT_ToNew4, inSELECT_ToNew4);
			returnMap.put("listBccName", MappingUtil.changeName(
				"user_name_kanji=dpBccName", outSELECT_ToNew4));


			//SQL初期添付
			List inSELECT_ToNew5 = new ArrayList();
			try
			{
			   inSELECT_ToNew5.add(returnMap.get("hdCirclid"));
			}
			catch (Exception e) {
			   throw new SysLevelException(e);
			}
			List outSELECT_ToNew5  = DbQuery.i.executeQuery(DATASOURCE, SELECT_ToNew5, inSELECT_ToNew5);
			// Each row's name, id and path become dpTenpu, hdRmAttId and attPath, matching the
			// NewListTenpuBean properties.
			returnMap.put("listTenpu", MappingUtil.changeName(
				"attachment_name=dpTenpu, attachment_id=hdRmAttId, attachment_path=attPath", outSELECT_ToNew5));// DB->DTO



			_ComP.destroyCommand(returnMap);
			// The untouched input parameters are returned along with the reloaded data.
			this.resultDTO.putAll(returnMap); //DTOに返す値を設定
			return;
	}
}
