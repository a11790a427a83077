/*
 * Handles the removal of readers on the circulation selection screen. The form fields are copied
 * into a map, and Ringi_selectDeleteReferCommand runs through BusinessDelegate with ringiId, refer
 * and the session's txUserId. After that, the group, recipient, approver and reader init commands
 * are rerun, and their merged output goes into the session under jw.select.data. The result map
 * fills a new form that is placed in the request. The CommonProcess class named by the mapping
 * parameter is created per request and wraps the work in initAction and destroyAction. Business
 * and application errors send the submitted form back to the failed forward with a global error,
 * and an EJBException is unwrapped to its cause.
 */
package jp.co.synevo.tboa.jwarp.ringi.select;

import elvero.ApprInitDBCommand;
import elvero.GroupInitDBCommand;
import elvero.ReferInitDBCommand;
import elvero.ToUserInitDBCommand;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
import jp.co.synevo.jwarp.framework.web.CommonProcess;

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
 * Struts Actionクラス(回覧者削除)
 */
public class Ringi_selectDeleteReferAction extends Action {

	/**
	 * Logger named after the runtime class.
	 */
	protected final Log log = LogFactory.getLog(this.getClass());
	
	/**
	 * Request attribute that carries the form for the next screen: the new form on success, the
	 * submitted form on failure.
	 */
	private final String NEXT_INPUT_DATA = "next.input.data";
	
	/**
	 * Session attribute holding the merged list data from the four init commands.
	 */
	private final String JW_SELECT_DATA = "jw.select.data";
	
	private final String SUCCESS = "success";
	
	private final String FAILED = "failed";

  /**
   * JWARPからのコールをEJBに引き渡し、ビジネスロジック実行後、画面遷移に渡すデータの受け渡しを行う。
   * @param mapping actionMapping
   * @param form actionForm
   * @param req request
   * @param res response
   * @return forward
   * @throws Exception 例外
   */
  public ActionForward execute(
    ActionMapping mapping,
    ActionForm form,
    HttpServletRequest req,
    HttpServletResponse res
    )
    throws Exception {

    // The CommonProcess class is named by the mapping parameter and a fresh instance is made per
    // request, so it needs a public no-argument constructor. A missing or wrong class name ends in
    // the generic catch and is rethrown.
    try {
      log.info("execute: start");
      return mapping.findForward(
        execute(
          form,
          req,
          res,
          (CommonProcess)Class.forName(mapping.getParameter()).newInstance()
          )
      );
    } catch (BusinessLevelException e) {
      //共通業務例外が発生した場合
      ActionError businessError =
        new ActionError(e.getMessageKey(),e.getReplaceArray());
      // Business errors become one global message built from the exception's key and replacement
      // values.
      ActionErrors errors = new ActionErrors();
      errors.add("org.apache.struts.action.GLOBAL_ERROR",businessError);
      saveErrors(req,errors);
    	req.setAttribute(NEXT_INPUT_DATA,  form);
    	return mapping.findForward(FAILED);
    } catch (AppLevelException e){
      //一般業務例外が発生した場合
      log.debug("execute: ",e);
      // Every other application error uses the errors.applevelex key, with the exception message
      // as its argument.
      ActionError businessError =
        new ActionError("errors.applevelex",e.getMessage());
      ActionErrors errors = new ActionErrors();
      errors.add("org.apache.struts.action.GLOBAL_ERROR",businessError);
      saveErrors(req,errors);
    	req.setAttribute(NEXT_INPUT_DATA,  form);
    	return mapping.findForward(FAILED);
    } catch (EJBException e) {
      log.error("excute: ",e);
      // The EJB wrapper is dropped and its cause is thrown on to Struts.
      throw e.getCausedByException();
    } catch (Exception e) {
      log.error("execute: ",e);
      throw e;
    } finally {
      // Runs on every path, including the rethrows.
      log.info("execute: end");
    }
  }

