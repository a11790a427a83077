/*
 * Runs on the EJB side to fetch one user's sent circulations, filtered by an optional send-date
 * range and keyword. It merges the parameters from the action into a result map and binds them
 * into the query. The passed PageManager then cuts the rows down to the current page, and the
 * columns are renamed to the row bean's property names. Everything is published through resultDTO.
 * It always reports itself as stateless.
 */
package jp.co.synevo.tboa.jwarp.kairan.send_list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import jp.co.synevo.jwarp.framework.util.MappingUtil;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.jwarp.framework.web.PageManager;

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;
import net.java.dev.strutsejb.SysLevelException;
import net.java.dev.strutsejb.db.DbQuery;

public class Send_listImgSelCommand extends EJBCommand {

    //コネクションプール名称
    private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

    //SELECT文SQL文
    private static final String SELECT_listSendlist = "select distinct circulation_id as a, circl_priority, to_char(circl_limit,'yyyy/mm/dd') as circl_limit, circl_title, circl_member_no, circl_conf_no, to_char(circl_ins_date,'yyyy/mm/dd hh24:mi') as circl_ins_date, circulation_id as b from a_circulation_table where (circl_ins_date >= to_date( ? ,'yyyymmdd') or COALESCE(?) is null or ? = '' ) and (circl_ins_date < to_date( ? ,'yyyymmdd') + 1 or COALESCE(?) is null or ? = '') and ((circl_title like ('%' || ? || '%') or circl_text like ('%' || ? || '%')) or COALESCE(?) is null or ? = '') and user_id = ? and delete_flg=0 and send_flg = 1 order by circl_ins_date desc,circl_priority;";


    /**
      * ステートレス状態で動作させる場合の処理を実装するメソッド
      */
     public void executeInStateless(SessionContext ctx)
     throws AppLevelException {
         //アプリケーション内で共有するデータ及び処理結果を入れるMapオブジェクト
         Map returnMap = new HashMap();

         //排他チェック用データを入れるMapオブジェクト
        Map resultCheckMap = new HashMap();
        // The check map and its "cnt" and "id" lists are registered but left empty by this
        // command.
        returnMap.put("sys_resultCheckMap", resultCheckMap);
        List resultCntList = new ArrayList();
        List resultCheckIdList = new ArrayList();
        resultCheckMap.put("cnt", resultCntList);
        resultCheckMap.put("id", resultCheckIdList);

         //パラメータ情報及び共通処理をすべてreturnMapに格納
         returnMap.putAll(getParamDTO());
         // The actions pass their CommonProcess under "_common". initCommand runs before any
         // query, and destroyCommand runs after the list is built.
         CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");
         commonProcess.initCommand(returnMap);

         //SQL引数
         List inSELECT_listSendlist = new ArrayList();

         //SQL実行結果格納
         List outSELECT_listSendlist = null;

         try{
             //SQL引数
             inSELECT_listSendlist.add(returnMap.get("txFromSenddate"));
             // Each optional filter is bound three times: for the comparison, for COALESCE(?) is
             // null and for ? = ''. A null or empty value therefore disables that condition. The
             // to-date is compared as less than the next day, which includes that whole day.
             inSELECT_listSendlist.add(returnMap.get("txFromSenddate"));
             inSELECT_listSendlist.add(returnMap.get("txFromSenddate"));
             inSELECT_listSendlist.add(returnMap.get("txToSenddate"));
             inSELECT_listSendlist.add(returnMap.get("txToSenddate"));
             inSELECT_listSendlist.add(returnMap.get("txToSenddate"));
             // The keyword is bound four times because it is matched against both title and text
             // before its two emptiness checks.
             inSELECT_listSendlist.add(returnMap.get("srhTitle"));
             inSELECT_listSendlist.add(returnMap.get("srhTitle"));
             inSELECT_listSendlist.add(returnMap.get("srhTitle"));
             inSELECT_listSendlist.add(returnMap.get("srhTitle"));
             // The eleventh and last placeholder, the user id, has no emptiness check. The query
             // also keeps only undeleted, sent rows, ordered newest first and then by priority.
             inSELECT_listSendlist.add(returnMap.get("txUserId"));

         }
         catch(Exception e)
         {
             throw new SysLevelException(e);
         }
         //SELECT文SQL文実行
         outSELECT_listSendlist = DbQuery.i.executeQuery(DATASOURCE, SELECT_listSendlist, inSELECT_listSendlist);

         //paging処理
         outSELECT_listSendlist = ((PageManager)getParamDTO().get("listSendListManager")).createViewList(outSELECT_listSendlist);
         //出力するパラメータ群に上記出力データを追加
         returnMap.put("listSendList", MappingUtil.changeName("a=cbox, circl_priority=priotirySendList, circl_limit=limitDateSendList, circl_title=titleSendList, circl_member_no=kairanSendList, circl_conf_no=kakuninSendList, circl_ins_date=sendDateSendList, b=hdSendlist", outSELECT_listSendlist));

         // listSendList now holds only the current page, with the circulation id appearing twice,
         // as cbox and as hdSendlist.
         commonProcess.destroyCommand(returnMap);

         resultDTO.putAll(returnMap);
     }

     /**
      * ステートフル状態で動作させる場合の処理を実装するメソッド
      */
     public boolean isStateful() {
       //ステートレスセッションのため処理しない
       return false;

     }}
