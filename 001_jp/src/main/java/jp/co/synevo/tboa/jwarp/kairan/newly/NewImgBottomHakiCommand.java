/*
 * Deletes one unsent circulation for the current user and then rebuilds that user's
 * received-circulation list from the saved search conditions. A single stateless method does the
 * work: it checks who owns the circulation, then runs four deletes in a fixed order, then runs one
 * large list query. The list rows go through the PageManager supplied by the caller and are
 * renamed to screen property names. The results are copied into resultDTO together with every
 * incoming parameter. CommonProcess.initCommand and destroyCommand bracket the whole sequence.
 */
package jp.co.synevo.tboa.jwarp.kairan.newly;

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

public class NewImgBottomHakiCommand extends EJBCommand {
    /**
     * JNDI name of the data source that every query and update in this command runs against.
     */
    private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

    /**
     * Only rows with send_flg = 0 are removed, so attachments of a circulation that has already
     * been sent stay in place.
     */
    private static final String DELETE_haki = "delete from a_attachment_table" +
            " where send_flg = 0 and circulation_id=?;" ;
    private static final String DELETE_haki2 = "delete from a_circl_response_table" +
            " where send_flg = 0 and circulation_id=?;" ;

    private static final String DELETE_haki3 = "delete from a_circulation_table" +
            " where send_flg = 0 and circulation_id=?;" ;

    /**
     * Unlike the three deletes above, this one has no send_flg condition and removes every proto
     * row for the id.
     */
    private static final String DELETE_proto = "delete from a_proto_table" +
    " where circulation_id=?;" ;

    /**
     * Returns a row only when the circulation exists and either the user id is null (COALESCE of a
     * single null is null) or another user owns it; if the caller's own circulation is given, the
     * result is empty.
     */
    private static final String SELECT_otherOwner = "select circulation_id from a_circulation_table" +
    " where circulation_id=? and (COALESCE(?) is null or user_id <> ?);" ;

    /**
     * Takes 28 placeholders, and the filters are applied in this order: from date, to date, group,
     * user, keyword, read status, recipient. A filter is switched off when its value is null or an
     * empty string. In the status block, a checkbox that is true selects its open/confirm flag
     * pair, a null checkbox switches the block off, and all three false selects every pair. For
     * example, cbxNoRead=true with the other two false keeps only open=0, conf=0 rows. Only sent
     * rows (send_flg '1') that are not deleted and are addressed to the user are listed, newest
     * first.
     */
    private static final String SELECT_listIndex_2 =
        "select distinct b.circulation_id as id1, b.circl_priority, to_char(b.circl_limit,'yyyy/mm/dd') as circl_limit," +
        "b.circl_title, b.attach_count, to_char(b.circl_ins_date,'yyyy/mm/dd hh24:mi') as circl_ins_date, c.user_name_kanji, " +
        "b.circulation_id as id2, a.res_open_date_flg, " +
        "a.res_conf_date_flg " +
        "from a_circl_response_table as a join a_circulation_table as b on a.circulation_id=b.circulation_id join a_user_table as c on b.user_id = c.user_id " +
        "join a_group_user_link_table as d on c.user_id = d.user_id " +
        "where " +
        "(b.circl_ins_date >= to_date( ? ,'yyyymmdd') or COALESCE(?) is null or ? = '' ) and " +
        "(b.circl_ins_date < to_date( ? ,'yyyymmdd') + 1 or COALESCE(?) is null or ? = '') and " +
        "((d.group_id >= ? and d.group_id <= ?) or COALESCE(?) is null or ? = '') and " +
        "((c.user_id >= ? and c.user_id <= ?) or COALESCE(?) is null or ? = '') and " +
        "(b.circl_title like ('%' || ? || '%') or b.circl_text like ('%' || ? || '%') or COALESCE(?) is null or ? = '') and " +
        "((((a.res_open_date_flg = 0 and a.res_conf_date_flg = 0 and ? = true) or COALESCE(?) is null ) or " +
        "((a.res_open_date_flg = 1 and a.res_conf_date_flg = 0 and ? = true) or COALESCE(?) is null ) or " +
        "((a.res_open_date_flg = 1 and a.res_conf_date_flg = 1 and ? = true) or COALESCE(?) is null )) or " +
        "(((a.res_open_date_flg = 0 and a.res_conf_date_flg = 0) or " +
        "(a.res_open_date_flg = 1 and a.res_conf_date_flg = 0) or " +
        "(a.res_open_date_flg = 1 and a.res_conf_date_flg = 1)) and " +
        "? = false and ? = false and ? = false)) and " +
        "b.send_flg = '1' and a.user_id= ? and a.delete_flg = '0' order by circl_ins_date desc,circl_priority";

