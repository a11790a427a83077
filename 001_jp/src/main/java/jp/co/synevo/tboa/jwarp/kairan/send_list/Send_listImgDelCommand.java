/*
 * Soft-deletes the circulations checked on the sent list, then runs the sent-list search again.
 * Parameters come from getParamDTO, as put by the action. Each row of listSendList with a cbox
 * value is flagged delete_flg=1 for the current user. The query then selects that user's sent,
 * undeleted circulations, filtered by send date range and by a keyword on title or text. The rows
 * go through the PageManager's createViewList, and their columns are renamed to the form's
 * property names. The whole working map ends in resultDTO, and the shared CommonProcess's
 * initCommand and destroyCommand bracket the work.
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

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;
import net.java.dev.strutsejb.SysLevelException;
import net.java.dev.strutsejb.db.DbQuery;
import net.java.dev.strutsejb.db.DbUpdate;

import org.apache.commons.beanutils.PropertyUtils;

public class Send_listImgDelCommand extends EJBCommand {

  /**
   * JNDI name of the data source shared by the update and the search.
   */
  private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

  /**
   * 削除対象を削除フラグを立てに更新する
   */
  private static final String DELETE_listSendlist =
      "update a_circulation_table set delete_flg=1 where circulation_id=? and user_id=?;";

  /**
   * 送信済み回覧の一覧を検索する
   */
  private static final String SELECT_listSendlist1 =
          "select distinct "
          + "circulation_id as a, "
          + "circl_priority, "
          + "to_char(circl_limit,'yyyy/mm/dd') as circl_limit, "
          + "circl_title, "
          + "circl_member_no, "
          + "circl_conf_no, "
          + "to_char(circl_ins_date,'yyyy/mm/dd hh24:mi') as circl_ins_date, "
          + "circulation_id as b "
          + "from a_circulation_table "
          + "where (circl_ins_date >= to_date( ? ,'yyyymmdd') "
          + "or COALESCE(?) is null "
          + "or ? = '' ) "
          + "and (circl_ins_date < to_date( ? ,'yyyymmdd') + 1 "
          + "or COALESCE(?) is null "
          + "or ? = '') "
          + "and ((circl_title like ('%' || ? || '%') "
          + "or circl_text like ('%' || ? || '%')) "
          + "or COALESCE(?) is null "
          + "or ? = '') "
          + "and user_id = ? "
          + "and delete_flg=0 "
          + "and send_flg = 1 "
          + "order by circl_ins_date desc,circl_priority;";

  /* (非 Javadoc)
   * @see net.java.dev.strutsejb.EJBCommand#executeInStateless(javax.ejb.SessionContext)
   */
  public void executeInStateless(SessionContext ctx) throws AppLevelException {
    
  	/* 結果格納用Map */
    Map returnMap = new HashMap();
    
    /* 結果システムチェック用Map */
    Map resultCheckMap = new HashMap();
    // The "cnt" and "id" lists start empty and travel back under "sys_resultCheckMap". Nothing in
    // this command fills them.
    returnMap.put("sys_resultCheckMap", resultCheckMap);
    
    List resultCntList = new ArrayList();
    List resultCheckIdList = new ArrayList();
    resultCheckMap.put("cnt", resultCntList);
    resultCheckMap.put("id", resultCheckIdList);
    
    /* パラメータ取得 */
    returnMap.putAll(getParamDTO());

    // This is the same CommonProcess instance the action created, passed through the parameters.
    CommonProcess _common = (CommonProcess) returnMap.get("_common");
    _common.initCommand(returnMap);
    
    /* マッピング処理 */
    List listSendListDELETE_listSendlist = (List)returnMap.get("listSendList");
    // Each row supplies the update's two placeholders in order: its cbox value as circulation_id,
    // then the user id.
    for(int i = 0; i < listSendListDELETE_listSendlist.size(); i++){
    	
    	List inDELETE_listSendlist = new ArrayList();
    	List checkinDELETE_listSendlist = new ArrayList();
    	try{
    		inDELETE_listSendlist.add(PropertyUtils.getProperty(listSendListDELETE_listSendlist.get(i),"cbox"));
    		// A separate list holds only cbox. The decision to update therefore rests on the
    		// checkbox value alone, and the user id, present on every row, cannot make an
    		// unchecked row look selected.
    		checkinDELETE_listSendlist.add(PropertyUtils.getProperty(listSendListDELETE_listSendlist.get(i),"cbox"));
    		inDELETE_listSendlist.add(returnMap.get("txUserId"));
      }catch(Exception e){
      	// Reflection failures while reading a row become SysLevelException, not the
      	// AppLevelException that the action turns into a screen message.
      	throw new SysLevelException(e);
      }
      
      
      if(!DataCheckUtil.isNullList(checkinDELETE_listSendlist)){
      	// The update matches on both circulation_id and user_id, so only the current user's rows
      	// are flagged. Flagged rows stay in the table, and the search below skips them through
      	// delete_flg=0.
      	DbUpdate.i.executeUpdate(DATASOURCE, DELETE_listSendlist, inDELETE_listSendlist.toArray());
      	
      }
      
  	}

    /* 一覧を更新する */
    List inSELECT_listSendlist1 = new ArrayList();
    try{
      // The search has eleven placeholders, bound in this order: from date three times, to date
      // three times, keyword four times (title, text, null test, empty test), then user id. A null
      // or empty key makes its whole OR group true, so that filter is skipped. Because the upper
      // bound is to_date(...) + 1, a to date of day D matches rows inserted up to the end of day
      // D.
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
    // The manager is read back from the parameters, and the list createViewList returns is the one
    // that gets mapped.
    outSELECT_listSendlist1 = ((PageManager)(getParamDTO().get("listSendListManager"))).createViewList(outSELECT_listSendlist1);

    // Maps query column aliases to form property names. circulation_id is selected twice, as a and
    // b, so it fills both cbox and hdSendlist.
    String conf = "a=cbox," +
            " circl_priority=priotirySendList," +
            " circl_limit=limitDateSendList," +
            " circl_title=titleSendList," +
            " circl_member_no=kairanSendList," +
            " circl_conf_no=kakuninSendList," +
            " circl_ins_date=sendDateSendList," +
            " b=hdSendlist";
    // The renamed list replaces the listSendList that the action passed in, so the action's result
    // form receives the refreshed rows.
    returnMap.put("listSendList", MappingUtil.changeName(conf, outSELECT_listSendlist1));

    _common.destroyCommand(returnMap);

    // Because returnMap also took in every parameter from getParamDTO, resultDTO carries those
    // parameters back to the action along with the results.
    resultDTO.putAll(returnMap);
  }

  /* (非 Javadoc)
   * @see net.java.dev.strutsejb.EJBCommand#isStateful()
   */
  public boolean isStateful() {
  
    // Returning false marks the command as stateless, which fits executeInStateless being the
    // method implemented.
    return false;
  }
}
