package jp.co.synevo.tboa.business.process.kairan;

import java.io.File;
import java.io.IOException;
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

		super.destroyAction(dataMap, actionServlet, request, response);

		//添付ファイルを削除
		String userId = ((Map)request.getSession().getAttribute("skey")).get("txUserId").toString();
		String attPath = dataMap.get("rmAttPath").toString();
		String delPath = TboaConst.ATT_PATH_KAIRAN + attPath;
		if (isUnder(TboaConst.ATT_PATH_KAIRAN + userId, delPath)) {
			FileUtil.deleteFolder(delPath);
		}
	}

	private static boolean isUnder(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String targetPath = new File(path).getCanonicalPath();
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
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
