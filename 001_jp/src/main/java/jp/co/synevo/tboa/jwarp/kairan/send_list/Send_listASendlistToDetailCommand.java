/*
 * Builds the detail view of one circulation sent by the requesting user and returns it to the
 * caller. It first hands an ownership query to TboaDBUtil.checkResult. It then runs six queries
 * keyed by the circulation id in "hdSendlist" or the user id in "txUserId" and renames each result
 * column to a screen item name. A single returnMap carries request parameters in and results out,
 * and is finally copied into resultDTO. CommonProcess.initCommand runs before any query and
 * destroyCommand after all of them. Recipients come back as three separate lists, filtered by
 * cc_bcc_flg 0, 1 and 2 for TO, CC and BCC.
 */
package jp.co.synevo.tboa.jwarp.kairan.send_list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import jp.co.synevo.jwarp.framework.util.MappingUtil;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.tboa.common.util.TboaDBUtil;

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;
import net.java.dev.strutsejb.SysLevelException;
import net.java.dev.strutsejb.db.DbQuery;

/**
 * Send_listから詳細画面に遷移する際に呼ばれ、詳細情報を取得します<br>
 * テンプレート名：JW_SELECT_LIST コマンド名：Send_listASendlistToDetail
 *
 */
public class Send_listASendlistToDetailCommand extends EJBCommand {

    //データソース名
    private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

    //自分が送信した回覧であることの確認
    private static final String CHECK_OWNER =
        "select 'X' from a_circulation_table where circulation_id = ? and user_id = ?";

    //SQL その1 添付ファイル情報クエリ

    private static final String SELECT_file =
        "select attachment_name ,attachment_id, attachment_path from a_attachment_table where circulation_id = ?";

    //SQL その2 ユーザー名クエリ

    private static final String SELECT_name =
        "select user_name_kanji from a_user_table where user_id=?";

    //SQL その3 回覧詳細情報クエリ

    private static final String SELECT_listTodetail =
        "select circl_title, circl_priority, to_char(circl_ins_date,'yyyy年mm月dd日hh24時mi分') as circl_ins_date, circl_text, to_char(circl_limit,'yyyy年mm月dd日') as circl_limit, circulation_id from a_circulation_table where circulation_id=?;";

    //SQL その4 TO user情報クエリ

    private static final String SELECT_listTodetail2 =
        "select a_user_table.user_name_kanji, a_circl_response_table.res_text, a_circl_response_table.res_open_date_flg, a_circl_response_table.res_conf_date_flg, to_char(a_circl_response_table.res_conf_date,'yyyy年mm月dd日hh24時mi分') as res_conf_date from a_circulation_table left outer join a_circl_response_table on a_circulation_table.circulation_id=a_circl_response_table.circulation_id left outer join a_user_table on a_user_table.user_id=a_circl_response_table.user_id where a_circl_response_table.cc_bcc_flg=0 and a_circulation_table.circulation_id=?";

    //SQL その5 CC user情報クエリ

    private static final String SELECT_listTodetail3 =
        "select a_user_table.user_name_kanji, a_circl_response_table.res_text, a_circl_response_table.res_open_date_flg, a_circl_response_table.res_conf_date_flg, to_char(a_circl_response_table.res_conf_date,'yyyy年mm月dd日hh24時mi分') as res_conf_date from a_circulation_table left outer join a_circl_response_table on a_circulation_table.circulation_id=a_circl_response_table.circulation_id left outer join a_user_table on a_user_table.user_id=a_circl_response_table.user_id where a_circl_response_table.cc_bcc_flg=1 and a_circulation_table.circulation_id=?";

    //SQL その6 BCC user情報クエリ

    private static final String SELECT_listTodetail4 =
        "select a_user_table.user_name_kanji, a_circl_response_table.res_text, a_circl_response_table.res_open_date_flg, a_circl_response_table.res_conf_date_flg, to_char(a_circl_response_table.res_conf_date,'yyyy年mm月dd日hh24時mi分') as res_conf_date from a_circulation_table left outer join a_circl_response_table on a_circulation_table.circulation_id=a_circl_response_table.circulation_id left outer join a_user_table on a_user_table.user_id=a_circl_response_table.user_id where a_circl_response_table.cc_bcc_flg=2 and a_circulation_table.circulation_id=?";

