/*
 * Handles the back request from the history screen. The Struts entry method creates the
 * CommonProcess class named by the mapping's parameter, runs the work method, and turns business
 * and application exceptions into a global error and the "failed" forward. The work method copies
 * listAtt, finApprKind, ringiId and version from Ringi_historyActionForm into a map and brackets
 * the work with the CommonProcess init and destroy calls. It runs Ringi_historyBackCommand through
 * BusinessDelegate with the session user and ringiId. The merged results fill a new
 * Ringi_history_listActionForm, which is stored under "next.input.data" before "success" is
 * returned.
 */
package jp.co.synevo.tboa.jwarp.ringi.history;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.tboa.jwarp.ringi.historylist.Ringi_history_listActionForm;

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
 * Ringi_historyBackActionクラス<br>
 * 戻るボタン押下時実行されるアクションクラス<br>
 */
public class Ringi_historyBackAction extends Action {

	// Log宣言
    	protected final Log log = LogFactory.getLog(this.getClass());
	
	// 継続・実行結果設定
	private final String NEXT_INPUT_DATA = "next.input.data";
	private final String JW_SELECT_DATA = "jw.select.data";
	private final String SUCCESS = "success";
	private final String FAILED = "failed";
		
	/**
	 * Strutsアクションクラス実行時呼び出しメソッド<br>
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res)throws Exception{
		try{
			log.info("execute: start");
			// The mapping's parameter must name a class with a no-argument constructor that
			// implements CommonProcess; a new instance is made for each request, and the returned
			// string picks the forward.
			return mapping.findForward(execute(form, req, res, (CommonProcess)Class.forName(mapping.getParameter()).newInstance()));
		}catch(BusinessLevelException e){
			// The message key and replacement values come from the exception; the submitted form
			// is kept under NEXT_INPUT_DATA so the failed forward can show it again.
			ActionError error = new ActionError(e.getMessageKey(), e.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add("org.apache.struts.action.GLOBAL_ERROR", error);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		}catch(AppLevelException e){
			log.debug("execute: ",e);
			// All application errors share the fixed key "errors.applevelex", with the exception
			// message as its argument.
			ActionError error = new ActionError("errors.applevelex", e.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add("org.apache.struts.action.GLOBAL_ERROR", error);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		}catch(EJBException e){
			log.error("excute: " , e);
			// Unwraps the EJB exception and rethrows its underlying cause.
			throw e.getCausedByException();
		}catch(Exception e){
			log.error("execute: " , e);
			throw e;
		}finally{
			log.info("execute: end");
		}
	}
	
	/**
	 * Strutsアクションクラス実行時呼び出しメソッド<br>
	 */
	public String execute(
			ActionForm form, HttpServletRequest req, HttpServletResponse res,CommonProcess commonProcess)	throws Exception {
		
		// resultMap first collects the request values, is handed to initAction, and later receives
		// everything the command returns.
		Map resultMap = new HashMap();
		/* Form Argment Setting */
		Ringi_historyActionForm myform = (Ringi_historyActionForm)form;

		/* Next Form */
		Ringi_history_listActionForm resultform = new Ringi_history_listActionForm();

		/* Get Session */
		HttpSession session = req.getSession();
	  
		/* Argment Setting */
				resultMap.put("listAtt",myform.getListAtt());
					
				// Values are read through PropertyUtils, so they go in exactly as the form's
				// getters return them, nulls included.
				resultMap.put("finApprKind",PropertyUtils.getProperty(myform,"finApprKind"));
					
				resultMap.put("ringiId",PropertyUtils.getProperty(myform,"ringiId"));
					
				resultMap.put("version",PropertyUtils.getProperty(myform,"version"));
		
        /* Common GetInit Process Execute */
        // 共通処理実行
        commonProcess.initAction(resultMap,this.servlet,req,res);
          	
		/* EJBCommand */
		EJBCommand command = new Ringi_historyBackCommand();

		/* Sys Key Data Setting */
				
					command.putParam("txUserId",PropertyUtils.getProperty(session.getAttribute("skey"),"txUserId"));
		
		
				// txUserId above comes from the session's "skey" object, and PropertyUtils rejects
				// a null bean, so a session without "skey" fails with IllegalArgumentException.
				// ringiId is passed only when the form exposes a readable property of that name.
				if(PropertyUtils.isReadable(myform,"ringiId")){
					command.putParam("ringiId",PropertyUtils.getProperty(myform,"ringiId"));
				}
					
        /* Common Class Setting */
		// 共通処理クラス
		command.putParam("_common",commonProcess);
		
		// Command実行
		resultMap.putAll(BusinessDelegate.i.execute(command,req));
		
		// The command output has already been merged over the request values, so a command key
		// with the same name overrides the request value before the new form's properties are
		// filled.
		BeanUtil.copyProperties(resultform,resultMap);

	        /* Common Process */
	        // 共通処理実行
                commonProcess.destroyAction(resultMap,this.servlet,req,res);
        
        /* Data Store */
        req.setAttribute(NEXT_INPUT_DATA,resultform);
        // By now destroyAction has run on the final map, and the next screen's form sits in the
        // request under NEXT_INPUT_DATA.
        return SUCCESS;
	}
}
