/*
 * Runs the drop command for the ringi shown in the receive-detail form, then prepares the
 * received-ringi list page to display next. The Struts-facing execute creates a CommonProcess from
 * the mapping parameter and passes it to the four-argument execute. That method gathers form
 * values into a result map and sends form fields, session search conditions and the session
 * PageManager to Ringi_receive_detailDropCommand through BusinessDelegate. It then loads group and
 * sender dropdown data into the session and puts a new Ringi_receiveActionForm in the request.
 * Business and application errors become global Struts errors, the submitted form goes back in the
 * request, and the "failed" forward is returned.
 */
package jp.co.synevo.tboa.jwarp.ringi.recdetail;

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
import jp.co.synevo.tboa.jwarp.ringi.receive.Ringi_receiveActionForm;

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
 * Holds only final fields, so one instance can serve concurrent requests without per-request state
 * leaking between them.
 */
public class Ringi_receive_detailDropAction
		extends Action
{

  /**
   * ログ出力クラス
   */
  protected final Log log = LogFactory.getLog(getClass());

  /**
   * Request attribute from which the next page reads its form bean: the submitted form on failure,
   * the new list form on success.
   */
  private final String NEXT_INPUT_DATA = "next.input.data";
  /**
   * Session key for the dropdown lists built at the end of the four-argument execute.
   */
  private final String JW_SELECT_DATA = "jw.select.data";
  /**
   * Forward names returned here must exist as forward entries in the Struts mapping, or
   * findForward yields null.
   */
  private final String SUCCESS = "success";
  private final String FAILED = "failed";

  /**
   * This is the main action called from the Struts framework.
   * 
   * @param mapping
   *          The ActionMapping used to select this instance.
   * @param form
   *          The optional ActionForm bean for this request.
   * @param req
   *          The HTTP Request we are processing.
   * @param res
   *          The HTTP Response we are processing.
   * @return ActionForward
   * @throws Exception
   * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
   *      org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest,
   *      javax.servlet.http.HttpServletResponse)
   */
  public ActionForward execute(ActionMapping mapping,
      ActionForm form,
      HttpServletRequest req,
      HttpServletResponse res)
      throws Exception
  {
    try {
      log.info("execute: start");

      // The mapping parameter must name a CommonProcess class with a public no-argument
      // constructor; a fresh instance is made per request, and the string the inner execute
      // returns becomes the forward name.
      return mapping.findForward(execute(form, req, res, (CommonProcess) Class.forName(
          mapping.getParameter()).newInstance()));
    }
    catch (BusinessLevelException e) {
      // Message key and replacement values both come from the exception, so the page shows the
      // business message with its placeholders filled in.
      ActionError businessError = new ActionError(e.getMessageKey(), e.getReplaceArray());
      ActionErrors errors = new ActionErrors();
      errors.add("org.apache.struts.action.GLOBAL_ERROR", businessError);
      saveErrors(req, errors);
      // Putting the submitted form back lets the failure page redisplay what the user entered.
      req.setAttribute(NEXT_INPUT_DATA, form);
      return mapping.findForward(FAILED);
    }
    catch (AppLevelException e) {
      log.debug("execute: ", e);
      // Uses the fixed key "errors.applevelex" with the exception message as its only replacement
      // value.
      ActionError businessError = new ActionError("errors.applevelex", e.getMessage());
      ActionErrors errors = new ActionErrors();
      errors.add("org.apache.struts.action.GLOBAL_ERROR", businessError);
      saveErrors(req, errors);
      req.setAttribute(NEXT_INPUT_DATA, form);
      return mapping.findForward(FAILED);
    }
    catch (EJBException e) {
      log.error("excute: ", e);
      // Rethrows the wrapped cause, so the container sees the underlying exception rather than the
      // EJB wrapper.
      throw e.getCausedByException();
    }
    catch (Exception e) {
      log.error("execute: ", e);
      throw e;
    }
    finally {
      // Runs on every path, including the rethrown exceptions.
      log.info("execute: end");
    }

  }

  /**
   * Returns SUCCESS whenever it completes, and any failure leaves as an exception for the
   * Struts-facing execute to map. The form must be a Ringi_receive_detailActionForm, or the cast
   * throws ClassCastException.
   */
  public String execute(ActionForm form,
      HttpServletRequest req,
      HttpServletResponse res,
      CommonProcess commonProcess)
      throws Exception
  {
    // Starts with form values; the command results are later merged over it, and the merged map
    // fills the list form.
    Map resultMap = new HashMap();

    //形態の取得と入れ替え
    Ringi_receive_detailActionForm myform = (Ringi_receive_detailActionForm) form;
    // The result form is of the receive-list type, so after the drop the next page is filled as
    // the list, not the detail.
    Ringi_receiveActionForm resultform = new Ringi_receiveActionForm();

    HttpSession session = req.getSession();
    //ページマネジャ取得
    PageManager listRingiReceiveManager = (PageManager) req.getSession().getAttribute(
        "listRingiReceiveManager");
    // With no manager in the session, a new PageManager is used. Otherwise moveRefresh is called
    // on the existing one, which keeps its paging state for the reloaded list.
    if (listRingiReceiveManager == null) {
      listRingiReceiveManager = new PageManager();
    }
    else {
      listRingiReceiveManager.moveRefresh();
    }

    //アクションフォームの内容を格納
    resultMap.put("resMsg", PropertyUtils.getProperty(myform, "resMsg"));
    resultMap.put("upFile", PropertyUtils.getProperty(myform, "upFile"));
    resultMap.put("listAtt", myform.getListAtt());
    resultMap.put("finApprKind", PropertyUtils.getProperty(myform, "finApprKind"));
    resultMap.put("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
    resultMap.put("version", PropertyUtils.getProperty(myform, "version"));
    resultMap.put("sendUserId", PropertyUtils.getProperty(myform, "sendUserId"));
    resultMap.put("resKind", PropertyUtils.getProperty(myform, "resKind"));
    resultMap.put("toKind", PropertyUtils.getProperty(myform, "toKind"));
    resultMap.put("haianFlg", PropertyUtils.getProperty(myform, "haianFlg"));
    resultMap.put("ringiStatus", PropertyUtils.getProperty(myform, "ringiStatus"));
    resultMap.put("rmAttId", PropertyUtils.getProperty(myform, "rmAttId"));
    resultMap.put("rmAttPath", PropertyUtils.getProperty(myform, "rmAttPath"));

    // Called after the map holds the form values and before the command runs; destroyAction is the
    // matching call at the end.
    commonProcess.initAction(resultMap, servlet, req, res);

    //ビジネス層コマンド実行
    EJBCommand command = new Ringi_receive_detailDropCommand();

    // The user ID comes from the session bean "skey"; if that attribute is absent,
    // PropertyUtils.getProperty throws IllegalArgumentException for the null bean.
    command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
    // Each optional field is passed only when the form has a readable property of that name. A
    // form without a given search field leaves that key unset in the command instead of failing.
    if (PropertyUtils.isReadable(myform, "ringiId")) {
      command.putParam("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
    }
    if (PropertyUtils.isReadable(myform, "version")) {
      command.putParam("version", PropertyUtils.getProperty(myform, "version"));
    }
    if (PropertyUtils.isReadable(myform, "resMsg")) {
      command.putParam("resMsg", PropertyUtils.getProperty(myform, "resMsg"));
    }
    if (PropertyUtils.isReadable(myform, "listRingiReceive")) {
      command.putParam("listRingiReceive", PropertyUtils.getProperty(myform, "listRingiReceive"));
    }
    if (PropertyUtils.isReadable(myform, "selectCheck")) {
      command.putParam("selectCheck", PropertyUtils.getProperty(myform, "selectCheck"));
    }
    if (PropertyUtils.isReadable(myform, "ringiId")) {
      command.putParam("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
    }
    if (PropertyUtils.isReadable(myform, "srhTitle")) {
      command.putParam("srhTitle", PropertyUtils.getProperty(myform, "srhTitle"));
    }
    if (PropertyUtils.isReadable(myform, "srhText")) {
      command.putParam("srhText", PropertyUtils.getProperty(myform, "srhText"));
    }
    if (PropertyUtils.isReadable(myform, "srhSendDateFrom")) {
      command.putParam("srhSendDateFrom",
          PropertyUtils.getProperty(myform, "srhSendDateFrom"));
    }
    if (PropertyUtils.isReadable(myform, "srhSendDateTo")) {
      command.putParam("srhSendDateTo", PropertyUtils.getProperty(myform, "srhSendDateTo"));
    }
    if (PropertyUtils.isReadable(myform, "srhSinsei")) {
      command.putParam("srhSinsei", PropertyUtils.getProperty(myform, "srhSinsei"));
    }
    if (PropertyUtils.isReadable(myform, "srhKyakka")) {
      command.putParam("srhKyakka", PropertyUtils.getProperty(myform, "srhKyakka"));
    }
    if (PropertyUtils.isReadable(myform, "srhKanryou")) {
      command.putParam("srhKanryou", PropertyUtils.getProperty(myform, "srhKanryou"));
    }
    // srhHaian はセッションの検索条件から取得する
    command.putParam("srhHaian", PropertyUtils.getProperty(session
        .getAttribute("srhKeyRec"), "srhHaian"));
    if (PropertyUtils.isReadable(myform, "srhDouhou")) {
      command.putParam("srhDouhou", PropertyUtils.getProperty(myform, "srhDouhou"));
    }
    if (PropertyUtils.isReadable(myform, "srhGroup")) {
      command.putParam("srhGroup", PropertyUtils.getProperty(myform, "srhGroup"));
    }
    if (PropertyUtils.isReadable(myform, "srhSendUser")) {
      command.putParam("srhSendUser", PropertyUtils.getProperty(myform, "srhSendUser"));
    }
    // The same manager object goes to the command and into the session, where the next request's
    // moveRefresh finds it, and into the request for the page.
    command.putParam("listRingiReceiveManager", listRingiReceiveManager);
    req.getSession().setAttribute("listRingiReceiveManager", listRingiReceiveManager);

    req.setAttribute("listRingiReceiveManager", listRingiReceiveManager);

    // Gives the business side the same CommonProcess instance that initAction prepared.
    command.putParam("_common", commonProcess);

    // A key returned by the command replaces the form value of the same name, because putAll
    // overwrites existing entries.
    resultMap.putAll(BusinessDelegate.i.execute(command, req));

    // 初期ロード
    Map initMap = new HashMap();
    // The group list is loaded with no parameters. The sender list is narrowed by the form's
    // srhGroup when that property is readable, and both results merge into initMap with later keys
    // winning.
    EJBCommand srhGroupcommand = new SrhGroupInitDBCommand();
    initMap.putAll(BusinessDelegate.i.execute(srhGroupcommand, req));
    EJBCommand srhSendUsercommand = new SrhSendUserInitDBCommand();
    if (PropertyUtils.isReadable(myform, "srhGroup")) {
      srhSendUsercommand
          .putParam("srhGroup", PropertyUtils.getProperty(myform, "srhGroup"));
    }
    initMap.putAll(BusinessDelegate.i.execute(srhSendUsercommand, req));
    // 検索の方法をきめるところ
    initMap.put("srhDouhoulist", InitDataGetter.get(getServlet().getServletContext(),
        "srhDouhou"));

    // Stored in the session rather than the request, so the dropdowns stay available to later
    // requests for the list page.
    session.setAttribute(JW_SELECT_DATA, initMap);

    //取り出したデータをフォームに戻す。
    BeanUtil.copyProperties(resultform, resultMap);

    // Reached only on the normal path; an exception from an earlier step skips this call.
    commonProcess.destroyAction(resultMap, servlet, req, res);

    // On success the new list form, not the submitted detail form, goes under NEXT_INPUT_DATA.
    req.setAttribute(NEXT_INPUT_DATA, resultform);
    return SUCCESS;
  }
}
