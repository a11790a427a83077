/*
 * Runs in the EJB layer for New_selectImgTopAllclearAction and removes every a_proto_table row of
 * circulation hdCirclid with one DELETE. The delete matches only when a_circulation_table lists
 * that circulation under txUserId; otherwise no row matches and the call still ends normally.
 * proc.initCommand and proc.destroyCommand bracket the delete.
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

public class New_selectImgTopAllclearCommand extends EJBCommand {
    private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

    /**
     * Parameters in order: the circulation id, then the acting user id; the update count is not
     * checked.
     */
    private static final String DELETE_sentaku = "delete from a_proto_table where circulation_id = ? and circulation_id in (select circulation_id from a_circulation_table where user_id = ?)";
	

	public void executeInStateless(SessionContext ctx) throws AppLevelException {
		Map paramDTO = new HashMap();
		Map resultCheckMap = new HashMap();
		paramDTO.put("sys_resultCheckMap" ,resultCheckMap);
		List resultCntList = new ArrayList();
		List resultCheckIdList = new ArrayList();
		resultCheckMap.put("cnt", resultCntList);
		resultCheckMap.put("id", resultCheckIdList);
		// Caller parameters are added after the check map, so a caller key of the same name would
		// replace it.
		paramDTO.putAll(this.getParamDTO());
		CommonProcess proc = (CommonProcess)paramDTO.get("_common");
		proc.initCommand(paramDTO);
		/* delete  a_proto_table */
		
		List inDELETE_sentaku = new ArrayList();
		try{
		inDELETE_sentaku.add(paramDTO.get("hdCirclid"));
		inDELETE_sentaku.add(paramDTO.get("txUserId"));
		}catch(Exception e){
		throw new SysLevelException(e);
		}
		DbUpdate.i.executeUpdate(DATASOURCE, DELETE_sentaku, inDELETE_sentaku.toArray());
		proc.destroyCommand(paramDTO);
		// The caller receives all of paramDTO, including "_common".
		resultDTO.putAll(paramDTO);
	}
	
	public boolean isStateful() {
		return false;
	}
}
