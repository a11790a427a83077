/*
 * Records one recipient's answer to a circulated item and then rebuilds that recipient's filtered
 * list in a single stateless command. The first update writes the answer text, a confirmation
 * timestamp and a flag onto the user's response row. The second then recounts confirmed responses
 * onto the parent circulation row. The search runs last, so the returned list already shows the
 * new state. Inputs come from the parameter map, which must contain a CommonProcess under
 * "_common" and a PageManager under "listIndexManager". Results go back through resultDTO,
 * together with the first update's row count tagged "E1" in sys_resultCheckMap.
 */
package jp.co.synevo.tboa.jwarp.kairan.receive_ans;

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
 * Both updates and the query go to the JNDI data source in DATASOURCE, each through its own
 * DbUpdate or DbQuery call.
 */
public class Receive_ansImgBottomKakuninCommand extends EJBCommand {

    /**
     * データソース
     */
    private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

    /**
     * SQL回答を更新
     */

    private static final String UPDATE_RECEIVE_ANS = "update a_circl_response_table"
            + " set res_text = ?, res_conf_date = now(), res_conf_date_flg = '1'"
            + " where circl_response_id = ?"
            + " and user_id = ?";

    /**
     * The count is recomputed from scratch instead of incremented, so confirming the same response
     * twice still gives the right number. The same circulation id fills both placeholders. This
     * must run after UPDATE_RECEIVE_ANS so that the row just confirmed is counted.
     */
    private static final String UPDATE_flg = "update a_circulation_table"
            + " set circl_conf_no = (select count(*) from a_circl_response_table"
            + " where circulation_id = ? and res_conf_date_flg = 1)"
            + " where circulation_id = ?";

    /**
     * Takes 28 placeholders, bound in the exact order built in executeInStateless. Each optional
     * filter is switched off when its value is null or an empty string. The end date adds one day
     * and uses <, so the whole end day is included. Group and user get the same value for both
     * bounds, which makes them equality checks. For status, each true checkbox selects its
     * open/confirm pair: only cbxNoRead true gives unopened, unconfirmed rows. All three false
     * accepts all three pairs, and a null checkbox disables the status filter. DISTINCT removes
     * duplicates when a sender belongs to several groups.
     */
    private static final String SELECT_listIndex_2 = "select distinct"
            + " b.circulation_id as id1"
            + ", b.circl_priority"
            + ", to_char(b.circl_limit,'yyyy/mm/dd') as circl_limit"
            + ",b.circl_title"
            + ", b.attach_count"
            + ", to_char(b.circl_ins_date,'yyyy/mm/dd hh24:mi') as circl_ins_date"
            + ", c.user_name_kanji"
            + ", b.circulation_id as id2"
            + ", a.res_open_date_flg"
            + ", a.res_conf_date_flg"
            + " from a_circl_response_table as a"
            + " join a_circulation_table as b on a.circulation_id=b.circulation_id"
            + " join a_user_table as c on b.user_id = c.user_id"
            + " join a_group_user_link_table as d on c.user_id = d.user_id"
            + " where (b.circl_ins_date >= to_date( ? ,'yyyymmdd')"
            + " or COALESCE(?) is null"
            + " or ? = '' )"
            + " and (b.circl_ins_date < to_date( ? ,'yyyymmdd') + 1"
            + " or COALESCE(?) is null"
            + " or ? = '')"
            + " and ((d.group_id >= ? and d.group_id <= ?)"
            + " or COALESCE(?) is null"
            + " or ? = '')"
            + " and ((c.user_id >= ? and c.user_id <= ?)"
            + " or COALESCE(?) is null"
            + " or ? = '')"
            + " and (b.circl_title like ('%' || ? || '%')"
            + " or b.circl_text like ('%' || ? || '%')"
            + " or COALESCE(?) is null"
            + " or ? = '')"
            + " and ((((a.res_open_date_flg = 0 and a.res_conf_date_flg = 0 and ? = true)"
            + " or COALESCE(?) is null )"
            + " or ((a.res_open_date_flg = 1 and a.res_conf_date_flg = 0 and ? = true)"
            + " or COALESCE(?) is null )"
            + " or ((a.res_open_date_flg = 1 and a.res_conf_date_flg = 1 and ? = true)"
            + " or COALESCE(?) is null ))"
            + " or (((a.res_open_date_flg = 0 and a.res_conf_date_flg = 0)"
            + " or (a.res_open_date_flg = 1 and a.res_conf_date_flg = 0)"
            + " or (a.res_open_date_flg = 1 and a.res_conf_date_flg = 1))"
            + " and ? = false and ? = false and ? = false))"
            + " and b.send_flg = '1'"
            + " and a.user_id= ?"
            + " and a.delete_flg = '0'"
            + " order by circl_ins_date desc,circl_priority";

