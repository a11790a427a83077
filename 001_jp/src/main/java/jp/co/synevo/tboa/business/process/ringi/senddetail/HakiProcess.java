/*
 * Plugs into the GeneralProcess lifecycle without adding any behaviour of its own. Each of the
 * four hooks only calls the superclass with the same arguments.
 */
package jp.co.synevo.tboa.business.process.ringi.senddetail;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.co.synevo.tboa.common.process.GeneralProcess;

import net.java.dev.strutsejb.AppLevelException;

import org.apache.struts.action.ActionServlet;

/**
 * 破棄
 */
public class HakiProcess extends GeneralProcess {

	public void initAction(
			Map dataMap,
			ActionServlet actionServlet,
			HttpServletRequest request,
			HttpServletResponse response)
			throws AppLevelException {

		super.initAction(dataMap, actionServlet, request, response);
	}

	/**
	 * Unlike CancelProcess and HaianProcess in this package, this hook deletes no attachment
	 * folder after the superclass finishes, so any files stay on disk.
	 */
	public void destroyAction(
			Map dataMap,
			ActionServlet actionServlet,
			HttpServletRequest request,
			HttpServletResponse response)
			throws AppLevelException {

		super.destroyAction(dataMap, actionServlet, request, response);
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
