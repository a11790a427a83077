/*
 * Loads the current user's unsent version 1 ringi draft with its attachments and recipients, and
 * creates an empty draft when the user has none. The one command method runs its SQL in a fixed
 * order through a single shared map. txUserId from the command parameters selects the user's name
 * and the draft, and the draft's ringiId then selects attachments, the final approver, approvers
 * and referrers. The draft count, existFlg, decides the final ringiId and whether two conditional
 * inserts run. The work is wrapped by the CommonProcess initCommand and destroyCommand calls, and
 * the map ends up in resultDTO.
 */
package jp.co.synevo.tboa.jwarp.ringi.send;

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

public class Ringi_sendEntryCommand extends EJBCommand {

    /**
     * JNDI name of the data source that every query and update in this command uses.
     */
    private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

    private static final String SELECT_USER_NAME = "SELECT USER_NAME_KANJI FROM A_USER_TABLE WHERE USER_ID = ?";

    /**
     * Counts the user's unsent version 1 drafts. The count becomes existFlg, and a count of 0 is
     * the only value that leads to the sequence and the two inserts further down.
     */
    private static final String CHECK_PREV = "SELECT COUNT(*) AS EXIST_FLG "
            + "FROM A_RINGI_TABLE "
            + "JOIN A_RINGI_TEXT_TABLE "
            + "ON A_RINGI_TEXT_TABLE.RINGI_ID = A_RINGI_TABLE.RINGI_ID "
            + "WHERE A_RINGI_TABLE.USER_ID = ? "
            + "AND A_RINGI_TEXT_TABLE.VERSION = 1 "
            + "AND A_RINGI_TEXT_TABLE.SEND_FLG = '0'";

    /**
     * Uses the same filter as CHECK_PREV, so it returns rows only when existFlg is nonzero. Only
     * the first row is read.
     */
    private static final String SELECT_RINGI = "SELECT A_RINGI_TABLE.RINGI_ID, A_RINGI_TABLE.GROUP_ID, "
            + "A_RINGI_TABLE.RINGI_TITLE, A_RINGI_TEXT_TABLE.RINGI_TEXT "
            + "FROM A_RINGI_TABLE "
            + "JOIN A_RINGI_TEXT_TABLE "
            + "ON A_RINGI_TEXT_TABLE.RINGI_ID = A_RINGI_TABLE.RINGI_ID "
            + "WHERE A_RINGI_TABLE.USER_ID = ? "
            + "AND A_RINGI_TEXT_TABLE.VERSION = 1 "
            + "AND A_RINGI_TEXT_TABLE.SEND_FLG = '0'";

    private static final String SELECT_RINGI_ATT = "SELECT ATTACHMENT_ID, ATTACHMENT_NAME, ATTACHMENT_PATH "
            + "FROM A_RINGI_ATTACHMENT_TABLE "
            + "WHERE RINGI_ID = ? "
            + "AND VERSION = 1 "
            + "ORDER BY ATTACHMENT_ID";

    /**
     * TO_KIND '1' recipients; only the first name is kept, as finAppr. TO_KIND '2' and '3' below
     * are kept as whole lists.
     */
    private static final String SELECT_FINAPPR = "SELECT A_USER_TABLE.USER_NAME_KANJI "
            + "FROM A_RINGI_TO_TABLE "
            + "JOIN A_USER_TABLE "
            + "ON A_USER_TABLE.USER_ID = A_RINGI_TO_TABLE.TO_USER_ID "
            + "WHERE A_RINGI_TO_TABLE.RINGI_ID = ? "
            + "AND A_RINGI_TO_TABLE.TO_KIND = '1'";

    private static final String SELECT_APPR = "SELECT A_USER_TABLE.USER_NAME_KANJI FROM A_RINGI_TO_TABLE "
            + "JOIN A_USER_TABLE "
            + "ON A_USER_TABLE.USER_ID = A_RINGI_TO_TABLE.TO_USER_ID "
            + "WHERE RINGI_ID = ? "
            + "AND TO_KIND = '2'";

    private static final String SELECT_REFER = "SELECT A_USER_TABLE.USER_NAME_KANJI FROM A_RINGI_TO_TABLE "
            + "JOIN A_USER_TABLE "
            + "ON A_USER_TABLE.USER_ID = A_RINGI_TO_TABLE.TO_USER_ID "
            + "WHERE RINGI_ID = ? "
            + "AND TO_KIND = '3'";

