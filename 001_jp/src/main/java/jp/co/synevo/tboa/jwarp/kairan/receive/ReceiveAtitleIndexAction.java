/*
 * Opens one circulated notice for the answer screen. The mapping's parameter names a
 * CommonProcess, whose initAction runs before the command and destroyAction after the copy; the
 * command also receives it as _common. The list screen's search conditions and the command's
 * results are merged into one map, copied into a fresh Receive_ansActionForm and stored under
 * next.input.data. Business and application exceptions become global errors on the failed forward,
 * and other exceptions are rethrown.
 */
package jp.co.synevo.tboa.jwarp.kairan.receive;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.tboa.jwarp.kairan.receive_ans.Receive_ansActionForm;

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

public class ReceiveAtitleIndexAction extends Action {
	protected final Log            log             = LogFactory.getLog(getClass());	
	/* リクエスト属性キー */
	private final String NEXT_INPUT_DATA = "next.input.data";

	/* forward用定数 */
	private final String JW_SELECT_DATA = "jw.select.data";
	private final String SUCCESS = "success";
	private final String FAILED = "failed";
	
	/**
	 * Actionの実行メソッド
	 * 
	 */
	public ActionForward execute(ActionMapping mapping,ActionForm form,
			HttpServletRequest req,HttpServletResponse res) throws Exception{
		try{
			log.info("execute: start");
			// The mapping's parameter must name a CommonProcess class with a public no-argument
			// constructor; a missing class or a wrong type fails here and reaches the generic
			// catch, which rethrows it.
			String forward = execute(
				form,req,res,(CommonProcess)Class.forName(mapping.getParameter()).newInstance());
				return mapping.findForward(forward);

		}catch(BusinessLevelException e){
			// The exception's message key and replacement values become one global error. The
			// submitted form goes back under next.input.data so the failed view can refill its
			// inputs, as ReceiveActionForm.validate does on validation errors.
			ActionError error = new ActionError(e.getMessageKey(),e.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR,error);
			saveErrors(req,errors);
			req.setAttribute(NEXT_INPUT_DATA,form);
			return mapping.findForward(FAILED);
		}catch(AppLevelException e){
			log.debug("execute: ", e);
			// Every application error shares the errors.applevelex key, with the exception message
			// as its only argument.
			ActionError error = new ActionError("errors.applevelex",e.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR,error);
			saveErrors(req,errors);
			req.setAttribute(NEXT_INPUT_DATA,form);
			return mapping.findForward(FAILED);		
		}catch(EJBException e){
			log.error("excute: ", e);
			// Rethrows the cause held by the EJB exception rather than the container's wrapper.
			throw e.getCausedByException();
		}catch(Exception e){
			log.error("execute: ", e);
			throw e;
		}finally{
			log.info("execute: end");
		}
	}

	/*
	 * フォームの値をコマンドに渡して実行し、結果を回答画面用フォームに格納する
	 */
	@SuppressWarnings("unchecked")
    public String execute(ActionForm form,HttpServletRequest req,HttpServletResponse res,
		CommonProcess commonProcess) throws Exception {
			Map resultMap = new HashMap();
			ReceiveActionForm myform = (ReceiveActionForm)form;
			Receive_ansActionForm resultform = new Receive_ansActionForm();
			HttpSession session = req.getSession();
			

			// The search conditions travel in the map so the later copy can pass them to the
			// answer form. The checkbox values arrive boxed as Boolean.
			resultMap.put("hdCirclResId",PropertyUtils.getProperty(myform,"hdCirclResId"));
			resultMap.put("hdToUserValue",PropertyUtils.getProperty(myform,"hdToUserValue"));
			resultMap.put("txFromYMD",PropertyUtils.getProperty(myform,"txFromYMD"));
			resultMap.put("txToYMD",PropertyUtils.getProperty(myform,"txToYMD"));
			resultMap.put("sendGroup",PropertyUtils.getProperty(myform,"sendGroup"));
			resultMap.put("sendUser",PropertyUtils.getProperty(myform,"sendUser"));
			resultMap.put("txKey",PropertyUtils.getProperty(myform,"txKey"));
			resultMap.put("cbxNoRead",PropertyUtils.getProperty(myform,"cbxNoRead"));
			resultMap.put("cbxOnlyRead",PropertyUtils.getProperty(myform,"cbxOnlyRead"));
			resultMap.put("cbxConfirmed",PropertyUtils.getProperty(myform,"cbxConfirmed"));
			resultMap.put("listIndex", myform.getListIndex());
			
			// アクション初期化
			commonProcess.initAction(resultMap,servlet,req,res);

			//パラメタをセットし、スタンバイ
			EJBCommand command = new ReceiveAtitleIndexCommand();

			if( PropertyUtils.isReadable(myform,"hdCirclId") )
				command.putParam("hdCirclId",PropertyUtils.getProperty(myform,"hdCirclId"));
			// The user id comes from the session's skey object. Without that attribute
			// PropertyUtils gets a null bean and throws, which ends the request through the
			// generic catch.
			command.putParam("txUserId",PropertyUtils.getProperty(session.getAttribute("skey"),"txUserId"));
			command.putParam("_common",commonProcess);

			// The command's result is merged last, so any key it returns replaces the same-named
			// form value already in resultMap.
			resultMap.putAll((Map)BusinessDelegate.i.execute(
				command,req));
			
			// コピー
			BeanUtil.copyProperties(resultform,resultMap);
			
			// アクション終了
			commonProcess.destroyAction(resultMap,servlet,req,res);
		
			// The newly filled answer form, not the incoming list form, is stored for the success
			// forward.
			req.setAttribute(NEXT_INPUT_DATA,resultform);
			return SUCCESS;
	}
}
