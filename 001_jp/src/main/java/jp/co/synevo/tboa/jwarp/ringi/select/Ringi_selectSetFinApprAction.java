/*
 * Sends the selected toUser for a ringi to Ringi_selectSetFinApprCommand and rebuilds the
 * selection screen. The Struts entry point creates the CommonProcess named by the mapping
 * parameter and calls the four-argument execute. That method copies form fields into a map, passes
 * the session user, ringi id and toUser to the command, and merges its result over those fields.
 * It then runs the group, recipient, approver and report list commands, merges their results into
 * one map stored in the session under jw.select.data, and puts a new Ringi_selectActionForm filled
 * from the merged map into the request under next.input.data.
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

public class Ringi_selectSetFinApprAction extends Action {
	// ロガー
	protected final Log log = LogFactory.getLog(getClass());

	// 次画面表示情報格納用変数()
	private final String NEXT_INPUT_DATA = "next.input.data";
	/**
	 * Session key under which the four rebuilt dropdown lists are kept for the screen.
	 */
	private final String JW_SELECT_DATA = "jw.select.data";
	private final String SUCCESS = "success";
	private final String FAILED = "failed";

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		try {
			log.info("execute: start");
			// A CommonProcess is created for each request by reflection, so the parameter must
			// name a CommonProcess class with a no-argument constructor.
			return mapping.findForward(this.execute(form, req, res,
					(CommonProcess) Class.forName(mapping.getParameter())
							.newInstance()));
		} catch (BusinessLevelException e) {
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
			// Surfaces the cause held inside the EJB exception instead of the wrapper.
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
		// Starts with the submitted values; keys returned by the command replace them through
		// putAll.
		Map resultMap = new HashMap();
		Ringi_selectActionForm myform = (Ringi_selectActionForm) form;
		// The result goes into a new form of the selection screen's own type, so the same screen
		// is shown again, while the select action fills the entry form.
		Ringi_selectActionForm resultform = new Ringi_selectActionForm();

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
		EJBCommand command = new Ringi_selectSetFinApprCommand();

		// ビジネスコマンドのパラメータ設定
		command.putParam("txUserId", PropertyUtils.getProperty(session
				.getAttribute("skey"), "txUserId"));
		if (PropertyUtils.isReadable(myform, "ringiId")) {
			command.putParam("ringiId", PropertyUtils.getProperty(myform,
					"ringiId"));
		}
		// toUser is passed only when the form exposes it as a readable property; otherwise the
		// command gets no toUser parameter.
		if (PropertyUtils.isReadable(myform, "toUser")) {
			command.putParam("toUser", PropertyUtils.getProperty(myform,
					"toUser"));
		}
		command.putParam("_common", commonProcess);

		// ビジネスコマンドの実行
		resultMap.putAll(BusinessDelegate.i.execute(command, req));

		// リスト初期化設定
		Map initMap = new HashMap();

		// グループリスト取得用コマンド
		EJBCommand groupcommand = new GroupInitDBCommand();
		// The group list takes no parameters. The later list results go into the same map, so a
		// key returned by more than one command keeps the last value.
		initMap.putAll(BusinessDelegate.i.execute(groupcommand, req));
		// 宛先ユーザリスト取得用コマンド
		EJBCommand toUsercommand = new ToUserInitDBCommand();
		// ビジネスコマンドのパラメータ設定
		if (PropertyUtils.isReadable(myform, "group")) {
			toUsercommand.putParam("group", PropertyUtils.getProperty(myform,
					"group"));
		}
		if (PropertyUtils.isReadable(myform, "group")) {
			toUsercommand.putParam("group", PropertyUtils.getProperty(myform,
					"group"));
		}
		if (PropertyUtils.isReadable(myform, "group")) {
			toUsercommand.putParam("group", PropertyUtils.getProperty(myform,
					"group"));
		}
		// 稟議書作成用パラメータ
		if (PropertyUtils.isReadable(myform, "ringiId")) {
			// The recipient list is scoped by the selected group and the ringi id when those are
			// readable on the form.
			toUsercommand.putParam("ringiId", PropertyUtils.getProperty(myform,
					"ringiId"));
		}
		initMap.putAll(BusinessDelegate.i.execute(toUsercommand, req));
		// 承認ユーザリスト取得用コマンド
		EJBCommand apprcommand = new ApprInitDBCommand();
		// 稟議書作成用パラメータ
		if (PropertyUtils.isReadable(myform, "ringiId")) {
			apprcommand.putParam("ringiId", PropertyUtils.getProperty(myform,
					"ringiId"));
		}
		initMap.putAll(BusinessDelegate.i.execute(apprcommand, req));
		// 報告ユーザリスト取得用コマンド
		EJBCommand refercommand = new ReferInitDBCommand();
		// 稟議書作成用パラメータ
		if (PropertyUtils.isReadable(myform, "ringiId")) {
			refercommand.putParam("ringiId", PropertyUtils.getProperty(myform,
					"ringiId"));
		}
		initMap.putAll(BusinessDelegate.i.execute(refercommand, req));
		// リスト情報をセッションに保存
		session.setAttribute(JW_SELECT_DATA, initMap);

		// 画面に返す入力情報クリア
		BeanUtil.copyProperties(resultform, resultMap);
		// Runs after the result form is filled, matching initAction above.
		commonProcess.destroyAction(resultMap, servlet, req, res);

		// 入力情報を保持し画面に返す
		req.setAttribute(NEXT_INPUT_DATA, resultform);

		// Forward name for the normal path; failures go back through the catch blocks in the
		// Struts entry point instead.
		return SUCCESS;
	}

}