    /* (非 Javadoc)
     * @see net.java.dev.strutsejb.EJBCommand#executeInStateless(javax.ejb.SessionContext)
     */
    @Override
    public void executeInStateless(final SessionContext ctx) throws AppLevelException {
        // sys_resultCheckMap holds two parallel lists: each update count in "cnt" sits at the same
        // index as its check id in "id".
        Map returnMap = new HashMap();
        Map resultCheckMap = new HashMap();
        returnMap.put("sys_resultCheckMap", resultCheckMap);
        List resultCntList = new ArrayList();
        List resultCheckIdList = new ArrayList();
        resultCheckMap.put("cnt", resultCntList);
        resultCheckMap.put("id", resultCheckIdList);
        // Parameters are merged after sys_resultCheckMap is set, so a parameter with that key
        // would replace it.
        returnMap.putAll(getParamDTO());
        // Without a CommonProcess under "_common" this call fails with a NullPointerException
        // before any database work. initCommand comes first and destroyCommand comes last.
        CommonProcess commonProcess = (CommonProcess) returnMap.get("_common");
        commonProcess.initCommand(returnMap);
        List updateResAnsParams = new ArrayList();
        // Order follows UPDATE_RECEIVE_ANS: answer text, response id, user id. Any failure while
        // building the list is rethrown as SysLevelException.
        try {
            updateResAnsParams.add(returnMap.get("memo"));
            updateResAnsParams.add(returnMap.get("hdCirclResId"));
            updateResAnsParams.add(returnMap.get("txUserId"));
        } catch (Exception e) {
            throw new SysLevelException(e);
        }

        // Only rows that have both this response id and this user id change. A count of 0 means
        // none matched, and that 0 is still recorded.
        int updateResAnsCount = DbUpdate.i.executeUpdate(DATASOURCE, UPDATE_RECEIVE_ANS,
                updateResAnsParams.toArray());
        // Only this first update is recorded for the check; the recount below is not.
        resultCntList.add(new Integer(updateResAnsCount));
        resultCheckIdList.add("E1");

        // One copy of the circulation id feeds the subquery, the other selects the row to update.
        List updateFlgParams = new ArrayList();
        try {
            updateFlgParams.add(returnMap.get("hdCirclId"));
            updateFlgParams.add(returnMap.get("hdCirclId"));
        } catch (Exception e) {
            throw new SysLevelException(e);
        }

        // The row count of this update is discarded.
        DbUpdate.i.executeUpdate(DATASOURCE, UPDATE_flg,
                updateFlgParams.toArray());

        // Each value is added once per placeholder, in SQL order. Dates take three each; group,
        // user and keyword take four each. Each checkbox appears twice in the first status block
        // and once more in the all-false block, then the user id follows, 28 in all. Changing the
        // order on either side shifts every later binding.
        List selectParams = new ArrayList();
        try {
            selectParams.add(returnMap.get("txFromYMD"));
            selectParams.add(returnMap.get("txFromYMD"));
            selectParams.add(returnMap.get("txFromYMD"));
            selectParams.add(returnMap.get("txToYMD"));
            selectParams.add(returnMap.get("txToYMD"));
            selectParams.add(returnMap.get("txToYMD"));
            selectParams.add(returnMap.get("sendGroup"));
            selectParams.add(returnMap.get("sendGroup"));
            selectParams.add(returnMap.get("sendGroup"));
            selectParams.add(returnMap.get("sendGroup"));
            selectParams.add(returnMap.get("sendUser"));
            selectParams.add(returnMap.get("sendUser"));
            selectParams.add(returnMap.get("sendUser"));
            selectParams.add(returnMap.get("sendUser"));
            selectParams.add(returnMap.get("txKey"));
            selectParams.add(returnMap.get("txKey"));
            selectParams.add(returnMap.get("txKey"));
            selectParams.add(returnMap.get("txKey"));
            selectParams.add(returnMap.get("cbxNoRead"));
            selectParams.add(returnMap.get("cbxNoRead"));
            selectParams.add(returnMap.get("cbxOnlyRead"));
            selectParams.add(returnMap.get("cbxOnlyRead"));
            selectParams.add(returnMap.get("cbxConfirmed"));
            selectParams.add(returnMap.get("cbxConfirmed"));
            selectParams.add(returnMap.get("cbxNoRead"));
            selectParams.add(returnMap.get("cbxOnlyRead"));
            selectParams.add(returnMap.get("cbxConfirmed"));
            selectParams.add(returnMap.get("txUserId"));
        } catch (Exception e) {
            throw new SysLevelException(e);
        }

        // Rows come newest first by insert date, then by priority.
        List selectResult = DbQuery.i.executeQuery(DATASOURCE, SELECT_listIndex_2, selectParams);
        // The PageManager is read from getParamDTO rather than returnMap; the list it returns
        // replaces the raw query result.
        selectResult = ((PageManager) getParamDTO().get("listIndexManager")).createViewList(selectResult);
        // Each "column = key" pair renames a query column. id1 and id2 both carry circulation_id,
        // so it is exposed twice, as jyucbox and as hdCirclId.
        returnMap.put("listIndex", MappingUtil.changeName(
            "id1 = jyucbox, circl_priority = priorityIndex, circl_limit = limitDateIndex, circl_title = titleIndex"
            + ", circl_ins_date = sendDateIndex, user_name_kanji = sendNameIndex"
                + ", id2 = hdCirclId, attach_count = hdAttachCnt"
                + ", res_open_date_flg = hdResOpenFlg, res_conf_date_flg = hdResConfFlg",
            selectResult));
        // Called only after the list is in returnMap, pairing with initCommand above.
        commonProcess.destroyCommand(returnMap);

        // Everything in returnMap becomes the command's result, including the incoming parameters
        // and sys_resultCheckMap.
        resultDTO.putAll(returnMap);
    }

    /* (非 Javadoc)
     * @see net.java.dev.strutsejb.EJBCommand#isStateful()
     */
    public boolean isStateful() {
        // Returning false makes the framework use executeInStateless, so nothing is kept between
        // calls.
        return false;
    }

}
