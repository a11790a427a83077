/*
 * Gathers what the answer screen shows for one circulated notice, then marks that notice as opened
 * by the reading user. It reads hdCirclId, txUserId and the CommonProcess from its parameters and
 * runs five selects on one data source: the notice with this user's response, recipient names, CC
 * responses, other TO responses and attachments. Columns are renamed to screen property names, and
 * the user's open date is updated last. initCommand and destroyCommand bracket the work, and the
 * whole working map, parameters included, becomes the result.
 */
package jp.co.synevo.tboa.jwarp.kairan.receive;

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

public class ReceiveAtitleIndexCommand extends EJBCommand{
	/* データソースJNDI */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
	
	/* 回覧お知らせ情報参照時SQL */
	private static final String SELECT_RECEIVE_ANS = 
		"select a.circl_title,a.circl_priority,b.user_name_kanji,to_char(a.circl_ins_date,'yyyy年mm月dd日hh24時mi分') as circl_ins_date,a.circl_text," +
							   "to_char(a.circl_limit,'yyyy年mm月dd日') as circl_limit ,c.circl_response_id,c.res_conf_date_flg, c.res_text " +
		"from a_circulation_table as a join a_user_table as b on a.user_id = b.user_id join a_circl_response_table as c on a.circulation_id = c.circulation_id where a.circulation_id = ? and a.send_flg = '1' and c.user_id = ?";
	
	/* 回覧先参照時SQL */
	private static final String SELECT_listMemberReceiveAns = 
		"select a.user_name_kanji from a_user_table as a join a_circl_response_table as b on a.user_id = b.user_id join a_circulation_table as c on b.circulation_id = c.circulation_id where (b.cc_bcc_flg = '1' or b.cc_bcc_flg = '0') and b.circulation_id = ? and c.send_flg = '1'";
	
	/* 回覧送付先参照時SQL */
	private static final String SELECT_listCCReceiveAns2 = 
		"select a_user_table.user_name_kanji, a_circl_response_table.res_text, to_char(a_circl_response_table.res_conf_date,'yyyy年mm月dd日hh24時mi分') as res_conf_date, a_circl_response_table.res_open_date_flg,a_circl_response_table.res_conf_date_flg from " +
		"a_circulation_table left outer join a_circl_response_table on a_circl_response_table.circulation_id = a_circulation_table.circulation_id " +
		"left outer join a_user_table on a_user_table.user_id = a_circl_response_table.user_id where a_circl_response_table.cc_bcc_flg = '1' and a_circulation_table.express_or_not_flg = '1' and a_circl_response_table.circulation_id = ? and a_circulation_table.send_flg = '1'";	
	
	/* 回覧回答参照時SQL */
	private static final String SELECT_listTOReceiveAns = 
		"select a_user_table.user_name_kanji, a_circl_response_table.res_text, to_char(a_circl_response_table.res_conf_date,'yyyy年mm月dd日hh24時mi分') as res_conf_date, a_circl_response_table.res_open_date_flg,a_circl_response_table.res_conf_date_flg from " +
		"a_circulation_table left outer join a_circl_response_table on a_circl_response_table.circulation_id = a_circulation_table.circulation_id " +
		"left outer join a_user_table on a_user_table.user_id = a_circl_response_table.user_id where a_circl_response_table.cc_bcc_flg = '0' and a_circl_response_table.user_id <> ? and a_circulation_table.express_or_not_flg = '1' and a_circl_response_table.circulation_id = ? and a_circulation_table.send_flg = '1'";
	
	/* 回覧添付情報参照時SQL */
	private static final String SELECT_listAttachment = 
		"select attachment_name,attachment_id,attachment_path from a_attachment_table where circulation_id = ? and send_flg ='1'";
	
	/* 回覧開封日更新SQL */
	private static final String UPDATE_RECEIVE_ANS = 
		"update a_circl_response_table " +
		"set " +
		"res_open_date = case when res_open_date_flg = '0' then current_date else (select res_open_date " +
		"from a_circl_response_table where circulation_id = ? and user_id = ?) end, " +
		"res_open_date_flg = '1' " +
		"where circulation_id = ? and user_id = ?";

