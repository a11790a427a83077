/*
 * Struts action that resets the sent-ringi list paging and runs Ringi_sendSearchCommand, then
 * forwards to success or failed. The outer execute creates the CommonProcess class named by the
 * mapping parameter and delegates to the inner execute. It also turns business and application
 * exceptions into global error messages on the failed forward. The inner execute takes the user id
 * and search criteria from session attributes and shares one PageManager through the session, the
 * request and the command. It then copies the command's results into a fresh form stored as
 * next.input.data.
 */
package jp.co.synevo.tboa.jwarp.ringi.send;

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

public class Ringi_sendFirstPageAction extends Action {

    protected final Log log = LogFactory.getLog(getClass());

    private final String NEXT_INPUT_DATA = "next.input.data";
    private final String JW_SELECT_DATA = "jw.select.data";

    private final String SUCCESS = "success";
    private final String FAILED = "failed";


    /**
     * The mapping parameter must hold a CommonProcess class name with a no-argument constructor.
     * The inner method's return value is used directly as the forward name.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest req, HttpServletResponse res) throws Exception {
        ActionError error;
        ActionErrors errorsObj;
        try {
            log.info("execute: start");
            CommonProcess commonProcess =
                    (CommonProcess) Class.forName(mapping.getParameter()).newInstance();
            return mapping.findForward(execute(form, req, res, commonProcess));

        } catch (BusinessLevelException ex) {
            // The exception's message key and replacement values become one global error. The
            // submitted form is put back under next.input.data so the failed page can redisplay
            // it.
            error = new ActionError(ex.getMessageKey(), ex.getReplaceArray());
            errorsObj = new ActionErrors();
            errorsObj.add(ActionErrors.GLOBAL_ERROR, error);
            saveErrors(req, errorsObj);
            req.setAttribute(NEXT_INPUT_DATA, form);

            return mapping.findForward(FAILED);
        } catch (AppLevelException ex) {
            log.debug("execute: ", ex);

            // Application errors all share the errors.applevelex key, with the exception message
            // as the only argument.
            error = new ActionError("errors.applevelex", ex.getMessage());
            errorsObj = new ActionErrors();
            errorsObj.add(ActionErrors.GLOBAL_ERROR, error);
            saveErrors(req, errorsObj);
            req.setAttribute(NEXT_INPUT_DATA, form);

            return mapping.findForward(FAILED);
        } catch (EJBException ex) {
            log.error("excute: ", ex);
            // The EJB wrapper is discarded and the underlying exception is rethrown to the
            // container.
            throw ex.getCausedByException();
        } catch (Exception ex) {
            log.error("execute: ", ex);
            throw ex;
        } finally {
            log.info("execute: end");
        }
    }

    /**
     * Returns SUCCESS whenever no exception is thrown. Failures reach the outer execute only as
     * exceptions.
     */
    public String execute(ActionForm form,
            HttpServletRequest req, HttpServletResponse res, CommonProcess commonProcess) throws Exception {
        final Map resultMap = new HashMap();
        Ringi_sendActionForm myform;
        myform = (Ringi_sendActionForm)form;
        Ringi_sendActionForm resultform = new Ringi_sendActionForm();
        EJBCommand command;
        HttpSession session;
        session = req.getSession();
        // One PageManager is kept per session under listRingiSendManager. A new one is created on
        // the first visit, and a reused one has moveFirst called on it before the search.
        PageManager listRingiSendManager = (PageManager) req.getSession().getAttribute("listRingiSendManager");
        if (listRingiSendManager == null) {
            listRingiSendManager = new PageManager();
        } else {
            listRingiSendManager.moveFirst();
        }
        // These form values go only into resultMap for the CommonProcess hooks and the result
        // form. The search command receives its criteria from the srhKeyTo session attribute
        // instead.
        resultMap.put("srhTitle", PropertyUtils.getProperty(myform, "srhTitle"));
        resultMap.put("srhText", PropertyUtils.getProperty(myform, "srhText"));
        resultMap.put("srhSendDateFrom", PropertyUtils.getProperty(myform, "srhSendDateFrom"));
        resultMap.put("srhSendDateTo", PropertyUtils.getProperty(myform, "srhSendDateTo"));
        resultMap.put("srhSinsei", PropertyUtils.getProperty(myform, "srhSinsei"));
        resultMap.put("srhKyakka", PropertyUtils.getProperty(myform, "srhKyakka"));
        resultMap.put("srhKanryou", PropertyUtils.getProperty(myform, "srhKanryou"));
        resultMap.put("srhHaian", PropertyUtils.getProperty(myform, "srhHaian"));
        resultMap.put("listRingiSend", myform.getListRingiSend());

        commonProcess.initAction(resultMap, servlet, req, res);

        command = new Ringi_sendSearchCommand();
        // getProperty is called on the skey and srhKeyTo session attributes, so both must already
        // be in the session before this action runs.
        command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
        command.putParam("srhTitle", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhTitle"));
        command.putParam("srhText", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhText"));
        command.putParam("srhSendDateFrom", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhSendDateFrom"));
        command.putParam("srhSendDateTo", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhSendDateTo"));
        command.putParam("srhSinsei", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhSinsei"));
        command.putParam("srhKyakka", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhKyakka"));
        command.putParam("srhKanryou", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhKanryou"));
        command.putParam("srhHaian", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhHaian"));


        command.putParam("listRingiSendManager", listRingiSendManager);
        // The same manager instance is placed in the session, the request and the command
        // parameters, so every holder sees the same object.
        req.getSession().setAttribute("listRingiSendManager", listRingiSendManager);
        req.setAttribute("listRingiSendManager", listRingiSendManager);
        command.putParam("_common", commonProcess);

        // The command's results are merged over the form values already in resultMap, so a key
        // present in both takes the command's value.
        resultMap.putAll(BusinessDelegate.i.execute(command, req));


        // A new form is filled from the merged map rather than the submitted form, so only keys
        // present in resultMap reach the page.
        BeanUtil.copyProperties(resultform, resultMap);

        commonProcess.destroyAction(resultMap, servlet, req, res);

        req.setAttribute(NEXT_INPUT_DATA, resultform);

        return SUCCESS;
    }
}
