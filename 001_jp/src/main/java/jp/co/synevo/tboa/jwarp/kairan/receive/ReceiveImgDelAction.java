/*
 * Marks the received circulars selected on the list page as deleted for the logged-in user, then
 * rebuilds the list and the sender dropdowns for the next page. The Struts entry point creates the
 * CommonProcess class named by the mapping parameter, runs the four-argument execute with it, and
 * turns the returned key into a forward. Business and application exceptions become global errors
 * and go to the "failed" forward with the submitted form re-exposed. The inner execute calls
 * initAction before building and running the delete command. It then runs the group and user init
 * commands for the select boxes, copies the merged results into a fresh form, and calls
 * destroyAction last.
 */
package jp.co.synevo.tboa.jwarp.kairan.receive;

import elvero.SendGroupInitDBCommand;
import elvero.SendUserInitDBCommand;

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
 * 画像削除Action
 *
 */
public class ReceiveImgDelAction extends Action{
	/** ロガー */
	protected final Log log = LogFactory.getLog(this.getClass());
	
	/** 入力データを格納するキー */
	private final String NEXT_INPUT_DATA = "next.input.data";
	/** プルダウンリスト表示用データを格納するキー */
	private final String JW_SELECT_DATA = "jw.select.data";
	/** 成功時遷移先 */
	private final String SUCCESS = "success";
	/** 失敗時遷移先 */
	private final String FAILED = "failed";
	/**
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		try {
			log.info("execute: start");

			// The mapping parameter must name a CommonProcess class with a public no-argument
			// constructor. A new instance is made for each request, and a bad class name or failed
			// cast reaches the generic Exception handler and is rethrown.
			return mapping.findForward(execute(form, req, res, (CommonProcess)Class.forName(mapping.getParameter()).newInstance()));
		} catch (BusinessLevelException ex) {
			// The message key and its replacement arguments come from the business exception.
			ActionError error = new ActionError(ex.getMessageKey(), ex.getReplaceArray());
			ActionErrors errors = new ActionErrors(); 
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			saveErrors(req, errors);

			// The submitted form is put back in the request so the failure page can show the
			// user's input again.
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);

		} catch (AppLevelException ex) {
			log.debug("execute: ", ex);
			ActionError error = new ActionError("errors.applevelex", ex.getMessage());
			ActionErrors errors = new ActionErrors(); 
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			saveErrors(req, errors);

			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);

		}catch (EJBException ex) {
			log.error("excute: ", ex);
			// The wrapped cause is rethrown instead of the EJBException itself.
			throw ex.getCausedByException();

		} catch (Exception ex) {
			log.error("execute: ", ex);
			throw ex;

		} finally {
			// Runs on every path, including the rethrow paths.
			log.info("execute: end");
		}		
	}

	/**
	 * 選択された回覧を削除し、一覧とプルダウンを再表示用に設定する。
	 *
	 * @param form 入力フォーム
	 * @param req リクエスト
	 * @param res レスポンス
	 * @param commonProcess 共通処理
	 * @return 遷移先キー
	 * @throws Exception
	 */
	public String execute(ActionForm form, HttpServletRequest req, HttpServletResponse res, CommonProcess commonProcess) throws Exception {
	
		Map resultMap = new HashMap();
		// Never reassigned, so this method returns "success" whenever it finishes without an
		// exception.
		String result = SUCCESS;	
		
		ReceiveActionForm myform = (ReceiveActionForm) form;
		// Starts empty and is filled from resultMap only at the end, so the next page sees the
		// refreshed values, not the submitted ones.
		ReceiveActionForm resultform = new ReceiveActionForm();
		HttpSession session = req.getSession();
		
		// The paging state lives in the session across requests. A new PageManager is used on the
		// first visit; an existing one has moveRefresh called before it is reused.
		PageManager listIndexManager = (PageManager)req.getSession().getAttribute("listIndexManager");	
		if(listIndexManager == null){
			listIndexManager = new PageManager();
		}else{
			listIndexManager.moveRefresh();
		}	
		
		// These form values are a base only: the putAll of the command result later overwrites any
		// key the command returns, including listIndex.
		resultMap.put("hdCirclResId",PropertyUtils.getProperty(myform, "hdCirclResId"));
		resultMap.put("hdToUserValue",PropertyUtils.getProperty(myform, "hdToUserValue"));
		resultMap.put("txFromYMD",PropertyUtils.getProperty(myform, "txFromYMD"));
		resultMap.put("txToYMD",PropertyUtils.getProperty(myform, "txToYMD"));
		resultMap.put("sendGroup",PropertyUtils.getProperty(myform, "sendGroup"));
		resultMap.put("sendUser",PropertyUtils.getProperty(myform, "sendUser"));
		resultMap.put("txKey",PropertyUtils.getProperty(myform, "txKey"));
		resultMap.put("cbxNoRead",PropertyUtils.getProperty(myform, "cbxNoRead"));
		resultMap.put("cbxOnlyRead",PropertyUtils.getProperty(myform, "cbxOnlyRead"));
		resultMap.put("cbxConfirmed",PropertyUtils.getProperty(myform, "cbxConfirmed"));
		resultMap.put("listIndex",myform.getListIndex());
        
		// initAction sees resultMap before the delete results are merged in; destroyAction later
		// sees the merged map.
		commonProcess.initAction(resultMap, servlet, req, res);  //BEFORE ACTIONクラスへの変数の持ち回り
		
		EJBCommand command = new ReceiveImgDelCommand();

		// Optional form properties are sent only when readable, so an absent property leaves the
		// parameter out instead of failing.
		if(PropertyUtils.isReadable(myform, "hdCirclId")){
			command.putParam("hdCirclId",PropertyUtils.getProperty(myform, "hdCirclId"));
		}
		
		// The session must hold "skey" with a txUserId property; without it getProperty fails and
		// the delete never runs.
		command.putParam("txUserId",PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
		
		if(PropertyUtils.isReadable(myform, "listIndex")){
			command.putParam("listIndex",PropertyUtils.getProperty(myform, "listIndex"));
		}
		if(PropertyUtils.isReadable(myform, "jyucbox")){
			command.putParam("jyucbox",PropertyUtils.getProperty(myform, "jyucbox"));
		}

		// The search criteria for the refreshed list come from the search key saved in the
		// session, not from the form fields copied above. The list therefore keeps the last saved
		// search.
		command.putParam("txFromYMD",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec") , "txFromYMD"));
		command.putParam("txToYMD",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec") , "txToYMD"));
		command.putParam("sendGroup",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec") , "sendGroup"));
		command.putParam("sendUser",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec") , "sendUser"));
		command.putParam("txKey",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec") , "txKey"));
		command.putParam("cbxNoRead",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec") , "cbxNoRead"));
		command.putParam("cbxOnlyRead",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec") , "cbxOnlyRead"));
		command.putParam("cbxConfirmed",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec") , "cbxConfirmed"));
		
		// The command uses this PageManager to cut the query result down to the current page.
		command.putParam("listIndexManager",listIndexManager);
		
		// Kept in the session for later requests and in the request for the page rendered now.
		req.getSession().setAttribute("listIndexManager",listIndexManager);
		req.setAttribute("listIndexManager",listIndexManager);
		
		// The command reads "_common" back to call initCommand and destroyCommand around its work.
		command.putParam("_common", commonProcess);
		
		resultMap.putAll(BusinessDelegate.i.execute(command, req));
		
		// SendGroup Initial DB Command
		Map initMap = new HashMap();
		// Group options are loaded with no parameters.
		EJBCommand sendGroupcommand = new SendGroupInitDBCommand();
		initMap.putAll(BusinessDelegate.i.execute(sendGroupcommand, req));
		
		//セレクトボックスを再表示
		EJBCommand sendUsercommand = new SendUserInitDBCommand();
		
		// User options are narrowed by the form's sendGroup when that property exists.
		if(PropertyUtils.isReadable(myform, "sendGroup")){
			sendUsercommand.putParam("sendGroup",PropertyUtils.getProperty(myform, "sendGroup"));
		}
		
		initMap.putAll(BusinessDelegate.i.execute(sendUsercommand, req));
		// The dropdown data is replaced in the session on every run of this action.
		session.setAttribute(JW_SELECT_DATA, initMap);
		
		BeanUtil.copyProperties(resultform, resultMap);
		commonProcess.destroyAction(resultMap, servlet, req, res); //AFTER ACTIONクラスへの変数の持ち回り

		// The rebuilt form, not the submitted one, is what the next page displays.
		req.setAttribute(NEXT_INPUT_DATA, resultform);
		
		return result;
	}
}