  /**
   * JWARPからのコールをEJBに引き渡し、ビジネスロジック実行後、画面遷移に渡すデータの受け渡しを行う。
   * @param form actionForm
   * @param req request
   * @param res response
   * @param commonProcess 共通処理インターフェース
   * @return forward
   * @throws Exception 各種例外
   */
  public String execute(
    ActionForm form,
    HttpServletRequest req,
    HttpServletResponse res,
    CommonProcess commonProcess
    )
    throws Exception {

    Map resultMap = new HashMap();
    //form to map
    Ringi_selectActionForm myform = (Ringi_selectActionForm)form;
    Ringi_selectActionForm resultform = new Ringi_selectActionForm();
    HttpSession session = req.getSession();
    // All five form fields go into resultMap, so initAction sees them and they later feed the new
    // form, including the refer IDs just deleted.
    resultMap.put("group",PropertyUtils.getProperty(myform,"group"));
    resultMap.put("toUser",PropertyUtils.getProperty(myform,"toUser"));
    resultMap.put("appr",PropertyUtils.getProperty(myform,"appr"));
    resultMap.put("refer",PropertyUtils.getProperty(myform,"refer"));
    resultMap.put("ringiId",PropertyUtils.getProperty(myform,"ringiId"));

	//JWARPからのカスタムコードの初期化
  	commonProcess.initAction(resultMap, servlet,req, res);

    //コマンド初期化
    EJBCommand command = new Ringi_selectDeleteReferCommand();

    // The user ID is read from the skey bean in the session, and the delete only touches
    // circulations this user owns. Without skey, the property read fails and the request ends in
    // the generic catch.
    command.putParam("txUserId",PropertyUtils.getProperty(session.getAttribute("skey"),"txUserId"));
    // The readable checks leave a parameter unset when the form lacks that property; with no
    // refer, the command deletes nothing.
    if (PropertyUtils.isReadable(myform,"ringiId")){
      command.putParam("ringiId",PropertyUtils.getProperty(myform,"ringiId"));
    }
    if (PropertyUtils.isReadable(myform,"refer")){
      command.putParam("refer",PropertyUtils.getProperty(myform,"refer"));
    }
    //共通処理の引き渡し
    command.putParam("_common", commonProcess);

    //logic execute
    resultMap.putAll(BusinessDelegate.i.execute(command,req));

		// After the delete, the group, recipient, approver and reader lists are reloaded, each by
		// its own delegate call. Results merge by key, so a later command overwrites an earlier
		// one's key.
		Map initMap = new HashMap();
		EJBCommand groupcommand = new GroupInitDBCommand();
		initMap.putAll(BusinessDelegate.i.execute(groupcommand,req));
		EJBCommand toUsercommand = new ToUserInitDBCommand();
		if (PropertyUtils.isReadable(myform,"group"))
		toUsercommand.putParam("group",PropertyUtils.getProperty(myform,"group"));
		if (PropertyUtils.isReadable(myform,"group"))
		toUsercommand.putParam("group",PropertyUtils.getProperty(myform,"group"));
		if (PropertyUtils.isReadable(myform,"group"))
		toUsercommand.putParam("group",PropertyUtils.getProperty(myform,"group"));
		if (PropertyUtils.isReadable(myform,"ringiId"))
		toUsercommand.putParam("ringiId",PropertyUtils.getProperty(myform,"ringiId"));
		initMap.putAll(BusinessDelegate.i.execute(toUsercommand,req));
		EJBCommand apprcommand = new ApprInitDBCommand();
		if (PropertyUtils.isReadable(myform,"ringiId"))
		apprcommand.putParam("ringiId",PropertyUtils.getProperty(myform,"ringiId"));
		initMap.putAll(BusinessDelegate.i.execute(apprcommand,req));
		EJBCommand refercommand = new ReferInitDBCommand();
		if (PropertyUtils.isReadable(myform,"ringiId"))
		refercommand.putParam("ringiId",PropertyUtils.getProperty(myform,"ringiId"));
		initMap.putAll(BusinessDelegate.i.execute(refercommand,req));
  	// Kept in the session rather than the request, replacing any earlier lists.
  	session.setAttribute(JW_SELECT_DATA, initMap);
    //map to form
	BeanUtil.copyProperties(resultform, resultMap);

  	// destroyAction runs after the copy into resultform, so changes it makes to resultMap do not
  	// reach the form.
  	commonProcess.destroyAction(resultMap, servlet,req, res);

    req.setAttribute(NEXT_INPUT_DATA,  resultform);
    // The outer execute maps this to the success forward.
    return SUCCESS;
  }
}
