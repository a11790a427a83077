/*
 * Marks the sent ringi chosen on the list screen as deleted, then rebuilds the sent-ringi list
 * with the same search conditions and hands it back. A single returnMap carries the incoming
 * parameters, the shared CommonProcess under "_common" and every result. initCommand runs before
 * any database work and destroyCommand after the last one, and the whole map is then copied into
 * resultDTO. Each submitted row gets its own UPDATE. After the loop comes one search query, whose
 * rows are paged by a PageManager and renamed to form property names.
 */
package jp.co.synevo.tboa.jwarp.ringi.send;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import jp.co.synevo.jwarp.framework.util.DataCheckUtil;
import jp.co.synevo.jwarp.framework.util.MappingUtil;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.jwarp.framework.web.PageManager;

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;
import net.java.dev.strutsejb.SysLevelException;
import net.java.dev.strutsejb.db.DbQuery;
import net.java.dev.strutsejb.db.DbUpdate;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * A_RINGI_TABLE(稟議見出し)テーブルから選択された稟議の削除フラグを"1"に更新し、送信済み稟議一覧に渡すEJBCommandクラスです。
 */
public class Ringi_sendDeleteCommand extends EJBCommand {
    /** データソースのJNDI名 */
    private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
	/** 指定された稟議の削除 */
	private static final String DELETE_TO_RINGI_LIST = "UPDATE A_RINGI_TABLE SET DELETE_FLG = '1' " +
			"WHERE RINGI_ID = ? AND USER_ID = ? AND ? = TRUE";

	/** 送信済み稟議一覧SQL */
	private static final String SELECT_TO_RINGI_LIST = "SELECT A_RINGI_TABLE.RINGI_ID, A_RINGI_TABLE.MAX_VERSION, " +
			"A_RINGI_TABLE.RINGI_TITLE, " +
			"TO_CHAR(A_RINGI_TEXT_TABLE.SEND_DATE,'YYYY年MM月DD日 HH24時MI分') AS SEND_DATE, " +
			"A_RINGI_TEXT_TABLE.RINGI_STATUS " +
			"FROM A_RINGI_TABLE JOIN A_RINGI_TEXT_TABLE " +
			"ON A_RINGI_TABLE.RINGI_ID = A_RINGI_TEXT_TABLE.RINGI_ID " +
			"AND A_RINGI_TABLE.MAX_VERSION = A_RINGI_TEXT_TABLE.VERSION " +
			"WHERE A_RINGI_TABLE.USER_ID = ? AND A_RINGI_TABLE.DELETE_FLG = '0' " +
			"AND (A_RINGI_TABLE.RINGI_TITLE LIKE '%' || ? || '%' OR COALESCE(?) IS NULL) " +
			"AND (A_RINGI_TEXT_TABLE.RINGI_TEXT LIKE '%' || ? || '%' OR COALESCE(?) IS NULL) " +
			"AND (A_RINGI_TEXT_TABLE.SEND_DATE >= TO_DATE(?,'YYYYMMDD') OR COALESCE(?) IS NULL OR ? = '') " +
			"AND (A_RINGI_TEXT_TABLE.SEND_DATE < (TO_DATE(?,'YYYYMMDD') + 1) OR COALESCE(?) IS NULL OR ? = '') " +
			"AND (COALESCE(?,?,?,?) IS NULL " +
			"OR (A_RINGI_TEXT_TABLE.RINGI_STATUS = ? OR A_RINGI_TEXT_TABLE.RINGI_STATUS = ? " +
				"OR A_RINGI_TEXT_TABLE.RINGI_STATUS = ? OR A_RINGI_TEXT_TABLE.RINGI_STATUS = ?) ) " +
			"ORDER BY A_RINGI_TEXT_TABLE.SEND_DATE DESC";


