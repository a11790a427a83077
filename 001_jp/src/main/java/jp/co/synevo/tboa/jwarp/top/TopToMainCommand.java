/*
 * A stateless EJB command behind login that builds the data for the main page. From the parameters
 * the action sends, it reads the login user's name, a KANRI_KBN value from the user's groups, and
 * the circulations addressed to the user that pass the session filters. The list is cut to the
 * current page by the PageManager, columns are renamed to form property names, and everything goes
 * into resultDTO. Parameters pass through CommonProcess initCommand and destroyCommand around the
 * queries.
 */
package jp.co.synevo.tboa.jwarp.top;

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

public class TopToMainCommand extends EJBCommand {

    public TopToMainCommand() {
    }

    /**
     * Reports the command as stateless, and its work is done in executeInStateless.
     */
    @Override
    public boolean isStateful() {
        return false;
    }
    /**
     * JNDI name of the data source used by all three queries.
     */
    private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
    /**
     * Matches on both user ID and password. With no match, the result stays empty.
     */
    private static final String SELECT_TOINDEX = "select"
            + " user_name_kanji"
            + " from a_user_table"
            + " where"
            + " user_id = ?"
            + " and user_pas = ?";
    /**
     * Returns KANRI_KBN only for the user's groups whose value is '1' or '9'. Only the first
     * returned row is used.
     */
    private static final String SELECT_GROUP_ID = "SELECT A_GROUP_TABLE.KANRI_KBN" +
            " FROM A_USER_TABLE" +
            " JOIN A_GROUP_USER_LINK_TABLE ON A_USER_TABLE.USER_ID = A_GROUP_USER_LINK_TABLE.USER_ID" +
            " JOIN A_GROUP_TABLE ON A_GROUP_USER_LINK_TABLE.GROUP_ID = A_GROUP_TABLE.GROUP_ID" +
            " WHERE A_USER_TABLE.USER_ID = ?" +
            " AND A_GROUP_TABLE.KANRI_KBN IN ('1','9')";
    /**
     * Each optional filter has the form "(test or COALESCE(?) is null or ? = '')", so a null or
     * empty criterion turns it off, and the same value fills every placeholder of a filter. Group
     * and user are matched as a range with the same value at both ends. In the read-state block,
     * cbxNoRead=true and the others false keeps only rows with open=0 and conf=0, while all three
     * false keeps all three states. There are 28 placeholders in total.
     */
    private static final String SELECT_listIndex_2 = "select distinct b.circulation_id as id1, b.circl_priority, to_char(b.circl_limit,'yyyy/mm/dd') as circl_limit," +
            "b.circl_title, b.attach_count, to_char(b.circl_ins_date,'yyyy/mm/dd hh24:mi') as circl_ins_date, c.user_name_kanji," +
            " b.circulation_id as id2, a.res_open_date_flg, a.res_conf_date_flg" +
            " from a_circl_response_table as a join a_circulation_table as b on a.circulation_id=b.circulation_id" +
            " join a_user_table as c on b.user_id = c.user_id join a_group_user_link_table as d on c.user_id = d.user_id" +
            " where (b.circl_ins_date >= to_date( ? ,'yyyymmdd') or COALESCE(?) is null or ? = '' ) and (b.circl_ins_date < to_date( ? ,'yyyymmdd') + 1 or COALESCE(?) is null or ? = '') " +
            "and ((d.group_id >= ? and d.group_id <= ?) or COALESCE(?) is null or ? = '')" +
            " and ((c.user_id >= ? and c.user_id <= ?) or COALESCE(?) is null or ? = '')" +
            " and (b.circl_title like ('%' || ? || '%') or b.circl_text like ('%' || ? || '%') or COALESCE(?) is null or ? = '')" +
            " and ((((a.res_open_date_flg = 0 and a.res_conf_date_flg = 0 and ? = true) or COALESCE(?) is null )" +
            " or ((a.res_open_date_flg = 1 and a.res_conf_date_flg = 0 and ? = true) or COALESCE(?) is null )" +
            " or ((a.res_open_date_flg = 1 and a.res_conf_date_flg = 1 and ? = true) or COALESCE(?) is null ))" +
            " or (((a.res_open_date_flg = 0 and a.res_conf_date_flg = 0) or (a.res_open_date_flg = 1 and a.res_conf_date_flg = 0)" +
            " or (a.res_open_date_flg = 1 and a.res_conf_date_flg = 1)) and ? = false and ? = false and ? = false))" +
            " and b.send_flg = '1' and a.user_id= ? and a.delete_flg = '0' order by circl_ins_date desc,circl_priority";

