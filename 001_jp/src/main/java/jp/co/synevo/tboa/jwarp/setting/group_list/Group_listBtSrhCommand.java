/*
 * Runs the group search behind the list screen. It merges the parameters the action put on the
 * command, queries A_GROUP_TABLE by group name, passes the rows through the supplied PageManager
 * and returns them under listGroup. The CommonProcess under _common is initialised before the
 * query and destroyed before the map is copied into resultDTO.
 */
package jp.co.synevo.tboa.jwarp.setting.group_list;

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

public class Group_listBtSrhCommand extends EJBCommand {
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
	
	/**
	 * All three placeholders get the same search name. A null passes through COALESCE(?) IS NULL
	 * and '' passes through ? = '', and both return every group, while abc keeps only names
	 * containing abc; rows come in GROUP_ID order.
	 */
	private static final String SELECT_GROUP_LIST = "SELECT A_GROUP_TABLE.GROUP_ID, A_GROUP_TABLE.GROUP_NAME, A_GROUP_TABLE.KANRI_KBN FROM A_GROUP_TABLE WHERE COALESCE(?) IS NULL OR ? = '' OR A_GROUP_TABLE.GROUP_NAME LIKE '%' || ? || '%' ORDER BY A_GROUP_TABLE.GROUP_ID";

	
	public void executeInStateless(SessionContext ctx) throws AppLevelException {
		Map returnMap = new HashMap();
		
		Map resultCheckMap = new HashMap();
		returnMap.put("sys_resultCheckMap", resultCheckMap);

		List resultCntList = new ArrayList();
		List resultCheckIdList = new ArrayList();

		resultCheckMap.put("cnt", resultCntList);
		resultCheckMap.put("id", resultCheckIdList);

		returnMap.putAll(getParamDTO());
		
		CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");
		// _common must be among the command parameters, because the cast value is used at once.
		commonProcess.initCommand(returnMap);
		
		List inParams = new ArrayList();
		try {
		inParams.add(returnMap.get("srhGroupName"));
		inParams.add(returnMap.get("srhGroupName"));
		inParams.add(returnMap.get("srhGroupName"));
		}catch(Exception e) {
		throw new SysLevelException(e);
		}

		List outList = DbQuery.i.executeQuery(DATASOURCE, SELECT_GROUP_LIST, inParams);

		// The PageManager comes from the action's parameters, and the list it returns replaces the
		// full query result.
		outList = ((PageManager)getParamDTO().get("listGroupManager")).createViewList(outList);

		returnMap.put("listGroup", MappingUtil.changeName("group_id=groupId,group_name=groupName,kanri_kbn=kanriKbn", outList));


		commonProcess.destroyCommand(returnMap);
		
		resultDTO.putAll(returnMap);
	}
	public boolean isStateful() {
		return false;
	}

}
