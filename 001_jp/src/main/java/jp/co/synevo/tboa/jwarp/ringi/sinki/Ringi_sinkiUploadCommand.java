/*
 * Registers an uploaded attachment against a ringi and then reloads what the screen shows for that
 * ringi. executeInStateless merges the parameter DTO into one working map and draws a new
 * attachment id from a sequence. It then inserts the attachment row and runs five selects,
 * renaming their columns to screen keys in that same map. CommonProcess.initCommand must run on
 * the map before any query, and destroyCommand must run after the last one, before the map is
 * copied into resultDTO.
 */
package jp.co.synevo.tboa.jwarp.ringi.sinki;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.synevo.jwarp.framework.util.MappingUtil;
import jp.co.synevo.jwarp.framework.web.CommonProcess;

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;

public class Ringi_sinkiUploadCommand extends EJBCommand {

  /**
   * JNDI name of the data source shared by the sequence read, the insert and all five selects
   * below.
   */
  private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
  // ATTACHMENT_ID 自動採番
  private static final String
  GET_ATT_ID = "SELECT NEXTVAL('SEQ_RINGI_ATTACHMENT_ID') AS ATTACHMENT_ID";
  // 添付ファイル
  private static final String
  INSERT_RINGI_ATT = "INSERT INTO A_RINGI_ATTACHMENT_TABLE ( RINGI_ID,VERSION,ATTACHMENT_ID,ATTACHMENT_NAME,ATTACHMENT_PATH,UL_USER_ID,INS_USER_ID,INS_DATE,UP_USER_ID,UP_DATE ) SELECT TO_NUMBER(?,'9999999999'),1,TO_NUMBER(?,'9999999999'),?,? || '/' || ? || '/1/' || ?,?,?,NOW(),?,NOW() WHERE NOT EXISTS ( SELECT 'X' FROM A_RINGI_ATTACHMENT_TABLE WHERE RINGI_ID = ? AND VERSION = 1 AND ATTACHMENT_NAME = ? ) AND EXISTS ( SELECT 'X' FROM A_RINGI_TABLE WHERE RINGI_ID = ? AND USER_ID = ? )";
  // ユーザ名取得
  private static final String
  SELECT_USER_NAME = "SELECT USER_NAME_KANJI FROM A_USER_TABLE WHERE USER_ID = ?";
  // 添付ファイル取得
  private static final String
  SELECT_RINGI_ATT = "SELECT ATTACHMENT_ID, ATTACHMENT_NAME, ATTACHMENT_PATH FROM A_RINGI_ATTACHMENT_TABLE WHERE RINGI_ID = ? AND VERSION = 1 ORDER BY ATTACHMENT_ID";
  // 最終承認取得
  private static final String
  SELECT_FINAPPR      = "SELECT A_USER_TABLE.USER_NAME_KANJI FROM A_RINGI_TO_TABLE JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_TO_TABLE.TO_USER_ID WHERE A_RINGI_TO_TABLE.RINGI_ID = ? AND A_RINGI_TO_TABLE.TO_KIND = '1'";
  // 承認者取得
  private static final String
  SELECT_APPR         = "SELECT A_USER_TABLE.USER_NAME_KANJI FROM A_RINGI_TO_TABLE JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_TO_TABLE.TO_USER_ID WHERE RINGI_ID = ? AND TO_KIND = '2'";
  // 回覧者取得
  private static final String
  SELECT_REFER         = "SELECT A_USER_TABLE.USER_NAME_KANJI FROM A_RINGI_TO_TABLE JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_TO_TABLE.TO_USER_ID WHERE RINGI_ID = ? AND TO_KIND = '3'";

