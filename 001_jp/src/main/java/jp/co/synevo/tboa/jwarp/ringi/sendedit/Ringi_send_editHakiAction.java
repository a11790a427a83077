/*
 * Discards the edits to a sent ringi and shows it again. The Struts entry point creates a
 * CommonProcess named by the mapping parameter and passes it to the second execute. That method
 * copies the edit form into a map, runs Ringi_send_editHakiCommand through BusinessDelegate, and
 * copies the merged result into a new Ringi_send_detailActionForm stored under next.input.data.
 * Business and application exceptions become a global Struts error and the failed forward, with
 * the submitted form kept in the request.
 */
package jp.co.synevo.tboa.jwarp.ringi.sendedit;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.tboa.jwarp.ringi.senddetail.Ringi_send_detailActionForm;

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
 * 送信稟議の編集内容を破棄するAction
 */
public class Ringi_send_editHakiAction extends Action {

	protected final Log log = LogFactory.getLog(this.getClass());

	/**
	 * フォーム情報を渡すためのリクエスト属性名
	 */
	private final String NEXT_INPUT_DATA = "next.input.data";

	/**
	 * 選択データを渡すリクエスト属性名
	 */
	private final String JW_SELECT_DATA = "jw.select.data";

	/**
	 * 本テンプレートからの遷移結果文字列
	 */
	private final String SUCCESS = "success";

	/**
	 * 本テンプレートからの遷移結果文字列
	 */
	private final String FAILED = "failed";

	/**
	 * {@inheritDoc}
	 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest req,
		HttpServletResponse res)
		throws Exception {
			// A new CommonProcess is built by reflection on every request, so the mapping
			// parameter must name a class with a public no-argument constructor that implements
			// CommonProcess. Otherwise the reflective or cast exception reaches the last catch and
			// is rethrown.
			try{
				log.info("execute: start");
				return mapping.findForward(
				execute(
					form,
					req,
					res,
					(CommonProcess)Class.forName(mapping.getParameter()).newInstance()));
			}catch(BusinessLevelException e){
				// The exception supplies both the message key and its replacement values, so the
				// text shown comes from the Struts message resources.
				ActionError businessError = new ActionError(e.getMessageKey(), e.getReplaceArray());
				ActionErrors errors = new ActionErrors();
				errors.add("org.apache.struts.action.GLOBAL_ERROR", businessError);
				saveErrors(req, errors);
				// The submitted edit form, not a detail form, goes back under next.input.data.
				req.setAttribute(NEXT_INPUT_DATA, form);
				return mapping.findForward(FAILED);
			}catch(AppLevelException e){
				log.debug("execute: ", e);
				// Here the key is fixed, and the exception message is its single replacement
				// value.
				ActionError businessError = new ActionError("errors.applevelex", e.getMessage());
				ActionErrors errors = new ActionErrors();
				errors.add("org.apache.struts.action.GLOBAL_ERROR", businessError);
				saveErrors(req, errors);
				req.setAttribute(NEXT_INPUT_DATA, form);
				return mapping.findForward(FAILED);
			}catch(EJBException e){
				log.error("excute: ", e);
				throw e.getCausedByException();
			}catch(Exception e){
				log.error("execute: ", e);
				throw e;
			}finally{
				log.info("execute: end");
			}
	}

	/**
	 * フォームから渡された値に対してビジネスロジックを実行し、
	 * 結果をHTTPリクエストに格納して返します。<br />
	 * @throws Exception 処理中にエラーが発生した場合
	 */
	public String execute(
		ActionForm form,
		HttpServletRequest req,
		HttpServletResponse res,
		CommonProcess commonProcess)
		throws Exception{

			// The edited values are copied first. Any key in the delegate's result then replaces
			// the form value stored under the same name, before everything is copied into the
			// detail form.
			Map resultMap = new HashMap();
			Ringi_send_editActionForm myform = (Ringi_send_editActionForm)form;
			Ringi_send_detailActionForm resultform = new Ringi_send_detailActionForm();
			HttpSession session = req.getSession();
			
			// フォームの入力値を結果マップに設定する
			resultMap.put("msgBody", PropertyUtils.getProperty(myform, "msgBody"));
			resultMap.put("upFile", PropertyUtils.getProperty(myform, "upFile"));
			resultMap.put("listAtt", myform.getListAtt());
			resultMap.put("finApprKind", PropertyUtils.getProperty(myform, "finApprKind"));
			resultMap.put("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
			resultMap.put("version", PropertyUtils.getProperty(myform, "version"));
			resultMap.put("nextVersion", PropertyUtils.getProperty(myform, "nextVersion"));
			resultMap.put("rmAttId", PropertyUtils.getProperty(myform, "rmAttId"));
			resultMap.put("rmAttPath", PropertyUtils.getProperty(myform, "rmAttPath"));
							

			commonProcess.initAction(resultMap, servlet , req, res);

			EJBCommand command = new Ringi_send_editHakiCommand();
			// The user ID comes from the session bean stored under skey. With no such attribute,
			// PropertyUtils gets a null bean and throws, which the outer execute logs and
			// rethrows.
			command.putParam("txUserId",PropertyUtils.getProperty(session.getAttribute("skey"),"txUserId"));
			// Version fields are sent only when the form has a readable property of that name.
			if(PropertyUtils.isReadable(myform,"ringiId"))
				command.putParam("ringiId",PropertyUtils.getProperty(myform,"ringiId"));
			if(PropertyUtils.isReadable(myform,"version"))
				command.putParam("version",PropertyUtils.getProperty(myform,"version"));
			if(PropertyUtils.isReadable(myform,"nextVersion"))
				command.putParam("nextVersion",PropertyUtils.getProperty(myform,"nextVersion"));
			// The same CommonProcess instance goes to the command, so its initCommand and
			// destroyCommand calls fall between this method's initAction and destroyAction.
			command.putParam("_common", commonProcess);
			resultMap.putAll(BusinessDelegate.i.execute(command,req));

			BeanUtil.copyProperties(resultform,resultMap);

			commonProcess.destroyAction(resultMap,servlet, req, res);

			req.setAttribute(NEXT_INPUT_DATA,resultform);

			return SUCCESS;
	}
}
