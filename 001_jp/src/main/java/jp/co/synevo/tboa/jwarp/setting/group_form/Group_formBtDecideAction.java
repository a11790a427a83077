/*
 * Handles the confirm button on the group form screen. The Struts entry execute creates the
 * CommonProcess class named by the mapping parameter and passes it to the second execute. That
 * method copies the form fields into a map and prepares the list paging manager. It hands the form
 * values and session search keys to Group_formBtDecideCommand through BusinessDelegate, then
 * stores the merged result as a Group_listActionForm under NEXT_INPUT_DATA. Business and
 * application exceptions become global Struts errors and take the failed forward; any other
 * exception is logged and rethrown.
 */
package jp.co.synevo.tboa.jwarp.setting.group_form;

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
import jp.co.synevo.tboa.jwarp.setting.group_list.Group_listActionForm;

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
 * 確定ボタン押下アクション
 */
public class Group_formBtDecideAction extends Action {
  // 共通変数の宣言
  protected final Log log = LogFactory.getLog(this.getClass());

  // 上位フォーワードからのフォーム
  private final String NEXT_INPUT_DATA = "next.input.data";
  // リクエストに持たせるリクエストスコープへのテーブルデータ格納キー
  private final String JW_SELECT_DATA = "jw.select.data";
  // フォワードで使用する文字列
  private final String SUCCESS = "success";
  /**
   * Both error branches of execute use this forward, after storing the submitted form again under
   * NEXT_INPUT_DATA.
   */
  private final String FAILED = "failed";

  /** 
   * Method execute
   * @param mapping
   * @param form
   * @param req
   * @param res
   * @return ActionForward
   */
  public ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest req, HttpServletResponse res) throws Exception {
    // The mapping parameter must name a CommonProcess class that has a public no-argument
    // constructor. A new instance is made for each request, and a failure to load or create it
    // reaches the generic catch and is rethrown.
    try {
      log.info("execute: start");
      return mapping
          .findForward(execute(form, req, res, (CommonProcess) (Class.forName(
              mapping.getParameter()).newInstance())));
    } catch (BusinessLevelException e) {
      // The exception's own message key and replacement values become a single global error.
      ActionError businessError = new ActionError(e.getMessageKey(), e
          .getReplaceArray());
      ActionErrors errors = new ActionErrors();
      errors.add(ActionErrors.GLOBAL_ERROR, businessError);
      this.saveErrors(req, errors);
      req.setAttribute(NEXT_INPUT_DATA, form);
      return mapping.findForward(FAILED);
    } catch (AppLevelException e) {
      log.debug("execute: ", e);
      // Application exceptions all share the errors.applevelex key, with the exception message as
      // the only replacement value.
      ActionError businessError = new ActionError("errors.applevelex", e
          .getMessage());
      ActionErrors errors = new ActionErrors();
      errors.add(ActionErrors.GLOBAL_ERROR, businessError);
      this.saveErrors(req, errors);
      req.setAttribute(NEXT_INPUT_DATA, form);
      return mapping.findForward(FAILED);
    } catch (EJBException e) {
      log.error("excute: ", e);
      // The EJB wrapper is dropped, and the exception it carries is thrown to the caller.
      throw e.getCausedByException();
    } catch (Exception e) {
      log.error("execute: ", e);
      throw e;
    } finally {
      log.info("execute: end");
    }
  }

  @SuppressWarnings("unchecked")
  public String execute(ActionForm form, HttpServletRequest req,
      HttpServletResponse res, CommonProcess commonProcess) throws Exception {
    Map resultMap = new HashMap();
    Group_formActionForm myform = (Group_formActionForm) form;
    Group_listActionForm resultform = new Group_listActionForm();

    HttpSession session = req.getSession();
    // A manager already in the session is reused and refreshed with moveRefresh; on the first
    // visit a new one is created.
    PageManager listGroupManager = (PageManager)req.getSession().getAttribute("listGroupManager");
    if (listGroupManager==null) {
    	listGroupManager = new PageManager();
	} else {
		listGroupManager.moveRefresh();
	}

    // These form values give initAction its input and end up in the result form, unless the
    // command returns the same keys.
    resultMap.put("groupId",
        PropertyUtils.getProperty(myform, "groupId"));
    resultMap.put("groupName",
        PropertyUtils.getProperty(myform, "groupName"));
    resultMap.put("kanriKbn",
        PropertyUtils.getProperty(myform, "kanriKbn"));
    resultMap.put("allUser",
        PropertyUtils.getProperty(myform, "allUser"));
    resultMap.put("groupFormUser",
        PropertyUtils.getProperty(myform, "groupFormUser"));
    resultMap.put("hdGroupId",
        PropertyUtils.getProperty(myform, "hdGroupId"));
    resultMap.put("hdUser",
        PropertyUtils.getProperty(myform, "hdUser"));
    resultMap
        .put("upUserId", PropertyUtils.getProperty(myform, "upUserId"));
    resultMap.put("upDate", PropertyUtils
        .getProperty(myform, "upDate"));
    // initAction must run before the command and destroyAction after it, both on resultMap.
    commonProcess.initAction(resultMap, servlet, req, res);

    EJBCommand command = new Group_formBtDecideCommand();
    // Both session attributes, skey and srhKeyGroup, must be present. PropertyUtils rejects a null
    // bean, so a missing attribute makes this line throw. srhGroupName is the filter for the
    // refreshed list.
    command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
    command.putParam("srhGroupName", PropertyUtils.getProperty(session.getAttribute("srhKeyGroup"), "srhGroupName"));
    if (PropertyUtils.isReadable(myform, "groupId"))
      command.putParam("groupId", PropertyUtils.getProperty(myform, "groupId"));
    if (PropertyUtils.isReadable(myform, "groupName"))
      command.putParam("groupName", PropertyUtils.getProperty(myform, "groupName"));
    if (PropertyUtils.isReadable(myform, "kanriKbn"))
      command.putParam("kanriKbn", PropertyUtils.getProperty(myform, "kanriKbn"));
    if (PropertyUtils.isReadable(myform, "hdUser"))
      command.putParam("hdUser", PropertyUtils.getProperty(myform, "hdUser"));
    // 以下下部共通属性
    // PageManagerをcommandに渡し、セッションとリクエストに格納する
    command.putParam("listGroupManager", listGroupManager);
    // The manager is stored in both the session and the request, so the next request finds it
    // again in the session.
    req.getSession().setAttribute("listGroupManager", listGroupManager);
    req.setAttribute("listGroupManager", listGroupManager);

    command.putParam("_common", commonProcess);
    // The command's result map is merged last, so its values replace any entries with the same
    // key, including listGroup and the echoed parameters.
    resultMap.putAll(BusinessDelegate.i.execute(command, req));

    BeanUtil.copyProperties(resultform, resultMap);
    commonProcess.destroyAction(resultMap, servlet, req, res);
    
    // On success, the next page reads the group-list form from the same NEXT_INPUT_DATA key.
    req.setAttribute(NEXT_INPUT_DATA, resultform);
    return SUCCESS;
  }
}
