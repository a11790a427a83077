/*
 * Loads one group row by id for the group form inside the EJB command framework. Parameters set by
 * the action are merged into returnMap, and the CommonProcess passed as _common wraps the work
 * with initCommand and destroyCommand. The row's columns are renamed to form property names,
 * TboaDBUtil.checkResult is given the query result, and returnMap is then published through
 * resultDTO.
 */
package jp.co.synevo.tboa.jwarp.setting.group_list;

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

public class Group_listToGroupFormCommand extends EJBCommand {
    private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
    /**
     * GROUP_ID is selected twice so that one value fills both groupId and hdGroupId; UP_DATE comes
     * back as text: an eight-digit date, a space and a six-digit time.
     */
    private final static String SELECT_GROUP =
            "SELECT " +
            "A_GROUP_TABLE.GROUP_ID AS GROUP_ID1, " +
            "A_GROUP_TABLE.GROUP_ID AS GROUP_ID2, " +
            "A_GROUP_TABLE.GROUP_NAME, " +
            "A_GROUP_TABLE.KANRI_KBN, " +
            "A_GROUP_TABLE.UP_USER_ID, " +
            "TO_CHAR(A_GROUP_TABLE.UP_DATE,'yyyymmdd hh24miss') AS UP_DATE " +
            "FROM " +
            "A_GROUP_TABLE " +
            "WHERE " +
            "A_GROUP_TABLE.GROUP_ID = ?";

    public void executeInStateless(SessionContext ctx) throws AppLevelException {
        Map returnMap = new HashMap();
        Map resultCheckMap = new HashMap();
        // The check map starts with empty cnt and id lists under sys_resultCheckMap, so it is
        // present in the output even when nothing adds to it.
        returnMap.put("sys_resultCheckMap", resultCheckMap);

        List resultCntList = new ArrayList();
        List resultCheckIdList = new ArrayList();
        resultCheckMap.put("cnt", resultCntList);
        resultCheckMap.put("id", resultCheckIdList);

        // Parameters are merged after the check map is placed, and _common must be among them for
        // initCommand to be reached.
        returnMap.putAll(getParamDTO());
        CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");
        commonProcess.initCommand(returnMap);

//グループ情報取得
        List inSELECT_GROUP = new ArrayList();
        try {
            inSELECT_GROUP.add(returnMap.get("groupId"));
        } catch (Exception e) {
            throw new SysLevelException(e);
        }

        List outSELECT_GROUP =
                DbQuery.i.executeQuery(DATASOURCE, SELECT_GROUP,
                                       inSELECT_GROUP);

        // Only the first row is used, and an empty map is passed on when no row matches; when a
        // row exists, its renamed groupId replaces the parameter of the same name in returnMap.
        Map outSELECT_GROUPMap =
                (outSELECT_GROUP.size() > 0 ?
                 ((Map)outSELECT_GROUP.get(0)) :
                 new HashMap());
        returnMap.putAll(MappingUtil.
                         changeName(
                                 "group_id1=groupId,group_id2=hdGroupId,group_name=groupName,kanri_kbn=kanriKbn," +
                                 "up_user_id=upUserId,up_date=upDate",
                                 outSELECT_GROUPMap));

        // Called after the renamed fields are merged, so returnMap already holds them whatever
        // checkResult decides.
        TboaDBUtil.checkResult(outSELECT_GROUP, "E1",
                "E002");
        commonProcess.destroyCommand(returnMap);
        super.resultDTO.putAll(returnMap);
    }

    /**
     * Returning false marks the command as stateless, which pairs with executeInStateless holding
     * its work.
     */
    public boolean isStateful() {
        return false;
    }
}
