/*
 * Loads one user's record for the edit form from a_user_table, keyed by the hdUseridList
 * parameter. executeInStateless merges the command parameters into a result map. It runs the query
 * between the initCommand and destroyCommand calls of the CommonProcess passed as "_common". It
 * then renames the selected columns to form property names and copies everything into resultDTO
 * for the caller.
 */
package jp.co.synevo.tboa.jwarp.setting.user_list;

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
 * ユーザー情報取得コマンドクラス
 */
public class User_listAUseridListCommand extends EJBCommand {
    // データソース名
    private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";


    // userform
    private static final String SELECT_userform =
        "select " +
        "user_id as a, " +
        "user_id as b, "+
        "user_pas, " +
        "user_name_kanji, " +
        "user_name_kana, " +
		"gendar, " +
		"A_USER_TABLE.UP_USER_ID, " +
		"TO_CHAR(A_USER_TABLE.UP_DATE,'yyyymmdd hh24miss') AS UP_DATE"	+
        " from " +
        "a_user_table" +

                " where " +
                "user_id = ?";

    public void executeInStateless(SessionContext ctx) throws AppLevelException {
        Map returnMap = new HashMap();
        Map resultCheckMap = new HashMap();

        // sys_resultCheckMap starts with empty "cnt" and "id" lists; this command only creates
        // them.
        returnMap.put("sys_resultCheckMap",resultCheckMap);

        List resultCntList = new ArrayList();
        List resultCheckIdList = new ArrayList();

        resultCheckMap.put("cnt",resultCntList);
        resultCheckMap.put("id",resultCheckIdList);

        // 入力パラメッタの補充
        returnMap.putAll(getParamDTO());

        // The "_common" parameter must be present, or the initCommand call below throws
        // NullPointerException.
        CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");

        commonProcess.initCommand(returnMap);

        List inSELECT_userform = null;
        List outSELECT_userform = null;

        inSELECT_userform = new ArrayList();

        try {
            // This single bind value fills the one "?" in the where clause.
            inSELECT_userform.add(returnMap.get("hdUseridList"));
        } catch (Exception e2) {
            throw new SysLevelException(e2);
        }

        outSELECT_userform = DbQuery.i.executeQuery(DATASOURCE, SELECT_userform, inSELECT_userform);

        Map outSELECT_userformMap = new HashMap();

        // With no matching row the map stays empty and the rename adds no keys.
        if (outSELECT_userform.size() > 0) {
            outSELECT_userformMap = (Map) outSELECT_userform.get(0);
        }

        // The aliases a and b both hold user_id, so one ID fills both hdUseridList and
        // txUseridForm; likewise user_name_kanji arrives as txUserNameKanji.
        returnMap.putAll(
            MappingUtil.changeName(
                "a=hdUseridList, b=txUseridForm, user_pas=txUserPas, user_name_kanji=txUserNameKanji, user_name_kana=txUserNameKana, gendar=rdGender, up_user_id=upUserId,up_date=upDate",
                outSELECT_userformMap));

        TboaDBUtil.checkResult(outSELECT_userform, "E1", "E002");

        commonProcess.destroyCommand(returnMap);

        // resultDTO receives the whole map, including "_common", the other input parameters and
        // sys_resultCheckMap.
        resultDTO.putAll(returnMap);
    }

    /*
     * 状態は使用しません
     */
    public boolean isStateful() {
        return false;
    }
}
