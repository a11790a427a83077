/*
 * Saves edits to one circulation and refreshes its snapshot in a_proto_table. It first queries for
 * a row owned by the session user and passes the result to TboaDBUtil.checkResult, and only then
 * writes. It updates title, text, limit date, priority and express flag, deletes the circulation's
 * a_proto_table rows and copies its current a_circl_response_table rows into a_proto_table.
 * Parameters arrive in the parameter DTO and are echoed back in the result DTO.
 */
package jp.co.synevo.tboa.jwarp.kairan.newly;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.tboa.common.util.TboaDBUtil;

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;
import net.java.dev.strutsejb.SysLevelException;
import net.java.dev.strutsejb.db.DbQuery;
import net.java.dev.strutsejb.db.DbUpdate;

public class NewTopSentakuCommand extends EJBCommand {

    private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

    // 自分の回覧であることの確認
    private static final String CHECK_OWNER = "select 'X' from a_circulation_table where circulation_id = ? and user_id = ?";

    /**
     * txNewSenddate must be a yyyymmdd string for to_date. The form's "response" value is written
     * to express_or_not_flg.
     */
    private static final String UPDATE_hozon = "update a_circulation_table set circl_title = ? , circl_text = ? , circl_limit = to_date( ?, 'yyyymmdd'), circl_priority = ?, express_or_not_flg = ? where circulation_id = ?";

    private static final String DELETE_proto = "delete from a_proto_table where circulation_id=?";

    /**
     * Copies each response row of the circulation column for column, so a_proto_table mirrors the
     * response state at save time.
     */
    private static final String INSERT_proto = "insert into a_proto_table (circl_response_id, circulation_id, user_id, cc_bcc_flg, res_conf_date_flg, res_open_date_flg, delete_flg, express_at_main_flg, send_flg) select circl_response_id, circulation_id, user_id, cc_bcc_flg, res_conf_date_flg, res_open_date_flg, delete_flg, express_at_main_flg, send_flg from a_circl_response_table where circulation_id = ?";


    @Override
    public void executeInStateless(SessionContext ctx) throws AppLevelException {

        // ローカル変数定義
        Map returnMap = new HashMap();
        Map resultCheckMap = new HashMap();
        returnMap.put("sys_resultCheckMap", resultCheckMap);
        List resultCntList = new ArrayList();
        List resultCheckIdList = new ArrayList();
        resultCheckMap.put("cnt", resultCntList);
        resultCheckMap.put("id", resultCheckIdList);

        // paramDTO取り込み
        returnMap.putAll(getParamDTO());

        //共通
        CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");
        commonProcess.initCommand(returnMap);

        List inCHECK_OWNER = new ArrayList();
        try {
            inCHECK_OWNER.add(returnMap.get("hdCirclid"));
            inCHECK_OWNER.add(returnMap.get("txUserId"));
        } catch (Exception e) {
            throw new SysLevelException(e);
        }
        // The owner query result goes to checkResult with codes "E1" and "E001" before any update
        // runs.
        TboaDBUtil.checkResult(DbQuery.i.executeQuery(DATASOURCE, CHECK_OWNER, inCHECK_OWNER), "E1", "E001");

        List inUPDATE_hozon = new ArrayList();


        try {
            inUPDATE_hozon.add(returnMap.get("title1"));
            inUPDATE_hozon.add(returnMap.get("messege"));
            inUPDATE_hozon.add(returnMap.get("txNewSenddate"));
            inUPDATE_hozon.add(returnMap.get("priority"));
            inUPDATE_hozon.add(returnMap.get("response"));
            inUPDATE_hozon.add(returnMap.get("hdCirclid"));
        } catch (Exception e) {
            throw new SysLevelException(e);
        }

        // Binds are positional: title, text, limit, priority and flag, with the circulation id
        // last for the WHERE clause.
        DbUpdate.i.executeUpdate(DATASOURCE, UPDATE_hozon, inUPDATE_hozon.toArray());


        List inDELETE_proto = new ArrayList();

        try {
            inDELETE_proto.add(returnMap.get("hdCirclid"));
        } catch (Exception e) {
            throw new SysLevelException(e);
        }

        // Runs before the insert, so that rows from an earlier save are removed instead of left
        // next to the new copy.
        DbUpdate.i.executeUpdate(DATASOURCE, DELETE_proto, inDELETE_proto.toArray());


        List inINSERT_proto = new ArrayList();

        try {
            inINSERT_proto.add(returnMap.get("hdCirclid"));
        } catch (Exception e) {
            throw new SysLevelException(e);
        }

        // Must follow the delete. Running it twice without the delete would leave two copies of
        // each response row.
        DbUpdate.i.executeUpdate(DATASOURCE, INSERT_proto, inINSERT_proto.toArray());



        //共通
        commonProcess.destroyCommand(returnMap);

        // result格納
        resultDTO.putAll(returnMap);

    }

    @Override
    public boolean isStateful() {
        return false;
    }

}
