package jp.co.synevo.tboa.jwarp.ringi.historylist;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.tboa.jwarp.ringi.history.Ringi_historyActionForm;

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
 * <p>Action base class for the 決裁文書管理 - 稟議履歴画面.
 * <p>
 */
public class Ringi_history_listToHistoryAction extends Action {
	/** 
	 * Commons Logging instance.
	 */
	protected final Log log = LogFactory.getLog(this.getClass());


	//Action内で使用している定数定義
	/** 
	 * Key for Scope.REQUEST Data.
	 */
	private final String NEXT_INPUT_DATA = "next.input.data";
	private final String JW_SELECT_DATA = "jw.select.data";
	
	/** 
	 * The forwards that this class use.
	 */
	private final String SUCCESS = "success";
	private final String FAILED = "failed";


	/** 
	 * Method execute.
	 * @see org.apache.struts.action.Action#execute(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse)
	 * @param mapping Struts ActionMapping
	 * @param form Struts Form
	 * @param req JSP request
	 * @param res JSP response
	 * @return ActionForward Next page 
	 * @throws Exception
	 */
	public ActionForward execute(
		ActionMapping mapping, 
		ActionForm form, 
		HttpServletRequest req, 
		HttpServletResponse res)
		throws Exception {
                
		// The mapping parameter must name a CommonProcess class with a no-arg constructor. A bad
		// name or a failed cast reaches the generic catch below and is logged and rethrown.
		try {
			log.info("execute: start");

			//mappingのparameterで指定された共通処理クラスを生成して処理を実行
			return mapping.findForward(
				this.execute(
				form,
				req,
				res,
				(CommonProcess)Class.forName(mapping.getParameter()).newInstance()));



		//業務例外をセット
		} catch(BusinessLevelException e) {
			//エラーページをforward
			ActionError error = new ActionError(e.getMessageKey(), e.getReplaceArray());
			// The message key and replacement values come from the exception. The submitted form
			// goes back under NEXT_INPUT_DATA before forwarding to "failed".
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			this.saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);

		//アプリケーション例外をセット
		} catch (AppLevelException e) {
			// This is logged at debug level only. The exception message becomes the replacement
			// value of errors.applevelex.
			log.debug("execute: ", e);
			//エラーページをforward
			ActionError error = new ActionError("errors.applevelex", e.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			this.saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
    
		//EJBからの例外は原因例外を投げ直す
		} catch (EJBException e) {
			log.error("excute: ", e);
			// If the EJBException has no cause, throwing null raises a NullPointerException
			// instead.
			throw e.getCausedByException();
    		
		//System系例外
		} catch (Exception e) {
			log.error("execute: ", e);
			throw e;
    
		//どのような場合であれ処理終了のログは必ず表示
		} finally {
			log.info("execute: end");
		}
	}

	/** 
	 * Method execute.
	 * @param form Struts Form
	 * @param req JSP request
	 * @param res JSP response
	 * @param commonProcess jp.co.synevo.jwarp.framework.web.CommonProcess
	 * @return String Forward name to next page
	 * @throws Exception
	 */
	public String execute(
		ActionForm form,
		HttpServletRequest req,
		HttpServletResponse res,
		CommonProcess commonProcess)
		throws Exception {

		// This holds the request-side values first, then the command results. putAll lets a result
		// key replace a request-side key with the same name.
		Map resultMap = new HashMap(); 
		// BEGIN リクエストデータ入力エリア
		
		// フォームの取得
		Ringi_history_listActionForm myform = (Ringi_history_listActionForm)form; //入力フォーム

		// 次画面のフォーム
		Ringi_historyActionForm resultform = new Ringi_historyActionForm();
		
		//セッションの取得
		HttpSession session = req.getSession();

		resultMap.put("listRingiHistory", myform.getListRingiHistory());

	
		
	
		// CommonProcess sees the submitted history list through resultMap before the command is
		// built.
		commonProcess.initAction(resultMap, servlet, req, res);
		// END リクエストデータ入力エリア


		// BEGIN Command生成パラメータ設定エリア
		EJBCommand command = new Ringi_history_listToHistoryCommand();
	
		
	
		
	
		
	
		// The session must hold an "skey" attribute with a readable txUserId. getSession creates a
		// new session when none exists, and a new session has no such attribute.
		command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"),"txUserId"));
		
	
		
	
		
	
		
	
		// This form declares getRingiId, so the check passes. A null value is passed on unchanged.
		if (PropertyUtils.isReadable(myform, "ringiId")) {
			
	
			command.putParam("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
			
	
		}
		
	
		
	
		
	
		
	
		
	
		
	
		if (PropertyUtils.isReadable(myform, "version")) {
			
	
			command.putParam("version", PropertyUtils.getProperty(myform, "version"));
			
	
		}
		
	
		
	
		
	
		
	
		
	
		// The command reads this back under "_common" to run initCommand and destroyCommand on the
		// EJB side.
		command.putParam("_common", commonProcess);
		// END Command生成パラメータ設定エリア


		resultMap.putAll(
			//BusinessDelegateにてCommand実行
			BusinessDelegate.i.execute(command, req)
		);
		
		

		// BEGIN レスポンスデータ取得エリア


		BeanUtil.copyProperties(resultform, resultMap);

	
		// END レスポンスデータ取得エリア
		
    	commonProcess.destroyAction(resultMap, servlet, req, res);    	
			// The result form, not the input form, goes under NEXT_INPUT_DATA. It replaces
			// anything stored earlier under that key.
			req.setAttribute(NEXT_INPUT_DATA, resultform);
				

		// Failures leave by exception and are turned into forwards by the outer execute.
		return SUCCESS;
	}
}
