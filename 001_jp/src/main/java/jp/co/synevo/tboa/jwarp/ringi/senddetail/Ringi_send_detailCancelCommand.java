/*
 * Cancels a ringi the current user sent, then reloads that user's sent-ringi list. The steps run
 * in a fixed order. Ownership is checked first. Then the version's responses are removed, the
 * version counter is decremented, and the parent row, text, recipients and attachments are
 * deleted. Last, the sent list is re-queried with the session search conditions. One returnMap
 * carries the request parameters, the query results and the paging output, and it ends up in
 * resultDTO.
 */
package jp.co.synevo.tboa.jwarp.ringi.senddetail;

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

public class Ringi_send_detailCancelCommand extends EJBCommand {

  /**
   * JNDI name of the datasource that every query and update in this command runs against.
   */
  private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

  /* 申請者本人の稟議であることの確認 */
  private static final String CHECK_OWNER = 
      "SELECT 'X' FROM A_RINGI_TABLE WHERE RINGI_ID = ? AND USER_ID = ?";
  /**
   * Only responses with RES_KIND 0 are removed. Rows of any other kind survive, and CHECK_SEL
   * later looks for exactly those rows.
   */
  private static final String DELETE_RINGI_RES = 
      "DELETE FROM A_RINGI_RES_TABLE WHERE RINGI_ID = ? AND VERSION = ? AND RES_KIND = 0";
  private static final String CHECK_SEL = 
      "SELECT 'X' FROM A_RINGI_RES_TABLE WHERE RINGI_ID = ? AND VERSION = ?";
  /**
   * Decrements rather than sets, so each cancel removes one version. DELETE_RINGI depends on this
   * running first.
   */
  private static final String UPDATE_RINGI_VERSION = 
      "UPDATE A_RINGI_TABLE SET MAX_VERSION=MAX_VERSION-1 WHERE RINGI_ID = ?";
  /**
   * Removes the parent row only once MAX_VERSION has reached 0. For example, 1 becomes 0 after the
   * update and the row is deleted; 2 becomes 1 and the row is kept.
   */
  private static final String DELETE_RINGI = 
      "DELETE FROM A_RINGI_TABLE WHERE RINGI_ID = ? AND MAX_VERSION = 0";
  private static final String DELETE_RINGI_TEXT = 
      "DELETE FROM A_RINGI_TEXT_TABLE WHERE RINGI_ID = ? AND VERSION = ?";
  /**
   * The second placeholder is bound to the version, so recipients are deleted only when the
   * cancelled version is 1. For any other version, no rows match.
   */
  private static final String DELETE_RINGI_TO = 
      "DELETE FROM A_RINGI_TO_TABLE WHERE RINGI_ID = ? AND ? = 1";
  private static final String DELETE_RINGI_ATT = 
      "DELETE FROM A_RINGI_ATTACHMENT_TABLE WHERE RINGI_ID = ? AND VERSION = ?";
  /**
   * The sent-list query has 19 placeholders, bound in order further down. Each search filter drops
   * out when its value is null, and the date filters also drop out on an empty string. The To date
   * adds one day, so sends at any time on that day still match. The status filter applies only if
   * at least one of the four status values is non-null, and then it matches any of them.
   */
  private static final String SELECT_TO_RINGI_LIST = 
      "SELECT A_RINGI_TABLE.RINGI_ID, A_RINGI_TABLE.MAX_VERSION, A_RINGI_TABLE.RINGI_TITLE, TO_CHAR(A_RINGI_TEXT_TABLE.SEND_DATE,'YYYY年MM月DD日 HH24時MI分') AS SEND_DATE, A_RINGI_TEXT_TABLE.RINGI_STATUS"
    + " FROM A_RINGI_TABLE JOIN A_RINGI_TEXT_TABLE"
    + " ON A_RINGI_TABLE.RINGI_ID = A_RINGI_TEXT_TABLE.RINGI_ID AND A_RINGI_TABLE.MAX_VERSION = A_RINGI_TEXT_TABLE.VERSION"
    + " WHERE A_RINGI_TABLE.USER_ID = ?"
    + " AND A_RINGI_TABLE.DELETE_FLG = '0'"
    + " AND (A_RINGI_TABLE.RINGI_TITLE LIKE '%' || ? || '%' OR COALESCE(?) IS NULL)"
    + " AND (A_RINGI_TEXT_TABLE.RINGI_TEXT LIKE '%' || ? || '%' OR COALESCE(?) IS NULL)"
    + " AND (A_RINGI_TEXT_TABLE.SEND_DATE >= TO_DATE(?,'YYYYMMDD') OR COALESCE(?) IS NULL OR ? = '')"
    + " AND (A_RINGI_TEXT_TABLE.SEND_DATE < (TO_DATE(?,'YYYYMMDD') + 1) OR COALESCE(?) IS NULL OR ? = '')"
    + " AND (COALESCE(?,?,?,?) IS NULL OR (A_RINGI_TEXT_TABLE.RINGI_STATUS = ? OR A_RINGI_TEXT_TABLE.RINGI_STATUS = ? OR A_RINGI_TEXT_TABLE.RINGI_STATUS = ? OR A_RINGI_TEXT_TABLE.RINGI_STATUS = ?) )"
    + " ORDER BY A_RINGI_TEXT_TABLE.SEND_DATE DESC";
  
