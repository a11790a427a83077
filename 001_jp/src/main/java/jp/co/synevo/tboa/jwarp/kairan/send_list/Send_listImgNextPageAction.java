/*
 * Advances the send-list paging state held in the session and reruns the list search for the
 * current user. The outer execute instantiates the CommonProcess class named by the mapping
 * parameter and forwards to the name that the inner execute returns. Business and application
 * exceptions become global Struts errors, and the submitted form is shown again through the failed
 * forward. The inner execute moves the session PageManager to the next page and runs
 * Send_listImgSelCommand through BusinessDelegate with the search keys saved in the session. It
 * then places the result in a new form under next.input.data.
 */
package jp.co.synevo.tboa.jwarp.kairan.send_list;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.jwarp.framework.web.PageManager;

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

public class Send_listImgNextPageAction extends Action {
	protected final Log log = LogFactory.getLog(getClass());
	private final String NEXT_INPUT_DATA = "next.input.data";
	private final String JW_SELECT_DATA = "jw.select.data";
	private final String SUCCESS = "success";
	private final String FAILED = "failed";

	public ActionForward execute(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest req,
            HttpServletResponse res
    )throws Exception{
		try {
			log.info("execute: start");
			// The mapping parameter must name a CommonProcess class with a public no-argument
			// constructor; a fresh instance is created for every request.
			return mapping.findForward(execute(form, req, res, (CommonProcess)Class.forName(mapping.getParameter()).newInstance()));
		} catch (BusinessLevelException ex) {
			// BusinessLevelException supplies its own message key and replacement values, while
			// AppLevelException below is always reported under errors.applevelex.
			ActionError error = new ActionError(ex.getMessageKey(), ex.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			saveErrors(req, errors);
			req.setAttribute( NEXT_INPUT_DATA, form );
			return mapping.findForward(FAILED);
		} catch (AppLevelException ex) {
			log.debug("execute: ", ex);
			ActionError error = new ActionError("errors.applevelex", ex.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		} catch (EJBException ex) {
			log.error("excute: ", ex);
			// An EJBException is unwrapped and its cause is rethrown, so callers see the
			// underlying exception rather than the wrapper.
			throw ex.getCausedByException();
		} catch(Exception ex) {
			log.error("execute: ", ex);
			throw ex;
		} finally {
			log.info("execute: end");
		}
	}
    public String execute(
            ActionForm form,
            HttpServletRequest req,
            HttpServletResponse res,
            CommonProcess _common
    )throws Exception{
        Map resultMap = new HashMap();

		Send_listActionForm myform = (Send_listActionForm)form;
		Send_listActionForm resultform = new Send_listActionForm();


		EJBCommand command;

		HttpSession session = req.getSession();

		/* 送信一覧マネージャー生成 */
		PageManager listSendListManager = (PageManager)req.getSession().getAttribute("listSendListManager");
		// The first call finds no manager and starts a new one without advancing; later calls
		// advance the stored manager with moveNext.
		if(listSendListManager == null){
			listSendListManager = new PageManager();
		}else{
			listSendListManager.moveNext();
		}

		// The form's own search fields and list go to resultMap for the CommonProcess hooks, but
		// the command below searches with the criteria saved in the session.
		resultMap.put("txFromSenddate", PropertyUtils.getProperty(myform, "txFromSenddate"));
		resultMap.put("txToSenddate", PropertyUtils.getProperty(myform, "txToSenddate"));
		resultMap.put("srhTitle", PropertyUtils.getProperty(myform, "srhTitle"));
		resultMap.put("listSendList", myform.getListSendList());

		_common.initAction(resultMap,servlet,req,res);


		command = new Send_listImgSelCommand();
		// srhKeyKairanSend and skey must be present in the session, since
		// PropertyUtils.getProperty throws IllegalArgumentException when given a null bean.
		command.putParam("txFromSenddate",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanSend"), "txFromSenddate"));
		command.putParam("txToSenddate",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanSend"), "txToSenddate"));
		command.putParam("srhTitle",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanSend"), "srhTitle"));

		command.putParam("txUserId",PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));

		command.putParam("listSendListManager",listSendListManager);
		// The manager is stored back in the session so the next request continues from this page,
		// and it is also put in the request for the view.
		req.getSession().setAttribute("listSendListManager", listSendListManager);
		req.setAttribute("listSendListManager", listSendListManager);




		command.putParam("_common",_common);
		resultMap.putAll(BusinessDelegate.i.execute(command,req));
		// The command's results are copied onto a new form, which replaces the submitted one as
		// next.input.data.
		BeanUtil.copyProperties(resultform, resultMap);
		_common.destroyAction(resultMap,servlet,req,res);

		req.setAttribute( NEXT_INPUT_DATA, resultform );
		return SUCCESS;


    }
}
