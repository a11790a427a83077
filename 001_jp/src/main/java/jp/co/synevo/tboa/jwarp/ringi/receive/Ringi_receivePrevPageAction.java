/*
 * Handles a request for the previous page of received ringi search results. The Struts entry point
 * builds a CommonProcess from the mapping parameter and turns the inner method's outcome string,
 * or a caught error, into a forward. The inner method steps the session PageManager back and
 * reruns Ringi_receiveSearchCommand with the criteria saved in session under srhKeyRec rather than
 * the submitted ones. It reloads the select-box data into session and passes a new form filled
 * from the results to the view. It depends on an earlier search having put srhKeyRec in session,
 * which Ringi_receiveSearchAction does, and on skey being present.
 */
package jp.co.synevo.tboa.jwarp.ringi.receive;

import elvero.SrhGroupInitDBCommand;
import elvero.SrhSendUserInitDBCommand;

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
import jp.co.synevo.jwarp.framework.web.initdata.InitDataGetter;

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

@SuppressWarnings("unchecked")
public class Ringi_receivePrevPageAction extends Action {

    protected final Log log = LogFactory.getLog(getClass());

    /**
     * Request attribute key for the form to redisplay; it is set on success and on both handled
     * failure paths.
     */
    private final String NEXT_INPUT_DATA = "next.input.data";

    /**
     * Session key for the map of choice lists (groups, send users, srhDouhou options), which is
     * rebuilt on every call.
     */
    private final String JW_SELECT_DATA = "jw.select.data";

    /**
     * Forward names; the inner execute only ever returns SUCCESS, and FAILED is chosen only by the
     * catch blocks below.
     */
    private final String SUCCESS = "success";

    private final String FAILED = "failed";

