/*
 * Sends a drafted circulation and reloads the sender's list of sent circulations, all within one
 * stateless EJB call. executeInStateless first runs an ownership query. It then marks the
 * circulation, its attachments and its response rows as sent, changing send_flg from 0 to 1, and
 * deletes its proto rows. Finally it queries the user's sent circulations using the search keys
 * and has the PageManager passed in the parameters page them. Every parameter and result is merged
 * into resultDTO for the calling action.
 */
package jp.co.synevo.tboa.jwarp.kairan.newly;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import jp.co.synevo.jwarp.framework.util.MappingUtil;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.jwarp.framework.web.PageManager;
import jp.co.synevo.tboa.common.util.TboaDBUtil;

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;
import net.java.dev.strutsejb.SysLevelException;
import net.java.dev.strutsejb.db.DbQuery;
import net.java.dev.strutsejb.db.DbUpdate;

public class NewTopStartCommand extends EJBCommand {
	/**
	 * JNDI data source used by every statement in this command.
	 */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

	// 自分の回覧であることの確認
	private static final String CHECK_OWNER = "select 'X' from a_circulation_table where circulation_id = ? and user_id = ?";

	/**
	 * Only an unsent row (send_flg=0) is updated, so running the command again changes nothing.
	 * The member and attachment counts are recomputed by subqueries, the confirmation count resets
	 * to 0, and the limit is parsed as yyyymmdd.
	 */
	private static final String UPDATE_sendflg1 = "update a_circulation_table set circl_title = ? , circl_text = ? , circl_limit = to_date( ?, 'yyyymmdd'), send_flg = 1, circl_ins_date = now(), circl_priority = ?, circl_member_no = (select count (*) from a_circl_response_table where circulation_id = ?), circl_conf_no = 0, express_or_not_flg = ?, attach_count = (select count(*) from a_attachment_table where circulation_id = ?) where circulation_id = ? And send_flg=0";

	/**
	 * Marks every unsent attachment of the circulation as sent.
	 */
	private static final String UPDATE_sendflg2 = "update a_attachment_table set send_flg = 1 where circulation_id=? And send_flg=0";

	/**
	 * Marks every unsent response row of the circulation as sent.
	 */
	private static final String UPDATE_sendflg3 = "update a_circl_response_table set send_flg = 1 where circulation_id=? And send_flg=0";

	private static final String DELETE_proto = "delete from a_proto_table where circulation_id=?";

	/**
	 * Each optional filter value is bound several times so that a null or empty value turns its
	 * condition off. The To date gets +1 so the whole end day is included. The id is selected
	 * twice as a and b so it can be renamed into two screen fields.
	 */
	private static final String SELECT_listSendlist1 = "select distinct circulation_id as a, circl_priority, to_char(circl_limit,'yyyy/mm/dd') as circl_limit, circl_title, circl_member_no, circl_conf_no, to_char(circl_ins_date,'yyyy/mm/dd hh24:mi') as circl_ins_date, circulation_id as b from a_circulation_table where (circl_ins_date >= to_date( ? ,'yyyymmdd') or COALESCE(?) is null or ? = '' ) and (circl_ins_date < to_date( ? ,'yyyymmdd') + 1 or COALESCE(?) is null or ? = '') and ((circl_title like ('%' || ? || '%') or circl_text like ('%' || ? || '%')) or COALESCE(?) is null or ? = '') and user_id = ? and delete_flg=0 and send_flg = 1 order by circl_ins_date desc,circl_priority;";