    // Reuses the existing unsent draft's id when there is one, otherwise takes a new sequence value
    private static final String GET_RINGI_ID = "SELECT CASE TO_NUMBER(?,'9999999999') "
            + "WHEN 0 THEN NEXTVAL('SEQ_RINGI_ID') "
            + "ELSE TO_NUMBER(?,'9999999999') END AS RINGI_ID";

    /**
     * The trailing WHERE ? = 0 is bound to existFlg, so the header row is inserted only when no
     * draft was found. It starts with group 0, an empty title, MAX_VERSION 0 and both flags '0'.
     */
    private static final String INSERT_RINGI = "INSERT INTO A_RINGI_TABLE ( "
            + "RINGI_ID, GROUP_ID, USER_ID, RINGI_TITLE, MAX_VERSION, HAIAN_FLG, DELETE_FLG, "
            + "INS_USER_ID, INS_DATE, UP_USER_ID, UP_DATE ) "
            + "SELECT "
            + "TO_NUMBER(?,'9999999999'),"
            + "0,?,'',0,'0','0',?,NOW(),?,NOW() WHERE ? = 0";

    /**
     * Inserted under the same existFlg = 0 condition. It creates the version 1 text row with
     * SEND_FLG '0', which is exactly the row that CHECK_PREV and SELECT_RINGI match on the next
     * call, so a repeat call reuses the id instead of creating another draft.
     */
    private static final String INSERT_RINGI_TEXT = "INSERT INTO A_RINGI_TEXT_TABLE ( "
            + "RINGI_ID, VERSION, RINGI_TEXT, SEND_FLG, RINGI_STATUS, INS_USER_ID, INS_DATE, "
            + "UP_USER_ID, UP_DATE ) "
            + "SELECT TO_NUMBER(?,'9999999999'),1,'','0','0',?,NOW(),?,NOW() WHERE ? = 0";

