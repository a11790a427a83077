/*
 * Soft-deletes one ringi owned by the requesting user, then re-runs the sent-ringi list search so
 * the caller gets the refreshed, paged list. All incoming parameters are copied into one map. The
 * work is bracketed by the CommonProcess passed as "_common": initCommand runs before the work and
 * destroyCommand after it. Between them the UPDATE runs, then the SELECT with the search
 * conditions; its rows are cut to the current page by the PageManager passed as
 * "listRingiSendManager", renamed, and the whole map is returned through resultDTO.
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

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;
import net.java.dev.strutsejb.SysLevelException;
import net.java.dev.strutsejb.db.DbQuery;
import net.java.dev.strutsejb.db.DbUpdate;

/**
 * 稟議情報の削除処理を行う。
 *
 *
 */
public class Ringi_send_detailDeleteCommand extends EJBCommand {

    // DataSourceへのコンテキスト設定用
    private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

    // 稟議情報削除更新SQL
    private static final String UPDATE_RINGI_DEL =
            "UPDATE A_RINGI_TABLE "
            + "SET "
            + "DELETE_FLG = '1',"
            + "UP_USER_ID = ?,"
            + "UP_DATE = NOW() "
            + "WHERE RINGI_ID = ? AND USER_ID = ?";

    // 履歴一覧情報取得SQL
    private static final String SELECT_TO_RINGI_LIST =
        "SELECT " +
                "A_RINGI_TABLE.RINGI_ID, " +
                "A_RINGI_TABLE.MAX_VERSION, " +
                "A_RINGI_TABLE.RINGI_TITLE, " +
                "TO_CHAR(A_RINGI_TEXT_TABLE.SEND_DATE,'YYYY年MM月DD日 HH24時MI分') AS SEND_DATE, " +
                "A_RINGI_TEXT_TABLE.RINGI_STATUS " +
        "FROM " +
                "A_RINGI_TABLE " +
                "JOIN " +
                "A_RINGI_TEXT_TABLE " +
                "ON " +
                "A_RINGI_TABLE.RINGI_ID = A_RINGI_TEXT_TABLE.RINGI_ID " +
                "AND " +
                "A_RINGI_TABLE.MAX_VERSION = A_RINGI_TEXT_TABLE.VERSION " +
        "WHERE " +
                "A_RINGI_TABLE.USER_ID = ? " +
                "AND " +
                "A_RINGI_TABLE.DELETE_FLG = '0' " +
                // 件名
                "AND " +
                "(" +
                "A_RINGI_TABLE.RINGI_TITLE LIKE '%' || ? || '%' " +
                "OR " +
                "COALESCE(?) IS NULL" +
                ") " +
                // 稟議内容
                "AND " +
                "(" +
                "A_RINGI_TEXT_TABLE.RINGI_TEXT LIKE '%' || ? || '%' " +
                "OR " +
                "COALESCE(?) IS NULL" +
                ") " +
                // 送信日From
                "AND " +
                "(" +
                "A_RINGI_TEXT_TABLE.SEND_DATE >= TO_DATE(?,'YYYYMMDD') " +
                "OR " +
                "COALESCE(?) IS NULL " +
                "OR ? = ''" +
                ") " +
                // 送信日To
                "AND " +
                "(" +
                "A_RINGI_TEXT_TABLE.SEND_DATE < (TO_DATE(?,'YYYYMMDD') + 1) " +
                "OR " +
                "COALESCE(?) IS NULL " +
                "OR ? = ''" +
                ") " +
                // ステータス
                "AND " +
                "(" +
                "COALESCE(?,?,?,?) IS NULL " +
                "OR " +
                "(" +
                "A_RINGI_TEXT_TABLE.RINGI_STATUS = ? " +
                "OR " +
                "A_RINGI_TEXT_TABLE.RINGI_STATUS = ? " +
                "OR " +
                "A_RINGI_TEXT_TABLE.RINGI_STATUS = ? " +
                "OR " +
                "A_RINGI_TEXT_TABLE.RINGI_STATUS = ?" +
                ") " +
                ") " +
        "ORDER BY " +
                "A_RINGI_TEXT_TABLE.SEND_DATE DESC";

