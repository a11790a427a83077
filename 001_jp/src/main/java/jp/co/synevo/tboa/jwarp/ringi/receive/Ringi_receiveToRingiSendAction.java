/*
 * Switches from the received-ringi screen to the sent-ringi list. The Struts-level execute creates
 * the CommonProcess named by the mapping parameter and calls the business-level execute, mapping
 * business and application errors to "failed". The business step takes the submitted
 * Ringi_receiveActionForm, runs Ringi_sendSearchCommand with criteria from the session bean
 * "srhKeyTo", and keeps its PageManager under "listRingiSendManager". The merged result is copied
 * onto a new Ringi_sendActionForm stored as "next.input.data". No pull-down lists are loaded here.
 */
package jp.co.synevo.tboa.jwarp.ringi.receive;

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
import jp.co.synevo.tboa.jwarp.ringi.send.Ringi_sendSearchCommand;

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
 * Receives a receive-screen form but forwards with a send-screen form built from the search
 * result.
 */
public class Ringi_receiveToRingiSendAction extends Action {

	/** ロガー*/
	protected final Log log = LogFactory.getLog(getClass());
	/** 次画面に渡すキー*/
	private final String NEXT_INPUT_DATA = "next.input.data";
	/** セッションに設定する選択値オブジェクト */
	private final String JW_SELECT_DATA = "jw.select.data";
	/** マッピングリターンキー：SUCCESS*/
	private final String SUCCESS = "success";
	/** マッピングリターンキー：FAILED*/
	private final String FAILED = "failed";

	/**
	 * execute<br/>
	 * ストラッツ層のexecute<br/>
	 * @param form
	 * @param req
	 * @param res
	 * @return ActionForward
	 * @throws Exception
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, 
			HttpServletResponse res)throws Exception{
		try {
			log.info("execute: start");
	    	// A new CommonProcess instance is made for each request from the class name in the
	    	// mapping parameter.
	    	CommonProcess common = (CommonProcess)Class.forName(mapping.getParameter()).newInstance();
			return mapping.findForward(execute(form, req, res, common));
			
		} catch (BusinessLevelException ex) {
			// The submitted receive form is put back so the "failed" page can show it again.
			ActionError error = new ActionError(ex.getMessageKey(), ex.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);

			this.saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			
			return mapping.findForward(FAILED);
			
		} catch (AppLevelException ex) {
			log.debug("execute: ", ex);
			// Every application-level failure uses the key "errors.applevelex", with the exception
			// message as its argument.
			ActionError error = new ActionError("errors.applevelex", ex.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);

			this.saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			
			return mapping.findForward(FAILED);

		} catch (EJBException ex) {
			log.error("excute: ", ex);
			// Throws the wrapped cause instead of the EJBException.
			throw ex.getCausedByException();

		} catch (Exception ex) {
			log.error("execute: ", ex);
			throw ex;
		} finally {
			// Logs the end on every path, including rethrows.
			log.info("execute: end");
		}
	}

	/**
	 * execute<br/>
	 * ビジネス層のexecute<br/>
	 * @param form
	 * @param req
	 * @param res
	 * @return String
	 */
	public String execute(ActionForm form, HttpServletRequest req, HttpServletResponse res, CommonProcess commonProcess)throws Exception{
		Ringi_sendActionForm resultform;
		Map resultMap = new HashMap();

		// The cast requires the incoming form to be the receive form, even though this action
		// leads to the send screen.
		Ringi_receiveActionForm myform = (Ringi_receiveActionForm) form;

		resultform = new Ringi_sendActionForm();
		
		HttpSession session = req.getSession();

		// The sent-list manager is separate from the received-list one: it is created on the first
		// visit and refreshed with moveRefresh afterwards.
		PageManager manage = (PageManager)req.getSession().getAttribute("listRingiSendManager");
		if(manage == null){
			manage = new PageManager();
		}else{
			manage.moveRefresh();
		}	
		// Values echoed from the receive form; the search result's putAll overwrites any key it
		// also returns.
		resultMap.put("srhTitle", PropertyUtils.getProperty(myform, "srhTitle"));		//タイトル
		resultMap.put("srhText", PropertyUtils.getProperty(myform, "srhText"));		//本文
		resultMap.put("srhSendDateFrom", PropertyUtils.getProperty(myform, "srhSendDateFrom"));		//日付範囲
		resultMap.put("srhSendDateTo", PropertyUtils.getProperty(myform, "srhSendDateTo"));
		resultMap.put("srhSinsei", PropertyUtils.getProperty(myform, "srhSinsei"));			//申請
		resultMap.put("srhKyakka", PropertyUtils.getProperty(myform, "srhKyakka"));			//却下
		resultMap.put("srhKanryou", PropertyUtils.getProperty(myform, "srhKanryou"));			//完了
		resultMap.put("srhHaian", PropertyUtils.getProperty(myform, "srhHaian"));				//起案中
		resultMap.put("srhDouhou", PropertyUtils.getProperty(myform, "srhDouhou"));			//同報
		resultMap.put("srhGroup", PropertyUtils.getProperty(myform, "srhGroup"));				//申請者グループプルダウン
		resultMap.put("srhSendUser", PropertyUtils.getProperty(myform, "srhSendUser"));		//申請者プルダウン
		resultMap.put("listRingiReceive", myform.getListRingiReceive());		//一覧

		
		// Called before the search so its changes to resultMap go through to the result form.
		commonProcess.initAction(resultMap, getServlet(), req, res);

		//EJBCommandを初期化
		EJBCommand command = new Ringi_sendSearchCommand();

		// The criteria come from the session bean "srhKeyTo", not from the submitted form.
		command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));//ユーザーID
		command.putParam("srhTitle", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhTitle"));//タイトル
		command.putParam("srhText", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhText"));//本文
		command.putParam("srhSendDateFrom", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhSendDateFrom"));//日付範囲
		command.putParam("srhSendDateTo", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhSendDateTo"));
		command.putParam("srhSinsei", 	PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhSinsei"));//申請
		command.putParam("srhKyakka", 	PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhKyakka"));//却下
		// Only these criteria and the user id are sent. Douhou, group and sender are not passed to
		// the send search.
		command.putParam("srhKanryou", 	PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhKanryou"));//完了
		command.putParam("srhHaian", 	PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhHaian"));//起案中
			
		// The manager goes to the command and is stored in both session and request under the
		// send-list key.
		command.putParam("listRingiSendManager", manage);
		req.getSession().setAttribute("listRingiSendManager", manage); 
		req.setAttribute("listRingiSendManager", manage); 
		command.putParam("_common", commonProcess);
		
		//ビジネスデリゲートで実行
		resultMap.putAll((Map) BusinessDelegate.i.execute(command, req));

		//ビジネスデリゲートの結果mapから結果FormBeanを設定
		BeanUtil.copyProperties(resultform, resultMap);
		
		// Called after the result form has been filled, so its changes to resultMap are not
		// copied.
		commonProcess.destroyAction(resultMap, getServlet(), req, res);
		
		//結果formBeanをセット
		req.setAttribute(NEXT_INPUT_DATA, resultform);
		
		// Returned whenever the search and the copy finish without an exception.
		return SUCCESS;
	}

}