    /**
     * Every query after the first depends on keys written by earlier steps (existFlg, ringiId).
     * Reordering the steps would bind missing or stale values.
     */
    public void executeInStateless(SessionContext ctx) throws AppLevelException {

        Map resultMap = new HashMap();

        Map resultCheckMap = new HashMap();
        resultMap.put("sys_resultCheckMap", resultCheckMap);
        List resultCntList = new ArrayList();
        List resultCheckIdList = new ArrayList();
        resultCheckMap.put("cnt", resultCntList);
        resultCheckMap.put("id", resultCheckIdList);

        // Command parameters are merged into the same map that the query results are written into,
        // so a result with the same key overwrites the parameter.
        resultMap.putAll(this.getParamDTO());

        CommonProcess commonProcess = (CommonProcess) resultMap.get("_common");
        commonProcess.initCommand(resultMap);


        List params１ = new ArrayList();
        Object obj;
        List resultList;
        Map map;

        try {
            obj = resultMap.get("txUserId");
            params１.add(obj);
        } catch (Exception e) {
            throw new SysLevelException(e);
        }
        resultList = DbQuery.i.executeQuery(DATASOURCE, SELECT_USER_NAME, params１);
        // An empty result gives an empty map, so userName is simply not added rather than set to
        // null.
        map = resultList.size() > 0 ? (Map)resultList.get(0) : new HashMap();
        resultMap.putAll(MappingUtil.changeName("user_name_kanji=userName", map));

        List params２ = new ArrayList();

        try {
            obj = resultMap.get("txUserId");
            params２.add(obj);
        } catch (Exception e) {
            throw new SysLevelException(e);
        }
        resultList = DbQuery.i.executeQuery(DATASOURCE, CHECK_PREV, params２);
        map = resultList.size() > 0 ? (Map)resultList.get(0) : new HashMap();
        resultMap.putAll(MappingUtil.changeName("exist_flg=existFlg", map));

        List params３ = new ArrayList();

        try {
            obj = resultMap.get("txUserId");
            params３.add(obj);
        } catch (Exception e) {
            throw new SysLevelException(e);
        }
        resultList = DbQuery.i.executeQuery(DATASOURCE, SELECT_RINGI, params３);
        map = resultList.size() > 0 ? (Map)resultList.get(0) : new HashMap();
        // The column names are renamed to the form property names. When no draft exists nothing is
        // added here, and the ringiId used by the next queries is whatever the map already held.
        resultMap.putAll(MappingUtil.changeName("ringi_id=ringiId,group_id=myGroup,ringi_title=title,ringi_text=msgBody", map));

        List params４ = new ArrayList();

        try {
            obj = resultMap.get("ringiId");
            params４.add(obj);
        } catch (Exception e) {
            throw new SysLevelException(e);
        }
        resultList = DbQuery.i.executeQuery(DATASOURCE, SELECT_RINGI_ATT, params４);
        // The whole attachment row list is stored under listAtt, so an empty list means the draft
        // has no attachments.
        resultMap.put("listAtt", MappingUtil.changeName(
                "attachment_id=hdRmAttId,attachment_name=attName,attachment_path=hdRmAttPath"
                , resultList));

        List params５ = new ArrayList();

        try {
            obj = resultMap.get("ringiId");
            params５.add(obj);
        } catch (Exception e) {
            throw new SysLevelException(e);
        }
        resultList = DbQuery.i.executeQuery(DATASOURCE, SELECT_FINAPPR, params５);
        map = resultList.size() > 0 ? (Map)resultList.get(0) : new HashMap();
        resultMap.putAll(MappingUtil.changeName("user_name_kanji=finAppr", map));

        List params６ = new ArrayList();

        try {
            obj = resultMap.get("ringiId");
            params６.add(obj);
        } catch (Exception e) {
            throw new SysLevelException(e);
        }
        resultList = DbQuery.i.executeQuery(DATASOURCE, SELECT_APPR, params６);
        resultMap.put("listAppr", MappingUtil.changeName("user_name_kanji=apprName", resultList));

        List params７ = new ArrayList();

        try {
            obj = resultMap.get("ringiId");
            params７.add(obj);
        } catch (Exception e) {
            throw new SysLevelException(e);
        }
        resultList = DbQuery.i.executeQuery(DATASOURCE, SELECT_REFER, params７);
        resultMap.put("listRefer", MappingUtil.changeName("user_name_kanji=referName", resultList));

        List params８ = new ArrayList();

        try {
            obj = resultMap.get("existFlg");
            params８.add(obj);
            obj = resultMap.get("ringiId");
            params８.add(obj);
        } catch (Exception e) {
            throw new SysLevelException(e);
        }
        // This must run after CHECK_PREV and SELECT_RINGI, because it reads both existFlg and the
        // draft's ringiId from the map.
        resultList = DbQuery.i.executeQuery(DATASOURCE, GET_RINGI_ID, params８);
        map = resultList.size() > 0 ? (Map)resultList.get(0) : new HashMap();
        // Overwrites ringiId with the decided id, so both inserts and the returned result use the
        // reused id or the new one.
        resultMap.putAll(MappingUtil.changeName("ringi_id=ringiId", map));

        List params９ = new ArrayList();

        try {
            obj = resultMap.get("ringiId");
            params９.add(obj);
            obj = resultMap.get("txUserId");
            params９.add(obj);
            obj = resultMap.get("txUserId");
            params９.add(obj);
            obj = resultMap.get("txUserId");
            params９.add(obj);
            obj = resultMap.get("existFlg");
            params９.add(obj);
        } catch (Exception e) {
            throw new SysLevelException(e);
        }
        // The user id is bound three times, as the owner, the inserting user and the updating
        // user, and existFlg is bound last for the WHERE guard.
        DbUpdate.i.executeUpdate(DATASOURCE, INSERT_RINGI, params９.toArray());

        List params１０ = new ArrayList();

        try {
            obj = resultMap.get("ringiId");
            params１０.add(obj);
            obj = resultMap.get("txUserId");
            params１０.add(obj);
            obj = resultMap.get("txUserId");
            params１０.add(obj);
            obj = resultMap.get("existFlg");
            params１０.add(obj);
        } catch (Exception e) {
            throw new SysLevelException(e);
        }
        DbUpdate.i.executeUpdate(DATASOURCE, INSERT_RINGI_TEXT, params１０.toArray());


        // Called before the map is copied into resultDTO, so the caller receives the map as it
        // stands after destroyCommand.
        commonProcess.destroyCommand(resultMap);

        resultDTO.putAll(resultMap);
    }

    /**
     * Returning false marks the command as stateless.
     */
    public boolean isStateful() {
        return false;
    }
}
