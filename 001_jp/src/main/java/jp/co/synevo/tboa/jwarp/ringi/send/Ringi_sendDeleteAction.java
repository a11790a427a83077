/*
 * Struts action that deletes entries from the sent-ringi list and then refreshes that list. The
 * outer execute instantiates the CommonProcess class named by the mapping parameter, runs the
 * inner execute and forwards by the name it returns. Business and application errors become global
 * ActionErrors, with the submitted form kept under next.input.data and a "failed" forward. The
 * inner execute reuses or creates the session PageManager and passes the form's list plus the
 * session's search keys to Ringi_sendDeleteCommand through BusinessDelegate. It then stores a new
 * form filled from the result under next.input.data.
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

public class Ringi_sendDeleteAction extends Action {
	
	/** LOG */
	protected final Log log = LogFactory.getLog(this.getClass());
	
	// 定数
	private final String NEXT_INPUT_DATA = "next.input.data";
	private final String JW_SELECT_DATA = "jw.select.data";
	private final String SUCCESS = "success";
	private final String FAILED = "failed";
	
	/**
	 *
	 * execute 
	 * @param mapping ActionMapping
	 * @param form ActionForm
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 * @return ActionForward
	 * @throws Exception
	 */
	public ActionForward execute(
	        ActionMapping mapping,
	        ActionForm form,
	        HttpServletRequest req,
	        HttpServletResponse res
	) throws Exception {
		try {
		    
		    log.info("execute: start");
			// mapping.getParameter() must name a CommonProcess class with a public no-argument
			// constructor, and a new instance is made per request. The inner execute returns
			// "success" whenever it completes, so that forward is the only one used on this path.
			return mapping.findForward(
					execute( form,
						req,
						res,
						(CommonProcess)Class.forName(mapping.getParameter()).newInstance()
						)
					);
			
		} catch (BusinessLevelException ex) {
		    
	        // ロジック層からの業務エラー
	        ActionError businessError = new ActionError(
	                ex.getMessageKey(),
	                ex.getReplaceArray()
	        );
	        // The business exception supplies its own message key and replacement values, shown as
	        // one global error.
	        ActionErrors errors = new ActionErrors();
	        errors.add(ActionErrors.GLOBAL_ERROR, businessError);
	        saveErrors(req, errors);
	        
	        // 入力値永続化
	        req.setAttribute(NEXT_INPUT_DATA, form);
	        // The submitted form itself is stored so the input page can redisplay what the user
	        // entered.
	        return mapping.findForward(FAILED);
		    
	    } catch (AppLevelException ex) {
	    	
			log.debug("execute: ", ex);
			// Every application error shares the key errors.applevelex, with the exception message
			// as its only argument.
			ActionError businessError = new ActionError(
	                "errors.applevelex",
	                ex.getMessage()
	        );
	        ActionErrors errors = new ActionErrors();
	        errors.add(ActionErrors.GLOBAL_ERROR, businessError);
	        saveErrors(req, errors);
	        
	        // 入力値永続化
	        req.setAttribute(NEXT_INPUT_DATA, form);
	        return mapping.findForward(FAILED);
	
	    } catch (EJBException ex) {
	    	
		    log.error("excute: ", ex);
			// Unwraps the container exception so the underlying cause, not the EJBException,
			// propagates from execute.
			throw ex.getCausedByException();
		    
	    } catch (Exception ex) {
	    	
	    	log.error("execute: ", ex);
	    	throw ex;
	    	
	    } finally {
	    	
	    	// Runs on success, on each handled error and on rethrow, so every request logs one end
	    	// line.
	    	log.info("execute: end");
	    }
	}
	
	/**
	 * 削除処理
	 *
	 * @param form 入力値を格納するフォーム
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 * @param commonProcess 共通処理
	 * @return 実行結果を表す文字列
	 *		"success" : 業務成功
	 * @exception Exception
	 */
	public String execute( ActionForm form,
						HttpServletRequest req,
						HttpServletResponse res,
						CommonProcess commonProcess) throws Exception {

		// 作業用
		Map resultMap = new HashMap();
		
		Ringi_sendActionForm myform = (Ringi_sendActionForm)form;
		// A new empty form receives the results, so fields not filled from resultMap stay unset in
		// what the next page reads.
		Ringi_sendActionForm resultform = new Ringi_sendActionForm();
		
		// セッション
		HttpSession session = req.getSession();
		PageManager listRingiSendManager = (PageManager)req.getSession().getAttribute("listRingiSendManager");
		
		// The first delete in a session creates a PageManager; later ones call moveRefresh so the
		// list is reloaded after the delete.
		if (listRingiSendManager == null) {
			listRingiSendManager = new PageManager();
		} else {
			// 一覧情報リロード
			listRingiSendManager.moveRefresh();
		}
		
		//ここでFormの値から検索条件を作成する
		resultMap.put("srhTitle",PropertyUtils.getProperty(myform, "srhTitle"));
		resultMap.put("srhText",PropertyUtils.getProperty(myform, "srhText"));
		resultMap.put("srhSendDateFrom",PropertyUtils.getProperty(myform, "srhSendDateFrom"));
		resultMap.put("srhSendDateTo",PropertyUtils.getProperty(myform, "srhSendDateTo"));
		resultMap.put("srhSinsei",PropertyUtils.getProperty(myform, "srhSinsei"));
		resultMap.put("srhKyakka",PropertyUtils.getProperty(myform, "srhKyakka"));
		resultMap.put("srhKanryou",PropertyUtils.getProperty(myform, "srhKanryou"));
		resultMap.put("srhHaian",PropertyUtils.getProperty(myform, "srhHaian"));
		// The form's search fields and list go only into resultMap for initAction; the command
		// takes its search keys from the session instead.
		resultMap.put("listRingiSend",myform.getListRingiSend());

		// CommonProcessの初期化処理を行う
		commonProcess.initAction( resultMap,
								servlet,
								req,
								res );

		// Sessionbeanを呼出
		EJBCommand command = new Ringi_sendDeleteCommand();
	
		//入力値をコマンドに送る
		command.putParam( "txUserId",PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
		if (PropertyUtils.isReadable(myform, "listRingiSend")) {
			// Ringi_sendActionForm exposes getListRingiSend, so the list with its selection flags
			// is passed whenever the form is that type.
			command.putParam( "listRingiSend",PropertyUtils.getProperty(myform, "listRingiSend"));
		}
		// 検索キーはSESSIONにあるものを使用
		command.putParam( "srhTitle",PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhTitle"));
		// Search keys come from the srhKeyTo session bean, so the reloaded list matches the last
		// search and not the values posted now. PropertyUtils.getProperty throws
		// IllegalArgumentException if srhKeyTo or skey is missing from the session.
		command.putParam( "srhText",PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhText"));
		command.putParam( "srhSendDateFrom",PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhSendDateFrom"));
		command.putParam( "srhSendDateTo",PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhSendDateTo"));
		command.putParam( "srhSinsei",PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhSinsei"));
		command.putParam( "srhKyakka",PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhKyakka"));
		command.putParam( "srhKanryou",PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhKanryou"));
		command.putParam( "srhHaian",PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhHaian"));
		command.putParam( "listRingiSendManager",listRingiSendManager);
		// 一覧管理をセッションとリクエストにセット
		req.getSession().setAttribute("listRingiSendManager", listRingiSendManager);
		// The manager goes into the session for later requests and into the request for the next
		// view.
		req.setAttribute("listRingiSendManager", listRingiSendManager);
		
		// コマンドに共通SessionBeanを追加
		command.putParam("_common",commonProcess);
		// サービス実行
		resultMap.putAll(BusinessDelegate.i.execute(command, req));
		
		// 結果をresultformにコピー
		BeanUtil.copyProperties(resultform,resultMap);

		// 共通SessionBean
		commonProcess.destroyAction( resultMap,
								servlet,
								req,
								res );

		// 処理実行結果をリクエストにセット（次画面で読み出し）
		req.setAttribute(NEXT_INPUT_DATA,resultform);
		
		// Reached only when every step succeeded; anything thrown above is handled by the outer
		// execute.
		return "success";
	}
}
