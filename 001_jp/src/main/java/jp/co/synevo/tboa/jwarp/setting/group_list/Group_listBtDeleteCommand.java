/*
 * Deletes the checked groups and their user links, then reruns the group search and returns the
 * current page of results. Its inputs come from the parameter map built by
 * Group_listBtDeleteAction: listGroup rows with groupId and selectCheck, srhGroupName,
 * listGroupManager and the CommonProcess under _common. Both delete passes walk the same row list
 * before the select runs, so the returned list is read after the deletions.
 */
package jp.co.synevo.tboa.jwarp.setting.group_list;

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

public class Group_listBtDeleteCommand extends EJBCommand {

    private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

    /**
     * The second placeholder takes the row's selectCheck. The delete matches only when that value
     * is true, so an unchecked row runs the statement but removes nothing.
     */
    private static final String DELETE_GROUP = 
        "DELETE FROM A_GROUP_TABLE WHERE GROUP_ID = ? AND ? = TRUE";


    private static final String DELETE_GROUP_LINK = 
        "DELETE FROM A_GROUP_USER_LINK_TABLE WHERE GROUP_ID = ? AND ? = TRUE";


    /**
     * srhGroupName is bound to all three placeholders. A null or empty value returns every group;
     * otherwise GROUP_NAME must contain it, so "sales" matches "East sales team". Rows come back
     * ordered by GROUP_ID.
     */
    private static final String SELECT_GROUP_LIST = 
        "SELECT A_GROUP_TABLE.GROUP_ID, A_GROUP_TABLE.GROUP_NAME, A_GROUP_TABLE.KANRI_KBN FROM A_GROUP_TABLE WHERE COALESCE(?) IS NULL OR ? = '' OR A_GROUP_TABLE.GROUP_NAME LIKE '%' || ? || '%' ORDER BY A_GROUP_TABLE.GROUP_ID";


    public void executeInStateless(SessionContext ctx) throws AppLevelException {

        /** resultDTOに格納用Mapを作成 */
        Map returnMap = new HashMap();
        Map resultCheckMap = new HashMap();
        // The result-check map, holding empty cnt and id lists, is returned with the results.
        returnMap.put("sys_resultCheckMap", resultCheckMap);
        List resultCntList = new ArrayList();
        List resultCheckIdList = new ArrayList();
        resultCheckMap.put("cnt", resultCntList);
        resultCheckMap.put("id", resultCheckIdList);

        // Merging the parameters first means each input, including _common and listGroupManager,
        // is also copied into resultDTO at the end.
        returnMap.putAll(getParamDTO());

        /** 共通処理の初期化 */
        CommonProcess _common = (CommonProcess)returnMap.get("_common");
        _common.initCommand(returnMap);

        /** 入力パラメータの設定 */
        List inDELETE_GROUP = null;
        List checkinDELETE_GROUP = null;
        // listGroup must be present; a null list fails on size().
        List listGroupDELETE_GROUP = (List)returnMap.get("listGroup");
        for (int i = 0; i <listGroupDELETE_GROUP.size(); i++) {
            inDELETE_GROUP = new ArrayList();
            checkinDELETE_GROUP = new ArrayList();
            // A property missing from a row bean is rethrown wrapped in a SysLevelException.
            try {
                    inDELETE_GROUP.add(PropertyUtils.getProperty(listGroupDELETE_GROUP.get(i), "groupId"));
                    checkinDELETE_GROUP.add(PropertyUtils.getProperty(listGroupDELETE_GROUP.get(i), "groupId"));
                    inDELETE_GROUP.add(PropertyUtils.getProperty(listGroupDELETE_GROUP.get(i), "selectCheck"));
                    checkinDELETE_GROUP.add(PropertyUtils.getProperty(listGroupDELETE_GROUP.get(i), "selectCheck"));
            } catch (Exception e) {
                throw new SysLevelException(e);
            }
            /** リスト(Table)の項目に対して一つでも値が入力されていたら実行 */
            if (DataCheckUtil.isNullList(checkinDELETE_GROUP)) {
                continue;
            } else {
                // The row's groupId and selectCheck are bound, in that order, to the statement's
                // two placeholders.
                DbUpdate.i.executeUpdate(DATASOURCE, DELETE_GROUP, inDELETE_GROUP.toArray());
            }
        }

        /** 入力パラメータの設定 */
        List inDELETE_GROUP_LINK = null;
        List checkinDELETE_GROUP_LINK = null;
        List listGroupDELETE_GROUP_LINK = (List)returnMap.get("listGroup");
        // A second pass over the same rows removes the checked groups' entries from the user link
        // table, with the same selectCheck rule.
        for (int i = 0; i <listGroupDELETE_GROUP_LINK.size(); i++) {
            inDELETE_GROUP_LINK = new ArrayList();
            checkinDELETE_GROUP_LINK = new ArrayList();
            try {
                    inDELETE_GROUP_LINK.add(PropertyUtils.getProperty(listGroupDELETE_GROUP_LINK.get(i), "groupId"));
                    checkinDELETE_GROUP_LINK.add(PropertyUtils.getProperty(listGroupDELETE_GROUP_LINK.get(i), "groupId"));
                    inDELETE_GROUP_LINK.add(PropertyUtils.getProperty(listGroupDELETE_GROUP_LINK.get(i), "selectCheck"));
                    checkinDELETE_GROUP_LINK.add(PropertyUtils.getProperty(listGroupDELETE_GROUP_LINK.get(i), "selectCheck"));
            } catch (Exception e) {
                throw new SysLevelException(e);
            }
            /** リスト(Table)の項目に対して一つでも値が入力されていたら実行 */
            if (DataCheckUtil.isNullList(checkinDELETE_GROUP_LINK)) {
                continue;
            } else {
                DbUpdate.i.executeUpdate(DATASOURCE, DELETE_GROUP_LINK, inDELETE_GROUP_LINK.toArray());
            }
        }

        /** 入力パラメータの設定 */
        List inSELECT_GROUP_LIST = new ArrayList();
        try {
                inSELECT_GROUP_LIST.add(returnMap.get("srhGroupName"));
                inSELECT_GROUP_LIST.add(returnMap.get("srhGroupName"));
                inSELECT_GROUP_LIST.add(returnMap.get("srhGroupName"));
        } catch (Exception e) {
            throw new SysLevelException(e);
        }

        /** SelectSql実行 */
        List outSELECT_GROUP_LIST = DbQuery.i.executeQuery(DATASOURCE, SELECT_GROUP_LIST, inSELECT_GROUP_LIST);
        // The manager comes from the original parameters and turns the full query result into the
        // list for the current page.
        outSELECT_GROUP_LIST = ((PageManager)getParamDTO().get("listGroupManager")).createViewList(outSELECT_GROUP_LIST);

        /** カラム名マッピング */
        returnMap.put("listGroup", MappingUtil.changeName("group_id=groupId,group_name=groupName,kanri_kbn=kanriKbn" , outSELECT_GROUP_LIST));
        /** 共通処理の終了 */
        _common.destroyCommand(returnMap);

        resultDTO.putAll(returnMap);
    }

    /**
     * Declares the command not stateful; its work is done in executeInStateless.
     */
    public boolean isStateful() {
        
        return false;
    }
}
