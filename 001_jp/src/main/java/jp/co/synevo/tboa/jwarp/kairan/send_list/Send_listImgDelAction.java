/*
 * Handles a delete request on the sent-list screen. The inner execute builds a
 * Send_listImgDelCommand from the submitted form's cbox and listSendList values, the search keys
 * saved in the session bean "srhKeyKairanSend" and the user id from the session bean "skey". It
 * runs the command through BusinessDelegate and copies the returned map into a fresh
 * Send_listActionForm for the next page. A PageManager kept in the session under
 * "listSendListManager" travels with the command, and CommonProcess.initAction and destroyAction
 * bracket the work. The outer execute creates the CommonProcess, picks the forward and turns
 * business and application exceptions into global Struts errors.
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

public class Send_listImgDelAction extends Action {

  protected final Log log = LogFactory.getLog(this.getClass());

  private final String NEXT_INPUT_DATA = "next.input.data";
  private final String JW_SELECT_DATA = "jw.select.data";

  private final String SUCCESS = "success";
  private final String FAILED = "failed";

  public ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest req, HttpServletResponse res) throws Exception {

    try {
      log.info("execute: start");
      // The mapping's parameter must name a CommonProcess class with a public no-argument
      // constructor. A new instance is made on each request, and the string the inner execute
      // returns ("success") selects the forward.
      return mapping.findForward(execute(form, req, res, (CommonProcess) Class
          .forName(mapping.getParameter()).newInstance()));
    } catch (BusinessLevelException e) {
      ActionError businessError = new ActionError(e.getMessageKey(), e
          .getReplaceArray());
      ActionErrors errors = new ActionErrors();
      errors.add(ActionErrors.GLOBAL_ERROR, businessError);
      saveErrors(req, errors);
      // On failure the submitted form is put back instead of a result form, so the input page can
      // redisplay what the user entered.
      req.setAttribute(NEXT_INPUT_DATA, form);
      return mapping.findForward(FAILED);
    } catch (AppLevelException e) {
      log.debug("execute: ", e);
      ActionError businessError = new ActionError("errors.applevelex", e
          .getMessage());
      ActionErrors errors = new ActionErrors();
      errors.add(ActionErrors.GLOBAL_ERROR, businessError);
      saveErrors(req, errors);
      req.setAttribute(NEXT_INPUT_DATA, form);
      return mapping.findForward(FAILED);
    } catch (EJBException e) {
      log.error("excute: ", e);
      // The EJB wrapper is dropped so that callers see the exception that caused it.
      throw e.getCausedByException();
    } catch (Exception e) {
      log.error("execute: ", e);
      throw e;
    } finally {
      log.info("execute: end");
    }
  }

  public String execute(ActionForm form, HttpServletRequest req,
      HttpServletResponse res, CommonProcess _common) throws Exception {

    Map resultMap = new HashMap();
    Send_listActionForm myform = (Send_listActionForm) form;
    Send_listActionForm resultform = new Send_listActionForm();

    HttpSession hs = req.getSession();

    // A manager left in the session by an earlier list request is reused and refreshed, so the
    // page position carries over the delete. On a first visit a new manager is created and not
    // moved.
    PageManager pageManager = (PageManager) req.getSession().getAttribute("listSendListManager");
    if(pageManager == null){
      pageManager = new PageManager();
    }else{
      pageManager.moveRefresh();
    }

    // These form values only seed the result map. The command gets its search keys from the
    // session's "srhKeyKairanSend" bean instead, so the list is rebuilt with the last saved
    // search.
    resultMap.put("txFromSenddate", PropertyUtils.getProperty(myform, "txFromSenddate"));
    resultMap.put("txToSenddate", PropertyUtils.getProperty(myform, "txToSenddate"));
    resultMap.put("srhTitle", PropertyUtils.getProperty(myform, "srhTitle"));
    resultMap.put("listSendList", myform.getListSendList());

    _common.initAction(resultMap, servlet, req, res);

    /* マッピング設定 */
    EJBCommand cmd = new Send_listImgDelCommand();
    // The isReadable checks keep a form that lacks either property from raising a reflection error
    // here. The command walks listSendList row by row.
    if(PropertyUtils.isReadable(myform, "cbox")){
      cmd.putParam("cbox", PropertyUtils.getProperty(myform, "cbox"));
    }
    if(PropertyUtils.isReadable(myform, "listSendList")){
      cmd.putParam("listSendList", PropertyUtils.getProperty(myform, "listSendList"));
    }

    // PropertyUtils.getProperty throws IllegalArgumentException on a null bean, so the session
    // must already hold "skey" and "srhKeyKairanSend" beans.
    cmd.putParam("txUserId", PropertyUtils.getProperty(hs.getAttribute("skey"), "txUserId"));
    cmd.putParam("txFromSenddate", PropertyUtils.getProperty(hs.getAttribute("srhKeyKairanSend"), "txFromSenddate"));
    cmd.putParam("txToSenddate", PropertyUtils.getProperty(hs.getAttribute("srhKeyKairanSend"), "txToSenddate"));
    cmd.putParam("srhTitle", PropertyUtils.getProperty(hs.getAttribute("srhKeyKairanSend"), "srhTitle"));
    cmd.putParam("listSendListManager", pageManager);

    // The manager goes into the session for later paging actions and into the request for the page
    // being rendered. This holds even when it was just created.
    req.getSession().setAttribute("listSendListManager", pageManager);
    req.setAttribute("listSendListManager", pageManager);

    cmd.putParam("_common", _common);
    // Keys the command returns, such as the rebuilt "listSendList", overwrite the values taken
    // from the form.
    resultMap.putAll(BusinessDelegate.i.execute(cmd, req));
    BeanUtil.copyProperties(resultform, resultMap);

    _common.destroyAction(resultMap, servlet, req, res);

    req.setAttribute(NEXT_INPUT_DATA, resultform);

    return SUCCESS;
  }
}
