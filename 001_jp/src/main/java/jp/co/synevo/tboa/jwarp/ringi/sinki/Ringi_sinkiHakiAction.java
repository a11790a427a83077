/*
 * Deletes the ringi named by the form's ringiId through Ringi_sinkiHakiCommand, then rebuilds the
 * data for the received-list page. The CommonProcess class named in the mapping parameter is
 * created per request and wraps both the action and the command through initAction/destroyAction
 * and the command's init/destroy calls. The session's "listRingiReceiveManager" PageManager and
 * the search conditions in session "srhKeyRec" are handed to the command, so the refreshed list
 * keeps the user's paging and filters. On success a Ringi_receiveActionForm goes to the request
 * under NEXT_INPUT_DATA. On a business or application error the submitted form is put back there
 * instead, and "failed" is forwarded.
 */
package jp.co.synevo.tboa.jwarp.ringi.sinki;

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
 * 稟議の新規作成を破棄し、受信一覧へ遷移するアクション。
 */
public class Ringi_sinkiHakiAction extends Action {
	
	protected final Log log = LogFactory.getLog(getClass());

	/**
     * form保存用定数
     */
    private final String  NEXT_INPUT_DATA = "next.input.data";

    /**
     * JavaWarp(ラジオボタンチェックボックス選択値)保存用定数
     */
    private final String  JW_SELECT_DATA  = "jw.select.data";
    
	/** 成功ステータス */
	private final String SUCCESS  = "success";
    
	/** 中断ステータス */
	private final String FAILED  = "failed";

