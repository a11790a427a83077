/*
 * Handles a Struts request that sends a drafted circulation and then shows the sender's sent list.
 * The outer execute creates the CommonProcess class named by the mapping parameter and hands it to
 * the inner execute. The inner execute collects form values, session search keys and a
 * session-held PageManager into a NewTopStartCommand, runs it through BusinessDelegate, and copies
 * the merged results into a Send_listActionForm. Business and application exceptions become global
 * errors and the "failed" forward, with the submitted form kept for redisplay; other exceptions
 * are logged and rethrown.
 */
package jp.co.synevo.tboa.jwarp.kairan.newly;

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
import jp.co.synevo.tboa.jwarp.kairan.send_list.Send_listActionForm;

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

public class NewTopStartAction extends Action {

    protected final Log log = LogFactory.getLog(this.getClass());

	/**
	 * Request attribute key for the next page's form: the result form on success, the submitted
	 * form on failure.
	 */
	private final String NEXT_INPUT_DATA = "next.input.data";
	private final String JW_SELECT_DATA  = "jw.select.data";
	private final String SUCCESS = "success";
	private final String FAILED = "failed";

	public ActionForward execute(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest req,
        HttpServletResponse res)
        throws Exception {
        // The mapping parameter must name a CommonProcess class with a public no-argument
        // constructor; it is loaded and instantiated on every request, and the string returned by
        // the inner execute picks the forward.
        try {
        log.info("execute: start");

            // 業務処理
	        return mapping.findForward(execute(form, req, res,
	        			(CommonProcess)Class.forName(mapping.getParameter()).newInstance()));
        } catch (BusinessLevelException e) {
    	    // The exception supplies both the message key and its replacement values, so the
    	    // message text comes from the resources, not from this class.
    	    ActionError err = new ActionError(e.getMessageKey(), e.getReplaceArray());
    	    ActionErrors errs = new ActionErrors();
    	    errs.add(ActionErrors.GLOBAL_ERROR, err);
    	    this.saveErrors(req, errs);
    	    // Storing the submitted form lets the failed page redisplay what the user entered.
    	    req.setAttribute(NEXT_INPUT_DATA, form);
    	    return mapping.findForward(FAILED);
        } catch (AppLevelException e) {
        	log.debug("execute: ", e);
    	    // Every application-level error uses one generic key, with the exception message as
    	    // its single argument.
    	    ActionError err = new ActionError("errors.applevelex", e.getMessage());
    	    ActionErrors errs = new ActionErrors();
    	    errs.add(ActionErrors.GLOBAL_ERROR, err);
    	    this.saveErrors(req, errs);
    	    req.setAttribute(NEXT_INPUT_DATA, form);
    	    return mapping.findForward(FAILED);
        } catch(EJBException e) {
        	// システムレベル例外
        	log.error("excute: ", e);
        	// The EJBException itself is not rethrown; its wrapped cause is, so callers see the
        	// underlying exception.
        	throw e.getCausedByException();
        } catch (Exception e) {
        	// それ以外の例外
        	log.error("execute: ", e);
        	throw e;
        } finally {
        log.info("execute: end");
        }
    }

