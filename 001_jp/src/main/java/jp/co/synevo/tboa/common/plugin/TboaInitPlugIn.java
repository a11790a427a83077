/*
 * Struts plug-in that loads application constants and then message properties when the module
 * starts, wrapping a load failure in PluginException. The logger is looked up through a Class
 * object that classForName fills on first use and caches in a static field.
 */
package jp.co.synevo.tboa.common.plugin;

import javax.servlet.ServletException;

import jp.co.synevo.tboa.common.exception.InitializeException;
import jp.co.synevo.tboa.common.exception.PluginException;
import jp.co.synevo.tboa.common.prop.Messages;
import jp.co.synevo.tboa.common.prop.TboaConst;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;

/**
 * @Project Name:　tboa
 * 
 */
public class TboaInitPlugIn implements PlugIn {

	static Class tboaInitPlugInClass;

	/**
	 * The conditional assignment stores the loaded Class in tboaInitPlugInClass, so later reads
	 * reuse it instead of loading it again.
	 */
	private static Log log = LogFactory.getFactory().getInstance(
			(tboaInitPlugInClass == null) ? tboaInitPlugInClass = classForName("jp.co.synevo.tboa.common.plugin.TboaInitPlugIn"): tboaInitPlugInClass);

	/**
	 * PlugIn.initの実装
	 * 
	 * @param servlet
	 *            ActionServlet
	 * @param moduleConfig
	 *            ModuleConfig
	 * @throws ServletException
	 *             ServletException
	 */
	public void init(ActionServlet servlet, ModuleConfig moduleConfig)
			throws ServletException {

		log.info("init start");

		// Constants are loaded before messages; if TboaConst.init throws, Messages.init is not
		// attempted.
		try {

			// APプロパティ初期化
			TboaConst.init();

			// メッセージPROPファイル
			Messages.init();

		} catch (InitializeException exception) {
			// Rethrowing as PluginException keeps InitializeException as the cause, so the
			// original failure stays visible.
			throw new PluginException(exception);
		}
		log.info("init end");
	}

	/**
	 * PlugIn.destroyの実装
	 * 
	 */
	public void destroy() {
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class is rethrown as NoClassDefFoundError, an unchecked error, so the
			// static logger initializer needs no checked-exception handling.
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}

}
