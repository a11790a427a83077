/*
 * Saves edited text for a ringi the current user sent, then reloads everything the edit screen
 * shows for that ringi and version. executeInStateless copies the request parameters into one map
 * and runs a single UPDATE on A_RINGI_TEXT_TABLE. It then runs seven SELECTs keyed by ringiId and
 * version. Single-row results are merged into the map, and multi-row results are stored as lists
 * under listAtt, listAppr and listRefer. CommonProcess.initCommand runs before the database work
 * and destroyCommand after it, and the finished map is copied into resultDTO.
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

public class Ringi_send_editHozonCommand extends EJBCommand
{

    public void executeInStateless(SessionContext ctx)
            throws AppLevelException
    {

        // Everything this command reads or produces collects in returnMap, which is copied into
        // resultDTO at the end, so any key set here reaches the caller.
        Map returnMap = new HashMap();
        Map resultCheckMap = new HashMap();
        // An empty check structure is stored under sys_resultCheckMap, holding empty "cnt" and
        // "id" lists; this method adds nothing to either list.
        returnMap.put("sys_resultCheckMap", resultCheckMap);
        java.util.List resultCntList = new java.util.ArrayList();
        java.util.List resultCheckIdList = new java.util.ArrayList();
        resultCheckMap.put("cnt", resultCntList);
        resultCheckMap.put("id", resultCheckIdList);

        // Parameters are merged after the check map is stored, so a parameter named
        // sys_resultCheckMap would replace it.
        returnMap.putAll(getParamDTO());

        // The CommonProcess instance arrives among the parameters under "_common"; if that key is
        // absent, the initCommand call below throws a NullPointerException.
        CommonProcess commonProcess = (CommonProcess) returnMap.get("_common");

        // initCommand receives the full map before any query runs, and destroyCommand receives the
        // same map after all queries finish.
        commonProcess.initCommand(returnMap);
        // [save] update ringi text data DB table(A_RINGI_TEXT_TABLE).
        java.util.List inUPDATE_RINGI = new java.util.ArrayList();
        // Any exception while building the bind list is rethrown as a SysLevelException; every
        // parameter list below is built inside the same kind of guard.
        try
        {
            // Values are bound in the order of the ? markers in UPDATE_RINGI: new text, updater
            // id, ringi id, version to write, then the user id again for the ownership subquery.
            // For example, msgBody "abc", txUserId "u1", ringiId "10" and nextVersion "2" update
            // version 2 of ringi 10 only when A_RINGI_TABLE records u1 as its USER_ID.
            inUPDATE_RINGI.add(returnMap.get("msgBody"));
            inUPDATE_RINGI.add(returnMap.get("txUserId"));
            inUPDATE_RINGI.add(returnMap.get("ringiId"));
            inUPDATE_RINGI.add(returnMap.get("nextVersion"));
            inUPDATE_RINGI.add(returnMap.get("txUserId"));
        }
        catch (Exception e)
        {
            throw new SysLevelException(e);
        }

        // The row count from executeUpdate is not used, so when no row matches, because of another
        // owner or no such version, the command still goes on to the reads.
        DbUpdate.i.executeUpdate(DATASOURCE, UPDATE_RINGI, inUPDATE_RINGI.toArray());

        // select send ringi info from DB(A_RINGI_TABLE JOIN A_RINGI_TEXT_TABLE).
        java.util.List inSELECT_RINGI = new java.util.ArrayList();
        try
        {
            // The reads bind the "version" parameter, whereas the update bound "nextVersion";
            // every query below shows the rows for "version".
            inSELECT_RINGI.add(returnMap.get("ringiId"));
            inSELECT_RINGI.add(returnMap.get("version"));
        }
        catch (Exception e)
        {
            throw new SysLevelException(e);
        }

        java.util.List outSELECT_RINGI =
                DbQuery.i.executeQuery(DATASOURCE, SELECT_RINGI, inSELECT_RINGI);

        // Only the first row is used; with no row, an empty map stands in, which avoids calling
        // get(0) on an empty list.
        Map outSELECT_RINGIMap = outSELECT_RINGI.size() > 0 ? (Map) outSELECT_RINGI.get(0) : new HashMap();
        // ringi_text is renamed to msgBody, so when a row is found, the submitted msgBody in the
        // map is replaced by the text read back from the database.
        returnMap.putAll(MappingUtil.changeName("ringi_title=title,group_name=groupName,user_name_kanji=userName,send_date=sendDate,ringi_text=msgBody,ringi_status=ringiStatus", outSELECT_RINGIMap));

        // select attached file info from DB(A_RINGI_ATTACHMENT_TABLE).
        java.util.List inSELECT_RINGI_ATT = new java.util.ArrayList();
        try
        {
            inSELECT_RINGI_ATT.add(returnMap.get("ringiId"));
            inSELECT_RINGI_ATT.add(returnMap.get("version"));
        }
        catch (Exception e)
        {
            throw new SysLevelException(e);
        }

        java.util.List outSELECT_RINGI_ATT =
                DbQuery.i.executeQuery(DATASOURCE, SELECT_RINGI_ATT, inSELECT_RINGI_ATT);

        // The whole attachment list, ordered by ATTACHMENT_ID, is renamed and stored under
        // listAtt. The new keys, such as attName, hdRmAttId and hdRmAttPath, match properties of
        // Ringi_send_editListAttBean.
        returnMap.put("listAtt", MappingUtil.changeName("attachment_id=hdRmAttId,attachment_name=attName,attachment_path=hdRmAttPath,ul_user_id=ulUserId,user_name_kanji=ulUserName", outSELECT_RINGI_ATT));

        // select final approval user info from DB(A_RINGI_RES_TABLE JOIN A_RINGI_TO_TABLE).
        java.util.List inSELECT_FINAPPR = new java.util.ArrayList();
        try
        {
            inSELECT_FINAPPR.add(returnMap.get("ringiId"));
            inSELECT_FINAPPR.add(returnMap.get("version"));
        }
        catch (Exception e)
        {
            throw new SysLevelException(e);
        }

        java.util.List outSELECT_FINAPPR =
                DbQuery.i.executeQuery(DATASOURCE, SELECT_FINAPPR, inSELECT_FINAPPR);

        // Only the first TO_KIND '1' response row is kept; its values become finApprName,
        // finApprMemo, finApprDate and finApprKind.
        Map outSELECT_FINAPPRMap = outSELECT_FINAPPR.size() > 0 ? (Map) outSELECT_FINAPPR.get(0) : new HashMap();
        returnMap.putAll(MappingUtil.changeName("user_name_kanji=finApprName,res_text=finApprMemo,res_date=finApprDate,res_kind=finApprKind", outSELECT_FINAPPRMap));

        // select approval user info from DB(A_RINGI_RES_TABLE JOIN A_RINGI_TO_TABLE).
        java.util.List inSELECT_APPR = new java.util.ArrayList();
        try
        {
            inSELECT_APPR.add(returnMap.get("ringiId"));
            inSELECT_APPR.add(returnMap.get("version"));
        }
        catch (Exception e)
        {
            throw new SysLevelException(e);
        }

        java.util.List outSELECT_APPR =
                DbQuery.i.executeQuery(DATASOURCE, SELECT_APPR, inSELECT_APPR);

        // All TO_KIND '2' rows are kept as a list under listAppr, renamed to the apprName,
        // apprMemo, apprDate and apprKind properties of Ringi_send_editListApprBean.
        returnMap.put("listAppr", MappingUtil.changeName("user_name_kanji=apprName,res_text=apprMemo,res_date=apprDate,res_kind=apprKind", outSELECT_APPR));

        // select reference user info from DB(A_RINGI_RES_TABLE JOIN A_RINGI_TO_TABLE).
        java.util.List inSELECT_REFER = new java.util.ArrayList();
        try
        {
            inSELECT_REFER.add(returnMap.get("ringiId"));
            inSELECT_REFER.add(returnMap.get("version"));
        }
        catch (Exception e)
        {
            throw new SysLevelException(e);
        }

        java.util.List outSELECT_REFER =
                DbQuery.i.executeQuery(DATASOURCE, SELECT_REFER, inSELECT_REFER);

        // This works like listAppr but for TO_KIND '3' rows, renamed to the properties of
        // Ringi_send_editListReferBean.
        returnMap.put("listRefer", MappingUtil.changeName("user_name_kanji=referName,res_text=referMemo,res_date=referDate,res_kind=referKind", outSELECT_REFER));

        // count ringi comment from DB(A_RINGI_RES_TABLE).
        java.util.List inSELECT_RES_CNT = new java.util.ArrayList();
        try
        {
            inSELECT_RES_CNT.add(returnMap.get("ringiId"));
            inSELECT_RES_CNT.add(returnMap.get("version"));
        }
        catch (Exception e)
        {
            throw new SysLevelException(e);
        }

        java.util.List outSELECT_RES_CNT =
                DbQuery.i.executeQuery(DATASOURCE, SELECT_RES_CNT, inSELECT_RES_CNT);

        // COUNT(*) yields one row even when nothing matches, so resCnt is present with a value of
        // zero rather than missing.
        Map outSELECT_RES_CNTMap = outSELECT_RES_CNT.size() > 0 ? (Map) outSELECT_RES_CNT.get(0) : new HashMap();
        returnMap.putAll(MappingUtil.changeName("res_cnt=resCnt", outSELECT_RES_CNTMap));

        // count dropped user data from DB(A_RINGI_RES_TABLE).
        java.util.List inSELECT_DROP_CNT = new java.util.ArrayList();
        try
        {
            inSELECT_DROP_CNT.add(returnMap.get("ringiId"));
            inSELECT_DROP_CNT.add(returnMap.get("version"));
        }
        catch (Exception e)
        {
            throw new SysLevelException(e);
        }

        java.util.List outSELECT_DROP_CNT =
                DbQuery.i.executeQuery(DATASOURCE, SELECT_DROP_CNT, inSELECT_DROP_CNT);

        // dropCnt counts only responses whose RES_KIND is 2; those rows are also included in
        // resCnt, since 2 is not 0.
        Map outSELECT_DROP_CNTMap = outSELECT_DROP_CNT.size() > 0 ? (Map) outSELECT_DROP_CNT.get(0) : new HashMap();
        returnMap.putAll(MappingUtil.changeName("drop_cnt=dropCnt", outSELECT_DROP_CNTMap));

        commonProcess.destroyCommand(returnMap);

        // resultDTO receives every entry of returnMap, including the original parameters, the
        // _common object and all query results.
        resultDTO.putAll(returnMap);
    }

    /**
     * Reports the command as not stateful, consistent with its work being done in
     * executeInStateless.
     */
    public boolean isStateful()
    {
        return false;
    }

    /**
     * JNDI name of the data source used by every statement in this command.
     */
    private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

    /**
     * The IN subquery limits the update to ringis whose A_RINGI_TABLE.USER_ID equals the last
     * bound value, and UP_DATE is set by the database's NOW().
     */
    private static final String UPDATE_RINGI = "UPDATE A_RINGI_TEXT_TABLE SET RINGI_TEXT=?, UP_USER_ID=?, UP_DATE=NOW() WHERE RINGI_ID = ? AND VERSION = ? AND RINGI_ID IN (SELECT RINGI_ID FROM A_RINGI_TABLE WHERE USER_ID = ?)";

    /**
     * A_GROUP_TABLE is outer-joined, so a ringi without a matching group still returns a row, with
     * a null GROUP_NAME. The inner join to A_USER_TABLE drops the row if the sender has no user
     * record. SEND_DATE comes back as text formatted by TO_CHAR.
     */
    private static final String SELECT_RINGI = "SELECT A_RINGI_TABLE.RINGI_TITLE, A_GROUP_TABLE.GROUP_NAME, A_USER_TABLE.USER_NAME_KANJI, TO_CHAR(A_RINGI_TEXT_TABLE.SEND_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS SEND_DATE, A_RINGI_TEXT_TABLE.RINGI_TEXT, A_RINGI_TEXT_TABLE.RINGI_STATUS FROM A_RINGI_TABLE JOIN A_RINGI_TEXT_TABLE ON A_RINGI_TEXT_TABLE.RINGI_ID = A_RINGI_TABLE.RINGI_ID LEFT OUTER JOIN A_GROUP_TABLE ON A_RINGI_TABLE.GROUP_ID = A_GROUP_TABLE.GROUP_ID JOIN A_USER_TABLE ON A_RINGI_TABLE.USER_ID = A_USER_TABLE.USER_ID WHERE A_RINGI_TABLE.RINGI_ID = ? AND A_RINGI_TEXT_TABLE.VERSION = ?";

    /**
     * The user join is outer, so an attachment whose uploader has no user row is still listed,
     * with a null name.
     */
    private static final String SELECT_RINGI_ATT = "SELECT A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_ID, A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_NAME, A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_PATH, A_RINGI_ATTACHMENT_TABLE.UL_USER_ID, A_USER_TABLE.USER_NAME_KANJI FROM A_RINGI_ATTACHMENT_TABLE LEFT OUTER JOIN A_USER_TABLE ON A_RINGI_ATTACHMENT_TABLE.UL_USER_ID = A_USER_TABLE.USER_ID WHERE A_RINGI_ATTACHMENT_TABLE.RINGI_ID = ? AND A_RINGI_ATTACHMENT_TABLE.VERSION = ? ORDER BY A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_ID";

    /**
     * SELECT_FINAPPR, SELECT_APPR and SELECT_REFER differ only in the TO_KIND literal: '1', '2'
     * and '3'. Each joins responses to recipients on ringi id and responder id, and each returns
     * RES_DATE as TO_CHAR-formatted text.
     */
    private static final String SELECT_FINAPPR = "SELECT A_USER_TABLE.USER_NAME_KANJI, A_RINGI_RES_TABLE.RES_TEXT, TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS RES_DATE, A_RINGI_RES_TABLE.RES_KIND FROM A_RINGI_RES_TABLE JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID WHERE A_RINGI_RES_TABLE.RINGI_ID = ? AND A_RINGI_RES_TABLE.VERSION = ? AND A_RINGI_TO_TABLE.TO_KIND = '1'";

    private static final String SELECT_APPR = "SELECT A_USER_TABLE.USER_NAME_KANJI, A_RINGI_RES_TABLE.RES_TEXT, TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS RES_DATE, A_RINGI_RES_TABLE.RES_KIND FROM A_RINGI_RES_TABLE JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID WHERE A_RINGI_RES_TABLE.RINGI_ID = ? AND A_RINGI_RES_TABLE.VERSION = ? AND A_RINGI_TO_TABLE.TO_KIND = '2'";

    private static final String SELECT_REFER = "SELECT A_USER_TABLE.USER_NAME_KANJI, A_RINGI_RES_TABLE.RES_TEXT, TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS RES_DATE, A_RINGI_RES_TABLE.RES_KIND FROM A_RINGI_RES_TABLE JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID WHERE A_RINGI_RES_TABLE.RINGI_ID = ? AND A_RINGI_RES_TABLE.VERSION = ? AND A_RINGI_TO_TABLE.TO_KIND = '3'";

    /**
     * Counts the version's responses whose RES_KIND is anything but 0.
     */
    private static final String SELECT_RES_CNT = "SELECT COUNT(*) AS RES_CNT FROM A_RINGI_RES_TABLE WHERE RINGI_ID = ? AND VERSION = ? AND RES_KIND != 0";

    /**
     * Counts the version's responses whose RES_KIND is exactly 2.
     */
    private static final String SELECT_DROP_CNT = "SELECT COUNT(*) AS DROP_CNT FROM A_RINGI_RES_TABLE WHERE RINGI_ID = ? AND VERSION = ? AND RES_KIND = 2";

}
