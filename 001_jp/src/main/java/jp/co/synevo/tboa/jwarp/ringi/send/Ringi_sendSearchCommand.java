/*
 * Runs the sent-ringi search for one user in the business tier. The caller's parameter map is
 * copied into a return map. The search values are laid out in the exact order of the query's
 * nineteen placeholders. The rows found are passed through the caller's PageManager and renamed to
 * bean-style keys under listRingiSend. CommonProcess initCommand and destroyCommand run around
 * this work on the same return map, which is finally added to the inherited resultDTO.
 */
package jp.co.synevo.tboa.jwarp.ringi.send;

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

public class Ringi_sendSearchCommand extends EJBCommand {
    
    // データソース設定
    private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
            
    // クエリ
    // 稟議一覧取得
    private static final String SELECT_TO_RINGI_LIST = 
    		"SELECT" +
            " A_RINGI_TABLE.RINGI_ID," +
            " A_RINGI_TABLE.MAX_VERSION," +
            " A_RINGI_TABLE.RINGI_TITLE," +
            " TO_CHAR(A_RINGI_TEXT_TABLE.SEND_DATE,'YYYY年MM月DD日 HH24時MI分') AS SEND_DATE," +
            " A_RINGI_TEXT_TABLE.RINGI_STATUS" +
            " FROM A_RINGI_TABLE" +
            // 検索上、送信日時の項目が必要のためJOINする
            " JOIN A_RINGI_TEXT_TABLE" +
            " ON A_RINGI_TABLE.RINGI_ID = A_RINGI_TEXT_TABLE.RINGI_ID" +
            " AND A_RINGI_TABLE.MAX_VERSION = A_RINGI_TEXT_TABLE.VERSION" +
            " WHERE A_RINGI_TABLE.USER_ID = ?" +
            " AND A_RINGI_TABLE.DELETE_FLG = '0'" + 
            // 稟議名
            " AND (A_RINGI_TABLE.RINGI_TITLE LIKE '%' || ? || '%' OR COALESCE(?) IS NULL)" +
            // 本文 
            " AND (A_RINGI_TEXT_TABLE.RINGI_TEXT LIKE '%' || ? || '%' OR COALESCE(?) IS NULL)" +
            // 送信日時 From
            " AND (A_RINGI_TEXT_TABLE.SEND_DATE >= TO_DATE(?,'YYYYMMDD') OR COALESCE(?) IS NULL OR ? = '')" +
            // 送信日時 To
            " AND (A_RINGI_TEXT_TABLE.SEND_DATE < (TO_DATE(?,'YYYYMMDD') + 1) OR COALESCE(?) IS NULL OR ? = '')" +
            //ステータス   
            " AND (COALESCE(?,?,?,?) IS NULL" +
            " OR (A_RINGI_TEXT_TABLE.RINGI_STATUS = ?" +
            " OR A_RINGI_TEXT_TABLE.RINGI_STATUS = ?" +
            " OR A_RINGI_TEXT_TABLE.RINGI_STATUS = ?" +
            " OR A_RINGI_TEXT_TABLE.RINGI_STATUS = ?) " +
            ")" +
            // 送信日時逆順にソート
            " ORDER BY A_RINGI_TEXT_TABLE.SEND_DATE DESC";
    
    public void executeInStateless(
    		SessionContext ctx)
    		throws AppLevelException {

    	// 返却Map(resultDto)
    	Map returnMap = new HashMap();
    	
    	// システムが利用するResultMapは返却Map内に作成します。
    	Map resultCheckMap = new HashMap();
    	// The check map is stored before the parameters are copied in, so a parameter named
    	// sys_resultCheckMap would replace it. Its cnt and id lists start empty, and nothing here
    	// adds to them.
    	returnMap.put("sys_resultCheckMap", resultCheckMap);

		// カウントリスト
		List resultCntList = new ArrayList();
		// キーリスト
		List resultCheckIdList = new ArrayList();
		resultCheckMap.put("cnt", resultCntList);
		resultCheckMap.put("id", resultCheckIdList);

    	// 入力MapをReturnMapに転送(パラメータMapに検索条件が設定されている想定)
    	returnMap.putAll(getParamDTO());

    	// 共通処理(initCommand)
    	CommonProcess commonProcess = (CommonProcess) returnMap.get("_common");
    	// The CommonProcess comes from the _common parameter the action put on the command, and it
    	// works on the same map that is returned.
    	commonProcess.initCommand(returnMap);

    	// 入力リスト
    	List inSELECT_TO_RINGI_LIST = new ArrayList();
        
        // 画面から設定された値を各リストに設定
        try{
        	// Values must follow the placeholder order in SELECT_TO_RINGI_LIST: user id, title
        	// twice, text twice, From three times, To three times, then the four status values
        	// twice. Each optional filter is paired with COALESCE(?) IS NULL, so a null value
        	// turns that filter off; the date filters also turn off on an empty string. Title and
        	// text match anywhere in the column through LIKE '%' || ? || '%'.
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("txUserId"));
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhTitle"));
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhTitle"));
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhText"));
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhText"));
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateFrom"));
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateFrom"));
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateFrom"));
        	// The To test compares SEND_DATE with the given day plus one. A To value of day D
        	// therefore keeps rows sent at any time on D.
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateTo"));
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateTo"));
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateTo"));
        	// The first four status values feed COALESCE(?,?,?,?) IS NULL, which skips the status
        	// filter when all four are null. The second four are compared with RINGI_STATUS, so a
        	// row passes when it equals any one of them. For example, with only srhKanryou set,
        	// only rows whose status equals that value are returned.
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSinsei"));
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhKyakka"));
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhKanryou"));
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhHaian"));
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSinsei"));
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhKyakka"));
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhKanryou"));
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhHaian"));
        	
        }catch(Exception e){
        	// Any failure while building the list is rethrown wrapped in SysLevelException.
        	throw new SysLevelException(e);
        }
        
        // 一覧取得処理
        List outSELECT_TO_RINGI_LIST = DbQuery.i.executeQuery(DATASOURCE, SELECT_TO_RINGI_LIST, inSELECT_TO_RINGI_LIST);
        
        // PageManagerの設定        
        outSELECT_TO_RINGI_LIST = ((PageManager)getParamDTO().get("listRingiSendManager")).createViewList(outSELECT_TO_RINGI_LIST);
        
        // The full result is first handed to the listRingiSend pager, and the list from
        // createViewList replaces it. MappingUtil.changeName then renames the column keys; for
        // example, ringi_id becomes ringiId and max_version becomes version.
        returnMap.put(
        		"listRingiSend",
                MappingUtil.changeName("ringi_id=ringiId," +
                		"max_version=version," +
                		"ringi_title=title," +
                		"send_date=sendDate," +
                		"ringi_status=ringiStatus",
                		outSELECT_TO_RINGI_LIST));

    	
    	// 共通処理(destroyCommand)
    	commonProcess.destroyCommand(returnMap);
    	
    	// 返却値設定
    	resultDTO.putAll(returnMap);

    }
    
    /**
     * Returns false; executeInStateless is the only execution method this command defines.
     */
    public boolean isStateful() {
        return false;
    }
    
}
