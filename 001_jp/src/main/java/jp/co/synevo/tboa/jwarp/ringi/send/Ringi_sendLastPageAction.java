/*
 * Moves the listRingiSend list to its last page. It advances the session's PageManager, reruns
 * Ringi_sendSearchCommand through BusinessDelegate with the search conditions saved in the
 * session, and hands a new Ringi_sendActionForm to the view. The Struts execute builds a
 * CommonProcess and calls the four-argument execute, whose returned name picks the forward.
 * Business and application exceptions become global errors and lead to "failed". An EJBException
 * is unwrapped, and any other exception is logged and rethrown.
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

/**
 * 概要　ページ移動　最後ページ<br>
 *
 */
public class Ringi_sendLastPageAction extends Action
{
	protected final Log log = LogFactory.getLog(getClass());

	/**
	 * Request key for the form the next view renders: the filled result form on success, the
	 * submitted form on failure.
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
		throws Exception
	{
		try {
			log.info("execute: start");
			// The mapping parameter must name a CommonProcess class with a public no-argument
			// constructor, and a new instance is made per request. A bad class name ends in the
			// generic catch and is rethrown.
			return mapping.findForward(
									execute(
										form, req, res, (CommonProcess)Class.forName(mapping.getParameter()).newInstance()
									)
							);
		} catch (BusinessLevelException ble) {
		
			// The exception's message key and replacement values become one global error.
			ActionError err = new ActionError(ble.getMessageKey(),ble.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR,err);
			saveErrors(req,errors);

			// Putting the submitted form back lets the failed view redisplay what the user
			// entered.
			req.setAttribute(NEXT_INPUT_DATA, form);	
			return mapping.findForward(FAILED);
			
		} catch (AppLevelException ale) {
			//アプリケーションレベルの例外つぶし
			log.debug("execute: ", ale);

			ActionError err = new ActionError("errors.applevelex",ale.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR,err);
			saveErrors(req,errors);
		
			req.setAttribute(NEXT_INPUT_DATA, form);	
			return mapping.findForward(FAILED);
		} catch (EJBException ejbe) {
			//EJB例外は原因を上位に回す
			log.error("excute: ", ejbe);	
			// The wrapped cause is thrown instead of the EJBException; the finally block still
			// logs the end.
			throw ejbe.getCausedByException();
		} catch(Exception e) {
			//ログを取っているだけで例外はすぐに上位に処理
			log.error("execute: ", e);			
			throw e;
		}finally {
		  //必ずここは通るはず
		  log.info("execute: end");
		}
	}

	/**
	 * Only SUCCESS is returned here; FAILED comes from the caller's exception handling.
	 */
	public String execute(
		ActionForm form,
		HttpServletRequest req,
		HttpServletResponse res,
		CommonProcess commonProcess)
	 throws Exception
	{
		Map resultMap = new HashMap();
		Ringi_sendActionForm myform = (Ringi_sendActionForm)form;
		Ringi_sendActionForm resultform = new Ringi_sendActionForm();
		HttpSession session = req.getSession();

		/*--- ページマネージャ boundary処理 ---*/
		PageManager pageManager = (PageManager)req.getSession().getAttribute("listRingiSendManager");
		// With no manager in the session, a new one is used without moving; otherwise it jumps to
		// the last page.
		if (pageManager == null) {
			pageManager = new PageManager();
		}
		else{
			pageManager.moveLast();
		}
	
		// The submitted form's search fields only feed the redisplay. The query itself uses the
		// session's "srhKeyTo" values below.
		resultMap.put("srhTitle", PropertyUtils.getProperty(myform,"srhTitle"));
		resultMap.put("srhText", PropertyUtils.getProperty(myform,"srhText"));
		
		resultMap.put("srhSendDateFrom", PropertyUtils.getProperty(myform,"srhSendDateFrom"));
		
		resultMap.put("srhSendDateTo", PropertyUtils.getProperty(myform,"srhSendDateTo"));
		
		resultMap.put("srhSinsei", PropertyUtils.getProperty(myform,"srhSinsei"));
		resultMap.put("srhKyakka", PropertyUtils.getProperty(myform,"srhKyakka"));
		resultMap.put("srhKanryou", PropertyUtils.getProperty(myform,"srhKanryou"));
		resultMap.put("srhHaian", PropertyUtils.getProperty(myform,"srhHaian"));
		resultMap.put("listRingiSend", myform.getListRingiSend());
		
		commonProcess.initAction(resultMap, servlet, req, res);
			
		EJBCommand command = new Ringi_sendSearchCommand();
		// PropertyUtils.getProperty throws IllegalArgumentException when "skey" or "srhKeyTo" is
		// missing from the session, which ends in the generic catch.
		command.putParam("txUserId",PropertyUtils.getProperty(session.getAttribute("skey"),"txUserId"));
		
		/*-- 検索条件はセッションから取得 --*/
		command.putParam("srhTitle",PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhTitle"));
		command.putParam("srhText",PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhText"));
		
		command.putParam("srhSendDateFrom",PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhSendDateFrom"));
		command.putParam("srhSendDateTo",PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhSendDateTo"));
		
		command.putParam("srhSinsei",PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhSinsei"));
		command.putParam("srhKyakka",PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhKyakka"));
		command.putParam("srhKanryou",PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhKanryou"));
		command.putParam("srhHaian",PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhHaian"));
		
		// The moved manager goes to the command and is stored in the session for the next paging
		// request and in the request for the view.
		command.putParam("listRingiSendManager", pageManager);

		// session に再格納
		req.getSession().setAttribute("listRingiSendManager", pageManager);
		// リクエストにも格納
		req.setAttribute("listRingiSendManager", pageManager);

		command.putParam("_common", commonProcess);


		// This is merged after the form values, so a search result key with the same name replaces
		// the redisplayed value.
		resultMap.putAll(BusinessDelegate.i.execute(command, req));
		
		
		// The submitted form is left as it was; the view receives resultform.
		BeanUtil.copyProperties(resultform,resultMap);
	
		// destroyAction runs only if the search and copy succeed; an earlier exception skips it.
		commonProcess.destroyAction(resultMap, servlet, req, res);
		req.setAttribute(NEXT_INPUT_DATA, resultform);		
		return SUCCESS;
	}

}
