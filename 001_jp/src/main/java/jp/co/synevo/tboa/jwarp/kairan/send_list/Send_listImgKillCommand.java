/*
 * Deletes the sent circulations checked in listSendList and reloads the current user's sent list.
 * Ownership is checked first, because SEL_OWNER reads a_circulation_table and would find nothing
 * once the first delete pass has removed those rows. Three passes over the same list then delete
 * from the circulation, response and attachment tables, each only for owned ids. Every SELECT
 * result goes through the shared PageManager's createViewList, so the paging state set by the
 * action decides which rows come back. returnMap is bracketed by initCommand and destroyCommand
 * and is then copied into resultDTO.
 */
package jp.co.synevo.tboa.jwarp.kairan.send_list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import jp.co.synevo.jwarp.framework.util.DataCheckUtil;
import jp.co.synevo.jwarp.framework.util.MappingUtil;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.jwarp.framework.web.PageManager;
import jp.co.synevo.tboa.common.util.TboaDBUtil;

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;
import net.java.dev.strutsejb.SysLevelException;
import net.java.dev.strutsejb.db.DbQuery;
import net.java.dev.strutsejb.db.DbUpdate;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * <p> 削除ボタン。<br>
 */
public class Send_listImgKillCommand extends EJBCommand {
	/** データソース*/
    final private  String DATASOURCE  = "java:comp/env/jdbc/jwarpDS";

	/**
	 * Each delete takes one circulation_id and runs once per owned, checked row.
	 */
	private final static String DELETE_listSendlist1 = "delete from a_circulation_table where circulation_id=?;";
	private final static String DELETE_listSendlist2 = "delete from a_circl_response_table where circulation_id=?;";
	private final static String SEL_DEL = "SELECT 'X' FROM a_circl_response_table where circulation_id=?;";
	private final static String DELETE_listSendlist3 = "delete from a_attachment_table where circulation_id=?;";
	/**
	 * Returns a row only when the circulation was created by the given user.
	 */
	private final static String SEL_OWNER = "SELECT 'X' FROM a_circulation_table where circulation_id=? and user_id=?;";
	/**
	 * The placeholders run three from-date, three to-date, four title, then the user id. A filter
	 * is skipped when its value is null or empty. The to-date bound adds one day so the end date
	 * itself is included, and the title matches as a substring of either the title or the text.
	 * Only rows with delete_flg 0 and send_flg 1 are listed, newest first.
	 */
	private final static String SELECT_listSendlist1 = "select distinct circulation_id as a, circl_priority, to_char(circl_limit,'yyyy/mm/dd') as circl_limit, circl_title, circl_member_no, circl_conf_no, to_char(circl_ins_date,'yyyy/mm/dd hh24:mi') as circl_ins_date, circulation_id as b from a_circulation_table where (circl_ins_date >= to_date( ? ,'yyyymmdd') or COALESCE(?) is null or ? = '' ) and (circl_ins_date < to_date( ? ,'yyyymmdd') + 1 or COALESCE(?) is null or ? = '') and ((circl_title like ('%' || ? || '%') or circl_text like ('%' || ? || '%')) or COALESCE(?) is null or ? = '') and user_id = ? and delete_flg=0 and send_flg = 1 order by circl_ins_date desc,circl_priority;";


	/**
	 * コンストラクタ。<br>
	 * 引数なしのコンストラクタ
	 */
	public Send_listImgKillCommand() {
		super();
	}

