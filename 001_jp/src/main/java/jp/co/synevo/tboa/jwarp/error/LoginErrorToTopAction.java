/*
 * Struts action that runs after a login error. It makes sure an HTTP session exists and forwards
 * to "success" with an empty TopActionForm as the page data. The outer execute wraps the inner
 * one. It turns business and application exceptions into one global Struts error plus the "failed"
 * forward, and unwraps EJB exceptions to their cause.
 */
package jp.co.synevo.tboa.jwarp.error;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
import jp.co.synevo.tboa.jwarp.top.TopActionForm;

import net.java.dev.strutsejb.AppLevelException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LoginErrorToTopAction extends Action {

	protected final Log log = LogFactory.getLog(getClass());
	private final String NEXT_INPUT_DATA = "next.input.data";
	private final String JW_SELECT_DATA = "jw.select.data";
	private final String SUCCESS = "success";
	private final String FAILED = "failed";

	/**
	 * execute
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
								HttpServletRequest req,
								HttpServletResponse res) throws Exception {
		String forwardString = null;
		ActionErrors errors = null;
		ActionError businessError = null;

		try {
			log.info("execute: start");

			//メイン処理呼び出し
			forwardString = execute(form, req, res);

			return mapping.findForward(forwardString);
		}catch (BusinessLevelException e) {
			// The exception's message key and replacement values become a single global error. The
			// submitted form is stored under next.input.data so the failing page can be redrawn
			// with what was entered.
			businessError = new ActionError(e.getMessageKey(), e.getReplaceArray());
			errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		}catch (AppLevelException e) {
			log.debug("execute: ", e);
			// Application errors all use the errors.applevelex key, with the exception message as
			// the only replacement value.
			businessError = new ActionError("errors.applevelex", e.getMessage());
			errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		}catch (EJBException e) {
			log.error("excute: ", e);
			// Rethrows the exception that the EJB layer wrapped, so callers see the underlying
			// cause rather than the EJBException.
			throw e.getCausedByException();
		}catch (Exception e) {
			log.error("execute: ", e);
			throw e;
		}finally {
			log.info("execute: end");
		}
	}

	/**
	 * メイン処理
	 */
	public String execute(ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		Map commandData = new HashMap();
		// The cast needs a LoginErrorActionForm. Any other form raises ClassCastException, which
		// the outer execute logs and rethrows.
		LoginErrorActionForm myform = (LoginErrorActionForm)form;
		TopActionForm resultform = new TopActionForm();
		
		// getSession() creates a session when the request has none, so the top page is always
		// reached with a session in place.
		req.getSession();

		//初期表示
		BeanUtil.copyProperties(resultform, commandData);
		req.setAttribute(NEXT_INPUT_DATA, resultform);

		return SUCCESS;
	}

}
