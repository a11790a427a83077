/*
 * Runs in the EJB layer for New_selectImgR3Action and inserts one a_proto_table row per entry of
 * src_right for circulation hdCirclid. Each insert's WHERE EXISTS lets a row through only when
 * a_circulation_table links that circulation to txUserId; for any other user nothing is written
 * and no error is raised.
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

public class New_selectImgR3Command extends EJBCommand {
    private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

    /**
     * Placeholders in order: circulation id, entry user id, the circulation id again, and the
     * acting user id; new ids come from seq_circl_response_id and the remaining columns get fixed
     * constants.
     */
    private static final String INSERT_R3_1 = "insert into a_proto_table (circl_response_id, circulation_id, user_id, cc_bcc_flg, res_conf_date_flg, res_open_date_flg, delete_flg, express_at_main_flg, send_flg) " +
				"select nextval('seq_circl_response_id'),to_number(?,'9999999999'),?,2,0,0,0,0,0" +
				" where exists (select 1 from a_circulation_table where circulation_id = to_number(?,'9999999999') and user_id = ?)";

	public void executeInStateless(SessionContext ctx) throws AppLevelException {
		Map paramDTO = new HashMap();
		Map resultCheckMap = new HashMap();
		paramDTO.put("sys_resultCheckMap" ,resultCheckMap);
		List resultCntList = new ArrayList();
		List resultCheckIdList = new ArrayList();
		resultCheckMap.put("cnt", resultCntList);
		resultCheckMap.put("id", resultCheckIdList);
		paramDTO.putAll(this.getParamDTO());
		CommonProcess proc = (CommonProcess)paramDTO.get("_common");
		proc.initCommand(paramDTO);
		// A null array skips the loop; for {"a","b"} two executeUpdate calls run, each with its
		// own four-value list.
		String[] src_right = (String[])paramDTO.get("src_right");
		/* insert  a_proto_table */
		if (src_right != null ){
		for (int i=0; i<src_right.length; i++){
			List inINSERT_R3_1 = new ArrayList();
			try{
			inINSERT_R3_1.add(paramDTO.get("hdCirclid"));
			inINSERT_R3_1.add(src_right[i]);
			inINSERT_R3_1.add(paramDTO.get("hdCirclid"));
			inINSERT_R3_1.add(paramDTO.get("txUserId"));
		}catch(Exception e){
		throw new SysLevelException(e);
		}
		DbUpdate.i.executeUpdate(DATASOURCE, INSERT_R3_1, inINSERT_R3_1.toArray());
	    }
		}
		proc.destroyCommand(paramDTO);
		// The caller receives all of paramDTO, including "_common" and the empty check lists.
		resultDTO.putAll(paramDTO);
	}
	
	public boolean isStateful() {
		return false;
	}
}