	/**
	 * コマンド実行<br>
	 * 回覧削除を行う。<br>
	 * @param ctx SessionContextオブジェクト
	 */
	public void executeInStateless(SessionContext ctx) throws AppLevelException {
		//パラメータDTO
		Map param							= getParamDTO();
		//結果DTO
		Map returnMap						= new HashMap();
		// cnt and id start empty and nothing here fills them; they reach the result under
		// sys_resultCheckMap.
		Map resultCheckMap                  = new HashMap();
		returnMap.put("sys_resultCheckMap",resultCheckMap);
		List resultCntList                  = new ArrayList();
		List resultCheckIdList              = new ArrayList();
		resultCheckMap.put("cnt", resultCntList);
		resultCheckMap.put("id", resultCheckIdList);

			// Every parameter, including _common and listSendListManager, is copied in, so the
			// result carries them back too.
			returnMap.putAll(param);
			CommonProcess commonProcess = (CommonProcess) returnMap.get("_common");
			commonProcess.initCommand(returnMap);

			//ログインユーザーの回覧IDのみ削除対象とする
			List ownedIdList = new ArrayList();
			// Elements must expose cbox: a row whose cbox is null is skipped, and a failure
			// reading cbox becomes a SysLevelException.
			final Object ownerCheckList = returnMap.get("listSendList");
			for(int ownerChecki=0;ownerChecki<((List)ownerCheckList).size();ownerChecki++){
				Object circulationId;
				try{
					circulationId = PropertyUtils.getProperty( ((List)ownerCheckList).get(ownerChecki), "cbox");
				}catch( Exception e ) {
					throw new SysLevelException(e);
				}
				if(circulationId != null){
					List inSEL_OWNER = new ArrayList();
					inSEL_OWNER.add(circulationId);
					inSEL_OWNER.add(returnMap.get("txUserId"));
					// One ownership query runs per row with a cbox; a non-empty result adds the id
					// to ownedIdList.
					List outSEL_OWNER = DbQuery.i.executeQuery(DATASOURCE, SEL_OWNER, inSEL_OWNER);
					if(outSEL_OWNER != null && !outSEL_OWNER.isEmpty()){
						ownedIdList.add(circulationId);
					}
				}
			}

		    final Object DELETE_listSendlist1List = returnMap.get("listSendList");
			for(int DELETE_listSendlist1i=0;DELETE_listSendlist1i<((List)DELETE_listSendlist1List).size();DELETE_listSendlist1i++){

				List indeleteParams	= new ArrayList();
                List delcheckcblist		        = new ArrayList();
				try{
					indeleteParams.add(PropertyUtils.getProperty( ((List)DELETE_listSendlist1List).get(DELETE_listSendlist1i), "cbox"));
					delcheckcblist.add(PropertyUtils.getProperty( ((List)DELETE_listSendlist1List).get(DELETE_listSendlist1i), "cbox"));
				}catch( Exception e ) {
					throw new SysLevelException(e);
				}
				// Ids that failed the ownership check are skipped without any error.
				if(!DataCheckUtil.isNullList(delcheckcblist) && ownedIdList.contains(indeleteParams.get(0))){
					//データベース接続
					DbUpdate.i.executeUpdate(DATASOURCE, DELETE_listSendlist1, indeleteParams.toArray());
				}
			}

			// Same filter as the first pass, now applied against the response table.
			final Object DELETE_listSendlist2List = returnMap.get("listSendList");

			for(int DELETE_listSendlist2i=0;DELETE_listSendlist2i<((List)DELETE_listSendlist2List).size();DELETE_listSendlist2i++){

				List indeleteParams_ = new ArrayList();
                List delcheckcblist_		        = new ArrayList();
				try{
					indeleteParams_.add(PropertyUtils.getProperty( ((List)DELETE_listSendlist2List).get(DELETE_listSendlist2i), "cbox"));
					delcheckcblist_.add(PropertyUtils.getProperty( ((List)DELETE_listSendlist2List).get(DELETE_listSendlist2i), "cbox"));
				}catch( Exception e ) {
					throw new SysLevelException(e);
				}
				if(!DataCheckUtil.isNullList(delcheckcblist_) && ownedIdList.contains(indeleteParams_.get(0))){
					//データベース接続
					DbUpdate.i.executeUpdate(DATASOURCE, DELETE_listSendlist2, indeleteParams_.toArray());
				}
			}


			List inSEL_DEL	= new ArrayList();
            try{
                inSEL_DEL.add(returnMap.get("listSendList.cbox"));
            }catch( Exception e ) {
                throw new SysLevelException(e);
            }
            //データベース接続
            List outSEL_DEL = DbQuery.i.executeQuery(DATASOURCE, SEL_DEL, inSEL_DEL);
            // This replaces listSendList in returnMap; the attachment pass reads the list from
            // param, so it still walks the submitted rows.
            outSEL_DEL = ((PageManager)getParamDTO().get("listSendListManager")).createViewList(outSEL_DEL);
            returnMap.put("listSendList", outSEL_DEL);
            TboaDBUtil.checkResult(outSEL_DEL,"E0", "E001");


			final Object DELETE_listSendlist3List = param.get("listSendList");
			for(int DELETE_listSendlist3i=0;DELETE_listSendlist3i<((List)DELETE_listSendlist3List).size();DELETE_listSendlist3i++){

				List indeleteParams_		= new ArrayList();
				List delcheckcblist__		= new ArrayList();
				try{
					indeleteParams_.add(PropertyUtils.getProperty( ((List)DELETE_listSendlist3List).get(DELETE_listSendlist3i), "cbox"));
					delcheckcblist__.add(PropertyUtils.getProperty( ((List)DELETE_listSendlist3List).get(DELETE_listSendlist3i), "cbox"));
				}catch( Exception e ) {
					throw new SysLevelException(e);
				}
				if(!DataCheckUtil.isNullList(delcheckcblist__) && ownedIdList.contains(indeleteParams_.get(0))){
					// データベース接続
					DbUpdate.i.executeUpdate(DATASOURCE, DELETE_listSendlist3, indeleteParams_.toArray());
				}
			}


			// Eleven values in placeholder order; they come from the session search keys the
			// action passed, not from the form.
			List inSELECT_listSendlist1	= new ArrayList();
			try{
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
			}catch( Exception e ) {
				throw new SysLevelException(e);
			}
			// データベース接続(PageManager用)
			List outSELECT_listSendlist1 = DbQuery.i.executeQuery(DATASOURCE, SELECT_listSendlist1, inSELECT_listSendlist1);
	        // Cuts the full result down through the shared PageManager before the columns are
	        // renamed.
	        outSELECT_listSendlist1 = ((PageManager)getParamDTO().get("listSendListManager")).createViewList(outSELECT_listSendlist1);
	        // Renames columns to form properties; a and b both hold circulation_id, so each row's
	        // cbox carries its id into the next delete request.
	        returnMap.put("listSendList", MappingUtil.changeName("a=cbox, circl_priority=priotirySendList, circl_limit=limitDateSendList, circl_title=titleSendList, circl_member_no=kairanSendList, circl_conf_no=kakuninSendList, circl_ins_date=sendDateSendList, b=hdSendlist", outSELECT_listSendlist1));
		// destroyCommand runs only when no step above threw.
		commonProcess.destroyCommand(returnMap);
		// resultDTO is the inherited result map; copying into it publishes the reloaded list and
		// the passed-through parameters.
		resultDTO.putAll(returnMap);
	}

	/**
	 * EJB区分（Stateless or Stateful）<br>
	 * Statelessの場合はfalse、Statefulの場合はtrue<br>
	 * @return 常にStateless
	 */
	public boolean isStateful() {
		return false;
	}
}
