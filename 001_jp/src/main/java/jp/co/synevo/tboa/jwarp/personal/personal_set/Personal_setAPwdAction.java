/*
 * Loads the signed-in user's stored password into a fresh PasswordActionForm for display, as a
 * Struts action that hands the database lookup to Personal_setAPwdCommand. The Struts entry point
 * creates the CommonProcess class named by the mapping parameter and passes it to the inner
 * execute. The inner execute brackets the work with initAction and destroyAction on one shared
 * objectsMap. The command receives the session user's txUserId and the CommonProcess through
 * BusinessDelegate, and its result map fills the form stored under "next.input.data" before the
 * "success" forward. Business and application exceptions become one global Struts error and a
 * "failed" forward; any other exception is logged and rethrown.
 */
package jp.co.synevo.tboa.jwarp.personal.personal_set;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.tboa.jwarp.personal.password.PasswordActionForm;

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

/**
 * Holds no per-request state: every field is a logger or a final constant, and all request data
 * stays in local variables.
 */
public class Personal_setAPwdAction extends Action {

    protected final Log log = LogFactory.getLog(getClass());

    /**
     * Request attribute key for the form the next page shows; both the success and the failure
     * paths use it.
     */
    private final String NEXT_INPUT_DATA = "next.input.data";

    private final String JW_SELECT_DATA = "jw.select.data";

    private final String SUCCESS = "success";

    private final String FAILED = "failed";


    public ActionForward execute(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest req,
            HttpServletResponse res)
            throws Exception {

        try {

            log.info("execute: start");

            // mapping.getParameter() must name a class with a public no-argument constructor that
            // implements CommonProcess, and a new instance is made for each request. A missing
            // class or a failed cast ends in the generic Exception branch below. When the inner
            // execute returns, its result is "success", which selects the forward.
            return mapping.findForward(
                            execute(form,
                                    req,
                                    res,
                                    (CommonProcess) Class.forName(mapping.getParameter()).newInstance()));


        } catch (BusinessLevelException be) {
            // The exception supplies the message key and its replacement values for a single
            // global error.
            ActionError ae = new ActionError(be.getMessageKey(), be.getReplaceArray());
            ActionErrors aes = new ActionErrors();
            aes.add(ActionErrors.GLOBAL_ERROR, ae);
            saveErrors(req, aes);
            // The submitted form, not a PasswordActionForm, goes under the same key, so the failed
            // view receives what was posted.
            req.setAttribute(NEXT_INPUT_DATA, form);

            return mapping.findForward(FAILED);

        } catch (AppLevelException ae) {
            log.debug("execute: ", ae);

            // Every application-level error shares the "errors.applevelex" key, with the exception
            // message as its only replacement value.
            ActionError actionError = new ActionError("errors.applevelex", ae.getMessage());
            ActionErrors actionErrors = new ActionErrors();
            actionErrors.add(ActionErrors.GLOBAL_ERROR, actionError);
            saveErrors(req, actionErrors);
            req.setAttribute(NEXT_INPUT_DATA, form);

            return mapping.findForward(FAILED);

        } catch (EJBException e) {

            log.error("excute: ", e);

            // Unwraps the container's EJBException so the caller sees the exception it wraps
            // instead.
            throw e.getCausedByException();

        } catch (Exception e) {

            log.error("execute: ", e);

            throw e;
        } finally {

            // Runs on every path, including rethrown exceptions, so each start entry gets a
            // matching end entry.
            log.info("execute: end");
        }
    }


    /**
     * Does the work without Struts mappings, so it can run with any CommonProcess instance. It
     * returns "success" or lets an exception propagate to the caller above.
     */
    public String execute(ActionForm form,
                          HttpServletRequest req,
                          HttpServletResponse res,
                          CommonProcess commonProcess) throws Exception {

        Map objectsMap = new HashMap();


        Personal_setActionForm actionForm = (Personal_setActionForm) form;

        PasswordActionForm actionFormPwd = new PasswordActionForm();


        HttpSession session = req.getSession();

        commonProcess.initAction(objectsMap,
                servlet,
                req,
                res);

        EJBCommand command = new Personal_setAPwdCommand();


        // The user ID is the "txUserId" property of the session's "skey" bean. If that attribute
        // is absent or lacks the property, PropertyUtils throws, and the request ends in the
        // generic Exception branch.
        command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));


        // The same CommonProcess instance travels with the command so the command side can call
        // its hooks.
        command.putParam("_common", commonProcess);


        // The command's entries are merged over whatever initAction placed in objectsMap; for a
        // shared key the command's value wins.
        objectsMap.putAll(BusinessDelegate.i.execute(command, req));


        // The merged map includes password and password2 from the command, along with every
        // parameter the command echoed back.
        BeanUtil.copyProperties(actionFormPwd, objectsMap);


        // Not in a finally block, so any exception above skips destroyAction.
        commonProcess.destroyAction(objectsMap,
                servlet,
                req,
                res);

        // The success view gets the newly filled password form, not the submitted
        // Personal_setActionForm.
        req.setAttribute(NEXT_INPUT_DATA, actionFormPwd);

        return SUCCESS;
    }

}