    @SuppressWarnings("unchecked")
    public void executeInStateless(SessionContext ctx)
            throws AppLevelException {
        // Carries empty "cnt" and "id" lists under sys_resultCheckMap, and nothing in this method
        // fills them.
        Map returnMap = new HashMap();
        Map resultCheckMap = new HashMap();
        returnMap.put("sys_resultCheckMap", resultCheckMap);
        List resultCntList = new ArrayList();
        List resultCheckIdList = new ArrayList();
        resultCheckMap.put("cnt", resultCntList);
        resultCheckMap.put("id", resultCheckIdList);

        // "_common" must hold the CommonProcess that the action put in, or the cast and the
        // initCommand call fail.
        returnMap.putAll(getParamDTO());
        CommonProcess commonProcess = (CommonProcess) returnMap.get("_common");
        commonProcess.initCommand(returnMap);

        List inSELECT_TOINDEX = new ArrayList();

        try {
            inSELECT_TOINDEX.add(returnMap.get("txUserId"));
            inSELECT_TOINDEX.add(returnMap.get("txPassword"));
        } catch (Exception e) {
            throw new SysLevelException(e);
        }

        List outSELECT_TOINDEX = DbQuery.i.executeQuery(DATASOURCE, SELECT_TOINDEX, inSELECT_TOINDEX);
        // With no matching row an empty map is used instead of failing, so the flow goes on for an
        // unknown user.
        Map outSELECT_TOINDEXMap = ((outSELECT_TOINDEX.size() > 0) ? (Map) outSELECT_TOINDEX.get(0) : new HashMap());

        returnMap.putAll(MappingUtil.changeName("user_name_kanji=loginUserName", outSELECT_TOINDEXMap));
        
        List inSELECT_GROUP_ID = new ArrayList();

        try {
            // Runs whether or not the name query matched, keyed on the user ID alone.
            inSELECT_GROUP_ID.add(returnMap.get("txUserId"));
        } catch (Exception e) {
            throw new SysLevelException(e);
        }

        List outSELECT_GROUP_ID = DbQuery.i.executeQuery(DATASOURCE, SELECT_GROUP_ID, inSELECT_GROUP_ID);
        Map outSELECT_GROUP_IDMap = ((outSELECT_GROUP_ID.size() > 0) ? (Map) outSELECT_GROUP_ID.get(0) : new HashMap());

        returnMap.putAll(MappingUtil.changeName("kanri_kbn=kanriKbn", outSELECT_GROUP_IDMap));
        
        List inSELECT_listIndex_2 = new ArrayList();

        try {
            // The order must follow the placeholders: From date ×3, To date ×3, group ×4, user ×4,
            // keyword ×4.
            inSELECT_listIndex_2.add(returnMap.get("txFromYMD"));
            inSELECT_listIndex_2.add(returnMap.get("txFromYMD"));
            inSELECT_listIndex_2.add(returnMap.get("txFromYMD"));
            inSELECT_listIndex_2.add(returnMap.get("txToYMD"));
            inSELECT_listIndex_2.add(returnMap.get("txToYMD"));
            inSELECT_listIndex_2.add(returnMap.get("txToYMD"));
            inSELECT_listIndex_2.add(returnMap.get("sendGroup"));
            inSELECT_listIndex_2.add(returnMap.get("sendGroup"));
            inSELECT_listIndex_2.add(returnMap.get("sendGroup"));
            inSELECT_listIndex_2.add(returnMap.get("sendGroup"));
            inSELECT_listIndex_2.add(returnMap.get("sendUser"));
            inSELECT_listIndex_2.add(returnMap.get("sendUser"));
            inSELECT_listIndex_2.add(returnMap.get("sendUser"));
            inSELECT_listIndex_2.add(returnMap.get("sendUser"));
            inSELECT_listIndex_2.add(returnMap.get("txKey"));
            inSELECT_listIndex_2.add(returnMap.get("txKey"));
            inSELECT_listIndex_2.add(returnMap.get("txKey"));
            inSELECT_listIndex_2.add(returnMap.get("txKey"));
            // These are the paired "? = true" and COALESCE slots for the three read states. The
            // three after them feed the "all false" clause.
            inSELECT_listIndex_2.add(returnMap.get("cbxNoRead"));
            inSELECT_listIndex_2.add(returnMap.get("cbxNoRead"));
            inSELECT_listIndex_2.add(returnMap.get("cbxOnlyRead"));
            inSELECT_listIndex_2.add(returnMap.get("cbxOnlyRead"));
            inSELECT_listIndex_2.add(returnMap.get("cbxConfirmed"));
            inSELECT_listIndex_2.add(returnMap.get("cbxConfirmed"));
            inSELECT_listIndex_2.add(returnMap.get("cbxNoRead"));
            inSELECT_listIndex_2.add(returnMap.get("cbxOnlyRead"));
            inSELECT_listIndex_2.add(returnMap.get("cbxConfirmed"));
            // Fills the final a.user_id slot, which limits the rows to the login user's responses.
            inSELECT_listIndex_2.add(returnMap.get("txUserId"));
        } catch (Exception e) {
            throw new SysLevelException(e);
        }

        List outSELECT_listIndex_2 = DbQuery.i.executeQuery(DATASOURCE, SELECT_listIndex_2, inSELECT_listIndex_2);
        // 表示ページ分に絞り込む
        outSELECT_listIndex_2 = ((PageManager) getParamDTO().get("listIndexManager")).createViewList(outSELECT_listIndex_2);

        // Both id1 and id2 are circulation_id, exposed as jyucbox and hdCirclId.
        returnMap.put("listIndex", MappingUtil.changeName("id1 = jyucbox, circl_priority = priorityIndex, circl_limit = limitDateIndex, circl_title = titleIndex, circl_ins_date = sendDateIndex, user_name_kanji = sendNameIndex, id2 = hdCirclId, attach_count = hdAttachCnt, res_open_date_flg = hdResOpenFlg, res_conf_date_flg = hdResConfFlg", outSELECT_listIndex_2));

        commonProcess.destroyCommand(returnMap);

        // resultDTO is what BusinessDelegate returns to the action, which merges it into its
        // resultMap.
        resultDTO.putAll(returnMap);
    }
}