    /**
     * データベースから詳細情報を検索し、列名を画面の項目名に変換して返却する<br>
     * 検索用処理です。
     * @param ctx
     * @throws AppLevelException 業務例外
     */
    public void executeInStateless(SessionContext ctx)
        throws AppLevelException {

        // Shared map: request parameters are merged in first, then each query's renamed output is
        // added, and the whole map becomes the command result.
        Map returnMap = new HashMap();

        //カウント用Map、ID取得用のMapを作成
        Map resultCheckMap = new HashMap();
        // This method adds the count and id lists empty and never fills them itself; they only
        // travel with the result under "sys_resultCheckMap".
        returnMap.put("sys_resultCheckMap", resultCheckMap);
        List resultCntList = new ArrayList();
        List resultCheckIdList = new ArrayList();
        resultCheckMap.put("cnt", resultCntList);
        resultCheckMap.put("id", resultCheckIdList);

        //param値の取得
        returnMap.putAll(getParamDTO());

        //commonProcessの取得
        CommonProcess commonProcess =
            (CommonProcess) returnMap.get("_common");
        // getParamDTO must supply a CommonProcess under "_common", otherwise commonProcess is null
        // here; init sees the map only after the parameters have been merged.
        commonProcess.initCommand(returnMap);

        // Binding order must match the placeholders in CHECK_OWNER: circulation id first, then
        // user id.
        List inCHECK_OWNER = new ArrayList();
        try {
            inCHECK_OWNER.add( returnMap.get("hdSendlist") );
            inCHECK_OWNER.add( returnMap.get("txUserId") );
        } catch(Exception e) {
            // Any runtime failure while reading parameters is rewrapped as a system-level
            // exception rather than a business one.
            throw new SysLevelException(e);
        }
        // The row count for this circulation and user pair is passed with codes E1 and E001 to
        // checkResult before any detail is read.
        TboaDBUtil.checkResult(DbQuery.i.executeQuery(DATASOURCE, CHECK_OWNER, inCHECK_OWNER), "E1", "E001");

        //その1
        List inSELECT_file = new ArrayList();
        try {
            inSELECT_file.add( returnMap.get("hdSendlist") );
        } catch(Exception e) {
            throw new SysLevelException(e);
        }
        List outSELECT_file;
        // Rows come back as maps keyed by column name, as the Map casts further down assume.
        outSELECT_file = DbQuery.i.executeQuery(
            DATASOURCE,
            SELECT_file,
            inSELECT_file);
        // The mapping string is comma-separated column=item pairs; for example, attachment_name in
        // every row becomes fileSendDetail.
        outSELECT_file = MappingUtil.changeName(
            "attachment_name=fileSendDetail,"
            + " attachment_id=hdfileSend,"
            + " attachment_path=hdPathSend",
            outSELECT_file);
        // Kept as a list because a circulation can have zero or many attachments.
        returnMap.put("listSendFile", outSELECT_file);

        //その2
        List inSELECT_name = new ArrayList();
        try {
            // Unlike the other queries, this one is keyed by the requesting user's id, not by the
            // circulation.
            inSELECT_name.add( returnMap.get("txUserId") );
        } catch(Exception e) {
            throw new SysLevelException(e);
        }
        List outSELECT_name;
        Map outSELECT_nameMap = null;
        outSELECT_name = DbQuery.i.executeQuery(
            DATASOURCE,
            SELECT_name,
            inSELECT_name);
        // Only the first row is used, and an empty result becomes an empty map, so no name key is
        // added.
        outSELECT_nameMap = (outSELECT_name.size()>0) ? (Map) outSELECT_name.get(0) : new HashMap();
        outSELECT_nameMap = MappingUtil.changeName(
            "user_name_kanji=userName_index", outSELECT_nameMap);
        // Merged at top level, so a request parameter with the same key would be overwritten.
        returnMap.putAll(outSELECT_nameMap);

        //その3
        List inSELECT_listTodetail = new ArrayList();
        try {
            inSELECT_listTodetail.add( returnMap.get("hdSendlist") );
        } catch(Exception e) {
            throw new SysLevelException(e);
        }
        List outSELECT_listTodetail;
        Map outSELECT_listTodetailMap = null;
        // Dates arrive already formatted by to_char as text such as year, month, day, hour and
        // minute, so the screen receives strings, not date values.
        outSELECT_listTodetail = DbQuery.i.executeQuery(
            DATASOURCE,
            SELECT_listTodetail,
            inSELECT_listTodetail);
        // As with the user name, only the first row is kept and a missing circulation yields an
        // empty map.
        outSELECT_listTodetailMap = (outSELECT_listTodetail.size()>0) ? (Map) outSELECT_listTodetail.get(0) : new HashMap();
        // circulation_id is renamed to hdSenddetail, so the detail screen carries the id under a
        // different key than the incoming hdSendlist.
        outSELECT_listTodetailMap = MappingUtil.changeName(
            "circl_title=titleSendDetail,"
            + " circl_priority=prioritySendDetail,"
            + " circl_ins_date=sendDateSendDetail,"
            + " circl_text=memoSendDetail,"
            + " circl_limit=limitDateSendDetail,"
            + " circulation_id=hdSenddetail",
            outSELECT_listTodetailMap);
        // Top-level merge, like the user name; these keys can overwrite same-named parameters.
        returnMap.putAll(outSELECT_listTodetailMap);

        //その4
        List inSELECT_listTodetail2 = new ArrayList();
        try {
            // Each recipient query gets its own freshly built parameter list holding the same
            // circulation id.
            inSELECT_listTodetail2.add( returnMap.get("hdSendlist") );
        } catch(Exception e) {
            throw new SysLevelException(e);
        }
        List outSELECT_listTodetail2;
        // The outer joins are narrowed by the cc_bcc_flg = 0 condition, so only response rows with
        // that flag appear, one per response.
        outSELECT_listTodetail2 = DbQuery.i.executeQuery(
            DATASOURCE,
            SELECT_listTodetail2,
            inSELECT_listTodetail2);
        // The open and confirm flag columns are mapped to img-prefixed items, while the confirm
        // date stays a formatted string.
        outSELECT_listTodetail2 = MappingUtil.changeName(
            "user_name_kanji=toNameSendDetail,"
            + " res_text=toMemoSendDetail,"
            + " res_open_date_flg=imgtoCheckOpen,"
            + " res_conf_date_flg=imgtoCheckConf,"
            + " res_conf_date=toCheckTimeSendDetail",
            outSELECT_listTodetail2);
        // Stored as a list, possibly empty, since a circulation can have many TO recipients.
        returnMap.put("listTOSendDetail", outSELECT_listTodetail2);

        //その5
        List inSELECT_listTodetail3 = new ArrayList();
        try {
            inSELECT_listTodetail3.add( returnMap.get("hdSendlist") );
        } catch(Exception e) {
            throw new SysLevelException(e);
        }
        List outSELECT_listTodetail3;
        // Identical to the TO query except for cc_bcc_flg = 1.
        outSELECT_listTodetail3 = DbQuery.i.executeQuery(
            DATASOURCE,
            SELECT_listTodetail3,
            inSELECT_listTodetail3);
        outSELECT_listTodetail3 = MappingUtil.changeName(
            "user_name_kanji=ccNameSendDetail,"
            + " res_text=ccMemoSendDetail,"
            + " res_open_date_flg=imgccCheckOpen,"
            + " res_conf_date_flg=imgccCheckConf,"
            + " res_conf_date=ccCheckTimeSendDetail",
            outSELECT_listTodetail3);
        // CC rows use cc-prefixed item names so they do not collide with the TO list's keys.
        returnMap.put("listCCSendDetail", outSELECT_listTodetail3);

        //その6
        List inSELECT_listTodetail4 = new ArrayList();
        try {
            inSELECT_listTodetail4.add( returnMap.get("hdSendlist") );
        } catch(Exception e) {
            throw new SysLevelException(e);
        }
        List outSELECT_listTodetail4;
        // Same shape again, filtered on cc_bcc_flg = 2.
        outSELECT_listTodetail4 = DbQuery.i.executeQuery(
            DATASOURCE,
            SELECT_listTodetail4,
            inSELECT_listTodetail4);
        outSELECT_listTodetail4 = MappingUtil.changeName(
            "user_name_kanji=bccNameSendDetail,"
            + " res_text=bccMemoSendDetail,"
            + " res_open_date_flg=imgbccCheckOpen,"
            + " res_conf_date_flg=imgbccCheckConf,"
            + " res_conf_date=bccCheckTimeSendDetail",
            outSELECT_listTodetail4);
        // Last result added; destroyCommand then runs on the completed map before it is copied
        // into resultDTO.
        returnMap.put("listBCCSendDetail", outSELECT_listTodetail4);

        //共通処理の終了
        commonProcess.destroyCommand(returnMap);

        //結果の返却
        resultDTO.putAll(returnMap);
    }

    /**
    * SESSIONBeanのStateful属性です。 Statelessにする場合は 戻り値にfalseを返してください。
    */
    public boolean isStateful() {
        // Returning false tells the framework to run this command in a stateless session bean.
        return false;
    }
}
