/*
 * Struts action that leaves the send-detail screen and rebuilds the sent list. It reads the saved
 * search keys and the user id from the session, runs Send_listImgSelCommand through
 * BusinessDelegate, copies the result into a new Send_listActionForm and exposes it under
 * "next.input.data". The outer execute builds the CommonProcess from the class named in the
 * mapping parameter, calls the inner execute and turns the returned key into a forward. Business
 * and application exceptions become a global error and the "failed" forward, with the submitted
 * form kept for redisplay. An EJBException is rethrown as its underlying cause.
 */
package jp.co.synevo.tboa.jwarp.kairan.send_detail;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.jwarp.framework.web.PageManager;
import jp.co.synevo.tboa.jwarp.kairan.send_list.Send_listActionForm;
import jp.co.synevo.tboa.jwarp.kairan.send_list.Send_listImgSelCommand;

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
 * <p>JSP/Struts/EJB Plug-Out型</p>
 *
 */
public class Send_detailImgTopCanselAction extends Action {

	protected final Log log = LogFactory.getLog(this.getClass());

	/**
	 * The same request key holds the result form on success and the submitted form on failure.
	 */
	private final String NEXT_INPUT_DATA = "next.input.data";
	private final String JW_SELECT_DATA  = "jw.select.data";
	private final String SUCCESS = "success";
	private final String FAILED = "failed";

	public ActionForward execute(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest req,
			HttpServletResponse res)
	throws Exception {

		try {
			log.info("execute: start");

			// フレームワークが呼び出すメインメソッド
			CommonProcess commonProcess = (CommonProcess)Class.forName(mapping.getParameter()).newInstance();

			// The inner execute returns "success" unless it throws, so the failed forward is
			// reached only through the catch blocks.
			return mapping.findForward(
					execute(form, req, res, commonProcess));

		} catch(BusinessLevelException e) {

			// 業務エラーを捕捉した場合の処理
			ActionError businessError = new ActionError(e.getMessageKey(), e.getReplaceArray());
			// The message key and its replacement values come from the exception itself.
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);
			saveErrors(req, errors );

			req.setAttribute(NEXT_INPUT_DATA,form);

			return mapping.findForward(FAILED);

		} catch(AppLevelException e) {

			// 共通エラーを捕捉した場合の処理
			log.debug("execute: ",e);

			// The exception message becomes the single replacement value for the fixed key
			// "errors.applevelex".
			ActionError businessError = new ActionError("errors.applevelex",e.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);
			saveErrors(req, errors );

			req.setAttribute(NEXT_INPUT_DATA,form);

			return mapping.findForward(FAILED);

		} catch(EJBException e) {

			// その他のエラーを捕捉した場合の処理
			log.error("excute: ",e);
			// The cause is unwrapped so that callers see the underlying exception rather than the
			// EJB wrapper.
			throw (Exception)e.getCausedByException();

		} catch(Exception e) {
			log.error("execute: ",e);
			throw e;
		} finally {
			// Runs on every path, including the rethrows.
			log.info("execute: end");
		}
	}

	/**
	 * 画面共通処理
	 *
	 * @param form アクションフォーム
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 * @param commonProcess 共通処理クラス
	 * @return フォワード先
	 * @throws Exception 実行中の例外
	 */
	public String execute(
			ActionForm form,
			HttpServletRequest req,
			HttpServletResponse res,
			CommonProcess commonProcess
	) throws Exception {


		Map	resultMap = new HashMap();
		Send_detailActionForm myform = (Send_detailActionForm)form;
		Send_listActionForm resultform = new Send_listActionForm();

		HttpSession session = req.getSession();

		// 一覧のページ管理を取得（既存なら再表示用に更新）
		PageManager listSendListManager = (PageManager)req.getSession().getAttribute("listSendListManager");
		// The first visit creates a new PageManager. Later visits reuse the session instance and
		// call moveRefresh on it rather than replacing it.
		if(listSendListManager==null){
			listSendListManager = new PageManager();
		}else{
			listSendListManager.moveRefresh();
		}
		// These values are put into resultMap before initAction, so the common process sees them
		// during initialisation.
		resultMap.put("hdCirclId", PropertyUtils.getProperty(myform, "hdCirclId"));
		resultMap.put("hdSenddetail", PropertyUtils.getProperty(myform, "hdSenddetail"));	
		resultMap.put("listSendFile", myform.getListSendFile());
		// 初期化処理
		commonProcess.initAction(resultMap, this.servlet, req, res);

		// ディスパッチに応じたコマンドクラスを作成
		EJBCommand command = (EJBCommand)new Send_listImgSelCommand();

		// 入力値をコマンドへ設定
		command.putParam("txFromSenddate", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanSend"),"txFromSenddate"));
		// The session must hold "srhKeyKairanSend" and "skey". PropertyUtils.getProperty throws
		// IllegalArgumentException on a null bean, and that exception is logged and rethrown by
		// the outer execute.
		command.putParam("txToSenddate", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanSend"),"txToSenddate"));
		command.putParam("srhTitle", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanSend"),"srhTitle"));
		command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"),"txUserId"));
		command.putParam("listSendListManager", listSendListManager);
		// The manager is stored in both the session and the request, so later requests and the
		// list page use the same instance the command pages with.
		req.getSession().setAttribute("listSendListManager", listSendListManager);
		req.setAttribute("listSendListManager", listSendListManager);
		// The commands in this package read this object back from the "_common" key to call
		// initCommand and destroyCommand.
		command.putParam("_common", commonProcess);

		// ビジネス処理実行
		resultMap.putAll(BusinessDelegate.i.execute(command, req));	
		// The command's results, including the renamed "listSendList", are copied onto the list
		// form by matching names.
		BeanUtil.copyProperties(resultform, resultMap);
		// 終了処理
		commonProcess.destroyAction(resultMap, this.servlet, req, res);

		// 次に引きずる結果をスコープへ設定
		req.setAttribute(NEXT_INPUT_DATA, resultform);

		return SUCCESS;
	}
}
