/*
 * Turns a submitted send-edit form into a sent-detail form for the next page. The Struts execute
 * instantiates the CommonProcess class named by the mapping parameter, runs the inner execute, and
 * turns its returned name into a forward; business and application exceptions become global errors
 * and the "failed" forward. The inner execute gathers the edit form's fields into a map and runs a
 * Ringi_send_editBackCommand through BusinessDelegate between initAction and destroyAction. It
 * then merges the command's results into the map and copies them onto a new
 * Ringi_send_detailActionForm left under "next.input.data".
 */
package jp.co.synevo.tboa.jwarp.ringi.sendedit;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.tboa.jwarp.ringi.senddetail.Ringi_send_detailActionForm;

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;
import net.java.dev.strutsejb.web.BusinessDelegate;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class Ringi_send_editBackAction extends Action {

	protected final Log log = LogFactory.getLog(getClass());

	private final String NEXT_INPUT_DATA = "next.input.data";

	private final String JW_SELECT_DATA = "jw.select.data";

	private final String SUCCESS = "success";

	private final String FAILED = "failed";

	/**
	 * Process the specified HTTP request, and create the corresponding HTTP response (or forward to another web component that will create it). Return
	 * an <code>ActionForward</code> instance describing where and how control should be forwarded, or <code>null</code> if the response has already
	 * been completed.
	 * @param mapping -
	 *            The <code>ActionMapping</code> used to select this instance
	 * @param form -
	 *            The optional <code>ActionForm</code> bean for this request (if any)
	 * @param req -
	 *            The HTTP request we are processing
	 * @param res -
	 *            The HTTP response we are processing
	 * @exception Exception -
	 *                if the application business logic throws an exception
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req,
			HttpServletResponse res) throws Exception {
		try {
			log.info("execute: start");
			// A new CommonProcess is made by reflection on each request from the class name in the
			// mapping parameter; a missing or wrong name fails here and goes to the general catch,
			// which logs and rethrows.
			return mapping.findForward(execute(form, req, res, (CommonProcess) Class
					.forName(mapping.getParameter()).newInstance()));
		} catch (BusinessLevelException e) {
			// The exception supplies both the message key and its replacement values, so the page
			// shows the business message; the submitted form is put back under "next.input.data"
			// for redisplay.
			ActionError businessError = new ActionError(e.getMessageKey(), e.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);

			saveErrors(req, errors);

			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		} catch (AppLevelException e) {
			log.debug("execute: ", e);
			final ActionError businessError = new ActionError("errors.applevelex", e.getMessage());
			final ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		} catch (EJBException e) {
			log.error("excute: ", e);
			// Rethrows the exception the EJB wrapped, so callers see the underlying cause rather
			// than the container wrapper.
			throw e.getCausedByException();
		} catch (Exception e) {
			log.error("execute: ", e);
			throw e;
		} finally {
			log.info("execute: end");
		}
	}

	public String execute(ActionForm form, HttpServletRequest req, HttpServletResponse res,
			CommonProcess commonProcess) throws Exception {

		Map resultMap = new HashMap();
		Ringi_send_editActionForm myform = (Ringi_send_editActionForm) form;

		// 遷移先のFormBeanを生成
		Ringi_send_detailActionForm resultform = new Ringi_send_detailActionForm();

		// HTTPセッションを取得(なければ新規に生成)
		HttpSession session = req.getSession();

		// Seeds the result map with the edit form's values; entries with the same key returned by
		// the command later replace them.
		resultMap.put("msgBody", PropertyUtils.getProperty(myform, "msgBody"));
		resultMap.put("upFile", PropertyUtils.getProperty(myform, "upFile"));
		resultMap.put("listAtt", myform.getListAtt());
		resultMap.put("finApprKind", PropertyUtils.getProperty(myform, "finApprKind"));
		resultMap.put("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
		resultMap.put("version", PropertyUtils.getProperty(myform, "version"));
		resultMap.put("nextVersion", PropertyUtils.getProperty(myform, "nextVersion"));
		resultMap.put("rmAttId", PropertyUtils.getProperty(myform, "rmAttId"));
		resultMap.put("rmAttPath", PropertyUtils.getProperty(myform, "rmAttPath"));

		commonProcess.initAction(resultMap, servlet, req, res);

		EJBCommand command = new Ringi_send_editBackCommand();
		// The user id comes from the session attribute "skey"; if that attribute is absent
		// PropertyUtils throws IllegalArgumentException, which reaches the general catch in
		// execute.
		command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"),
				"txUserId"));
		if (PropertyUtils.isReadable(myform, "ringiId")) {
			command.putParam("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
		}
		if (PropertyUtils.isReadable(myform, "version")) {
			command.putParam("version", PropertyUtils.getProperty(myform, "version"));
		}
		command.putParam("_common", commonProcess);

		// putAll overwrites existing keys, so a "version" or "ringiId" in the command result wins
		// over the value taken from the form.
		resultMap.putAll(BusinessDelegate.i.execute(command, req));

		BeanUtil.copyProperties(resultform, resultMap);

		// destroyAction receives the same map initAction did, after the result has been copied
		// into the detail form.
		commonProcess.destroyAction(resultMap, servlet, req, res);

		req.setAttribute(NEXT_INPUT_DATA, resultform);
		return SUCCESS;
	}
}
