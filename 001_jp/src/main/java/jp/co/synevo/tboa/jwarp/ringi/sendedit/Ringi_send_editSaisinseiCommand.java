/*
 * Resubmits a ringi and then rebuilds the user's sent list. After merging the action's parameters
 * and calling initCommand, it checks that the ringi belongs to the requesting user and raises
 * MAX_VERSION to nextVersion. It then marks that version's text row as sent and inserts one
 * response row per recipient. It queries the sent list with the search keys, passes it through the
 * shared PageManager's createViewList, renames its columns and returns everything through
 * resultDTO. Every SQL uses positional parameters, so each parameter list must be built in
 * placeholder order.
 */
package jp.co.synevo.tboa.jwarp.ringi.sendedit;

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

/**
 * 稟議送信(編集)再申請コマンド<br>
 * <br>
 */
public class Ringi_send_editSaisinseiCommand extends EJBCommand {

    /** データソース */
    private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

    /** 申請者本人の稟議であることの確認 */
    private static final String CHECK_OWNER = "SELECT 'X' FROM A_RINGI_TABLE WHERE RINGI_ID = ? AND USER_ID = ?";

    /** 稟議バージョン更新 */
    private static final String UPDATE_RINGI_VERSION = new StringBuffer()
            .append("UPDATE").append(" A_RINGI_TABLE").append(" SET")
            .append(" MAX_VERSION = TO_NUMBER(?,'9999999999')").append(
                    " WHERE RINGI_ID = ?").toString();

    /** 稟議テキスト更新 */
    private static final String UPDATE_RINGI_TEXT = new StringBuffer().append(
            "UPDATE").append(" A_RINGI_TEXT_TABLE").append(" SET").append(
            " RINGI_TEXT=?, SEND_FLG='1', SEND_DATE=NOW()").append(
            ", RINGI_STATUS='1', UP_USER_ID=?, UP_DATE=NOW()").append(
            " WHERE RINGI_ID = ?").append(" AND VERSION = ?").toString();

    /** 稟議承認テーブル挿入 */
    private static final String INSERT_RINGI_RES = "INSERT INTO A_RINGI_RES_TABLE ( RINGI_ID,VERSION,RES_USER_ID,RES_KIND,DELETE_FLG,INS_USER_ID,INS_DATE,UP_USER_ID,UP_DATE ) SELECT RINGI_ID,TO_NUMBER(?,'9999999999'),TO_USER_ID,'0','0',?,NOW(),?,NOW() FROM A_RINGI_TO_TABLE WHERE RINGI_ID = ?";

     /** 送信稟議一覧情報の取得用SQL*/
     private static final String SELECT_TO_RINGI_LIST = "SELECT A_RINGI_TABLE.RINGI_ID, A_RINGI_TABLE.MAX_VERSION, A_RINGI_TABLE.RINGI_TITLE, TO_CHAR(A_RINGI_TEXT_TABLE.SEND_DATE,'YYYY\u5e74MM\u6708DD\u65e5 HH24\u6642MI\u5206') AS SEND_DATE, A_RINGI_TEXT_TABLE.RINGI_STATUS FROM A_RINGI_TABLE JOIN A_RINGI_TEXT_TABLE ON A_RINGI_TABLE.RINGI_ID = A_RINGI_TEXT_TABLE.RINGI_ID AND A_RINGI_TABLE.MAX_VERSION = A_RINGI_TEXT_TABLE.VERSION WHERE A_RINGI_TABLE.USER_ID = ? AND A_RINGI_TABLE.DELETE_FLG = '0' AND (A_RINGI_TABLE.RINGI_TITLE LIKE '%' || ? || '%' OR COALESCE(?) IS NULL) AND (A_RINGI_TEXT_TABLE.RINGI_TEXT LIKE '%' || ? || '%' OR COALESCE(?) IS NULL) AND (A_RINGI_TEXT_TABLE.SEND_DATE >= TO_DATE(?,'YYYYMMDD') OR COALESCE(?) IS NULL OR ? = '') AND (A_RINGI_TEXT_TABLE.SEND_DATE < (TO_DATE(?,'YYYYMMDD') + 1) OR COALESCE(?) IS NULL OR ? = '') AND (COALESCE(?,?,?,?) IS NULL OR (A_RINGI_TEXT_TABLE.RINGI_STATUS = ? OR A_RINGI_TEXT_TABLE.RINGI_STATUS = ? OR A_RINGI_TEXT_TABLE.RINGI_STATUS = ? OR A_RINGI_TEXT_TABLE.RINGI_STATUS = ?) ) ORDER BY A_RINGI_TEXT_TABLE.SEND_DATE DESC";

