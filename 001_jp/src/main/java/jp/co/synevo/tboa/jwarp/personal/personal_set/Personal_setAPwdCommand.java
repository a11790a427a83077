/*
 * Looks up one user's password by user ID in the jwarpDS data source and returns it as password
 * and password2, running as a stateless EJB command. Its working map starts from the parameters
 * the web action sent, txUserId and _common. The CommonProcess initCommand and destroyCommand
 * calls surround the query, and the finished map is copied into resultDTO.
 */
package jp.co.synevo.tboa.jwarp.personal.personal_set;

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




public class Personal_setAPwdCommand extends EJBCommand {



    private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";


    /**
     * pas1 and pas2 are the row keys that the name mapping below expects.
     */
    private static final String SELECT_PASSWORD
            = "select user_pas as pas1, user_pas as pas2 from a_user_table where user_id = ?";


    public void executeInStateless(SessionContext ctx) throws AppLevelException {

        Map returnMap = new HashMap();

        Map resultCheckMap = new HashMap();
        // Placed before getParamDTO is merged, so a parameter with this key would overwrite it.
        // The "cnt" and "id" lists stay empty in this method.
        returnMap.put("sys_resultCheckMap", resultCheckMap);

        List resultCntList = new ArrayList(), resultCheckIdList = new ArrayList();
        resultCheckMap.put("cnt", resultCntList);
        resultCheckMap.put("id", resultCheckIdList);

        returnMap.putAll(getParamDTO());


        // Expects the action's CommonProcess under "_common"; if it is missing, initCommand is
        // called on null and throws NullPointerException.
        CommonProcess commonProcess = (CommonProcess) returnMap.get("_common");

        commonProcess.initCommand(returnMap);


        List inSELECT_PASSWORD = new ArrayList();

        try {
            inSELECT_PASSWORD.add(returnMap.get("txUserId"));
        } catch (Exception e) {
            throw new SysLevelException(e);
        }



        // Only the first row is read. When no user matches, an empty map is used, so no columns
        // are renamed.
        List outSELECT_PASSWORD
                = DbQuery.i.executeQuery(DATASOURCE, SELECT_PASSWORD, inSELECT_PASSWORD);

        // the stored password fills both the password and the confirmation field
        Map outSELECT_PASSWORDMap = (outSELECT_PASSWORD.size() > 0)
                ? (Map) outSELECT_PASSWORD.get(0) : new HashMap();
        returnMap.putAll(MappingUtil.changeName("pas1=password, pas2=password2", outSELECT_PASSWORDMap));

        commonProcess.destroyCommand(returnMap);

        // Everything in the working map goes back, including txUserId and _common, not only the
        // password fields.
        resultDTO.putAll(returnMap);
    }



    /**
     * Returns false, in line with executeInStateless being the implemented method.
     */
    public boolean isStateful() {
        return false;
    }


}