  /*
   * @see net.java.dev.strutsejb.EJBCommand#executeInStateless(javax.ejb.SessionContext)
   */
  @Override
  public void executeInStateless(SessionContext ctx) throws AppLevelException {

    // Accumulates the parameters, the CHECK_SEL row and the renamed list, then is copied into
    // resultDTO at the end.
    Map returnMap = new HashMap();

    Map resultCheckMap = new HashMap();
    // Registered before the parameters are merged, so a parameter named sys_resultCheckMap would
    // replace this map.
    returnMap.put("sys_resultCheckMap", resultCheckMap);
    List resultCntList = new ArrayList();
    List resultCheckIdList = new ArrayList();
    resultCheckMap.put("cnt", resultCntList);
    resultCheckMap.put("id", resultCheckIdList);

    returnMap.putAll(this.getParamDTO());

    CommonProcess commonProcess =
        (CommonProcess) returnMap.get("_common");
    // Runs before any database access; destroyCommand is its counterpart after all queries.
    commonProcess.initCommand(returnMap);

    List inCHECK_OWNER = new ArrayList();
    // Any failure while collecting the bind values is rethrown as a system-level exception. The
    // same pattern wraps every step below.
    try {
      inCHECK_OWNER.add(returnMap.get("ringiId"));
      inCHECK_OWNER.add(returnMap.get("txUserId"));
    } catch (Exception e) {
      throw new SysLevelException(e);
    }
    // The owner check runs before any delete. Its result goes to checkResult with codes E1/E001.
    TboaDBUtil.checkResult(DbQuery.i.executeQuery(DATASOURCE, CHECK_OWNER, inCHECK_OWNER), "E1", "E001");

    /* 画面のSQL定義 */
    List inDELETE_RINGI_RES = new ArrayList();
    List inCHECK_SEL = new ArrayList();
    List outCHECK_SEL = null;
    Map outCHECK_SELMap = null;
    List inUPDATE_RINGI_VERSION = new ArrayList();
    List inDELETE_RINGI = new ArrayList();
    List inDELETE_RINGI_TEXT = new ArrayList();
    List inDELETE_RINGI_TO = new ArrayList();
    List inDELETE_RINGI_ATT = new ArrayList();
    List inSELECT_TO_RINGI_LIST = new ArrayList();
    List outSELECT_TO_RINGI_LIST = null;

    // DELETE_RINGI_RES
    try {
      inDELETE_RINGI_RES.add(returnMap.get("ringiId"));
      inDELETE_RINGI_RES.add(returnMap.get("version"));
    } catch (Exception e) {
      throw new SysLevelException(e);
    }

    DbUpdate.i.executeUpdate(DATASOURCE, DELETE_RINGI_RES,
        inDELETE_RINGI_RES.toArray());

    // CHECK_SEL
    try {
      inCHECK_SEL.add(returnMap.get("ringiId"));
      inCHECK_SEL.add(returnMap.get("version"));
    } catch (Exception e) {
      throw new SysLevelException(e);
    }

    // Runs after DELETE_RINGI_RES, so it sees only the rows that step left for this version.
    outCHECK_SEL = DbQuery.i.executeQuery(DATASOURCE, CHECK_SEL,
        inCHECK_SEL);
    // With no rows, an empty map is used so the putAll below adds nothing.
    outCHECK_SELMap = outCHECK_SEL.size() > 0 ? (Map) outCHECK_SEL.get(0)
        : new HashMap();

    returnMap.putAll(outCHECK_SELMap);

    // The row is merged into returnMap before checkResult receives the query result with codes
    // E0/E001.
    TboaDBUtil.checkResult(outCHECK_SEL, "E0", "E001");

    // UPDATE_RINGI_VERSION
    try {
      inUPDATE_RINGI_VERSION.add(returnMap.get("ringiId"));
    } catch (Exception e) {
      throw new SysLevelException(e);
    }

    // The decrement must precede DELETE_RINGI, which tests MAX_VERSION = 0.
    DbUpdate.i.executeUpdate(DATASOURCE, UPDATE_RINGI_VERSION,
        inUPDATE_RINGI_VERSION.toArray());

    // DELETE_RINGI
    try {
      inDELETE_RINGI.add(returnMap.get("ringiId"));
    } catch (Exception e) {
      throw new SysLevelException(e);
    }

    DbUpdate.i.executeUpdate(DATASOURCE, DELETE_RINGI,
        inDELETE_RINGI.toArray());

    // DELETE_RINGI_TEXT
    try {
      inDELETE_RINGI_TEXT.add(returnMap.get("ringiId"));
      inDELETE_RINGI_TEXT.add(returnMap.get("version"));
    } catch (Exception e) {
      throw new SysLevelException(e);
    }

    DbUpdate.i.executeUpdate(DATASOURCE,
        DELETE_RINGI_TEXT, inDELETE_RINGI_TEXT.toArray());

    // DELETE_RINGI_TO
    try {
      inDELETE_RINGI_TO.add(returnMap.get("ringiId"));
      inDELETE_RINGI_TO.add(returnMap.get("version"));
    } catch (Exception e) {
      throw new SysLevelException(e);
    }

    DbUpdate.i.executeUpdate(DATASOURCE, DELETE_RINGI_TO,
        inDELETE_RINGI_TO.toArray());
    
    // DELETE_RINGI_ATT
    try {
      inDELETE_RINGI_ATT.add(returnMap.get("ringiId"));
      inDELETE_RINGI_ATT.add(returnMap.get("version"));
    } catch (Exception e) {
      throw new SysLevelException(e);
    }

    DbUpdate.i.executeUpdate(DATASOURCE, DELETE_RINGI_ATT,
        inDELETE_RINGI_ATT.toArray());

    // SELECT_TO_RINGI_LIST
    try {
      // The binding order must match the placeholders: user, title twice, text twice, From three
      // times, To three times, then the four statuses twice.
      inSELECT_TO_RINGI_LIST.add(returnMap.get("txUserId"));
      
      inSELECT_TO_RINGI_LIST.add(returnMap.get("srhTitle"));
      inSELECT_TO_RINGI_LIST.add(returnMap.get("srhTitle"));
      inSELECT_TO_RINGI_LIST.add(returnMap.get("srhText"));
      inSELECT_TO_RINGI_LIST.add(returnMap.get("srhText"));
      inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateFrom"));
      inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateFrom"));
      inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateFrom"));
      inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateTo"));
      inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateTo"));
      inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateTo"));
      inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSinsei"));
      inSELECT_TO_RINGI_LIST.add(returnMap.get("srhKyakka"));
      inSELECT_TO_RINGI_LIST.add(returnMap.get("srhKanryou"));
      inSELECT_TO_RINGI_LIST.add(returnMap.get("srhHaian"));
      inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSinsei"));
      inSELECT_TO_RINGI_LIST.add(returnMap.get("srhKyakka"));
      inSELECT_TO_RINGI_LIST.add(returnMap.get("srhKanryou"));
      inSELECT_TO_RINGI_LIST.add(returnMap.get("srhHaian"));
    } catch (Exception e) {
      throw new SysLevelException(e);
    }

    // Runs after every delete and the decrement, so the list reflects the cancelled state.
    outSELECT_TO_RINGI_LIST = DbQuery.i.executeQuery(DATASOURCE, SELECT_TO_RINGI_LIST,
        inSELECT_TO_RINGI_LIST);

    // The raw rows are passed through the PageManager supplied by the action before being stored.
    outSELECT_TO_RINGI_LIST = ((PageManager)getParamDTO().get("listRingiSendManager")).createViewList(outSELECT_TO_RINGI_LIST);
    
    // Column names are renamed to view property names. The version property therefore carries
    // MAX_VERSION, the version each listed ringi currently shows.
    returnMap.put("listRingiSend", 
            MappingUtil.changeName(
              "ringi_id=ringiId,max_version=version,ringi_title=title,send_date=sendDate,ringi_status=ringiStatus"
            ,outSELECT_TO_RINGI_LIST));
    
    commonProcess.destroyCommand(returnMap);

    // The final map becomes the command's result, which the caller merges back.
    this.resultDTO.putAll(returnMap);

  }
  

  /*
   * @see net.java.dev.strutsejb.EJBCommand#isStateful()
   */
  @Override
  public boolean isStateful() {
    // Returns false, declaring the command stateless, which is the path executeInStateless
    // implements.
    return false;
  }

}
