/*
 * Every lifecycle hook delegates to GeneralProcess. destroyAction then deletes the ringi
 * attachment folder that the rmAttPath parameter names.
 */
package jp.co.synevo.tboa.business.process.ringi.recdetail;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.co.synevo.tboa.common.process.GeneralProcess;
import jp.co.synevo.tboa.common.prop.TboaConst;
import jp.co.synevo.tboa.common.util.FileUtil;

import net.java.dev.strutsejb.AppLevelException;

import org.apache.struts.action.ActionServlet;

public class RemoveProcess extends GeneralProcess {

	public void initAction(
			Map dataMap,
			ActionServlet actionServlet,
			HttpServletRequest request,
			HttpServletResponse response)
			throws AppLevelException {

		super.initAction(dataMap, actionServlet, request, response);
	}

	public void destroyAction(
			Map dataMap,
			ActionServlet actionServlet,
			HttpServletRequest request,
			HttpServletResponse response)
			throws AppLevelException {

		// The superclass step runs first, so the folder is deleted only if that step returns
		// without throwing.
		super.destroyAction(dataMap, actionServlet, request, response);

		//添付ファイルを削除
		String attPath = dataMap.get("rmAttPath").toString();
		// rmAttPath is resolved against ATT_PATH_RINGI. A missing rmAttPath throws
		// NullPointerException before anything is deleted.
		String delPath = TboaConst.ATT_PATH_RINGI + attPath;
		// Unlike the kairan removal, the bound passed to FileUtil.isUnder is the ringi attachment
		// root itself, not a folder of the login user.
		if (FileUtil.isUnder(TboaConst.ATT_PATH_RINGI, delPath)) {
			FileUtil.deleteFolder(delPath);
		}
	}

	public void initCommand(Map dataMap)
			throws AppLevelException {

		super.initCommand(dataMap);
	}

	public void destroyCommand(Map dataMap)
			throws AppLevelException {

		super.destroyCommand(dataMap);
	}


}