	/**
     * Ringi_sendDeleteCommandをステートレスで実行する場合に呼び出されるメソッドです。
     * 渡ってきたパラメータを取得し、選択された稟議を削除した後、一覧に渡します。
     *
     * @param ctx SessionContext
     * @throws AppLevelException Application定義例外
     */
	public void executeInStateless(SessionContext ctx) throws AppLevelException {

	    // paramとreturnに使用するMapを生成します。
        Map returnMap = new HashMap();

        // validateチェック後戻す用list
        Map resultCheckMap = new HashMap();
        // The empty "cnt" and "id" lists are registered now and reach resultDTO through returnMap;
        // nothing in this command adds entries to them.
        returnMap.put("sys_resultCheckMap",resultCheckMap);
        List resultCntList = new ArrayList();
        List resultCheckIdList = new ArrayList();
        resultCheckMap.put("cnt", resultCntList);
        resultCheckMap.put("id", resultCheckIdList);

        // paramMapにDTOからMapにParamを設定します。
        returnMap.putAll(this.getParamDTO());

        // 共通処理を初期化します。
        CommonProcess commonProcess = (CommonProcess) returnMap.get("_common");
        // "_common" must be present in the parameter DTO, or this call throws
        // NullPointerException.
        commonProcess.initCommand(returnMap);

		// Action画面から渡ってきた、一覧分ループ処理します。
        List listRingiSend = (List) returnMap.get("listRingiSend");
        // listRingiSend must be non-null; each element is read by reflection for its ringiId and
        // selectCheck properties.
        for (int i = 0; i < listRingiSend.size(); i++) {
            // UPDATE用パラメータ
            List deleteParams = new ArrayList();
            // 送信済み情報(ringi_id, チェック項目)
            List checkList = new ArrayList();

            // Parameter order follows the UPDATE placeholders: RINGI_ID, USER_ID, then selectCheck
            // compared with TRUE inside SQL. An unchecked row still runs the statement but matches
            // nothing, e.g. selectCheck false gives "false = TRUE", so 0 rows change.
            try {
                deleteParams.add(PropertyUtils.getProperty(listRingiSend.get(i),"ringiId"));
                deleteParams.add(returnMap.get("txUserId"));
                checkList.add(PropertyUtils.getProperty(listRingiSend.get(i),"ringiId"));
                deleteParams.add(PropertyUtils.getProperty(listRingiSend.get(i),"selectCheck"));
                checkList.add(PropertyUtils.getProperty(listRingiSend.get(i),"selectCheck"));
            } catch (Exception e) {
                // Any property-read failure stops the whole command here, after any updates from
                // earlier rows have already been issued.
                throw new SysLevelException(e);
            }
            // 値がある場合に更新します（チェックがONのデータのみSQL条件で削除されます）。
            if(!DataCheckUtil.isNullList(checkList)){
                // USER_ID in the WHERE clause limits the update to ringi owned by the session
                // user, whatever ringiId the form sent.
                DbUpdate.i.executeUpdate(DATASOURCE, DELETE_TO_RINGI_LIST, deleteParams.toArray());
            }
        }

        // 送信済み稟議を取得します。
        List selectParams = new ArrayList();
        // The 19 values match the query's placeholders in order: user id, title twice, text twice,
        // each date bound three times, then the four status flags twice. The first set of flags
        // feeds COALESCE and the second the equality tests. With only srhKanryou set, the COALESCE
        // is non-null, so only that status value is matched.
        try {
            selectParams.add(returnMap.get("txUserId"));
            selectParams.add(returnMap.get("srhTitle"));
            selectParams.add(returnMap.get("srhTitle"));
            selectParams.add(returnMap.get("srhText"));
            selectParams.add(returnMap.get("srhText"));
            // A null or empty date skips its bound. The To bound is compared with the next day's
            // midnight, so every send time on that day is included.
            selectParams.add(returnMap.get("srhSendDateFrom"));
            selectParams.add(returnMap.get("srhSendDateFrom"));
            selectParams.add(returnMap.get("srhSendDateFrom"));
            selectParams.add(returnMap.get("srhSendDateTo"));
            selectParams.add(returnMap.get("srhSendDateTo"));
            selectParams.add(returnMap.get("srhSendDateTo"));
            selectParams.add(returnMap.get("srhSinsei"));
            selectParams.add(returnMap.get("srhKyakka"));
            selectParams.add(returnMap.get("srhKanryou"));
            selectParams.add(returnMap.get("srhHaian"));
            selectParams.add(returnMap.get("srhSinsei"));
            selectParams.add(returnMap.get("srhKyakka"));
            selectParams.add(returnMap.get("srhKanryou"));
            selectParams.add(returnMap.get("srhHaian"));
        } catch (Exception e) {
            throw new SysLevelException(e);
        }
        List outList = DbQuery.i.executeQuery(DATASOURCE, SELECT_TO_RINGI_LIST, selectParams);

        // The PageManager comes straight from the parameter DTO and cuts the full result down to
        // the rows for the current page.
        outList = ((PageManager)(getParamDTO().get("listRingiSendManager"))).createViewList(outList);

        // The lower-case column keys are renamed to form property names, and the list replaces the
        // submitted listRingiSend in returnMap.
        returnMap.put("listRingiSend",
                MappingUtil.changeName("ringi_id=ringiId," +
                        "max_version=version," +
                        "ringi_title=title," +
                        "send_date=sendDate," +
                        "ringi_status=ringiStatus" ,outList));

        // 共通処理をDestroyします。
        commonProcess.destroyCommand(returnMap);

        // 送信済み稟議一覧に返値を渡します。
        resultDTO.putAll(returnMap);
	}

	/**
	 * Returning false makes the framework run this command through executeInStateless.
	 */
	public boolean isStateful() {
		return false;
	}

}
