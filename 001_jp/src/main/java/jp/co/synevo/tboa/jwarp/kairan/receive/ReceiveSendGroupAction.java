/*
 * Rebuilds the received circulation screen when the sending group is handled. It copies the search
 * fields into a new form, keeps the list's PageManager in session and request, and runs the group
 * and user select-list commands. The outer execute turns the returned name into a forward.
 * Business and application exceptions become global errors with the failed forward, EJB exceptions
 * are unwrapped and rethrown, and other exceptions are rethrown.
 */
package jp.co.synevo.tboa.jwarp.kairan.receive;

import elvero.SendGroupInitDBCommand;
import elvero.SendUserInitDBCommand;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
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

/**
 * 受信回覧板画面のAction
 * <p/>
 */
public class ReceiveSendGroupAction extends Action {

	protected final Log log = LogFactory.getLog(getClass());

	/**
	 * Request key for the form the next screen shows; the error paths also store the submitted
	 * form here.
	 */
	private final String NEXT_INPUT_DATA = "next.input.data";

	/**
	 * Session key under which the merged select-list data is stored.
	 */
	private final String JW_SELECT_DATA = "jw.select.data";

	/** 成功時のフォワード */
	private final String SUCCESS = "success";

	/** 失敗時のフォワード */
	private final String FAILED = "failed";

	/**
	 * executeメソッドのオーバーライド。
	 * @param mapping ActionMapping
	 * @param form ActionForm
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {

		try {

			log.info("execute: start");

			// The inner execute returns SUCCESS unless it throws.
			return mapping.findForward(execute(form, req, res));

		} catch (BusinessLevelException e) {

			// ビジネス例外
			ActionError actionError = new ActionError(e.getMessageKey(), e
					.getReplaceArray());

			ActionErrors errors = new ActionErrors();

			errors.add(ActionErrors.GLOBAL_ERROR, actionError);

			saveErrors(req, errors);

			// Putting back the submitted form lets the failed page show the user's input again.
			req.setAttribute(NEXT_INPUT_DATA, form);

			return mapping.findForward(FAILED);

		} catch (AppLevelException e) {

			// アプリケーション例外（＝システムエラー）
			log.debug("execute: ", e);

			ActionError actionError = new ActionError(
					"errors.applevelex", e.getMessage());

			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, actionError);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);

		} catch (EJBException e) {

			// 業務用例外以外のコンテナ例外
			log.error("excute: ", e);

			// Throws the exception the container wrapped instead of the EJBException itself.
			throw e.getCausedByException();

		} catch (Exception e) {

			// その他の例外
			log.error("execute: ", e);

			throw e;

		} finally {
			log.info("execute: end");
		}
	}

	/**
	 * ビジネスロジックを行う。
	 * 
	 * @param form ActionForm
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 * @return フォワード名
	 */

	public String execute(ActionForm form, HttpServletRequest req,
			HttpServletResponse res) throws Exception {

		Map<String, Object> resultMap = new HashMap<String, Object>();

		ReceiveActionForm myform = (ReceiveActionForm) form;
		ReceiveActionForm resultform = new ReceiveActionForm();
		HttpSession session = req.getSession();

		/* 一覧画面のページング情報をsessionから取得 */
		PageManager pageManager = (PageManager) req.getSession().getAttribute(
				"listIndexManager");

		// A new manager is created on the first visit; an existing session manager gets
		// moveRefresh before it is reused.
		if (pageManager == null) {
			pageManager = new PageManager();
		} else {
			pageManager.moveRefresh();
		}

		// PropertyUtils reads these by name, so each property must exist on ReceiveActionForm or
		// the call throws.
		resultMap.put("hdCirclResId", PropertyUtils.getProperty(myform, "hdCirclResId"));
		resultMap.put("hdToUserValue", PropertyUtils.getProperty(myform, "hdToUserValue"));
		resultMap.put("txFromYMD", PropertyUtils.getProperty(myform, "txFromYMD"));
		resultMap.put("txToYMD", PropertyUtils.getProperty(myform, "txToYMD"));
		resultMap.put("sendGroup", PropertyUtils.getProperty(myform, "sendGroup"));
		resultMap.put("sendUser", PropertyUtils.getProperty(myform, "sendUser"));
		resultMap.put("txKey", PropertyUtils.getProperty(myform, "txKey"));

		resultMap.put("cbxNoRead", PropertyUtils.getProperty(myform, "cbxNoRead"));
		resultMap.put("cbxOnlyRead", PropertyUtils.getProperty(myform, "cbxOnlyRead"));
		resultMap.put("cbxConfirmed", PropertyUtils.getProperty(myform, "cbxConfirmed"));

		/* 一覧画面のページング情報をsession及びrequestに設定 */
		resultMap.put("listIndex", myform.getListIndex());
		// The same manager object goes into the session and the request.
		req.getSession().setAttribute("listIndexManager", pageManager);
		req.setAttribute("listIndexManager", pageManager);

		/* 初期化 */
		Map<String, Object> elveRo = new HashMap<String, Object>();

		// Groups load first. The user list command then gets the chosen sendGroup when the form
		// can provide it, and any key both results share takes the user command's value.
		EJBCommand initDBSendGroupCommand = new SendGroupInitDBCommand();
		elveRo.putAll(BusinessDelegate.i
				.execute(initDBSendGroupCommand, req));

		EJBCommand initDBSendUserCommand = new SendUserInitDBCommand();

		if (PropertyUtils.isReadable(myform, "sendGroup")) {
			initDBSendUserCommand.putParam("sendGroup", PropertyUtils
					.getProperty(myform, "sendGroup"));
		}

		elveRo.putAll(BusinessDelegate.i
				.execute(initDBSendUserCommand, req));
		// The merged select-list data replaces whatever an earlier request stored in the session
		// under this key.
		session.setAttribute(JW_SELECT_DATA, elveRo);

		/* 結果Formへコピー */
		BeanUtil.copyProperties(resultform, resultMap);
		resultform.setListIndex(myform.getListIndex());
		// 次画面で使用するForm

		req.setAttribute(NEXT_INPUT_DATA, resultform);

		return SUCCESS;
	}

}