	/*
	 * @see StatelessCommand#executeInStateless(javax.ejb.SessionContext)
	 */
	public void executeInStateless(SessionContext ctx) throws AppLevelException{
		Map	returnMap = new HashMap();
		Map	resultCheckMap = new HashMap();
		// An empty result-check structure holding cnt and id lists is added before any query, so
		// the result always carries it; nothing in this method adds to those lists directly.
		returnMap.put("sys_resultCheckMap", resultCheckMap );        
		List resultCntList;
		List resultCheckIdList;

		resultCntList = new ArrayList();
		resultCheckIdList = new ArrayList();
		resultCheckMap.put("cnt",resultCntList);
		resultCheckMap.put("id",resultCheckIdList);
	
			returnMap.putAll(getParamDTO());
			// _common comes from the parameters, so initCommand and destroyCommand run on the same
			// CommonProcess the action built.
			CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");

			commonProcess.initCommand(returnMap);
		
		{
			List in = new ArrayList();
			List output;
			Map outputMap;
			
			// SELECT_RECEIVE_ANS
			try{
				// Values bind in list order, notice id then user id, to match the two placeholders
				// of SELECT_RECEIVE_ANS.
				in.add(returnMap.get("hdCirclId"));
				in.add(returnMap.get("txUserId"));
			}catch(Exception e){
				throw new SysLevelException(e);
			}
	
			output = DbQuery.i.executeQuery(DATASOURCE,SELECT_RECEIVE_ANS,in);
			
			// Only the first row is used. With no rows an empty map is renamed instead, so the
			// detail values get no row data.
			outputMap = output.size() > 0 ? (Map)output.get(0) : new HashMap();
			
			returnMap.putAll(MappingUtil.changeName(
				"circl_title = titleReceiveAns" +
				",circl_priority = priorityReceiveAns" + 
				",user_name_kanji = makeNameReceiveAns" + 
				",circl_ins_date = makeDateReceiveAns" + 
				", circl_text = memoReceiveAns" + 
				",circl_limit = limitDateReceiveAns" +
				",circl_response_id = hdCirclResId" + 
				", res_conf_date_flg = hdResConfFlg" + 
				",res_text = ansMemoReceiveDetail",outputMap));

			// The raw rows are checked only after their values are merged; if the check throws,
			// none of the later queries or the open-date update run.
			TboaDBUtil.checkResult(output,"E1","E002");
		}
		
		{
			List in = new ArrayList();
			List output;
			
			// SELECT_listMemberReceiveAns
			try{
				in.add(returnMap.get("hdCirclId"));
			}catch(Exception e){
				throw new SysLevelException(e);
			}
	
			output = DbQuery.i.executeQuery(DATASOURCE,SELECT_listMemberReceiveAns,in);
	
			returnMap.put("listMemberReceiveAns", MappingUtil.changeName("user_name_kanji = member",output));
		}
		
		{
			List in = new ArrayList();
			List output;
			
			// SELECT_listCCReceiveAns2
			try{
				in.add(returnMap.get("hdCirclId"));
			}catch(Exception e){
				throw new SysLevelException(e);
			}
	
			// CC responses (cc_bcc_flg '1') are returned only when the notice's express_or_not_flg
			// is '1'; otherwise this list is empty.
			output = DbQuery.i.executeQuery(DATASOURCE,SELECT_listCCReceiveAns2,in);
	
			returnMap.put("listCCReceiveAns", MappingUtil.changeName(
				"user_name_kanji = ccNameReceiveAns" +
				",res_text = ccMemoReceiveAns" +
				" ,res_conf_date = ccCheckTimeReceiveAns" + 
				", res_open_date_flg = hdccOpenFlg" +
				" ,res_conf_date_flg = hdccConfFlg",output));
		}
		
		{
			List in = new ArrayList();
			List output;
			
			// SELECT_listTOReceiveAns
			try{
				// User id binds first here, the reverse of the first query, because this SQL's
				// first placeholder is the user_id exclusion that leaves the reader out of the TO
				// responses.
				in.add(returnMap.get("txUserId"));
				in.add(returnMap.get("hdCirclId"));
			}catch(Exception e){
				throw new SysLevelException(e);
			}
	
			output = DbQuery.i.executeQuery(DATASOURCE,SELECT_listTOReceiveAns,in);
	
			returnMap.put("listTOReceiveAns", MappingUtil.changeName(
				"user_name_kanji = toNameReceiveAns" +
				",res_text = toMemoReceiveAns" +
				" ,res_conf_date = toCheckTimeReceiveAns" + 
				", res_open_date_flg = hdOpenFlg" +
				" ,res_conf_date_flg = hdConfFlg",output));
		}

		{
			List in = new ArrayList();
			List output;
			
			// SELECT_listAttachment
			try{
				in.add(returnMap.get("hdCirclId"));
			}catch(Exception e){
				throw new SysLevelException(e);
			}
	
			// Attachments are filtered by the attachment table's own send_flg, not the notice's.
			output = DbQuery.i.executeQuery(DATASOURCE,SELECT_listAttachment,in);
	
			returnMap.put("listAttachment", MappingUtil.changeName(
							"attachment_name = fileReceiveAns" + 
							", attachment_id = hdAttachmentId" + 
							", attachment_path=hdPathReceive"
							   ,output));
		}
		
		{
			List in = new ArrayList();
			
			// UPDATE_RECEIVE_ANS
			try{
				// Four values for four placeholders. The first pair feeds the subquery that reads
				// the stored open date and the second pair the WHERE clause, so both pairs name
				// the same response row.
				in.add(returnMap.get("hdCirclId"));
				in.add(returnMap.get("txUserId"));
				in.add(returnMap.get("hdCirclId"));
				in.add(returnMap.get("txUserId"));
			}catch(Exception e){
				throw new SysLevelException(e);
			}
	
			// res_open_date becomes current_date only while res_open_date_flg is '0'; later
			// openings write the stored date back, so the first opening's date is kept. All
			// selects ran earlier, so the flags they returned show the state before this visit.
			DbUpdate.i.executeUpdate(DATASOURCE,UPDATE_RECEIVE_ANS,in.toArray());
		}
		

			commonProcess.destroyCommand(returnMap);

			// Everything in returnMap, parameters and _common included, goes into the result that
			// the action merges over its own map.
			resultDTO.putAll(returnMap);
	}
	
	/*
	 * @see EJB#isStateful()
	 */
	public boolean isStateful(){
		// Always false; the class's only fields are constants, and all working data lives in
		// locals.
		return false;
	}
}
