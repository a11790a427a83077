/*
 * Loads a draft ringi picked on the selection screen and hands it to the entry form. The Struts
 * entry point builds a CommonProcess from the class named in the mapping parameter and calls the
 * four-argument execute. That method copies form fields into a map, runs Ringi_selectSelectCommand
 * through BusinessDelegate and merges its output over those fields. It then runs
 * MyGroupInitDBCommand for the session user's groups, stores that list in the session under
 * jw.select.data, and puts a Ringi_sinkiActionForm filled from the merged map into the request
 * under next.input.data. Business and application exceptions become a global error and the failed
 * forward, and the submitted form is kept for redisplay.
 */
package jp.co.synevo.tboa.jwarp.ringi.select;

import elvero.MyGroupInitDBCommand;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.tboa.jwarp.ringi.sinki.Ringi_sinkiActionForm;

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

public class Ringi_selectSelectAction extends Action {
	// ロガー
	protected final Log log = LogFactory.getLog(getClass());

	// 次画面表示情報格納用変数()
	private final String NEXT_INPUT_DATA = "next.input.data";
	/**
	 * Session key under which the dropdown list data for the next screen is kept.
	 */
	private final String JW_SELECT_DATA = "jw.select.data";
	private final String SUCCESS = "success";
	private final String FAILED = "failed";

	/**
	 * A new CommonProcess is created for each request by reflection, so the mapping parameter must
	 * name a CommonProcess class with a public no-argument constructor.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		try {
			log.info("execute: start");
			return mapping.findForward(this.execute(form, req, res,
					(CommonProcess) Class.forName(mapping.getParameter())
							.newInstance()));
		} catch (BusinessLevelException e) {
			// The message key and replacement values come from the exception, so the screen shows
			// the text chosen where it was thrown.
			ActionError businessError = new ActionError(e.getMessageKey(),
					e.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		} catch (AppLevelException e) {
			// エンティティからのチェック時の業務エラーハンドリング処理
			log.debug("execute: ", e);
			ActionError businessError = new ActionError("errors.applevelex",
					e.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		} catch (EJBException e) {
			// EJBレイアのExceptionハンドリング処理
			log.error("excute: ", e);
			// Rethrows the exception held inside the EJB exception, so callers see the underlying
			// cause rather than the container wrapper.
			throw e.getCausedByException();
		} catch (Exception e) {
			log.error("execute: ", e);
			throw e;
		} finally {
			log.info("execute: end");
		}
	}

	public String execute(ActionForm form, HttpServletRequest req,
			HttpServletResponse res, CommonProcess commonProcess)
			throws Exception {
		// Holds the form's values first; the later putAll of the command result overwrites any key
		// the command also returns, such as ringiId.
		Map resultMap = new HashMap();
		Ringi_selectActionForm myform = (Ringi_selectActionForm) form;
		Ringi_sinkiActionForm resultform = new Ringi_sinkiActionForm();

		// セッション情報取得
		HttpSession session = req.getSession();

		resultMap.put("group", PropertyUtils.getProperty(myform, "group"));
		resultMap.put("toUser", PropertyUtils.getProperty(myform, "toUser"));
		resultMap.put("appr", PropertyUtils.getProperty(myform, "appr"));
		resultMap.put("refer", PropertyUtils.getProperty(myform, "refer"));
		resultMap.put("ringiId", PropertyUtils.getProperty(myform, "ringiId"));

		// リクエスト取得
		commonProcess.initAction(resultMap, servlet, req, res);

		// ビジネスコマンドの設定
		EJBCommand command = new Ringi_selectSelectCommand();

		// ビジネスコマンドのパラメータ設定
		command.putParam("txUserId", PropertyUtils.getProperty(session
				.getAttribute("skey"), "txUserId"));
		if (PropertyUtils.isReadable(myform, "ringiId")) {
			command.putParam("ringiId", PropertyUtils.getProperty(myform,
					"ringiId"));
		}
		command.putParam("_common", commonProcess);

		// ビジネスコマンドの実行
		resultMap.putAll(BusinessDelegate.i.execute(command, req));

		// リスト初期化設定
		Map initMap = new HashMap();

		// 作章権限リスト取得用コマンド（ログインユーザのグループ）
		EJBCommand myGroupcommand = new MyGroupInitDBCommand();
		// ビジネスコマンドのパラメータ設定
		if (session.getAttribute("skey") == null) {
			// Stores an empty map when the session has none, so the property read below works on a
			// map and yields a null txUserId instead of failing on a null bean.
			session.setAttribute("skey", new HashMap());
		}
		myGroupcommand.putParam("txUserId", PropertyUtils.getProperty(session
				.getAttribute("skey"), "txUserId"));
		initMap.putAll(BusinessDelegate.i.execute(myGroupcommand, req));
		
		// リスト情報をセッションに保存
		session.setAttribute(JW_SELECT_DATA, initMap);

		// 画面に返す入力情報クリア
		BeanUtil.copyProperties(resultform,resultMap);
		// Runs after the result form is filled and before it is published, pairing with initAction
		// above.
		commonProcess.destroyAction(resultMap, servlet, req, res);

		// 入力情報を保持し画面に返す
		req.setAttribute(NEXT_INPUT_DATA, resultform);

		return SUCCESS;
	}

}
