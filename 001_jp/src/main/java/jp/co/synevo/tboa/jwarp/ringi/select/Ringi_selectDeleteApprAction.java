/*
 * Handles a Struts request that passes the form's ringiId and appr, with the session user, to
 * Ringi_selectDeleteApprCommand and merges its output over the form's own values. It then runs
 * four pull-down commands: group, to-user, appr and refer. Their merged output is stored in the
 * session under "jw.select.data". The merged values are copied into a new Ringi_selectActionForm,
 * put in the request under "next.input.data", and "success" is returned. The CommonProcess named
 * by the mapping parameter wraps this with initAction and destroyAction. Error handling matches
 * the other select actions: business and application exceptions lead to "failed" with global
 * errors, and EJBException is unwrapped.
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

public class Ringi_selectDeleteApprAction extends Action {

	/**
	 * ロガー
	 */
	protected final Log log = LogFactory.getLog(getClass());

	/** 再入力データ識別子 */
	private final String NEXT_INPUT_DATA = "next.input.data"	;	
	
	/** セレクトデータ識別子 */
	private final String JW_SELECT_DATA = "jw.select.data"	;	
	
	/** 成功系の戻り値 */
	private final String SUCCESS = "success" ;
	
	/** 異常系の戻り値 */
	private final String FAILED = "failed" ;

	/**
	 * Strutsから呼ばれるメインメソッド
	 * 
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		try {
			log.info("execute: start") ;
			// The mapping parameter names the CommonProcess class instantiated for each request,
			// and the returned String chooses the forward.
			return mapping.findForward(execute(form, req, res, (CommonProcess)Class.forName(mapping.getParameter()).newInstance())) ;
		}
		catch (BusinessLevelException e) {
		  // 例外が発生した場合には入力された情報を保存するためformも属性に設定する。
			ActionError businessError = new ActionError(e.getMessageKey(), e.getReplaceArray()) ;
			ActionErrors errors = new ActionErrors() ;
			errors.add(ActionErrors.GLOBAL_ERROR, businessError) ;
			saveErrors(req, errors) ;
			// The submitted form is put back so the failure page can show what was entered.
			req.setAttribute(NEXT_INPUT_DATA, form) ;
			return mapping.findForward(FAILED) ;
			
		}
		// formを属性に設定する。
		catch (AppLevelException e) {
			log.debug("execute: ", e) ;
			// The exception message is the only replacement value for "errors.applevelex".
			ActionError businessError = new ActionError("errors.applevelex", e.getMessage()) ;
			ActionErrors errors = new ActionErrors() ;
			errors.add(ActionErrors.GLOBAL_ERROR, businessError) ;
			saveErrors(req, errors) ;
			req.setAttribute(NEXT_INPUT_DATA, form) ;
			return mapping.findForward(FAILED) ;
			
		}
		// キャッチが発生した場合は根本原因が発生したのか調べる。
		catch (EJBException e) {
			log.error("excute: ", e) ;
			// Throws the wrapped cause; a null cause becomes a NullPointerException.
			throw e.getCausedByException() ;
		}
		catch (Exception e) {
			log.error("execute: ", e) ;
			throw e ;
		}
		finally {
			// Logs on every exit path.
			log.info("execute: end") ;
		}
	}
	
	/** 
	 * 処理
	 * 
	 * @param form
	 * @param req
	 * @param res
	 * @param commonProcess
	 * @return
	 * @throws Exception
	 */
	public String execute(ActionForm form, HttpServletRequest req, HttpServletResponse res, CommonProcess commonProcess) throws Exception {
		// Form values are stored first, so keys returned by the command replace them.
		Map resultMap = new HashMap() ;												// 戻り値を保存するMapオブジェクトを宣言
		Ringi_selectActionForm myform = (Ringi_selectActionForm)form ;			// ActionFormを宣言
		// The result uses the same form type as the input, so the target page reads
		// Ringi_selectActionForm properties.
		Ringi_selectActionForm resultform = new Ringi_selectActionForm() ;			// リザルトのActionFormを宣言
		HttpSession session = req.getSession() ;
		
		// Unconditional reads; a missing property makes PropertyUtils throw NoSuchMethodException.
		resultMap.put("group", PropertyUtils.getProperty(myform, "group")) ;
		resultMap.put("toUser", PropertyUtils.getProperty(myform, "toUser")) ;
		resultMap.put("appr", PropertyUtils.getProperty(myform, "appr")) ;
		resultMap.put("refer", PropertyUtils.getProperty(myform, "refer")) ;
		resultMap.put("ringiId", PropertyUtils.getProperty(myform, "ringiId")) ;
		
		
		// Action開始
		commonProcess.initAction(resultMap, servlet, req, res) ;				// Action開始
		
		EJBCommand command = new Ringi_selectDeleteApprCommand() ;							// EJBCommandを宣言
		
		// Requires the session attribute "skey", since PropertyUtils.getProperty throws
		// IllegalArgumentException on a null bean.
		command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId")) ;
		// ringiId
		if (PropertyUtils.isReadable(myform, "ringiId")) 
			command.putParam("ringiId", PropertyUtils.getProperty(myform, "ringiId")) ;
		
		// appr
		if (PropertyUtils.isReadable(myform, "appr")) 
			command.putParam("appr", PropertyUtils.getProperty(myform, "appr")) ;
		
		// The command reads its CommonProcess from this key.
		command.putParam("_common", commonProcess) ;							// その他のパラメータを追加(必須)
	
		// EJBを実行
		resultMap.putAll(BusinessDelegate.i.execute(command, req)) ;			// EJBを実行

		// プルダウン初期化処理用SQLセット
		Map initMap = new HashMap() ;
		// Runs with no parameters.
		EJBCommand groupcommand = new GroupInitDBCommand() ;
		// Each later putAll replaces any key already in initMap, so the last command to return a
		// key sets its value.
		initMap.putAll(BusinessDelegate.i.execute(groupcommand, req)) ;					
		
		EJBCommand toUsercommand = new ToUserInitDBCommand() ;	
		// "group" is passed only when the form exposes a readable group property; writing it again
		// puts the same value.
		if (PropertyUtils.isReadable(myform, "group")) 
			toUsercommand.putParam("group", PropertyUtils.getProperty(myform, "group")) ;
		if (PropertyUtils.isReadable(myform, "group")) 
			toUsercommand.putParam("group", PropertyUtils.getProperty(myform, "group")) ;
		if (PropertyUtils.isReadable(myform, "group")) 
			toUsercommand.putParam("group", PropertyUtils.getProperty(myform, "group")) ;
		if (PropertyUtils.isReadable(myform, "ringiId")) 
		toUsercommand.putParam("ringiId", PropertyUtils.getProperty(myform, "ringiId")) ;
		// Runs whether or not group and ringiId were set.
		initMap.putAll(BusinessDelegate.i.execute(toUsercommand, req)) ;		
		
		EJBCommand apprcommand = new ApprInitDBCommand() ;			
		if (PropertyUtils.isReadable(myform, "ringiId")) 
			apprcommand.putParam("ringiId", PropertyUtils.getProperty(myform, "ringiId")) ;
		// Gets only ringiId, and only if that property is readable.
		initMap.putAll(BusinessDelegate.i.execute(apprcommand, req)) ;
		
		EJBCommand refercommand = new ReferInitDBCommand() ;			
		if (PropertyUtils.isReadable(myform, "ringiId")) 
			refercommand.putParam("ringiId", PropertyUtils.getProperty(myform, "ringiId")) ;
		// Last pull-down command, so its keys win over any earlier ones with the same name.
		initMap.putAll(BusinessDelegate.i.execute(refercommand, req)) ;
		
		// Replaces whatever select data the session held before.
		session.setAttribute(JW_SELECT_DATA, initMap);
		
		// Copies the merged values, including the command's results, into the new form.
		BeanUtil.copyProperties(resultform, resultMap) ;				// BeanUtilにてリザルトフォームにコピー

		// Gets the same resultMap that initAction received.
		commonProcess.destroyAction(resultMap, servlet, req, res) ;
		
		// フォームを属性に入れる
		req.setAttribute(NEXT_INPUT_DATA, resultform) ;										
		
		// Used as the forward name by the Struts execute method.
		return SUCCESS ;
	}
}