    @Override
    @SuppressWarnings("unchecked")
    public ActionForward execute(final ActionMapping mapping,
            final ActionForm form, final HttpServletRequest req,
            final HttpServletResponse res) throws Exception {

        try {
            log.info("execute: start");
            // The mapping's parameter must name a CommonProcess class with a public no-arg
            // constructor; a new instance is made per request, and the string the inner method
            // returns is used directly as the forward name.
            return mapping.findForward(execute(form, req, res,
                    (CommonProcess) Class.forName(mapping.getParameter())
                            .newInstance()));
        } catch (BusinessLevelException e) {
            // Business errors carry their own message key and substitution values; the submitted
            // form is put back so the input page can show it again.
            ActionError error = new ActionError(e.getMessageKey(), e
                    .getReplaceArray());
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, error);
            saveErrors(req, errors);
            req.setAttribute(NEXT_INPUT_DATA, form);
            return mapping.findForward(FAILED);
        } catch (AppLevelException e) {
            log.debug("execute: ", e);
            // Application errors all use the fixed key errors.applevelex, with the exception text
            // as its one argument.
            ActionError error = new ActionError("errors.applevelex", e
                    .getMessage());
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, error);
            saveErrors(req, errors);
            req.setAttribute(NEXT_INPUT_DATA, form);
            return mapping.findForward(FAILED);
        } catch (EJBException e) {
            log.error("excute: ", e);
            // Unwraps the EJB exception and rethrows its cause, so callers see the underlying
            // exception instead of the container wrapper.
            throw (Exception) e.getCausedByException();
        } catch (Exception e) {
            log.error("execute: ", e);
            throw e;
        } finally {
            // Runs on every path, including the rethrows.
            log.info("execute: end");
        }
    }

    /**
     * Returns SUCCESS or throws; the caller above maps thrown business and application errors to
     * the failed forward.
     */
    public String execute(final ActionForm form,
            final HttpServletRequest req, final HttpServletResponse res,
            final CommonProcess commonProcess) throws Exception {

        Map resultMap = new HashMap();

        Ringi_receiveActionForm myform = (Ringi_receiveActionForm) form;
        Ringi_receiveActionForm resultform = new Ringi_receiveActionForm();

        HttpSession session = req.getSession();

        PageManager listRingiReceiveManager = (PageManager) req.getSession()
                .getAttribute("listRingiReceiveManager");

        // With no stored manager a fresh one is used without stepping back; otherwise the stored
        // object is moved back in place, so the instance kept in session carries the new position.
        if (listRingiReceiveManager == null) {
            listRingiReceiveManager = new PageManager();
        } else {
            listRingiReceiveManager.movePrev();
        }

        // These echo the submitted fields so the search inputs redisplay as typed, even though the
        // query below uses the saved criteria instead.
        resultMap.put("srhTitle", PropertyUtils.getProperty(myform, "srhTitle"));
        resultMap.put("srhText", PropertyUtils.getProperty(myform, "srhText"));
        resultMap.put("srhSendDateFrom", PropertyUtils.getProperty(myform, "srhSendDateFrom"));
        resultMap.put("srhSendDateTo", PropertyUtils.getProperty(myform, "srhSendDateTo"));
        resultMap.put("srhSinsei", PropertyUtils.getProperty(myform, "srhSinsei"));
        resultMap.put("srhKyakka", PropertyUtils.getProperty(myform, "srhKyakka"));
        resultMap.put("srhKanryou", PropertyUtils.getProperty(myform, "srhKanryou"));
        resultMap.put("srhHaian", PropertyUtils.getProperty(myform, "srhHaian"));
        resultMap.put("srhDouhou", PropertyUtils.getProperty(myform, "srhDouhou"));
        resultMap.put("srhGroup", PropertyUtils.getProperty(myform, "srhGroup"));
        resultMap.put("srhSendUser", PropertyUtils.getProperty(myform, "srhSendUser"));

        // Passes the current list through; a list returned by the search command under the same
        // key replaces it at the putAll below.
        resultMap.put("listRingiReceive", ((Ringi_receiveActionForm) form).getListRingiReceive());

        // initAction runs before the command is built, and destroyAction runs only after the
        // result form is filled, so the CommonProcess brackets the whole request.
        commonProcess.initAction(resultMap, this.servlet, req, res);

        EJBCommand command;

        command = new Ringi_receiveSearchCommand();

        // PropertyUtils reads Map entries by key as well as bean properties, so the srhKeyRec map
        // works here. Taking criteria from session keeps paging on the last searched conditions;
        // if skey or srhKeyRec is missing, getProperty receives null and throws
        // IllegalArgumentException.
        command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
        command.putParam("srhTitle", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhTitle"));
        command.putParam("srhText", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhText"));
        command.putParam("srhSendDateFrom", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhSendDateFrom"));
        command.putParam("srhSendDateTo", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhSendDateTo"));
        command.putParam("srhSinsei", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhSinsei"));
        command.putParam("srhKyakka", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhKyakka"));
        command.putParam("srhHaian", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhHaian"));
        command.putParam("srhKanryou", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhKanryou"));
        command.putParam("srhDouhou", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhDouhou"));
        command.putParam("srhGroup", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhGroup"));
        command.putParam("srhSendUser", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhSendUser"));
        // The manager is passed along with the criteria, after it has been moved.
        command.putParam("listRingiReceiveManager", listRingiReceiveManager);

        // Stored back in session so the next page request continues from this position, and also
        // set on the request for the view.
        req.getSession().setAttribute("listRingiReceiveManager", listRingiReceiveManager);
        req.setAttribute("listRingiReceiveManager", listRingiReceiveManager);

        command.putParam("_common", commonProcess);

        // Command output is merged last, so its keys override the same-named form values put
        // above.
        resultMap.putAll((Map) BusinessDelegate.i.execute(command, req));

        Map initMap = new HashMap();

        // The choice lists are rebuilt on every page move, and the whole jw.select.data map in
        // session is replaced.
        final EJBCommand srhGroupcommand = new SrhGroupInitDBCommand();
        initMap.putAll((Map) BusinessDelegate.i.execute(srhGroupcommand, req));

        final EJBCommand srhSendUsercommand = new SrhSendUserInitDBCommand();
        // The send-user list uses the group from the submitted form, not from srhKeyRec, and the
        // parameter is left out when the form has no readable srhGroup.
        if (PropertyUtils.isReadable(myform, "srhGroup")) {
            srhSendUsercommand.putParam("srhGroup", PropertyUtils.getProperty(myform, "srhGroup"));
        }
        initMap.putAll((Map) BusinessDelegate.i.execute(srhSendUsercommand, req));


        initMap.put("srhDouhoulist", InitDataGetter.get(getServlet().getServletContext(), "srhDouhou"));

        session.setAttribute(JW_SELECT_DATA, initMap);

        // Fills a new form from the merged map; the submitted form is left as it was.
        BeanUtil.copyProperties(resultform, resultMap);
        commonProcess.destroyAction(resultMap, servlet, req, res);

        req.setAttribute(NEXT_INPUT_DATA, resultform);
        return SUCCESS;
    }

}
