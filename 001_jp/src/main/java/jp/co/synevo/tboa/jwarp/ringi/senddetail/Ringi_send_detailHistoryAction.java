/*
 * Struts action that opens a ringi's send history from its detail page. The CommonProcess class
 * named by the mapping parameter is instantiated for each request. Values are copied from the
 * detail form into a result map, and Ringi_send_detailHistoryCommand runs for the session user and
 * the form's ringiId. The command output is copied into a new Ringi_history_listActionForm, which
 * is stored under next.input.data for the success view. Business and application errors become
 * global Struts errors, and the failed view redisplays the submitted form.
 */
package jp.co.synevo.tboa.jwarp.ringi.senddetail;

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
 * ActionクラスRingi_send_detailHistoryAction.java
 *
 */
public class Ringi_send_detailHistoryAction extends Action {
	/** ロガー */
	protected final Log log = LogFactory.getLog(getClass());
	/**
	 * This request key also appears in the bean classes' validate methods, so the views find
	 * either the result form or the rejected input under one key.
	 */
	private final String NEXT_INPUT_DATA = "next.input.data";
	private final String JW_SELECT_DATA = "jw.select.data";
	/** 処理結果(成功) */
	private final String SUCCESS = "success";
	/** 処理結果(失敗) */
	private final String FAILED = "failed";

	/**
	 * フォームデータを処理します。
	 * @param mapping
	 * @param form
	 * @param req
	 * @param res
	 * @return
	 * @throws Exception
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		try {
			log.info("execute: start");
			// If the parameter names a class that can't be loaded or isn't a CommonProcess, the
			// exception reaches the generic catch and is logged and rethrown.
			return mapping
					.findForward(this.execute(form, req, res, (CommonProcess) Class.forName(mapping.getParameter())
							.newInstance()));
		} catch (BusinessLevelException e) {
			/* エラー発生 エラー表示用フォームセット */
			ActionError error = new ActionError(e.getMessageKey(), e.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			saveErrors(req, errors);
			// The original form is republished so the failed view can show what was submitted.
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		} catch (AppLevelException e) {
			log.debug("execute: ", e);
			/* エラー発生時の処理を記述 エラー表示用フォームセットを行う 戻り値：FAILED */
			ActionError error = new ActionError("errors.applevelex", e.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		} catch (EJBException e) {
			log.error("excute: ", e);
			// The wrapped cause is thrown instead of the EJBException, so callers see the
			// underlying error.
			throw e.getCausedByException();
		} catch (Exception e) {
			log.error("execute: ", e);
			throw e;
		} finally {
			log.info("execute: end");
		}
	}

	/**
	 * 画面初期表示
	 * 
	 * @param form アクションフォーム
	 * @param req リクエスト
	 * @param res レスポンス
	 * @param commonProcess
	 * @return
	 * @throws Exception
	 */
	public String execute(ActionForm form, HttpServletRequest req, HttpServletResponse res, CommonProcess commonProcess)
			throws Exception {
		// Form values collected here come first, and the command output merged at the later putAll
		// overwrites any key both share.
		Map resultMap = new HashMap();

		/* アクションクラスのform取得 */
		Ringi_send_detailActionForm myform = (Ringi_send_detailActionForm) form;
		// Results go into a fresh history-list form, not the detail form that was submitted.
		Ringi_history_listActionForm resultform = new Ringi_history_listActionForm();
		HttpSession session = req.getSession();

		resultMap.put("listAtt", myform.getListAtt());

		resultMap.put("finApprKind", PropertyUtils.getProperty(myform, "finApprKind"));
		resultMap.put("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
		resultMap.put("version", PropertyUtils.getProperty(myform, "version"));
		resultMap.put("resCnt", PropertyUtils.getProperty(myform, "resCnt"));
		resultMap.put("ringiStatus", PropertyUtils.getProperty(myform, "ringiStatus"));

		/* 共通前処理コール */
		commonProcess.initAction(resultMap, this.servlet, req, res);

		/* Commandのインスタンスの生成 */
		EJBCommand command = new Ringi_send_detailHistoryCommand();

		// The session must hold an "skey" object with a readable txUserId; the command uses it as
		// the acting user.
		command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
		if (PropertyUtils.isReadable(myform, "ringiId"))
			command.putParam("ringiId", PropertyUtils.getProperty(myform, "ringiId"));

		/* 共通処理 */
		command.putParam("_common", commonProcess);

		/* Commandを実行し結果を受け取る */
		resultMap.putAll(BusinessDelegate.i.execute(command, req));

		/* アクションクラスのformにCommand側で作成した出力用DTOの内容をセット */
		BeanUtil.copyProperties(resultform, resultMap);

		/* 共通後処理コール */
		commonProcess.destroyAction(resultMap, this.servlet, req, res);

		/* リクエストにアクションフォームをセット */
		req.setAttribute(NEXT_INPUT_DATA, resultform);

		// Only this path forwards "success"; every error path above forwards "failed" or rethrows.
		return SUCCESS;
	}

}
