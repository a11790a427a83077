/*
 * Creates a group and its member links, then returns the refreshed, paged group list.
 * executeInStateless merges the parameters into a working map and inserts the group row only when
 * no row with that id exists. It passes the insert count to TboaDBUtil.checkResult, then inserts
 * one link row per comma-separated user id in hdUser. Finally it reads the groups filtered by
 * srhGroupName and passes them through the PageManager supplied as listGroupManager.
 * CommonProcess.initCommand and destroyCommand bracket this work on the shared map.
 */
package jp.co.synevo.tboa.jwarp.setting.group_form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.synevo.jwarp.framework.util.MappingUtil;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.jwarp.framework.web.PageManager;
import jp.co.synevo.tboa.common.util.TboaDBUtil;

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;

public class Group_formBtDecideCommand extends EJBCommand {

  /**
   * JNDI name of the data source used by the two inserts and the list query.
   */
  private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
  // グループテーブル登録
  private static final String
  INSERT_GROUP        = "INSERT INTO A_GROUP_TABLE (GROUP_ID,GROUP_NAME,KANRI_KBN,INS_USER_ID,INS_DATE,UP_USER_ID,UP_DATE) SELECT TO_NUMBER(?,'9999999999'),?,?,?,NOW(),?,NOW() WHERE NOT EXISTS( SELECT 'X' FROM A_GROUP_TABLE WHERE GROUP_ID = ? )";
  // グループ-ユーザリンクテーブル登録
  private static final String
  INSERT_GROUP_LINK   = "INSERT INTO A_GROUP_USER_LINK_TABLE(GROUP_ID,USER_ID,INS_USER_ID,INS_DATE,UP_USER_ID,UP_DATE) VALUES(TO_NUMBER(?,'9999999999'),?,?,NOW(),?,NOW())";
  // グループ一覧取得
  private static final String
  SELECT_GROUP_LIST   = "SELECT A_GROUP_TABLE.GROUP_ID, A_GROUP_TABLE.GROUP_NAME, A_GROUP_TABLE.KANRI_KBN FROM A_GROUP_TABLE WHERE COALESCE(?) IS NULL OR ? = '' OR A_GROUP_TABLE.GROUP_NAME LIKE '%' || ? || '%' ORDER BY A_GROUP_TABLE.GROUP_ID";

  @Override
  public void executeInStateless(javax.ejb.SessionContext ctx) throws AppLevelException {
    Map returnMap = new HashMap();
    Map resultCheckMap = new HashMap();
    returnMap.put("sys_resultCheckMap", resultCheckMap);
    java.util.List resultCntList = new java.util.ArrayList();
    java.util.List resultCheckIdList = new java.util.ArrayList();
    resultCheckMap.put("cnt",resultCntList);
    resultCheckMap.put("id" ,resultCheckIdList);
    returnMap.putAll(getParamDTO());
    CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");
    commonProcess.initCommand(returnMap);

    List inINSERT_GROUP = new ArrayList();
    
      try {
      	      // The order matches INSERT_GROUP: id, name, kanriKbn, the insert and update user,
      	      // then groupId again for the NOT EXISTS guard.
      	      inINSERT_GROUP.add(returnMap.get("groupId"));
      	      inINSERT_GROUP.add(returnMap.get("groupName"));
      	      inINSERT_GROUP.add(returnMap.get("kanriKbn"));
      	      inINSERT_GROUP.add(returnMap.get("txUserId"));
      	      inINSERT_GROUP.add(returnMap.get("txUserId"));
      	      inINSERT_GROUP.add(returnMap.get("groupId"));
      } catch (Exception e) {
        throw new net.java.dev.strutsejb.SysLevelException(e);
      }
    int outINSERT_GROUP = net.java.dev.strutsejb.db.DbUpdate.i.executeUpdate(DATASOURCE, INSERT_GROUP, inINSERT_GROUP.toArray());
    // If the group id already exists the guarded insert affects 0 rows, and that count is what
    // checkResult receives with codes E1 and E003.
    TboaDBUtil.checkResult(outINSERT_GROUP, "E1", "E003");

    // hdUser が無い場合はリンク登録を行わない
    returnMap.put("hdUserList", returnMap.get("hdUser") != null && ((String)returnMap.get("hdUser")).length() > 0 ? ((String)returnMap.get("hdUser")).split(",") : null);
	// For example, hdUser "u1,u2" gives two link inserts, while a null or empty hdUser gives none.
	// In "u1,,u2" the empty middle element is still inserted.
	String[] hdUserListINSERT_GROUP_LINK = (String[])returnMap.get("hdUserList");

	if (hdUserListINSERT_GROUP_LINK != null) {
		for (int i = 0; i < hdUserListINSERT_GROUP_LINK.length; i++) {
		    List inINSERT_GROUP_LINK = new ArrayList();
		    
		      try {
		      	      // Each link is inserted with no existence check, and its row count is not
		      	      // examined, so a repeated id in hdUser is sent to the table twice.
		      	      inINSERT_GROUP_LINK.add(returnMap.get("groupId"));
		      	      inINSERT_GROUP_LINK.add(hdUserListINSERT_GROUP_LINK[i]);
		      	      inINSERT_GROUP_LINK.add(returnMap.get("txUserId"));
		      	      inINSERT_GROUP_LINK.add(returnMap.get("txUserId"));
		      } catch (Exception e) {
		        throw new net.java.dev.strutsejb.SysLevelException(e);
		      }
		    net.java.dev.strutsejb.db.DbUpdate.i.executeUpdate(DATASOURCE, INSERT_GROUP_LINK, inINSERT_GROUP_LINK.toArray());
		}
	}

    List inSELECT_GROUP_LIST = new ArrayList();
    
      try {
      	      // The same search value fills all three placeholders. Null or '' matches every
      	      // group; otherwise the name must contain it, so "ab" matches "xaby".
      	      inSELECT_GROUP_LIST.add(returnMap.get("srhGroupName"));
      	      inSELECT_GROUP_LIST.add(returnMap.get("srhGroupName"));
      	      inSELECT_GROUP_LIST.add(returnMap.get("srhGroupName"));
      } catch (Exception e) {
        throw new net.java.dev.strutsejb.SysLevelException(e);
      }
    List outSELECT_GROUP_LIST = net.java.dev.strutsejb.db.DbQuery.i.executeQuery(DATASOURCE, SELECT_GROUP_LIST, inSELECT_GROUP_LIST);
    // PageManagerの取得
    PageManager pageManager = (PageManager) getParamDTO().get(
    	"listGroupManager");
	// List(リスト取得ＳＱＬ等で取得した項目)を渡す
	outSELECT_GROUP_LIST = pageManager.createViewList(outSELECT_GROUP_LIST);
    // The full query result passes through the PageManager's createViewList, which was read
    // directly from the parameter DTO, and only the list it returns is renamed into listGroup.
    returnMap.put("listGroup", MappingUtil.changeName("group_id=groupId,group_name=groupName,kanri_kbn=kanriKbn",outSELECT_GROUP_LIST));
    commonProcess.destroyCommand(returnMap);
    // The whole working map is returned, including the inputs and hdUserList, so the calling
    // action can copy them into its form.
    resultDTO.putAll(returnMap);
  }

  @Override
  public boolean isStateful() {
    return false;
  }
}