	/**
	 * Returns "success" whenever no exception escapes; failures reach the caller only as
	 * exceptions, which the outer execute turns into forwards.
	 */
	public  String execute(ActionForm form, HttpServletRequest req, HttpServletResponse res, CommonProcess commonProcess) throws Exception {
		Map resultMap = new HashMap();
		NewActionForm myform = (NewActionForm)form;
		Send_listActionForm resultform = new  Send_listActionForm();
		HttpSession session = (HttpSession)req.getSession();

		//ページ制御を行う為のインスタンス作成。
		PageManager listSendListManager = (PageManager)req.getSession().getAttribute("listSendListManager");
		// The first request in a session creates a new pager; later requests call moveRefresh on
		// the stored one and reuse it.
		if ( listSendListManager == null ){
			listSendListManager	= new PageManager();
		}else{
			listSendListManager.moveRefresh();
		}

		// These form values go to initAction and are later copied into the result form, together
		// with the command's results, by BeanUtil.copyProperties.
		resultMap.put("hdCirclid",PropertyUtils.getProperty(myform, "hdCirclid"));
		resultMap.put("priority",PropertyUtils.getProperty(myform, "priority"));
		resultMap.put("title1",PropertyUtils.getProperty(myform, "title1"));
		resultMap.put("messege",PropertyUtils.getProperty(myform, "messege"));
		resultMap.put("response",PropertyUtils.getProperty(myform, "response"));
		resultMap.put("listTenpu",myform.getListTenpu());
		resultMap.put("tmpfile",PropertyUtils.getProperty(myform, "tmpfile"));
		resultMap.put("hdFile",PropertyUtils.getProperty(myform, "hdFile"));
		resultMap.put("rmAttId",PropertyUtils.getProperty(myform, "rmAttId"));
		resultMap.put("rmAttPath",PropertyUtils.getProperty(myform, "rmAttPath"));
		resultMap.put("txNewSenddate",PropertyUtils.getProperty(myform, "txNewSenddate"));
		commonProcess.initAction(resultMap, servlet, req, res);

        EJBCommand cmd = new NewTopStartCommand();
        // A parameter is added only when the form has a readable property of that name, so a
        // missing property leaves it out instead of throwing.
        if ( PropertyUtils.isReadable(myform, "title1") ){
	 		cmd.putParam("title1",PropertyUtils.getProperty(myform, "title1"));
		}
		if ( PropertyUtils.isReadable(myform, "messege") ){
	 		cmd.putParam("messege",PropertyUtils.getProperty(myform, "messege"));
		}
		if ( PropertyUtils.isReadable(myform, "txNewSenddate") ){
	 		cmd.putParam("txNewSenddate",PropertyUtils.getProperty(myform, "txNewSenddate"));
		}
		if ( PropertyUtils.isReadable(myform, "priority") ){
	 		cmd.putParam("priority",PropertyUtils.getProperty(myform, "priority"));
		}
		if ( PropertyUtils.isReadable(myform, "hdCirclid") ){
	 		cmd.putParam("hdCirclid",PropertyUtils.getProperty(myform, "hdCirclid"));
		}
		if ( PropertyUtils.isReadable(myform, "response") ){
	 		cmd.putParam("response",PropertyUtils.getProperty(myform, "response"));
		}
	 	// The session attributes "skey" and "srhKeyKairanSend" must be set, because
	 	// PropertyUtils.getProperty throws IllegalArgumentException for a null bean.
	 	cmd.putParam("txUserId",PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
	 	cmd.putParam("txFromSenddate",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanSend"), "txFromSenddate"));
	 	cmd.putParam("txToSenddate",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanSend"), "txToSenddate"));
	 	cmd.putParam("srhTitle",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanSend"), "srhTitle"));
	 	// The command, the session and the request all get this same pager instance, and the
	 	// command calls createViewList on it when it pages the list.
	 	cmd.putParam("listSendListManager", listSendListManager);
        req.getSession().setAttribute("listSendListManager",listSendListManager);
        req.setAttribute("listSendListManager",listSendListManager);

		// Under "_common" the command receives the CommonProcess and calls initCommand and
		// destroyCommand on it.
		cmd.putParam("_common", commonProcess);

        // putAll lets the command's values replace any form values stored under the same keys.
        resultMap.putAll(BusinessDelegate.i.execute(cmd, req));
        BeanUtil.copyProperties(resultform, resultMap);
        commonProcess.destroyAction(resultMap, servlet, req, res);

		// On success, the result form, not the submitted one, is stored for the next page.
		req.setAttribute(NEXT_INPUT_DATA, resultform);

        return SUCCESS;
	}
}
