/*
 * Copies the receive-list search conditions from the submitted form into a map. It then runs
 * ReceiveImgNew1Command through BusinessDelegate to load, or create, the user's unsent
 * circulation, and stores priority and response choice data in the session. The merged results go
 * into a new NewActionForm on the request. The outer execute creates the CommonProcess class named
 * by the mapping parameter and turns business and application exceptions into a global error with
 * the "failed" forward. The inner execute calls initAction before any command runs and
 * destroyAction only after the results are mapped, so the common process brackets the whole
 * request.
 */
package jp.co.synevo.tboa.jwarp.kairan.receive;

import elvero.PriorityInitDBCommand;
import elvero.ResponseInitDBCommand;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.tboa.jwarp.kairan.newly.NewActionForm;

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

public class ReceiveImgNew1Action extends Action {

	protected final Log log = LogFactory.getLog(this.getClass());

	/**
	 * Request attribute key for the form shown next: the filled NewActionForm on success, or the
	 * submitted form on a handled error.
	 */
	private final String NEXT_INPUT_DATA = "next.input.data";
	/**
	 * Session key for the map of choice data; each call replaces the previous map.
	 */
	private final String JW_SELECT_DATA = "jw.select.data";

	private final String SUCCESS = "success";
	private final String FAILED = "failed";

	/**
	 * 処理を実行し、結果に応じた遷移先を返す。業務エラー時はエラーを保存して失敗の遷移先を返す。
	 *
	 * @param mapping
	 * @param form
	 * @param req
	 * @param res
	 * @return 遷移先
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {

		try {
			log.info("execute: start");

			// The mapping parameter must name a CommonProcess class with a public no-argument
			// constructor, and a new instance is made per request; a bad class name falls to the
			// generic Exception catch and is rethrown.
			return mapping.findForward(this.execute(form, req, res,
					(CommonProcess) Class.forName(mapping.getParameter())
					.newInstance()));

		} catch (BusinessLevelException e) {

			// The message key and replacement values come from the exception itself, so the
			// business layer decides the text shown.
			ActionError businessError = new ActionError(e.getMessageKey(), e
					.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);

			this.saveErrors(req, errors);

			// Put the submitted form back so the failed page can redisplay what the user entered.
			req.setAttribute(this.NEXT_INPUT_DATA, form);

			return mapping.findForward(this.FAILED);

		} catch (AppLevelException e) {
			log.debug("execute: ", e);

			// Application-level failures all share the key "errors.applevelex", with the exception
			// message as the only replacement value.
			ActionError businessError = new ActionError("errors.applevelex", e
					.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);

			this.saveErrors(req, errors);

			req.setAttribute(this.NEXT_INPUT_DATA, form);

			return mapping.findForward(this.FAILED);

		} catch (EJBException e) {
			log.error("excute: ", e);
			// Unwraps the container's EJBException and rethrows the underlying cause instead of
			// the wrapper.
			throw e.getCausedByException();

		} catch (Exception e) {
			log.error("execute: ", e);
			throw e;

		} finally {
			log.info("execute: end");

		}
	}

	/**
	 * ActionForm 受け渡し用のActionFormが継承classで指定されたオブジェクトを処理する。
	 *
	 * @param form
	 * @param req
	 * @param res
	 * @param commonProcess
	 * @return 遷移先の名前
	 */
	public String execute(ActionForm form, HttpServletRequest req,
			HttpServletResponse res, CommonProcess commonProcess)
					throws Exception {

		Map resultMap = new HashMap();
		// The mapping must supply a ReceiveActionForm, or this cast throws ClassCastException
		// before any work starts.
		ReceiveActionForm myform = (ReceiveActionForm) form;
		NewActionForm resultform = new NewActionForm();

		/************************************************************************
		 * セッションの取得
		 ************************************************************************/
		HttpSession session = req.getSession();

		/************************************************************************
		 * 前画面から遷移
		 ************************************************************************/
		resultMap.put("hdCirclResId", PropertyUtils.getProperty(myform,
				"hdCirclResId"));
		// The search conditions ride along in resultMap so they are copied into resultform later,
		// together with the command results.
		resultMap.put("hdToUserValue", PropertyUtils.getProperty(myform,
				"hdToUserValue"));
		resultMap.put("txFromYMD", PropertyUtils.getProperty(myform,
				"txFromYMD"));
		resultMap.put("txToYMD", PropertyUtils.getProperty(myform, "txToYMD"));
		resultMap.put("sendGroup", PropertyUtils.getProperty(myform,
				"sendGroup"));
		resultMap.put("sendUser", PropertyUtils.getProperty(myform, "sendUser"));
		resultMap.put("txKey", PropertyUtils.getProperty(myform, "txKey"));
		resultMap.put("cbxNoRead", PropertyUtils.getProperty(myform,
				"cbxNoRead"));
		resultMap.put("cbxOnlyRead", PropertyUtils.getProperty(myform,
				"cbxOnlyRead"));
		resultMap.put("cbxConfirmed", PropertyUtils.getProperty(myform,
				"cbxConfirmed"));
		resultMap.put("listIndex", myform.getListIndex());

		/************************************************************************
		 * コモンクラス開始処理
		 ************************************************************************/
		commonProcess.initAction(resultMap, this.servlet, req, res);

		/************************************************************************
		 * サーバ側処理実行
		 ************************************************************************/
		// ビジネスコマンドを生成する。
		EJBCommand command = new ReceiveImgNew1Command();

		// パラメータを設定する。
		if (PropertyUtils.isReadable(myform, "hdCirclid")) {
			// hdCirclid is sent only when the form exposes a readable property of that name. In
			// the command it stays in the result map unless the circulation query later supplies
			// its own hdCirclid.
			command.putParam("hdCirclid", PropertyUtils.getProperty(myform,
					"hdCirclid"));
		}
		// The session attribute "skey" must hold a bean with txUserId; without it getProperty
		// throws and the request fails through the generic catch.
		command.putParam("txUserId", PropertyUtils.getProperty(session
				.getAttribute("skey"), "txUserId"));
		// The command gets the same CommonProcess instance so it can run its own initCommand and
		// destroyCommand on it.
		command.putParam("_common", commonProcess);

		// 実行結果を取得する。
		resultMap.putAll(BusinessDelegate.i.execute(command, req));

		/************************************************************************
		 * 初期データセット
		 ************************************************************************/
		// ValueObjectMapを格納するMap を生成
		Map initMap = new HashMap();
		// PriorityInitDBCommandの生成
		EJBCommand prioritycommand = new PriorityInitDBCommand();
		// セットされたコマンドを実行し、実行結果を新しく生成したMap に対して追加
		initMap.putAll(BusinessDelegate.i.execute(prioritycommand, req));
		// ResponseInitDBCommandの生成
		EJBCommand responsecommand = new ResponseInitDBCommand();
		// セットされたコマンドを実行し、実行結果を新しく生成したMap に対して追加
		initMap.putAll(BusinessDelegate.i.execute(responsecommand, req));
		// JW_SELECT_DATAという名前でセッションに初期データ格納用マップを格納
		session.setAttribute(this.JW_SELECT_DATA, initMap);

		/************************************************************************
		 * 取得値をマッピング
		 ************************************************************************/
		BeanUtil.copyProperties(resultform, resultMap);

		/************************************************************************
		 * コモンクラス終了
		 ************************************************************************/
		commonProcess.destroyAction(resultMap, this.servlet, req, res);

		// The new form, not the submitted one, is what the success page reads.
		req.setAttribute(this.NEXT_INPUT_DATA, resultform);

		return this.SUCCESS;
	}
}
