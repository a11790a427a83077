/*
 * Cancels the application shown on the detail screen and then returns to the sent-application
 * list. It runs Ringi_send_detailCancelCommand with the application's ringiId and version, the
 * user id, and the search criteria and page manager from the session. The outer execute builds a
 * CommonProcess from the mapping parameter's class name and maps business and application
 * exceptions to a global error and the "failed" forward. The inner execute follows a fixed
 * sequence: initAction, then the delegate call, then a property copy into a new
 * Ringi_sendActionForm, then destroyAction. The result is stored under "next.input.data", and the
 * PageManager is shared through the session under "listRingiSendManager".
 */
package jp.co.synevo.tboa.jwarp.ringi.senddetail;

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
import jp.co.synevo.tboa.jwarp.ringi.send.Ringi_sendActionForm;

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
 * Ringi_send_detailCancelAction.java
 * 
 * 申請詳細画面アクションクラス
 */
public class Ringi_send_detailCancelAction extends Action {

	/*
	 * ロガー
	 */
	protected final Log log = LogFactory.getLog(getClass());
	
	//next.input.Dataのキー名
	private final String NEXT_INPUT_DATA = "next.input.data";
	private final String JW_SELECT_DATA = "jw.select.data";
	
	/* forwardに使う値 */
	private final String SUCCESS = "success";
	private final String FAILED = "failed";
	/**
	 * リクエストを処理します。
	 * <p>CommonProcessオブジェクトを生成し、処理を行います。</p>
	 * @param mapping マッピングオブジェクト
	 * @param form フォーム
	 * @param req reqest
	 * @param res response
	 * @return ActionForward 次の遷移先
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest req,
		HttpServletResponse res)
		throws Exception {
			
		try {
			log.info("execute: start");

			// The returned String is used as the forward name. Failures while creating the
			// CommonProcess go to the generic handler and are rethrown unchanged.
			return mapping.findForward(
				execute(
					form,
					req,
					res,
					(CommonProcess) Class.forName(mapping.getParameter()).newInstance()));

		} catch (BusinessLevelException ex) {
			//ビジネスエラー処理
			ActionError error = new ActionError(ex.getMessageKey(), ex.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			saveErrors(req, errors);
			// A business error, for example one the cancel command raises, republishes the detail
			// form so the "failed" page can show the same application again.
			req.setAttribute(NEXT_INPUT_DATA, form);

			return mapping.findForward(FAILED);

		} catch (AppLevelException ex) {
			//アプリエラー処理
			log.debug("execute: ",ex);
			// Application errors all use the key "errors.applevelex", with the exception message
			// as the replacement value.
			ActionError error = new ActionError("errors.applevelex", ex.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);

		} catch (EJBException ex) {
			//システムエラーとして原因例外を再スロー
			log.error("excute: ",ex);
			// The exception wrapped in the EJBException, not the wrapper itself, is what the
			// container receives.
			throw ex.getCausedByException();

		} catch (Exception ex) {
			//サポートされていない例外のためそのまま再スロー
			log.error("execute: ",ex);
			throw ex;

		} finally {
			log.info("execute: end");
		}

	}

	/**
	 * フォワード名を返します。
	 * @param form フォーム
	 * @param req リクエスト
	 * @param res レスポンス
	 * @param _common 共通処理
	 * @return String 次の遷移先
	 * @throws Exception 例外
	 */
	public String execute(
		ActionForm form,
		HttpServletRequest req,
		HttpServletResponse res,
		CommonProcess _common)
		throws Exception {

		Map resultMap = new HashMap();
		Ringi_send_detailActionForm myform = (Ringi_send_detailActionForm) form;
		// Although the request comes from the detail screen, the output is a list-screen form, so
		// the next page after a cancel is the list.
		Ringi_sendActionForm resultform = new Ringi_sendActionForm();
		HttpSession session = req.getSession();
			// This reuses the list screen's PageManager from the session. An existing manager gets
			// moveRefresh; none present means a new one is created.
			PageManager listRingiSendManager = (PageManager)req.getSession().getAttribute("listRingiSendManager");
			if(listRingiSendManager == null){
				listRingiSendManager = new PageManager();
			}else{
				listRingiSendManager.moveRefresh();
			}
			
			// These detail values only seed resultMap for the copy into the list form. Keys
			// returned by the delegate later replace them.
			resultMap.put("listAtt", myform.getListAtt());
			resultMap.put("finApprKind", PropertyUtils.getProperty(myform, "finApprKind"));
			resultMap.put("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
			resultMap.put("version", PropertyUtils.getProperty(myform, "version"));
			resultMap.put("resCnt", PropertyUtils.getProperty(myform, "resCnt"));
			resultMap.put("ringiStatus", PropertyUtils.getProperty(myform, "ringiStatus"));
		
		//初期処理
		_common.initAction(resultMap, servlet, req, res);

		// The cancel command is used here, unlike the Back action, which runs the plain search
		// command.
		EJBCommand comm = new Ringi_send_detailCancelCommand();
		comm.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));

		// The form is always a Ringi_send_detailActionForm, which has getRingiId and getVersion,
		// so both checks pass and both parameters are always put. Their values may still be null
		// if the page did not submit them.
		if (PropertyUtils.isReadable(myform, "ringiId"))
			comm.putParam("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
		if (PropertyUtils.isReadable(myform, "version"))
			comm.putParam("version", PropertyUtils.getProperty(myform, "version"));
				
				// The criteria come from the session bean "srhKeyTo", the same source the search
				// actions use, so the list after a cancel stays filtered the same way.
				comm.putParam("srhTitle", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhTitle"));
				comm.putParam("srhText", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhText"));
				comm.putParam("srhSendDateFrom", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhSendDateFrom"));
				comm.putParam("srhSendDateTo", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhSendDateTo"));
				comm.putParam("srhSinsei", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhSinsei"));
				comm.putParam("srhKyakka", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhKyakka"));
				comm.putParam("srhKanryou", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhKanryou"));
				comm.putParam("srhHaian", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhHaian"));
		comm.putParam("listRingiSendManager", listRingiSendManager);
		// The manager is written back to the session for later list requests and set on the
		// request for the page being rendered.
		req.getSession().setAttribute("listRingiSendManager", listRingiSendManager);
		req.setAttribute("listRingiSendManager", listRingiSendManager);
		comm.putParam("_common", _common);
		// The command's result is merged over the detail values, and that merged map is what fills
		// the new list form.
		resultMap.putAll(BusinessDelegate.i.execute(comm,req));

		//復元処理してActionFormにセット
		BeanUtil.copyProperties(resultform, resultMap);

		//終了処理
		_common.destroyAction(resultMap, servlet, req, res);

		//次画面へ
		req.setAttribute(NEXT_INPUT_DATA, resultform);
		// "success" is returned only after destroyAction and after the list form has been placed
		// under "next.input.data".
		return SUCCESS;
	}
}