    /**
     * Every input comes from getParamDTO(). If "_common" or "listRingiSendManager" is absent, the
     * cast yields null and the following call throws NullPointerException.
     */
    public void executeInStateless(SessionContext ctx)
        throws AppLevelException
    {

        // -------------------------------------
        // 変数定義
        // -------------------------------------
        // 戻り値用Map
        Map returnMap = new HashMap();
        // 検索結果チェック用Map
        Map resultCheckMap = new HashMap();
        // The check map goes into returnMap by reference, so the "cnt" and "id" lists added to it
        // below are returned too; nothing here fills them, so they go back empty.
        returnMap.put("sys_resultCheckMap", resultCheckMap);
        // 件数
        List resultCntList = new ArrayList();
        // ID
        List resultCheckIdList = new ArrayList();

        resultCheckMap.put("cnt", resultCntList);
        resultCheckMap.put("id", resultCheckIdList);

        // -------------------------------------
        // 引数の設定
        // -------------------------------------
        returnMap.putAll(getParamDTO());
        // Because all parameters were merged first, every incoming key is also returned to the
        // caller unless a later put replaces it, as listRingiSend does.
        CommonProcess commonProcess = (CommonProcess) returnMap.get("_common");
        commonProcess.initCommand(returnMap);

        // -------------------------------------
        // 稟議情報削除更新
        // -------------------------------------

        // 引数
        List inUPDATE_RINGI_DEL = new ArrayList();

        // Values are bound by position in UPDATE_RINGI_DEL: UP_USER_ID, RINGI_ID, USER_ID. Any
        // exception while building the list is wrapped in SysLevelException.
        try {
            // ユーザID
            inUPDATE_RINGI_DEL.add(returnMap.get("txUserId"));
            // 稟議ID
            inUPDATE_RINGI_DEL.add(returnMap.get("ringiId"));
            // The user ID is bound again for the WHERE clause, so the flag is set only on a ringi
            // whose USER_ID is the caller's own; another user's ID matches no row and nothing
            // changes.
            inUPDATE_RINGI_DEL.add(returnMap.get("txUserId"));
        } catch (Exception e) {
            throw new SysLevelException(e);
        }

        // The update is issued before the search, and the search's DELETE_FLG = '0' condition then
        // leaves the flagged row out of the list.
        DbUpdate.i.executeUpdate(DATASOURCE, UPDATE_RINGI_DEL, inUPDATE_RINGI_DEL.toArray());

        // -------------------------------------
        // 履歴一覧情報取得
        // -------------------------------------

        // 引数
        List inSELECT_TO_RINGI_LIST = new ArrayList();

        // Nineteen values are bound in placeholder order: 1 user ID, 2 title, 2 text, 3 date-from,
        // 3 date-to and 8 status. Adding or dropping one shifts every later binding.
        try {
        	// ユーザID
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("txUserId"));

        	// 件名
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhTitle"));
        	// Each text filter takes its value twice, for the LIKE match and for COALESCE(?) IS
        	// NULL, so a null value makes the condition true and skips that filter.
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhTitle"));
        	// 稟議内容
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhText"));
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhText"));
        	// 送信日From
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateFrom"));
        	// Date-from is bound three times: for TO_DATE, the null check and the ? = '' check.
        	// Either a null or an empty string disables the lower bound.
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateFrom"));
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateFrom"));
        	// 送信日To
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateTo"));
        	// Date-to is tested as SEND_DATE < TO_DATE(value) + 1, so rows sent at any time on the
        	// given day still match; null or empty disables it the same way.
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateTo"));
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateTo"));
        	// ステータス
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSinsei"));
        	// These four values feed COALESCE(?,?,?,?) IS NULL, which is true only when all four
        	// are null, in which case no status filter applies.
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhKyakka"));
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhKanryou"));
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhHaian"));
        	// The same four values are bound again for the RINGI_STATUS = ? alternatives, so a row
        	// matches when its status equals any flag that is set; a null flag matches nothing.
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSinsei"));
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhKyakka"));
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhKanryou"));
        	inSELECT_TO_RINGI_LIST.add(returnMap.get("srhHaian"));
        } catch (Exception e) {
        	throw new SysLevelException(e);
        }

        // 取得
        List outSELECT_TO_RINGI_LIST =
            DbQuery.i.executeQuery(DATASOURCE, SELECT_TO_RINGI_LIST, inSELECT_TO_RINGI_LIST);

        // サーバー側のページング処理で使用するPageManagerを取得
        PageManager listManager = (PageManager) getParamDTO().get("listRingiSendManager");
        // カレントページの情報からDBビューから取得結果を取得してリザルトに設定
        outSELECT_TO_RINGI_LIST = listManager.createViewList(outSELECT_TO_RINGI_LIST);

        // changeName maps the query columns to the keys the list screen reads; for example
        // max_version becomes version and ringi_title becomes title.
        returnMap.put("listRingiSend",
        	MappingUtil.changeName("ringi_id=ringiId,max_version=version,ringi_title=title,send_date=sendDate,ringi_status=ringiStatus",outSELECT_TO_RINGI_LIST));

        // -------------------------------------
        // 戻り値設定
        // -------------------------------------

        commonProcess.destroyCommand(returnMap);
        // destroyCommand sees the complete map before it is copied into resultDTO, which is what
        // the caller receives.
        resultDTO.putAll(returnMap);
    }

    //--------------------------------------------------------------------------
    /**
     * @see net.java.dev.strutsejb.EJBCommand#isStateful()
     * @return false
     */
    public boolean isStateful()
    {
        // The command keeps no state between calls: input arrives only through getParamDTO and
        // output leaves only through resultDTO.
        return false;
    }
}