  /**
   * Each step builds its own bind list and merges its output into returnMap, so later steps can
   * read values such as attId that earlier steps put there.
   */
  @Override
  public void executeInStateless(javax.ejb.SessionContext ctx) throws AppLevelException {
    Map returnMap = new HashMap();
    Map resultCheckMap = new HashMap();
    // getParamDTO is merged after these entries, so a parameter with the key sys_resultCheckMap
    // would replace this result-check structure.
    returnMap.put("sys_resultCheckMap", resultCheckMap);
    java.util.List resultCntList = new java.util.ArrayList();
    java.util.List resultCheckIdList = new java.util.ArrayList();
    resultCheckMap.put("cnt",resultCntList);
    resultCheckMap.put("id" ,resultCheckIdList);
    returnMap.putAll(getParamDTO());
    // The calling action must put its CommonProcess under "_common"; without it initCommand fails
    // here.
    CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");
    commonProcess.initCommand(returnMap);

    List inGET_ATT_ID = new ArrayList();
    
    List outGET_ATT_ID = net.java.dev.strutsejb.db.DbQuery.i.executeQuery(DATASOURCE, GET_ATT_ID, inGET_ATT_ID);
    // If the sequence returns no row an empty map is used, attId is never set, and a null is bound
    // as the attachment id in the insert.
    Map outGET_ATT_IDMap = outGET_ATT_ID.size()>0?(Map)outGET_ATT_ID.get(0):new HashMap();
    // The insert below reads the new id back from returnMap under attId, so this rename must
    // happen first.
    returnMap.putAll(MappingUtil.changeName("attachment_id=attId",outGET_ATT_IDMap));

    List inINSERT_RINGI_ATT = new ArrayList();
    
      // The order must match the thirteen placeholders of INSERT_RINGI_ATT: ringi id, attachment
      // id and name; then txUserId, ringiId and upFile for the path, which is joined as txUserId +
      // "/" + ringiId + "/1/" + upFile, so "u1", "5" and "a.pdf" give "u1/5/1/a.pdf"; then three
      // user ids; then ringiId and upFile for the NOT EXISTS check; then ringiId and txUserId for
      // the EXISTS check.
      try {
      	      inINSERT_RINGI_ATT.add(returnMap.get("ringiId"));
      	      inINSERT_RINGI_ATT.add(returnMap.get("attId"));
      	      inINSERT_RINGI_ATT.add(returnMap.get("upFile"));
      	      inINSERT_RINGI_ATT.add(returnMap.get("txUserId"));
      	      inINSERT_RINGI_ATT.add(returnMap.get("ringiId"));
      	      inINSERT_RINGI_ATT.add(returnMap.get("upFile"));
      	      inINSERT_RINGI_ATT.add(returnMap.get("txUserId"));
      	      inINSERT_RINGI_ATT.add(returnMap.get("txUserId"));
      	      inINSERT_RINGI_ATT.add(returnMap.get("txUserId"));
      	      inINSERT_RINGI_ATT.add(returnMap.get("ringiId"));
      	      inINSERT_RINGI_ATT.add(returnMap.get("upFile"));
      	      inINSERT_RINGI_ATT.add(returnMap.get("ringiId"));
      	      inINSERT_RINGI_ATT.add(returnMap.get("txUserId"));
      } catch (Exception e) {
        throw new net.java.dev.strutsejb.SysLevelException(e);
      }
    // The row count is discarded. If version 1 already has a file with this name, or the ringi is
    // not owned by txUserId, no row is inserted and the reloads below still run.
    net.java.dev.strutsejb.db.DbUpdate.i.executeUpdate(DATASOURCE, INSERT_RINGI_ATT, inINSERT_RINGI_ATT.toArray());

    List inSELECT_USER_NAME = new ArrayList();
    
      try {
      	      inSELECT_USER_NAME.add(returnMap.get("txUserId"));
      } catch (Exception e) {
        throw new net.java.dev.strutsejb.SysLevelException(e);
      }
    List outSELECT_USER_NAME = net.java.dev.strutsejb.db.DbQuery.i.executeQuery(DATASOURCE, SELECT_USER_NAME, inSELECT_USER_NAME);
    // An unknown user yields an empty map, so userName is simply left out of the result.
    Map outSELECT_USER_NAMEMap = outSELECT_USER_NAME.size()>0?(Map)outSELECT_USER_NAME.get(0):new HashMap();
    returnMap.putAll(MappingUtil.changeName("user_name_kanji=userName",outSELECT_USER_NAMEMap));

    List inSELECT_RINGI_ATT = new ArrayList();
    
      try {
      	      inSELECT_RINGI_ATT.add(returnMap.get("ringiId"));
      } catch (Exception e) {
        throw new net.java.dev.strutsejb.SysLevelException(e);
      }
    List outSELECT_RINGI_ATT = net.java.dev.strutsejb.db.DbQuery.i.executeQuery(DATASOURCE, SELECT_RINGI_ATT, inSELECT_RINGI_ATT);
    // Version-1 attachments are listed in attachment-id order and include the row inserted above.
    // Each row's columns are renamed to hdRmAttId, attName and hdRmAttPath.
    returnMap.put("listAtt", MappingUtil.changeName("attachment_id=hdRmAttId,attachment_name=attName,attachment_path=hdRmAttPath",outSELECT_RINGI_ATT));

    List inSELECT_FINAPPR = new ArrayList();
    
      try {
      	      inSELECT_FINAPPR.add(returnMap.get("ringiId"));
      } catch (Exception e) {
        throw new net.java.dev.strutsejb.SysLevelException(e);
      }
    List outSELECT_FINAPPR = net.java.dev.strutsejb.db.DbQuery.i.executeQuery(DATASOURCE, SELECT_FINAPPR, inSELECT_FINAPPR);
    // Only the first row is kept. If several TO_KIND '1' recipients exist, finAppr holds just one
    // name.
    Map outSELECT_FINAPPRMap = outSELECT_FINAPPR.size()>0?(Map)outSELECT_FINAPPR.get(0):new HashMap();
    returnMap.putAll(MappingUtil.changeName("user_name_kanji=finAppr",outSELECT_FINAPPRMap));

    List inSELECT_APPR = new ArrayList();
    
      try {
      	      inSELECT_APPR.add(returnMap.get("ringiId"));
      } catch (Exception e) {
        throw new net.java.dev.strutsejb.SysLevelException(e);
      }
    List outSELECT_APPR = net.java.dev.strutsejb.db.DbQuery.i.executeQuery(DATASOURCE, SELECT_APPR, inSELECT_APPR);
    // Approvers (TO_KIND '2') are kept as a full list; the circulation readers below (TO_KIND '3')
    // are handled the same way.
    returnMap.put("listAppr", MappingUtil.changeName("user_name_kanji=apprName",outSELECT_APPR));

    List inSELECT_REFER = new ArrayList();
    
      try {
      	      inSELECT_REFER.add(returnMap.get("ringiId"));
      } catch (Exception e) {
        throw new net.java.dev.strutsejb.SysLevelException(e);
      }
    List outSELECT_REFER = net.java.dev.strutsejb.db.DbQuery.i.executeQuery(DATASOURCE, SELECT_REFER, inSELECT_REFER);
    returnMap.put("listRefer", MappingUtil.changeName("user_name_kanji=referName",outSELECT_REFER));
    // resultDTO receives the whole working map, including the original parameters and _common, not
    // only the query results.
    commonProcess.destroyCommand(returnMap);
    resultDTO.putAll(returnMap);
  }

  /**
   * Returning false declares the command stateless, which matches executeInStateless being its
   * only implemented entry point.
   */
  @Override
  public boolean isStateful() {
    return false;
  }
}