    public void executeInStateless(SessionContext ctx)
        throws AppLevelException {
        // Empty "cnt" and "id" lists are placed under sys_resultCheckMap before the parameters are
        // merged, so an incoming parameter with the same key would replace this map.
        Map returnMap = new HashMap();
        Map resultCheckMap = new HashMap();
        returnMap.put("sys_resultCheckMap", resultCheckMap);
        List resultCntList = new ArrayList();
        List resultCheckIdList = new ArrayList();
        resultCheckMap.put("cnt", resultCntList);
        resultCheckMap.put("id", resultCheckIdList);
        returnMap.putAll(getParamDTO());
        CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");
        // initCommand runs before any database work and destroyCommand runs just before the
        // results are published.
        commonProcess.initCommand(returnMap);

        // discard the unsent circulation together with its attachments, responses and draft
        Object circlId = returnMap.get("hdCirclid");
        List inSELECT_otherOwner = new ArrayList();
        inSELECT_otherOwner.add(circlId);
        inSELECT_otherOwner.add(returnMap.get("txUserId"));
        inSELECT_otherOwner.add(returnMap.get("txUserId"));
        // Clearing the id when the ownership check finds a row makes each delete below compare
        // circulation_id = NULL, which matches no row in SQL, so the four statements then change
        // nothing.
        if (!DbQuery.i.executeQuery(DATASOURCE, SELECT_otherOwner, inSELECT_otherOwner).isEmpty()) {
            circlId = null;
        }
        List inDELETE_haki = new ArrayList();
        try{
        inDELETE_haki.add( circlId); }
        catch (Exception e) {
            throw new SysLevelException(e);}
        // The attachment rows and response rows are removed before the circulation row itself, and
        // the proto rows last.
        DbUpdate.i.executeUpdate(DATASOURCE, DELETE_haki, inDELETE_haki.toArray());

        List inDELETE_haki2 = new ArrayList();
        try{
        inDELETE_haki2.add( circlId); }
        catch (Exception e) {
            throw new SysLevelException(e);}
        DbUpdate.i.executeUpdate(DATASOURCE, DELETE_haki2, inDELETE_haki2.toArray());

        List inDELETE_haki3 = new ArrayList();
        try{
        inDELETE_haki3.add( circlId); }
        catch (Exception e) {
            throw new SysLevelException(e);}
        DbUpdate.i.executeUpdate(DATASOURCE, DELETE_haki3, inDELETE_haki3.toArray());

        List inDELETE_proto = new ArrayList();
        try{
        inDELETE_proto.add( circlId); }
        catch (Exception e) {
            throw new SysLevelException(e);}
        DbUpdate.i.executeUpdate(DATASOURCE, DELETE_proto, inDELETE_proto.toArray());

        // reload the received list with the current search conditions
        List inSELECT_listIndex_2 = new ArrayList();
        try{
        // The order and count of the bindings must match the placeholders in SELECT_listIndex_2
        // exactly: three for each date, then four each for group, user and keyword.
        inSELECT_listIndex_2.add( returnMap.get("txFromYMD"));;
        inSELECT_listIndex_2.add( returnMap.get("txFromYMD"));;
        inSELECT_listIndex_2.add( returnMap.get("txFromYMD"));;
        inSELECT_listIndex_2.add( returnMap.get("txToYMD"));;
        inSELECT_listIndex_2.add( returnMap.get("txToYMD"));;
        inSELECT_listIndex_2.add( returnMap.get("txToYMD"));;
        // The same sendGroup value is bound as both the lower and the upper bound, so the range
        // test matches that group id only.
        inSELECT_listIndex_2.add( returnMap.get("sendGroup"));
        inSELECT_listIndex_2.add( returnMap.get("sendGroup"));
        inSELECT_listIndex_2.add( returnMap.get("sendGroup"));
        inSELECT_listIndex_2.add( returnMap.get("sendGroup"));
        inSELECT_listIndex_2.add( returnMap.get("sendUser"));
        inSELECT_listIndex_2.add( returnMap.get("sendUser"));
        inSELECT_listIndex_2.add( returnMap.get("sendUser"));
        inSELECT_listIndex_2.add( returnMap.get("sendUser"));
        inSELECT_listIndex_2.add( returnMap.get("txKey"));
        inSELECT_listIndex_2.add( returnMap.get("txKey"));
        inSELECT_listIndex_2.add( returnMap.get("txKey"));
        inSELECT_listIndex_2.add( returnMap.get("txKey"));
        // Each checkbox is bound twice here, once for its "= true" test and once for its COALESCE
        // null test.
        inSELECT_listIndex_2.add( returnMap.get("cbxNoRead"));
        inSELECT_listIndex_2.add( returnMap.get("cbxNoRead"));
        inSELECT_listIndex_2.add( returnMap.get("cbxOnlyRead"));
        inSELECT_listIndex_2.add( returnMap.get("cbxOnlyRead"));
        inSELECT_listIndex_2.add( returnMap.get("cbxConfirmed"));
        inSELECT_listIndex_2.add( returnMap.get("cbxConfirmed"));

        // These three fill the "= false" tests, which select every status when none of the boxes
        // is ticked.
        inSELECT_listIndex_2.add( returnMap.get("cbxNoRead"));
        inSELECT_listIndex_2.add( returnMap.get("cbxOnlyRead"));
        inSELECT_listIndex_2.add( returnMap.get("cbxConfirmed"));

        // The recipient filter uses the current user's id, the same value as the ownership check.
        inSELECT_listIndex_2.add( returnMap.get("txUserId"));}
        catch (Exception e) {
            throw new SysLevelException(e);}
        List outSELECT_listIndex_2 = DbQuery.i.executeQuery(DATASOURCE, SELECT_listIndex_2, inSELECT_listIndex_2);
        // The listIndexManager parameter comes from the action, and createViewList reduces the
        // full result to the rows shown for the current page state.
        outSELECT_listIndex_2 = ((PageManager)getParamDTO().get("listIndexManager")).createViewList(outSELECT_listIndex_2);
		// Renames query columns to screen properties; id1 and id2 both carry the circulation id,
		// feeding the checkbox value and the hidden id.
		returnMap.put("listIndex", MappingUtil.changeName("id1 = jyucbox, circl_priority = priorityIndex, circl_limit = limitDateIndex, " +
                "circl_title = titleIndex, circl_ins_date = sendDateIndex, user_name_kanji = sendNameIndex, id2 = hdCirclId, attach_count = hdAttachCnt, res_open_date_flg = hdResOpenFlg, res_conf_date_flg = hdResConfFlg", outSELECT_listIndex_2));
        commonProcess.destroyCommand(returnMap);
        // Every parameter, the check map and the new list all end up in resultDTO.
        resultDTO.putAll(returnMap);
    }

    public boolean isStateful() {
        return false;
    }
}
