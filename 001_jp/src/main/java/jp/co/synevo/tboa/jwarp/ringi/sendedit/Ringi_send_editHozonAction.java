/*
 * Passes an edited ringi's ID, version numbers and message body to Ringi_send_editHozonCommand and
 * shows the result. The outer execute creates the CommonProcess class named by the mapping
 * parameter, runs the inner execute, and maps the key it returns to a forward. The inner execute
 * collects the edit form's fields and runs the command between the common process's initAction and
 * destroyAction. It exposes the merged result as a Ringi_send_detailActionForm under
 * next.input.data. Business and application errors become a global Struts error and the failed
 * forward with the submitted form kept, while EJB failures are unwrapped and rethrown.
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

public class Ringi_send_editHozonAction extends Action {

	protected final Log log
	= LogFactory.getLog(this.getClass());

	/**
	 * リクエストスコープ：次の画面で使用するデータ
	 */
	private final String NEXT_INPUT_DATA = "next.input.data";
	/**
	 * リクエストスコープ：選択データ
	 */
	private final String JW_SELECT_DATA = "jw.select.data";

	/**
	 * 正常にビジネス処理が終了したキー
	 */
	private final String SUCCESS = "success";
	/**
	 * ビジネスレベルエラーが発生したキー
	 */
	private final String FAILED = "failed";

	public ActionForward execute(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest req,
			HttpServletResponse res) throws Exception {

		try {
			log.info("execute: start");

			// A new CommonProcess is made from the class name in the mapping parameter on each
			// request; a missing class or a class of the wrong type is logged and rethrown by the
			// generic catch.
			return mapping.findForward(
					execute(
							form,
							req,
							res,
							(CommonProcess) Class.forName(mapping.getParameter()).newInstance()
							)
					);

		} catch (BusinessLevelException e) {

			// The message key and replacement values come from the exception itself; the form the
			// user sent is stored so the failed page can show the entered values again.
			ActionError error = new ActionError(e.getMessageKey(), e.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			saveErrors(req, errors);

			// 入力データの保存 及び、選択データの保存（コード値）
			req.setAttribute(NEXT_INPUT_DATA, form);

			return mapping.findForward(FAILED);
		} catch (AppLevelException e) {

			log.debug("execute: ", e);

			// Application-level failures all share the errors.applevelex key, with the exception
			// message as the single replacement value.
			ActionError error = new ActionError("errors.applevelex", e.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			saveErrors(req, errors);

			// 入力データの保存 及び、選択データの保存（コード値）
			req.setAttribute(NEXT_INPUT_DATA, form);

			return mapping.findForward(FAILED);
		} catch (EJBException e) {
			log.error("excute: ", e);
			// Rethrowing the cause keeps the container's EJBException wrapper out of the error
			// seen by the caller.
			throw e.getCausedByException();
		} catch (Exception e) {
			log.error("execute: ", e);
			throw e;
		} finally {
			log.info("execute: end");
		}
	}

	/**
	 * <p>ビジネス処理を実行します。</p>
	 * @param form フォーム
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 * @param commonProcess 共通処理
	 * @return forwardパス
	 * @throws Exception フレーム以外でスローされる例外
	 */
	public String execute(
			ActionForm form,
			HttpServletRequest req,
			HttpServletResponse res,
			CommonProcess commonProcess
			) throws Exception {

		Map resultMap = new HashMap();
		// This cast requires the mapping's form to be a Ringi_send_editActionForm; a different
		// form type throws ClassCastException.
		Ringi_send_editActionForm myform = (Ringi_send_editActionForm) form;
		Ringi_send_detailActionForm resultform = new Ringi_send_detailActionForm();
		HttpSession session = req.getSession();

		// フォームの値をパラメータに設定
		resultMap.put("msgBody", PropertyUtils.getProperty(myform, "msgBody"));
		// Each name read here needs a getter on the form, since getProperty throws
		// NoSuchMethodException otherwise.
		resultMap.put("upFile", PropertyUtils.getProperty(myform, "upFile"));
		resultMap.put("listAtt", myform.getListAtt());
		resultMap.put("finApprKind", PropertyUtils.getProperty(myform, "finApprKind"));
		resultMap.put("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
		resultMap.put("version", PropertyUtils.getProperty(myform, "version"));
		resultMap.put("nextVersion", PropertyUtils.getProperty(myform, "nextVersion"));
		resultMap.put("rmAttId", PropertyUtils.getProperty(myform, "rmAttId"));
		resultMap.put("rmAttPath", PropertyUtils.getProperty(myform, "rmAttPath"));

		// Actionの前処理
		commonProcess.initAction(resultMap, super.servlet, req, res);

		// コマンドの実行
		EJBCommand command = new Ringi_send_editHozonCommand();
		// A null skey session attribute makes getProperty throw IllegalArgumentException, so the
		// command never runs without that session object.
		command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
		if (PropertyUtils.isReadable(myform, "ringiId")) {
			command.putParam("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
		}
		// version and nextVersion go to the command exactly as the form holds them; nothing here
		// checks how one relates to the other.
		if (PropertyUtils.isReadable(myform, "version")) {
			command.putParam("version", PropertyUtils.getProperty(myform, "version"));
		}
		if (PropertyUtils.isReadable(myform, "nextVersion")) {
			command.putParam("nextVersion", PropertyUtils.getProperty(myform, "nextVersion"));
		}
		if (PropertyUtils.isReadable(myform, "msgBody")) {
			command.putParam("msgBody", PropertyUtils.getProperty(myform, "msgBody"));
		}
		// The common process rides inside the command so the command side can call its own
		// initCommand and destroyCommand hooks.
		command.putParam("_common", commonProcess);

		// Values the command returns replace any form value kept under the same key, and the
		// merged map is what fills the detail form.
		resultMap.putAll(BusinessDelegate.i.execute(command, req));

		// 結果データのセット
		BeanUtil.copyProperties(resultform, resultMap);

		// Actionの後処理
		commonProcess.destroyAction(resultMap, super.servlet, req, res);

		// next input data を設定
		req.setAttribute(NEXT_INPUT_DATA, resultform);

		// This return is reached only after every step succeeds; any exception skips destroyAction
		// and the request attribute and is handled by the outer execute.
		return SUCCESS;
	}
}