	/* (非 Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest req,
		HttpServletResponse res) throws Exception 
	{	
		ActionForward forward = null;
		
		try {
			log.info("execute: start");
			// The mapping parameter must be the fully qualified name of a CommonProcess class with
			// a public no-argument constructor. The inner execute returns a status string, which
			// picks the forward; here it is always "success".
			forward = mapping.findForward(execute(form, req, res, (CommonProcess)Class.forName(mapping.getParameter()).newInstance()));
		}catch (BusinessLevelException ex) {
			// The exception's message key and replacement values become one global error. The
			// submitted form is stored again so the "failed" page can show the input as it was.
			ActionError msg = new ActionError(ex.getMessageKey(),ex.getReplaceArray());
			ActionErrors  errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, msg);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			forward =  mapping.findForward(FAILED);
		} catch (AppLevelException ex) {
			log.debug("execute: ", ex);
			// The AppLevelException message is the single replacement value for the fixed key
			// "errors.applevelex".
			ActionError msg = new ActionError("errors.applevelex",ex.getMessage());
			ActionErrors  errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, msg);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			forward =  mapping.findForward(FAILED);
		} catch (EJBException e) {
			log.error("excute: ", e);
			// Container-wrapped failures are unwrapped, so the exception passed on is the
			// underlying one, not the EJBException.
			throw e.getCausedByException();
		} catch (Exception e) {
			log.error("execute: ", e);
			throw e;
		} finally {		   
			// Runs on every path, including the rethrows above, so each start log has a matching
			// end.
			log.info("execute: end");
		}
		return forward;
	}

	/**
	 * 稟議を削除し、受信一覧の表示データを作成する。
	 */
	public String execute(
		ActionForm form,
		HttpServletRequest req,
		HttpServletResponse res,
		CommonProcess commonProcess) throws Exception 
	{		
		
		Map resultMap = new HashMap();
		Ringi_sinkiActionForm myform = (Ringi_sinkiActionForm)form;
		
		// 更新後遷移
		Ringi_receiveActionForm resultform = new Ringi_receiveActionForm();

		HttpSession session = req.getSession();
		
		PageManager listRingiReceiveManager = null;
		Object objRet = null;
		// A PageManager is created only when the session has none. Otherwise the stored one is
		// reused, and moveRefresh is called on it before the command builds the list from it.
		if (null == (objRet = req.getSession().getAttribute("listRingiReceiveManager"))) {
			listRingiReceiveManager = new PageManager(); 
		} else {
			listRingiReceiveManager = (PageManager)objRet; 
			listRingiReceiveManager.moveRefresh();
		}
		
		// コミットフレームワーク処理	
		// 下記プロパティへき換
		resultMap.put("title" ,PropertyUtils.getProperty(myform ,"title"));
		// These form values go into resultMap, which initAction sees now and which is copied into
		// the result form at the end.
		resultMap.put("myGroup" ,PropertyUtils.getProperty(myform ,"myGroup"));

		resultMap.put("msgBody" ,PropertyUtils.getProperty(myform ,"msgBody"));

		resultMap.put("upFile" ,PropertyUtils.getProperty(myform ,"upFile"));
		// listAtt is read through its getter rather than by property name like the other fields.
		resultMap.put("listAtt" ,myform.getListAtt());
		resultMap.put("ringiId" ,PropertyUtils.getProperty(myform ,"ringiId"));
		resultMap.put("rmAttId" ,PropertyUtils.getProperty(myform ,"rmAttId"));
		resultMap.put("rmAttPath" ,PropertyUtils.getProperty(myform ,"rmAttPath"));
		// Must run before the command is built; the same commonProcess is handed to the command
		// below under "_common".
		commonProcess.initAction(resultMap, servlet, req, res);
		
		// DI処理
		EJBCommand command = new Ringi_sinkiHakiCommand();
		
		// txUserId comes from the session "skey" bean. The command uses it both to check that the
		// ringi belongs to this user and as the receiving user in the list query.
		command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey") ,"txUserId"));

		// If the form has no readable ringiId, no value is put, and the command reads null for it.
		if(PropertyUtils.isReadable(myform ,"ringiId")){
			command.putParam("ringiId", PropertyUtils.getProperty(myform ,"ringiId"));
		}
		
		// Every search condition comes from the session "srhKeyRec" bean, so the list after
		// deletion uses the same filters as the last search.
		command.putParam("srhTitle", PropertyUtils.getProperty(session.getAttribute("srhKeyRec") ,"srhTitle"));
		command.putParam("srhText", PropertyUtils.getProperty(session.getAttribute("srhKeyRec") ,"srhText"));
		
		command.putParam("srhSendDateFrom", PropertyUtils.getProperty(session.getAttribute("srhKeyRec") ,"srhSendDateFrom"));
		command.putParam("srhSendDateTo", PropertyUtils.getProperty(session.getAttribute("srhKeyRec") ,"srhSendDateTo"));

		command.putParam("srhSinsei", PropertyUtils.getProperty(session.getAttribute("srhKeyRec") ,"srhSinsei"));
		command.putParam("srhKyakka", PropertyUtils.getProperty(session.getAttribute("srhKeyRec") ,"srhKyakka"));
		command.putParam("srhKanryou", PropertyUtils.getProperty(session.getAttribute("srhKeyRec") ,"srhKanryou"));
		command.putParam("srhHaian", PropertyUtils.getProperty(session.getAttribute("srhKeyRec") ,"srhHaian"));
		command.putParam("srhDouhou", PropertyUtils.getProperty(session.getAttribute("srhKeyRec") ,"srhDouhou"));
		
		command.putParam("srhGroup",PropertyUtils.getProperty(session.getAttribute("srhKeyRec") ,"srhGroup"));
		command.putParam("srhSendUser",PropertyUtils.getProperty(session.getAttribute("srhKeyRec") ,"srhSendUser"));
		
		// The same PageManager instance goes to the command, the session and the request. The
		// command calls createViewList on it, so the page slice it keeps is the one the next page
		// shows.
		command.putParam("listRingiReceiveManager",listRingiReceiveManager);
		req.getSession().setAttribute("listRingiReceiveManager", listRingiReceiveManager);
		req.setAttribute("listRingiReceiveManager", listRingiReceiveManager);
		// The command casts this back and calls initCommand and destroyCommand on it.
		command.putParam("_common", commonProcess); // !!!MUST!!!
		
		// The command's result map overwrites resultMap entries with the same key. It carries
		// "listRingiReceive" as well as every parameter put above.
		resultMap.putAll(BusinessDelegate.i.execute(command, req));
		
		// 検索条件の選択肢
		Map initMap = new HashMap();
		
		//群情報
		EJBCommand srhGroupcommand = new SrhGroupInitDBCommand();
		// Loads the group choices for the search area of the received-list page.
		initMap.putAll(BusinessDelegate.i.execute(srhGroupcommand, req));

		//送付ユーザ情報
		EJBCommand srhSendUsercommand = new SrhSendUserInitDBCommand();
		// The send-user choices are narrowed by the form's srhGroup only when that property is
		// readable; otherwise the command runs without it.
		if(PropertyUtils.isReadable(myform ,"srhGroup")){
			srhSendUsercommand.putParam("srhGroup",PropertyUtils.getProperty(myform ,"srhGroup"));
		}

		initMap.putAll(BusinessDelegate.i.execute(srhSendUsercommand, req));
		
		//同封情報
		initMap.put("srhDouhoulist", InitDataGetter.get(getServlet().getServletContext(), "srhDouhou"));
		// All choice lists are kept in the session under JW_SELECT_DATA for the next page to
		// render.
		session.setAttribute(JW_SELECT_DATA, initMap);
		
		// 更新後遷移
		BeanUtil.copyProperties(resultform, resultMap);

		// コミットフレームワーク後処理
		commonProcess.destroyAction(resultMap, servlet, req, res);

		// 更新後遷移
		req.setAttribute(NEXT_INPUT_DATA, resultform);

		// Errors are never returned as a status; they come back only as exceptions, which the
		// outer execute maps to "failed".
		return SUCCESS;
	}

}
