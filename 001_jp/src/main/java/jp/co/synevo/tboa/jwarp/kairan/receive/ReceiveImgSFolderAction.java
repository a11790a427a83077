/*
 * Reloads the sent-items list page with the send-side search criteria saved in the session,
 * keeping its current page position. The Struts entry `execute` builds the `CommonProcess` named
 * by the mapping parameter and turns the returned name into a forward. Business and application
 * exceptions become a global error and the "failed" forward. The inner method reads the submitted
 * receive form, runs the send-list command and fills a send-list form for the view. Paging state
 * is shared across requests through the session attribute "listSendListManager".
 */
package jp.co.synevo.tboa.jwarp.kairan.receive;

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
import jp.co.synevo.tboa.jwarp.kairan.send_list.Send_listImgSelCommand;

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
 * ReceiveImgSFolderAction
 */
public class ReceiveImgSFolderAction extends Action {

  protected final Log log = LogFactory.getLog(getClass());
  /**
   * Request key for the form the next page renders; failure paths put the submitted form here,
   * success puts the rebuilt send-list form.
   */
  private final String NEXT_INPUT_DATA = "next.input.data";
  private final String JW_SELECT_DATA = "jw.select.data";

  private final String SUCCESS = "success";
  private final String FAILED = "failed";

  /**
   * Entry point called by the RequestProcessor.
   *
   * @param mapping ActionMapping
   * @param form action form
   * @param req servlet request
   * @param res servlet response
   * @return  ActionForward
   * @exception Exception
   */
  public ActionForward execute(
    ActionMapping mapping,
    ActionForm form,
    HttpServletRequest req,
    HttpServletResponse res) throws Exception {
    try {
      log.info("execute: start");
      // The forward name returned by the inner `execute` is looked up in the mapping; an unknown
      // name yields whatever `findForward` returns for it.
      return mapping.findForward(execute(
          form,
          req,
          res,
          (CommonProcess)Class.forName(mapping.getParameter()).newInstance()));
    } catch (BusinessLevelException bex) {
      // The exception's message key and replacement values become one global error shown on the
      // failure page.
      ActionError ae = new ActionError(
          bex.getMessageKey(),
          bex.getReplaceArray());
      ActionErrors aes = new ActionErrors();
      aes.add(ActionErrors.GLOBAL_ERROR, ae);
      saveErrors(req, aes);
      req.setAttribute(NEXT_INPUT_DATA, form);
      return mapping.findForward(FAILED);
    } catch (AppLevelException aex) {
      log.debug("execute: ",aex);
      // Every application error uses the same key, with the exception message as the argument.
      ActionError ae = new ActionError(
          "errors.applevelex",
          aex.getMessage());
      ActionErrors aes = new ActionErrors();
      aes.add(ActionErrors.GLOBAL_ERROR, ae);
      saveErrors(req, aes);
      req.setAttribute(NEXT_INPUT_DATA, form);
      return mapping.findForward(FAILED);
    }  catch (EJBException ejbe) {
      log.error("excute: ", ejbe);
      // The `EJBException` is unwrapped so callers receive its cause.
      throw ejbe.getCausedByException();
    } catch (Exception e) {
      log.error("execute: ", e);
      throw e;
    } finally {
      log.info("execute: end");
    }
  }

  /**
   * Runs the action.
   *
   * @param form action form
   * @param req servlet request
   * @param res servlet response
   * @param commonProcess CommonProcess
   * @return  forward name
   * @exception Exception
   */
  public String execute(ActionForm form, HttpServletRequest req, HttpServletResponse res,
                      CommonProcess commonProcess) throws Exception {
    Map resultMap = new HashMap();
    // The incoming form is cast to the receive form even though the result is a send-list form, so
    // this action must be mapped with a `ReceiveActionForm`.
    ReceiveActionForm myform = (ReceiveActionForm)form;

    Send_listActionForm resultform = new Send_listActionForm();

    HttpSession session = req.getSession();
    // Paging state for the send list is kept separately from the receive list's
    // "listIndexManager", so each list remembers its own position.
    PageManager listSendListManager = (PageManager)req.getSession().getAttribute("listSendListManager");


    if (listSendListManager == null) {
      listSendListManager = new PageManager();
    } else {
      // `moveRefresh` keeps the current page; a manager created on a first visit is used as is.
      listSendListManager.moveRefresh();
    }

    // These form values seed the result map, and any of them can be replaced by the command's
    // result at the `putAll` below.
    resultMap.put("hdCirclResId", PropertyUtils.getProperty(myform, "hdCirclResId"));
    resultMap.put("hdToUserValue", PropertyUtils.getProperty(myform, "hdToUserValue"));
    resultMap.put("txFromYMD", PropertyUtils.getProperty(myform, "txFromYMD"));
    resultMap.put("txToYMD", PropertyUtils.getProperty(myform, "txToYMD"));
    resultMap.put("sendGroup", PropertyUtils.getProperty(myform, "sendGroup"));
    resultMap.put("sendUser", PropertyUtils.getProperty(myform, "sendUser"));
    resultMap.put("txKey", PropertyUtils.getProperty(myform, "txKey"));
    resultMap.put("cbxNoRead", PropertyUtils.getProperty(myform, "cbxNoRead"));
    resultMap.put("cbxOnlyRead", PropertyUtils.getProperty(myform, "cbxOnlyRead"));
    resultMap.put("cbxConfirmed", PropertyUtils.getProperty(myform, "cbxConfirmed"));
    resultMap.put("listIndex", myform.getListIndex());

    commonProcess.initAction(resultMap, servlet, req, res);

    EJBCommand command = new Send_listImgSelCommand();
      // Send-side criteria come from the session map "srhKeyKairanSend", not from the form.
      // `PropertyUtils` rejects a null bean, so that attribute must already exist.
      command.putParam("txFromSenddate", PropertyUtils.getProperty(
        session.getAttribute("srhKeyKairanSend"), "txFromSenddate"));
      command.putParam("txToSenddate", PropertyUtils.getProperty(
        session.getAttribute("srhKeyKairanSend"), "txToSenddate"));
      command.putParam("srhTitle", PropertyUtils.getProperty(
        session.getAttribute("srhKeyKairanSend"), "srhTitle"));
      // The user id is read from the session object "skey".
      command.putParam("txUserId", PropertyUtils.getProperty(
        session.getAttribute("skey"), "txUserId"));
      // The manager is handed to the command and also stored in the session for later requests and
      // on the request for this page.
      command.putParam("listSendListManager", listSendListManager);
      req.getSession().setAttribute("listSendListManager", listSendListManager);
      req.setAttribute("listSendListManager", listSendListManager);

    command.putParam("_common", commonProcess);

    // The delegate returns a `Map` whose entries overwrite same-named form values.
    resultMap.putAll((Map)BusinessDelegate.i.execute(command, req));

    // The send-list form is filled from the merged map, so only keys matching its properties carry
    // over.
    BeanUtil.copyProperties(resultform, resultMap);

    commonProcess.destroyAction(resultMap, servlet, req, res);

    // The rebuilt form replaces the submitted one for the view.
    req.setAttribute(NEXT_INPUT_DATA, resultform);

    return SUCCESS;
  }
}