	public void executeInStateless(SessionContext ctx) throws AppLevelException {

		Map returnMap = new HashMap();

		Map resultCheckMap = new HashMap();
		// The "cnt" and "id" lists are placed in the result empty; nothing in this method fills
		// them.
		returnMap.put("sys_resultCheckMap",resultCheckMap);
		List resultCntList = new ArrayList();
		List resultCheckIdList = new ArrayList();
		resultCheckMap.put("cnt",resultCntList);
		resultCheckMap.put("id",resultCheckIdList);

		// Copying the parameters makes the action's inputs, including "_common", available through
		// returnMap.
		returnMap.putAll(getParamDTO());
		CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");
		commonProcess.initCommand(returnMap);
		List inCHECK_OWNER = new ArrayList();
		try{
			inCHECK_OWNER.add(returnMap.get("hdCirclid"));
			inCHECK_OWNER.add(returnMap.get("txUserId"));
		}catch (Exception e){
			throw new SysLevelException(e);
		}
		// The ownership query result goes to TboaDBUtil.checkResult with codes E1/E001 before any
		// update is executed.
		TboaDBUtil.checkResult(DbQuery.i.executeQuery(DATASOURCE, CHECK_OWNER, inCHECK_OWNER), "E1", "E001");
		List inUPDATE_sendflg1 = new ArrayList();

		try{
			// The order must follow the placeholders of UPDATE_sendflg1: hdCirclid fills three of
			// them, and response fills express_or_not_flg.
			inUPDATE_sendflg1.add(returnMap.get("title1"));
			inUPDATE_sendflg1.add(returnMap.get("messege"));
			inUPDATE_sendflg1.add(returnMap.get("txNewSenddate"));
			inUPDATE_sendflg1.add(returnMap.get("priority"));
			inUPDATE_sendflg1.add(returnMap.get("hdCirclid"));
			inUPDATE_sendflg1.add(returnMap.get("response"));
			inUPDATE_sendflg1.add(returnMap.get("hdCirclid"));
			inUPDATE_sendflg1.add(returnMap.get("hdCirclid"));
		}catch (Exception e){
			throw new SysLevelException(e);
		}
		DbUpdate.i.executeUpdate(DATASOURCE, UPDATE_sendflg1, inUPDATE_sendflg1.toArray());

		List inUPDATE_sendflg2 = new ArrayList();

		try{
			inUPDATE_sendflg2.add(returnMap.get("hdCirclid"));
		}catch (Exception e){
			throw new SysLevelException(e);
		}
		DbUpdate.i.executeUpdate(DATASOURCE, UPDATE_sendflg2, inUPDATE_sendflg2.toArray());

		List inUPDATE_sendflg3 = new ArrayList();

		try{
			inUPDATE_sendflg3.add(returnMap.get("hdCirclid"));
		}catch (Exception e){
			throw new SysLevelException(e);
		}
		DbUpdate.i.executeUpdate(DATASOURCE, UPDATE_sendflg3, inUPDATE_sendflg3.toArray());

		List inDELETE_proto = new ArrayList();

		try{
			inDELETE_proto.add(returnMap.get("hdCirclid"));
		}catch (Exception e){
			throw new SysLevelException(e);
		}
		DbUpdate.i.executeUpdate(DATASOURCE, DELETE_proto, inDELETE_proto.toArray());

		List inSELECT_listSendlist1 = new ArrayList();

		try{
			// Bound in placeholder order: the From date three times, the To date three times,
			// srhTitle four times (title, text and two empty checks), then the user id.
			inSELECT_listSendlist1.add(returnMap.get("txFromSenddate"));
			inSELECT_listSendlist1.add(returnMap.get("txFromSenddate"));
			inSELECT_listSendlist1.add(returnMap.get("txFromSenddate"));
			inSELECT_listSendlist1.add(returnMap.get("txToSenddate"));
			inSELECT_listSendlist1.add(returnMap.get("txToSenddate"));
			inSELECT_listSendlist1.add(returnMap.get("txToSenddate"));
			inSELECT_listSendlist1.add(returnMap.get("srhTitle"));
			inSELECT_listSendlist1.add(returnMap.get("srhTitle"));
			inSELECT_listSendlist1.add(returnMap.get("srhTitle"));
			inSELECT_listSendlist1.add(returnMap.get("srhTitle"));
			inSELECT_listSendlist1.add(returnMap.get("txUserId"));
		}catch (Exception e){
			throw new SysLevelException(e);
		}
		List outSELECT_listSendlist1 = DbQuery.i.executeQuery(DATASOURCE, SELECT_listSendlist1, inSELECT_listSendlist1);
		// The full result list is replaced by the pager's view list, using the pager instance
		// passed in by the action.
		outSELECT_listSendlist1 = ((PageManager)getParamDTO().get("listSendListManager")).createViewList(outSELECT_listSendlist1);
		// Renames the columns to sent-list screen properties, for example a to cbox and b to
		// hdSendlist, and stores the list under "listSendList".
		returnMap.put("listSendList",MappingUtil.changeName("a=cbox, circl_priority=priotirySendList, circl_limit=limitDateSendList, circl_title=titleSendList, circl_member_no=kairanSendList, circl_conf_no=kakuninSendList, circl_ins_date=sendDateSendList, b=hdSendlist",outSELECT_listSendlist1));

		commonProcess.destroyCommand(returnMap);

		// Everything in returnMap, including the input parameters, goes back to the action, which
		// merges it into its own map.
		resultDTO.putAll(returnMap);
	}

	/**
	 * Returning false marks this command as stateless, which matches its work being done in
	 * executeInStateless.
	 */
	public boolean isStateful() {
		return false;
	}

}
