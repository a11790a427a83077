/*
 * Adds one uploaded attachment to the next version of a ringi and then reloads the data the edit
 * screen shows. executeInStateless merges the request parameters into returnMap and takes a new
 * attachment ID from a sequence. It then runs a guarded insert and five queries, and
 * MappingUtil.changeName renames the columns of each query's rows into screen keys. Attachments
 * are read with nextVersion, while response data is read with version. CommonProcess brackets the
 * work with initCommand and destroyCommand, and the whole map is finally copied into resultDTO.
 */
package jp.co.synevo.tboa.jwarp.ringi.sendedit;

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
 * ワークフロー/稟議をclass化<br>
 * 送信状態のワークフローに添付ファイルを登録する<br>
 *
 */
public class Ringi_send_editUploadCommand extends EJBCommand {

/** データソース名 */
private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

    /**
     * Returns a single row whose attachment_id column is the next sequence value.
     */
    private static final String GET_ATT_ID =
        "SELECT NEXTVAL('SEQ_RINGI_ATTACHMENT_ID') AS ATTACHMENT_ID";
    /**
     * Takes 16 positional parameters. The row is inserted only when that ringi and version has no
     * attachment of the same name, and only when the ringi's USER_ID matches the given user;
     * otherwise no row is written.
     */
    private static final String INSERT_RINGI_ATT =
        "INSERT INTO A_RINGI_ATTACHMENT_TABLE ( RINGI_ID,VERSION,ATTACHMENT_ID,ATTACHMENT_NAME,ATTACHMENT_PATH,UL_USER_ID,INS_USER_ID,INS_DATE,UP_USER_ID,UP_DATE ) SELECT TO_NUMBER(?,'9999999999'),TO_NUMBER(?,'9999999999'),TO_NUMBER(?,'9999999999'),?,? || '/' || ? || '/' || ? || '/' || ?,?,?,NOW(),?,NOW() WHERE NOT EXISTS ( SELECT 'X' FROM A_RINGI_ATTACHMENT_TABLE WHERE RINGI_ID = ? AND VERSION = ? AND ATTACHMENT_NAME = ? ) AND EXISTS ( SELECT 'X' FROM A_RINGI_TABLE WHERE RINGI_ID = ? AND USER_ID = ? )";
    /**
     * The outer joins keep the ringi row when the group or user is missing, leaving those names
     * null, and SEND_DATE is the database's current time rather than a stored value.
     */
    private static final String SELECT_RINGI_NEXT =
        "SELECT A_RINGI_TABLE.RINGI_TITLE, A_GROUP_TABLE.GROUP_NAME, A_USER_TABLE.USER_NAME_KANJI, TO_CHAR(NOW(),'yyyy年mm月dd日 hh24:mi:ss') AS SEND_DATE FROM A_RINGI_TABLE LEFT OUTER JOIN A_GROUP_TABLE ON A_RINGI_TABLE.GROUP_ID = A_GROUP_TABLE.GROUP_ID LEFT OUTER JOIN A_USER_TABLE ON A_RINGI_TABLE.USER_ID = A_USER_TABLE.USER_ID WHERE A_RINGI_TABLE.RINGI_ID = ?";
    private static final String SELECT_RINGI_ATT_NEXT =
        "SELECT ATTACHMENT_ID, ATTACHMENT_NAME, ATTACHMENT_PATH FROM A_RINGI_ATTACHMENT_TABLE WHERE RINGI_ID = ? AND VERSION = ? ORDER BY ATTACHMENT_ID";
    /**
     * These three queries differ only in TO_KIND ('1', '2', '3'), and each returns responses only
     * from users listed in A_RINGI_TO_TABLE with that kind.
     */
    private static final String SELECT_FINAPPR =
        "SELECT A_USER_TABLE.USER_NAME_KANJI, A_RINGI_RES_TABLE.RES_TEXT, TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS RES_DATE, A_RINGI_RES_TABLE.RES_KIND FROM A_RINGI_RES_TABLE JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID WHERE A_RINGI_RES_TABLE.RINGI_ID = ? AND A_RINGI_RES_TABLE.VERSION = ? AND A_RINGI_TO_TABLE.TO_KIND = '1'";
    private static final String SELECT_APPR =
        "SELECT A_USER_TABLE.USER_NAME_KANJI, A_RINGI_RES_TABLE.RES_TEXT, TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS RES_DATE, A_RINGI_RES_TABLE.RES_KIND FROM A_RINGI_RES_TABLE JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID WHERE A_RINGI_RES_TABLE.RINGI_ID = ? AND A_RINGI_RES_TABLE.VERSION = ? AND A_RINGI_TO_TABLE.TO_KIND = '2'";
    private static final String SELECT_REFER =
        "SELECT A_USER_TABLE.USER_NAME_KANJI, A_RINGI_RES_TABLE.RES_TEXT, TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS RES_DATE, A_RINGI_RES_TABLE.RES_KIND FROM A_RINGI_RES_TABLE JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID WHERE A_RINGI_RES_TABLE.RINGI_ID = ? AND A_RINGI_RES_TABLE.VERSION = ? AND A_RINGI_TO_TABLE.TO_KIND = '3'";

/**
 * @see net.java.dev.strutsejb.EJBCommand#executeInStateless(javax.ejb.SessionContext)
 */
public void executeInStateless(SessionContext ctx) throws AppLevelException {

	// Collects the parameters and every query result under screen key names, and becomes the
	// command's result.
	Map returnMap = new HashMap();

    // The result-check structure is returned with empty cnt and id lists, since nothing in this
    // command fills them.
    Map resultCheckMap = new HashMap();
	returnMap.put("sys_resultCheckMap",resultCheckMap);

	List resultCntList = new ArrayList();
    List resultCheckIdList = new ArrayList();
	resultCheckMap.put("cnt",resultCntList);
	resultCheckMap.put("id",resultCheckIdList);

	//パラメータを受け取る
	returnMap.putAll(getParamDTO());

	//セッションキャッシュ取得等を共通化する。
	CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");
	// Reads the "_common" entry from the parameters, so that entry must be present before
	// initCommand can run.
	commonProcess.initCommand(returnMap);

    //******************************
    // 取得
    //******************************
	//新しい添付ファイルIDを採番する
    List inGET_ATT_ID = new ArrayList();

    List outGET_ATT_ID =
        DbQuery.i.executeQuery(DATASOURCE,GET_ATT_ID,inGET_ATT_ID);
    Map outGET_ATT_IDMap;

    // An empty result gives an empty map, so the rename still runs but no attId value is produced
    // from it.
    if(outGET_ATT_ID.size() > 0){
        outGET_ATT_IDMap = (Map)outGET_ATT_ID.get(0);
    }
    else{
    	outGET_ATT_IDMap = new HashMap();
    }

    // attId is the key that the insert parameters read below.
    returnMap.putAll(MappingUtil.changeName("attachment_id=attId",
                                                outGET_ATT_IDMap));

    //******************************
    // 登録
    //******************************
	List inINSERT_RINGI_ATT = new ArrayList();

    try{
        // The order must match the placeholders: name, then path parts
        // txUserId/ringiId/nextVersion/upFile (for example user 5, ringi 12, nextVersion 3 and
        // "a.pdf" give "5/12/3/a.pdf"), then three user columns, the duplicate-name check, and the
        // owner check.
        inINSERT_RINGI_ATT.add(returnMap.get("ringiId"));
        inINSERT_RINGI_ATT.add(returnMap.get("nextVersion"));
        inINSERT_RINGI_ATT.add(returnMap.get("attId"));
        inINSERT_RINGI_ATT.add(returnMap.get("upFile"));
        inINSERT_RINGI_ATT.add(returnMap.get("txUserId"));
        inINSERT_RINGI_ATT.add(returnMap.get("ringiId"));
        inINSERT_RINGI_ATT.add(returnMap.get("nextVersion"));
        inINSERT_RINGI_ATT.add(returnMap.get("upFile"));
        inINSERT_RINGI_ATT.add(returnMap.get("txUserId"));
        inINSERT_RINGI_ATT.add(returnMap.get("txUserId"));
        inINSERT_RINGI_ATT.add(returnMap.get("txUserId"));
        inINSERT_RINGI_ATT.add(returnMap.get("ringiId"));
        inINSERT_RINGI_ATT.add(returnMap.get("nextVersion"));
        inINSERT_RINGI_ATT.add(returnMap.get("upFile"));
        inINSERT_RINGI_ATT.add(returnMap.get("ringiId"));
        inINSERT_RINGI_ATT.add(returnMap.get("txUserId"));
    }
    catch(Exception e) {
    	throw new SysLevelException(e);
    }

	// The update count is not used, so a skipped insert still goes on to the display queries.
	DbUpdate.i.executeUpdate(DATASOURCE,INSERT_RINGI_ATT,inINSERT_RINGI_ATT.toArray());

	//******************************
	//表示用の値を取得。
    //******************************
	//稟議表題、グループ名、登録者名、申請日を取得
    List inSELECT_RINGI_NEXT = new ArrayList();

    try {
        inSELECT_RINGI_NEXT.add(returnMap.get("ringiId"));
    }
    catch(Exception e) {
    	throw new SysLevelException(e);
    }

    List outSELECT_RINGI_NEXT =
        DbQuery.i.executeQuery(DATASOURCE,SELECT_RINGI_NEXT,inSELECT_RINGI_NEXT);
    Map outSELECT_RINGI_NEXTMap;

    // Only the first row is used, and an empty result leaves the title, group, user and date keys
    // unset.
    if(outSELECT_RINGI_NEXT.size() > 0){
    	outSELECT_RINGI_NEXTMap = (Map)outSELECT_RINGI_NEXT.get(0);
    }else{
    	outSELECT_RINGI_NEXTMap = new HashMap();
    }

    returnMap.putAll(MappingUtil.changeName("ringi_title=title,group_name=groupName,user_name_kanji=userName,send_date=sendDate",
                                                outSELECT_RINGI_NEXTMap));

	//添付ファイル名を取得
    List inSELECT_RINGI_ATT_NEXT = new ArrayList();

    try {
        inSELECT_RINGI_ATT_NEXT.add(returnMap.get("ringiId"));
        // Uses nextVersion, so the list includes the file just inserted together with the earlier
        // attachments of that version, ordered by ID.
        inSELECT_RINGI_ATT_NEXT.add(returnMap.get("nextVersion"));
    }
    catch(Exception e) {
    	throw new SysLevelException(e);
    }

    List outSELECT_RINGI_ATT_NEXT =
        DbQuery.i.executeQuery(DATASOURCE,SELECT_RINGI_ATT_NEXT,inSELECT_RINGI_ATT_NEXT);
	// Every row is kept as a list entry, and the ID and path are renamed to hidden-field keys.
	returnMap.put("listAtt",MappingUtil.changeName("attachment_id=hdRmAttId,attachment_name=attName,attachment_path=hdRmAttPath",
													outSELECT_RINGI_ATT_NEXT));

	//最終承認者データを取得
    List inSELECT_FINAPPR = new ArrayList();

    try {
        inSELECT_FINAPPR.add(returnMap.get("ringiId"));
        // Uses version, not nextVersion, because responses belong to the version already sent.
        inSELECT_FINAPPR.add(returnMap.get("version"));
    }
    catch(Exception e) {
    	throw new SysLevelException(e);
    }

    List outSELECT_FINAPPR =
        DbQuery.i.executeQuery(DATASOURCE,SELECT_FINAPPR,inSELECT_FINAPPR);
    Map outSELECT_FINAPPRMap;

    // Only the first final-approver row is kept as flat keys.
    if(outSELECT_FINAPPR.size() > 0){
    	outSELECT_FINAPPRMap = (Map)outSELECT_FINAPPR.get(0);
    }else{
    	outSELECT_FINAPPRMap = new HashMap();
    }

    returnMap.putAll(MappingUtil.changeName("user_name_kanji=finApprName,res_text=finApprMemo,res_date=finApprDate,res_kind=finApprKind",
                                                outSELECT_FINAPPRMap));

	//承認者データを取得
    List inSELECT_APPR = new ArrayList();

    try {
        inSELECT_APPR.add(returnMap.get("ringiId"));
        inSELECT_APPR.add(returnMap.get("version"));
    }
    catch(Exception e) {
    	throw new SysLevelException(e);
    }

    List outSELECT_APPR =
        DbQuery.i.executeQuery(DATASOURCE,SELECT_APPR,inSELECT_APPR);
	// All approver rows are kept, unlike the single final-approver row.
	returnMap.put("listAppr",MappingUtil.changeName("user_name_kanji=apprName,res_text=apprMemo,res_date=apprDate,res_kind=apprKind",
													outSELECT_APPR));

	//参照者データを取得
    List inSELECT_REFER = new ArrayList();

    try {
        inSELECT_REFER.add(returnMap.get("ringiId"));
        inSELECT_REFER.add(returnMap.get("version"));
    }
    catch(Exception e) {
    	throw new SysLevelException(e);
    }

    List outSELECT_REFER =
        DbQuery.i.executeQuery(DATASOURCE,SELECT_REFER,inSELECT_REFER);
	// Referrer rows are kept as a list in the same way as approvers.
	returnMap.put("listRefer",MappingUtil.changeName("user_name_kanji=referName,res_text=referMemo,res_date=referDate,res_kind=referKind",
													outSELECT_REFER));

	// Runs after every read is finished and before the map is copied out.
	commonProcess.destroyCommand(returnMap);

	// resultDTO receives the request parameters as well as the query results.
	resultDTO.putAll(returnMap);
}

/**
 * Marks the command as not stateful, which leaves executeInStateless as its entry point.
 */
public boolean isStateful() {
	return false;
}

}
