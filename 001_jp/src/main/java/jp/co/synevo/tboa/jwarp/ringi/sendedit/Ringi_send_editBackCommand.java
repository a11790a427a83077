/*
 * Loads one version of a ringi and passes it to the next action. The request parameters are merged
 * into a single result map, and the shared common process is set up before the work and closed
 * after it. Seven queries, each bound to ringiId and version, then fill that map in turn.
 * Single-row results (title and sender, the TO_KIND '1' response, and two counts) are flattened
 * into the map's top level. Multi-row results go in as lists under listAtt, listAppr and
 * listRefer, and the whole map is finally copied into resultDTO.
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

/**
 * Every field is a constant, and each call builds its result from scratch; all queries use the
 * JNDI data source java:comp/env/jdbc/jwarpDS.
 */
public class Ringi_send_editBackCommand extends EJBCommand{

    /** 稟議の本文・添付・回答状況を取得して結果DTOに設定する */
    public void executeInStateless(SessionContext sctx) throws AppLevelException {

        // 結果を入れるMap
        Map resultMap = new HashMap();
        // The check map is stored before the request parameters are merged, so a
        // sys_resultCheckMap key in the parameter DTO would replace it; its cnt and id lists start
        // empty and nothing here adds to them.
        Map resultCheckMap = new HashMap();
        resultMap.put("sys_resultCheckMap", resultCheckMap);
        // エラーチェックのないmapにはcntとidが入る

        List cntList = new ArrayList();
        List idList = new ArrayList();
        resultCheckMap.put("cnt", cntList);
        resultCheckMap.put("id", idList);

        // Every query below reads its two bind values, ringiId and version, back out of this
        // merged map.
        resultMap.putAll( super.getParamDTO() );
        // initCommand runs before the queries and destroyCommand after them on the same map, so
        // the common process sees the merged parameters first and the full result last.
        CommonProcess commonProcess = (CommonProcess)resultMap.get("_common");
        // sys_commandへ共通に渡したいものを渡す
        commonProcess.initCommand(resultMap);

        // 処理
        /**
         *　稟議送信編集.SQLclauseパラメータ
         */
        List params1 = new ArrayList();
        // Bind order must match the placeholders: ringi id first, then version. A missing key is
        // added as null rather than failing here.
        try {
            params1.add(resultMap.get("ringiId"));
            params1.add(resultMap.get("version"));
        } catch (Exception e) {
            throw new SysLevelException(e);
        }
        /**
         *　稟議送信編集.稟議情報の取得
         */
        List list1 = DbQuery.i.executeQuery(DATASOURCE, SELECT_RINGI, params1);
        // Only the first row is used, and an empty map stands in when none match. Because the text
        // and user tables are inner-joined, a sender with no user row also yields no row; a
        // missing group only leaves group_name null.
        Map resultMap1 = list1.size() > 0 ? (Map)list1.get(0) : new HashMap();
        // Each column=property pair publishes one column under the name the screen reads, e.g.
        // ringi_title becomes title; send_date is already formatted by TO_CHAR in the database.
        resultMap.putAll( MappingUtil.changeName("ringi_title=" + "title" + "," + "group_name=" + "groupName" + ","
                            + "user_name_kanji=" + "userName" + "," + "send_date=" + "sendDate" + ","
                            + "ringi_text=" + "msgBody" + "," + "ringi_status=" + "ringiStatus", resultMap1) );

        params1 = new ArrayList();
        try {
            params1.add(resultMap.get("ringiId"));
            params1.add(resultMap.get("version"));
        } catch (Exception e) {
            throw new SysLevelException(e);
        }

        // Attachments are ordered by ATTACHMENT_ID; the uploader is left-joined, so an attachment
        // with no matching user row still appears, with a null ulUserName.
        List list2 = DbQuery.i.executeQuery(DATASOURCE, SELECT_RINGI_ATT, params1);
        resultMap.put("listAtt", MappingUtil.changeName("attachment_id=" + "hdRmAttId" + "," + "attachment_name=" + "attName" + "," + "attachment_path=" + "hdRmAttPath" + "," + "ul_user_id=" + "ulUserId" + "," + "user_name_kanji=" + "ulUserName", list2));

        List params2 = new ArrayList();
        try {
            params2.add(resultMap.get("ringiId"));
            params2.add(resultMap.get("version"));
        } catch (Exception e) {
            throw new SysLevelException(e);
        }

        // The three response queries differ only in the TO_KIND filter ('1' here, '2' for
        // listAppr, '3' for listRefer), joining each response to its recipient row on both ringi
        // id and responding user.
        List list3 = DbQuery.i.executeQuery(DATASOURCE, SELECT_FINAPPR, params2);
        // Only the first TO_KIND '1' response is kept; any further matching rows are dropped.
        Map resultMap2 = list3.size() > 0 ? (Map)list3.get(0) : new HashMap();
        resultMap.putAll( MappingUtil.changeName("user_name_kanji=" + "finApprName" + "," + "res_text=" + "finApprMemo" + "," + "res_date=" + "finApprDate" + "," + "res_kind=" + "finApprKind", resultMap2) );;

        List params3 = new ArrayList();
        try {
            params3.add(resultMap.get("ringiId"));
            params3.add(resultMap.get("version"));
        } catch (Exception e) {
            throw new SysLevelException(e);
        }

        List list4 = DbQuery.i.executeQuery(DATASOURCE, SELECT_APPR, params3);
        // Every TO_KIND '2' row is kept, renamed the same way as the single response above.
        resultMap.put("listAppr", MappingUtil.changeName("user_name_kanji=" + "apprName" + "," + "res_text=" + "apprMemo" + "," + "res_date=" + "apprDate" + "," + "res_kind=" + "apprKind", list4));

        List params4 = new ArrayList();
        try {
            params4.add(resultMap.get("ringiId"));
            params4.add(resultMap.get("version"));
        } catch (Exception e) {
            throw new SysLevelException(e);
        }

        List list5 = DbQuery.i.executeQuery(DATASOURCE, SELECT_REFER, params4);
        // Same shape as listAppr, for TO_KIND '3' recipients.
        resultMap.put("listRefer", MappingUtil.changeName("user_name_kanji=" + "referName" + "," + "res_text=" + "referMemo" + "," + "res_date=" + "referDate" + "," + "res_kind=" + "referKind", list5));

        List params5 = new ArrayList();
        try {
            params5.add(resultMap.get("ringiId"));
            params5.add(resultMap.get("version"));
        } catch (Exception e) {
            throw new SysLevelException(e);
        }

        // COUNT(*) always returns one row, so resCnt is set even with no responses; it counts rows
        // whose RES_KIND is not 0, e.g. kinds 0, 1, 2 give 2.
        List list6= DbQuery.i.executeQuery(DATASOURCE, SELECT_RES_CNT, params5);
        Map resultMap3 = list6.size() > 0 ? (Map)list6.get(0) : new HashMap();
        resultMap.putAll( MappingUtil.changeName("res_cnt=" + "resCnt", resultMap3) );;

        List params6 = new ArrayList();
        try {
            params6.add(resultMap.get("ringiId"));
            params6.add(resultMap.get("version"));
        } catch (Exception e) {
            throw new SysLevelException(e);
        }

        // dropCnt counts only RES_KIND 2 rows, a subset of resCnt: kinds 0, 1, 2, 2 give resCnt 3
        // and dropCnt 2.
        List list7 = DbQuery.i.executeQuery(DATASOURCE, SELECT_DROP_CNT, params6);
        Map resultMap4 = list7.size() > 0 ? (Map)list7.get(0) : new HashMap();
        resultMap.putAll( MappingUtil.changeName("drop_cnt=" + "dropCnt", resultMap4) );;

        // sys_commandの後処理をしたい場合に備え
        commonProcess.destroyCommand(resultMap);

        // 次アクションに渡したい情報を設定する
        resultDTO.putAll(resultMap);

    }
    /** ステートレスで実行する */
    public boolean isStateful() {
        // Always false.
        return false;
    }
// 表記はクエリ発行クラスの指定に依存 start
    private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
// 表記はクエリ発行クラスの指定に依存 end
// 表記はクエリ発行クラスの指定に依存 start
    private static final String SELECT_RINGI = "SELECT A_RINGI_TABLE.RINGI_TITLE, A_GROUP_TABLE.GROUP_NAME, A_USER_TABLE.USER_NAME_KANJI, TO_CHAR(A_RINGI_TEXT_TABLE.SEND_DATE,'yyyy\u5e74mm\u6708dd\u65e5 hh24:mi:ss') AS SEND_DATE, A_RINGI_TEXT_TABLE.RINGI_TEXT, A_RINGI_TEXT_TABLE.RINGI_STATUS FROM A_RINGI_TABLE JOIN A_RINGI_TEXT_TABLE ON A_RINGI_TEXT_TABLE.RINGI_ID = A_RINGI_TABLE.RINGI_ID LEFT OUTER JOIN A_GROUP_TABLE ON A_RINGI_TABLE.GROUP_ID = A_GROUP_TABLE.GROUP_ID JOIN A_USER_TABLE ON A_RINGI_TABLE.USER_ID = A_USER_TABLE.USER_ID WHERE A_RINGI_TABLE.RINGI_ID = ? AND A_RINGI_TEXT_TABLE.VERSION = ?";
// 表記はクエリ発行クラスの指定に依存 end
// 表記はクエリ発行クラスの指定に依存 start
    private static final String SELECT_RINGI_ATT = "SELECT A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_ID, A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_NAME, A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_PATH, A_RINGI_ATTACHMENT_TABLE.UL_USER_ID, A_USER_TABLE.USER_NAME_KANJI FROM A_RINGI_ATTACHMENT_TABLE LEFT OUTER JOIN A_USER_TABLE ON A_RINGI_ATTACHMENT_TABLE.UL_USER_ID = A_USER_TABLE.USER_ID WHERE A_RINGI_ATTACHMENT_TABLE.RINGI_ID = ? AND A_RINGI_ATTACHMENT_TABLE.VERSION = ? ORDER BY A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_ID";
// 表記はクエリ発行クラスの指定に依存 end
// 表記はクエリ発行クラスの指定に依存 start
    private static final String SELECT_FINAPPR = "SELECT A_USER_TABLE.USER_NAME_KANJI, A_RINGI_RES_TABLE.RES_TEXT, TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy\u5e74mm\u6708dd\u65e5 hh24:mi:ss') AS RES_DATE, A_RINGI_RES_TABLE.RES_KIND FROM A_RINGI_RES_TABLE JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID WHERE A_RINGI_RES_TABLE.RINGI_ID = ? AND A_RINGI_RES_TABLE.VERSION = ? AND A_RINGI_TO_TABLE.TO_KIND = '1'";
// 表記はクエリ発行クラスの指定に依存 end
// 表記はクエリ発行クラスの指定に依存 start
    private static final String SELECT_APPR = "SELECT A_USER_TABLE.USER_NAME_KANJI, A_RINGI_RES_TABLE.RES_TEXT, TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy\u5e74mm\u6708dd\u65e5 hh24:mi:ss') AS RES_DATE, A_RINGI_RES_TABLE.RES_KIND FROM A_RINGI_RES_TABLE JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID WHERE A_RINGI_RES_TABLE.RINGI_ID = ? AND A_RINGI_RES_TABLE.VERSION = ? AND A_RINGI_TO_TABLE.TO_KIND = '2'";
// 表記はクエリ発行クラスの指定に依存 end
// 表記はクエリ発行クラスの指定に依存 start
    private static final String SELECT_REFER = "SELECT A_USER_TABLE.USER_NAME_KANJI, A_RINGI_RES_TABLE.RES_TEXT, TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy\u5e74mm\u6708dd\u65e5 hh24:mi:ss') AS RES_DATE, A_RINGI_RES_TABLE.RES_KIND FROM A_RINGI_RES_TABLE JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID WHERE A_RINGI_RES_TABLE.RINGI_ID = ? AND A_RINGI_RES_TABLE.VERSION = ? AND A_RINGI_TO_TABLE.TO_KIND = '3'";
// 表記はクエリ発行クラスの指定に依存 end
// 表記はクエリ発行クラスの指定に依存 start
    private static final String SELECT_RES_CNT = "SELECT COUNT(*) AS RES_CNT FROM A_RINGI_RES_TABLE WHERE RINGI_ID = ? AND VERSION = ? AND RES_KIND != 0";
// 表記はクエリ発行クラスの指定に依存 end
// 表記はクエリ発行クラスの指定に依存 start
    private static final String SELECT_DROP_CNT = "SELECT COUNT(*) AS DROP_CNT FROM A_RINGI_RES_TABLE WHERE RINGI_ID = ? AND VERSION = ? AND RES_KIND = 2";
// 表記はクエリ発行クラスの指定に依存 end
}