    /**
     * 稟議送信用のコンストラクタ<br>
     * <br>
     */
    public Ringi_send_editSaisinseiCommand() {
    }

    /**
     * メイン<br>
     * <br>
     * @param ctx セッションコンテキスト
     * @throws AppLevelException 例外
     */
    @SuppressWarnings("unchecked")
    public void executeInStateless(SessionContext ctx) throws AppLevelException {

        Map returnMap = new HashMap();

        Map resultCheckMap = new HashMap();

        // The result carries sys_resultCheckMap with cnt and id lists that start empty; this
        // command adds no entries to them.
        returnMap.put("sys_resultCheckMap", resultCheckMap);

        List resultCntList = new ArrayList();
        List resultCheckIdList = new ArrayList();

        // 更新結果の考慮の為の準備
        resultCheckMap.put("cnt", resultCntList);
        resultCheckMap.put("id", resultCheckIdList);

        // Merging the parameters first makes ringiId, nextVersion, txUserId, the search keys, the
        // pager and _common readable from returnMap, and also sends them back to the action in the
        // result.
        returnMap.putAll(getParamDTO());
        CommonProcess commonProcess = (CommonProcess) returnMap.get("_common");
        commonProcess.initCommand(returnMap);

        // 申請者本人の稟議であることの確認
        List inCHECK_OWNER = new ArrayList();
        // Any runtime failure while collecting SQL parameters is rethrown as SysLevelException;
        // each parameter list below is wrapped the same way.
        try {
            inCHECK_OWNER.add(returnMap.get("ringiId"));
            inCHECK_OWNER.add(returnMap.get("txUserId"));
        } catch (Exception e) {
            throw new SysLevelException(e);
        }
        // CHECK_OWNER returns a row only when both RINGI_ID and USER_ID match, so another user's
        // ringi id yields an empty list; checkResult receives that list with the codes E1 and E001
        // before any update runs.
        TboaDBUtil.checkResult(DbQuery.i.executeQuery(DATASOURCE, CHECK_OWNER, inCHECK_OWNER), "E1", "E001");

        // 稟議バージョン更新
        List inUPDATE_RINGI_VERSION = new ArrayList();

        // IN CLAUSE
        try {
            // MAX_VERSION is set to nextVersion, converted by TO_NUMBER with a ten-digit mask; the
            // list query joins the text table on MAX_VERSION, so this update makes the resubmitted
            // version the one listed.
            inUPDATE_RINGI_VERSION.add(returnMap.get("nextVersion"));
            // WHERE CLAUSE
            inUPDATE_RINGI_VERSION.add(returnMap.get("ringiId"));
        } catch (Exception e) {
            throw new SysLevelException(e);
        }

        // ＳＱＬ発行
        DbUpdate.i.executeUpdate(DATASOURCE, UPDATE_RINGI_VERSION,
                inUPDATE_RINGI_VERSION.toArray());

        // 稟議テキスト更新
        List inUPDATE_RINGI_TEXT = new ArrayList();

        // IN CLAUSE
        try {
            // Order follows the placeholders: text and updater for SET, then ringiId and
            // nextVersion for WHERE. Only an existing row for that version changes, taking
            // SEND_FLG '1', RINGI_STATUS '1' and the current time; with no such row nothing
            // changes.
            inUPDATE_RINGI_TEXT.add(returnMap.get("msgBody"));
            // IN CLAUSE
            inUPDATE_RINGI_TEXT.add(returnMap.get("txUserId"));
            // WHERE CLAUSE
            inUPDATE_RINGI_TEXT.add(returnMap.get("ringiId"));
            // WHERE CLAUSE
            inUPDATE_RINGI_TEXT.add(returnMap.get("nextVersion"));
        } catch (Exception e) {
            throw new SysLevelException(e);
        }

        // ＳＱＬ発行
        DbUpdate.i.executeUpdate(DATASOURCE, UPDATE_RINGI_TEXT,
                inUPDATE_RINGI_TEXT.toArray());

        // 稟議承認テーブルへの挿入
        List inINSERT_RINGI_RES = new ArrayList();

        // IN CLAUSE
        try {
            // INSERT ... SELECT adds one row per A_RINGI_TO_TABLE row of this ringi, each with the
            // new version, RES_KIND '0' and DELETE_FLG '0'; txUserId fills both the insert and
            // update user columns, hence it appears twice. Three recipients give three rows.
            inINSERT_RINGI_RES.add(returnMap.get("nextVersion"));
            // IN CLAUSE
            inINSERT_RINGI_RES.add(returnMap.get("txUserId"));
            // IN CLAUSE
            inINSERT_RINGI_RES.add(returnMap.get("txUserId"));
            // SELECT ~ WHERE CLAUSE
            inINSERT_RINGI_RES.add(returnMap.get("ringiId"));
        } catch (Exception e) {
            throw new SysLevelException(e);
        }

        // ＳＱＬ発行
        DbUpdate.i.executeUpdate(DATASOURCE, INSERT_RINGI_RES, inINSERT_RINGI_RES
                .toArray());

        // 送信稟議一覧情報の取得
        List inSELECT_TO_RINGI_LIST = new ArrayList();

        // IN CLAUSE
        try {
            // The nineteen placeholders take, in order: user id, title twice, text twice,
            // from-date three times, to-date three times, then the four status keys twice. Each
            // filter is skipped when its key is null, and the date filters also when it is an
            // empty string.
            inSELECT_TO_RINGI_LIST.add(returnMap.get("txUserId"));
            inSELECT_TO_RINGI_LIST.add(returnMap.get("srhTitle"));
            inSELECT_TO_RINGI_LIST.add(returnMap.get("srhTitle"));
            inSELECT_TO_RINGI_LIST.add(returnMap.get("srhText"));
            inSELECT_TO_RINGI_LIST.add(returnMap.get("srhText"));
            // A from-date D keeps rows sent from the start of D; the to-date is compared with
            // TO_DATE plus one day, so a to-date of D still includes everything sent during D.
            inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateFrom"));
            inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateFrom"));
            inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateFrom"));
            inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateTo"));
            inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateTo"));
            inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateTo"));
            // The first four status keys feed COALESCE, so all null turns the status filter off.
            // Otherwise a row must equal one of them: with only srhSinsei set to '1', comparisons
            // with the null keys are never true and only status '1' rows match.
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

        // ＳＱＬ発行
        List outSELECT_TO_RINGI_LIST = DbQuery.i.executeQuery(DATASOURCE,
                SELECT_TO_RINGI_LIST, inSELECT_TO_RINGI_LIST);

        // The full result goes to the pager passed in as listRingiSendManager, and only the list
        // its createViewList returns is kept.
        outSELECT_TO_RINGI_LIST = ((PageManager) getParamDTO().get("listRingiSendManager"))
            .createViewList(outSELECT_TO_RINGI_LIST);
        // Column keys are renamed for the form, e.g. max_version becomes version and ringi_title
        // becomes title, and the list is stored as listRingiSend.
        returnMap.put("listRingiSend", MappingUtil.changeName("ringi_id=ringiId,max_version=version,ringi_title=title,send_date=sendDate,ringi_status=ringiStatus", outSELECT_TO_RINGI_LIST));

        commonProcess.destroyCommand(returnMap);
        // Everything in returnMap, merged input parameters included, goes back to the action,
        // which adds it to its own map.
        resultDTO.putAll(returnMap);
    }

    /**
     * Returns false, declaring this command stateless.
     */
    public boolean isStateful() {
        return false;
    }
}
