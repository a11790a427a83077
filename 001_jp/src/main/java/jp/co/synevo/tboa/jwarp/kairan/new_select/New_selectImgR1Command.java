/*
 * Runs in the EJB tier as a stateless command. Between the CommonProcess initCommand and
 * destroyCommand hooks, it inserts one a_proto_table row with cc_bcc_flg 0 for each id in
 * src_right, all tied to hdCirclid. It returns its parameters plus an empty check map.
 */
package jp.co.synevo.tboa.jwarp.kairan.new_select;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import jp.co.synevo.jwarp.framework.web.CommonProcess;

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;
import net.java.dev.strutsejb.SysLevelException;
import net.java.dev.strutsejb.db.DbUpdate;

public class New_selectImgR1Command extends EJBCommand {
	
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

	
	/**
	 * A row is inserted only if a_circulation_table holds circulation hdCirclid for user txUserId;
	 * otherwise no rows change and no error is raised. hdCirclid must fit the ten-digit number
	 * format. Each row takes a fresh id from seq_circl_response_id.
	 */
	private static final String INSERT_R1_1 = "insert into a_proto_table (circl_response_id, circulation_id, user_id, cc_bcc_flg, res_conf_date_flg, res_open_date_flg, delete_flg, express_at_main_flg, send_flg) " +
	"select nextval('seq_circl_response_id'),to_number(?,'9999999999'),?,0,0,0,0,0,0" +
	" where exists (select 1 from a_circulation_table where circulation_id = to_number(?,'9999999999') and user_id = ?)";

	public void executeInStateless(SessionContext ctx) throws AppLevelException {

		Map returnMap = new HashMap();
        Map resultCheckMap = new HashMap();
        returnMap.put("sys_resultCheckMap",resultCheckMap);
        List resultCntList = new ArrayList();
        List resultCheckIdList = new ArrayList();
        resultCheckMap.put("cnt",resultCntList);
        resultCheckMap.put("id",resultCheckIdList);
        returnMap.putAll(getParamDTO());


		//前処理フック
		CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");
		commonProcess.initCommand(returnMap);


	// A missing src_right skips all inserts, and a duplicate id inserts one row for each copy. For
	// example, src_right {"a","b"} with hdCirclid "42" gives two updates, binding
	// ("42","a","42",user) and ("42","b","42",user).
	String[] src_rightINSERT_R1_1 = (String[])returnMap.get("src_right");

		if (src_rightINSERT_R1_1 != null) {
			for (int i=0; i < src_rightINSERT_R1_1.length; i++) {

 					List inINSERT_R1_1 = new ArrayList();
					try{
						inINSERT_R1_1.add(returnMap.get("hdCirclid"));
						inINSERT_R1_1.add(src_rightINSERT_R1_1[i]);
						inINSERT_R1_1.add(returnMap.get("hdCirclid"));
						inINSERT_R1_1.add(returnMap.get("txUserId"));
					}catch(Exception e){
						throw new SysLevelException(e);
					}
					DbUpdate.i.executeUpdate(DATASOURCE,INSERT_R1_1,inINSERT_R1_1.toArray());


			}
		}


        //後処理フック
        commonProcess.destroyCommand(returnMap);
        // The result holds every incoming parameter, including _common, so the action's resultMap
        // receives them back.
        resultDTO.putAll(returnMap);
        return;

	}

	public boolean isStateful() {
		return false;
	}

}
