/*
 * Removes the chosen approvers from one circulation's pending recipient list, then reads the name
 * of that circulation's TO_KIND '1' recipient. Its inputs come from getParamDTO: ringiId, the appr
 * array of user IDs, and txUserId. Each appr entry issues one DELETE on A_RINGI_TO_TMP_TABLE. The
 * DELETE matches only TO_KIND '2' rows, and only for circulations whose A_RINGI_TABLE owner is
 * txUserId. The CommonProcess passed under "_common" brackets the work with initCommand and
 * destroyCommand. Everything in returnMap, the inputs included, is then copied into resultDTO.
 */
package jp.co.synevo.tboa.jwarp.ringi.select;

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

/**
 * 回覧選択画面_回覧申請承認者削除
 *
 */
public class Ringi_selectDeleteApprCommand extends EJBCommand {
/**
 * JNDI name of the data source shared by the delete and the select.
 */
private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
/**
 *
 * 関連付_回覧申請承認者(削除)
 *
 * DELETE FROM A_RINGI_TO_TMP_TABLE
 * WHERE
 *   RINGI_ID       = ?
 *   AND TO_USER_ID = ?
 *   AND TO_KIND    = '2'
 *   AND RINGI_ID IN (SELECT RINGI_ID FROM A_RINGI_TABLE WHERE USER_ID = ?)
 */
private static final String DELETE_RINGI_APPR
 = "DELETE FROM A_RINGI_TO_TMP_TABLE"
 + " WHERE"
 + " RINGI_ID = ?"
 + " AND TO_USER_ID = ?"
 + " AND TO_KIND = '2' AND RINGI_ID IN (SELECT RINGI_ID FROM A_RINGI_TABLE WHERE USER_ID = ?)";

/**
 *
 * 情報取得_回覧申請最終承認者(申請中)
 *
 * SELECT
 *   A_USER_TABLE.USER_NAME_KANJI
 * FROM
 *   A_RINGI_TO_TMP_TABLE
 *   JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_TO_TMP_TABLE.TO_USER_ID
 * WHERE
 *   A_RINGI_TO_TMP_TABLE.RINGI_ID = ?
 *   AND A_RINGI_TO_TMP_TABLE.TO_KIND = '1'
 */
private static final String SELECT_FINAPPR_TMP
 = "SELECT"
 + " A_USER_TABLE.USER_NAME_KANJI"
 + " FROM"
 + " A_RINGI_TO_TMP_TABLE"
 + " JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_TO_TMP_TABLE.TO_USER_ID"
 + " WHERE"
 + " A_RINGI_TO_TMP_TABLE.RINGI_ID = ?"
 + " AND A_RINGI_TO_TMP_TABLE.TO_KIND = '1'";

    /**.
     * transaction container now.
     */
	public void executeInStateless(SessionContext ctx)
		throws AppLevelException {
    
        Map returnMap = new HashMap();
        Map resultCheckMap = new HashMap();
        
        // The check map and its empty cnt and id lists are stored before the parameters are merged
        // in, so a parameter with the key sys_resultCheckMap would replace them.
        returnMap.put("sys_resultCheckMap", resultCheckMap);
        List resultCntList = new ArrayList();
        List resultCheckIdList = new ArrayList();
        resultCheckMap.put("cnt", resultCntList);
        resultCheckMap.put("id", resultCheckIdList);
        
        //共通useCaseでもカスタムデータをマップに格納
        returnMap.putAll(getParamDTO());

        
        // The caller must supply a CommonProcess under _common; without one, the initCommand call
        // throws NullPointerException.
        CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");
        commonProcess.initCommand(returnMap);
 	  	 
//ユーザ処理
        String[] apprArray = (String[])returnMap.get("appr");
        // A null appr skips every delete, but the name lookup below still runs.
        if (apprArray != null){
            for (int i = 0; i < apprArray.length; i++) {

			// Values follow the placeholder order: ringiId, approver user ID, txUserId. For appr
			// {"u1","u2"} two deletes run. If txUserId does not own the circulation, the subquery
			// matches nothing and no row is removed.
			List inDelete = new ArrayList();
			try{
  			  inDelete.add(returnMap.get("ringiId"));
  			  inDelete.add(apprArray[i]);
  			  inDelete.add(returnMap.get("txUserId"));
        } catch (Exception e) {
            throw new SysLevelException(e);
        }

      // The update count is not used, so an ID with no matching row passes without error.
      DbUpdate.i.executeUpdate(DATASOURCE, DELETE_RINGI_APPR, inDelete.toArray());
  	  	  }
  	  	 }

		List inSelect = new ArrayList();
		try{
  		inSelect.add(returnMap.get("ringiId"));
    } catch (Exception e) {
        throw new SysLevelException(e);
    }

List outSelect = DbQuery.i.executeQuery(DATASOURCE, SELECT_FINAPPR_TMP, inSelect);
Map outSelectMap;
// Only the first row is kept; when there is no row, an empty map goes to the rename instead.
if (outSelect.size() > 0) {
  outSelectMap = (Map)outSelect.get(0);
} else {
  outSelectMap = new HashMap();
}
returnMap.putAll(MappingUtil.changeName("user_name_kanji=finAppr", outSelectMap));


        // destroyCommand runs before the copy, so whatever it leaves in returnMap reaches
        // resultDTO.
        commonProcess.destroyCommand(returnMap);
 		     
        resultDTO.putAll(returnMap);
    }

    /**
     * False marks the command stateless, consistent with executeInStateless as its entry point.
     */
    public boolean isStateful() {
        return false;
    }
    
}
