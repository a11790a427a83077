/*
 * A Struts action that sends the current ringi detail form through the history command and shows
 * its result on the ringi history list screen. The outer execute creates a CommonProcess from the
 * class name in the mapping parameter and delegates to the inner execute. It turns the returned
 * key into a forward. The inner execute copies form values into a map, calls initAction, runs the
 * EJB command through BusinessDelegate, merges the results and copies them into a new history-list
 * form, then calls destroyAction. Business and application exceptions send the original form back
 * with a global error.
 */
package jp.co.synevo.tboa.jwarp.ringi.recdetail;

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

public class Ringi_receive_detailHistoryAction extends Action {

	/** ロガー */
	protected final Log log = LogFactory.getLog(this.getClass());
	
	/**
	 * Request attribute through which the next screen receives its form, whether the history
	 * result or the original input after an error.
	 */
	private final String NEXT_INPUT_DATA = "next.input.data";
	private final String JW_SELECT_DATA  = "jw.select.data";

	// 処理結果コード
	private final String SUCCESS = "success";
	private final String FAILED  = "failed";
	
	/**
	 * Method execute
	 * @param mapping
	 * @param form
	 * @param req
	 * @param res
	 * @return ActionForward
	 */
	public ActionForward execute(ActionMapping mapping
			, ActionForm form
			, HttpServletRequest req
			, HttpServletResponse res)
	throws Exception {
		// The finally block logs "end" on every path, including rethrown exceptions.
		try {
			// 開始ログの出力
			log.info("execute: start");

			// クラス名からCommonProcess型のインスタンスを取得
			CommonProcess cproc = (CommonProcess)Class.forName(mapping.getParameter()).newInstance();

			// The inner execute returns only SUCCESS on normal completion, so this path always
			// uses the "success" forward.
			return mapping.findForward(execute(form, req, res, cproc));

		} catch(BusinessLevelException e) {
			// 業務的なエラーの場合、入力画面に戻す
			ActionError aerr = new ActionError(e.getMessageKey(),e.getReplaceArray());
			// The message key and its replacement values come from the exception, so each business
			// error picks its own message text.
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR,aerr);
			saveErrors(req, errors);

			// The unchanged input form is put back, so the failed screen can redisplay what the
			// user entered.
			req.setAttribute(NEXT_INPUT_DATA,form);
			return mapping.findForward(FAILED);

		} catch(AppLevelException e) {
			// AppLevelException が発行された場合は入力画面に戻す
			log.debug("execute: ",e);
			// All application-level exceptions share the "errors.applevelex" key, with the
			// exception message as its argument.
			ActionError aerr = new ActionError("errors.applevelex",e.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR,aerr);
			saveErrors(req, errors);

			req.setAttribute(NEXT_INPUT_DATA,form);
			return mapping.findForward(FAILED);

		} catch(EJBException e) {
			log.error("excute: ",e);
			// The wrapped cause is thrown out of this method in place of the EJB wrapper; it does
			// not reach the catch blocks above.
			throw e.getCausedByException();
		} catch(Exception e) {
			// アプリケーションエラー
			log.error("execute: ",e);
			throw e;
		} finally{
			// 終了ログの出力
			log.info("execute: end");
		}
	}

	/**
	 * Actionクラスのメインの処理を行う
	 *
	 */
	public String execute(ActionForm form
			, HttpServletRequest req
			, HttpServletResponse res
			, CommonProcess cproc)
	throws Exception {

		// EJB呼び出し時のParameterを設定
		Map <String,Object> commandMap = new HashMap <String,Object>();

		// フォームの値を取得(イニシャライズ処理)
		Ringi_receive_detailActionForm inputform = (Ringi_receive_detailActionForm)form;

		// A fresh history-list form, not the input form, receives the command result, so the
		// detail form's values reach it only through commandMap.
		Ringi_history_listActionForm outputform = new Ringi_history_listActionForm();

		// セッションを取得
		HttpSession session = req.getSession();
		
		// フォームから受け取った値をMapで保持する
		commandMap.put("resMsg",PropertyUtils.getProperty(inputform,"resMsg"));
		// These entries feed initAction and later the copy into the output form; the command
		// itself receives only the parameters set below.
		commandMap.put("upFile",PropertyUtils.getProperty(inputform,"upFile"));
		commandMap.put("listAtt",inputform.getListAtt());
		commandMap.put("finApprKind", (PropertyUtils.getProperty(inputform, "finApprKind")));
		commandMap.put("ringiId", (PropertyUtils.getProperty(inputform, "ringiId")));
		commandMap.put("version", (PropertyUtils.getProperty(inputform, "version")));
		commandMap.put("sendUserId", (PropertyUtils.getProperty(inputform, "sendUserId")));
		commandMap.put("resKind", (PropertyUtils.getProperty(inputform, "resKind")));
		commandMap.put("toKind", (PropertyUtils.getProperty(inputform, "toKind")));
		commandMap.put("haianFlg", (PropertyUtils.getProperty(inputform, "haianFlg")));
		commandMap.put("ringiStatus", (PropertyUtils.getProperty(inputform, "ringiStatus")));
		
        commandMap.put("rmAttId",(PropertyUtils.getProperty(inputform,"rmAttId")));			// 添付ファイル情報
        commandMap.put("rmAttPath",(PropertyUtils.getProperty(inputform,"rmAttPath")));

		// 初期化処理
		cproc.initAction(commandMap,this.servlet,req,res);

		EJBCommand cmd = new Ringi_receive_detailHistoryCommand();

		// Requestよりパラメータを処理クラスへ
		cmd.putParam("txUserId",PropertyUtils.getProperty(session.getAttribute("skey"),"txUserId"));
		// The isReadable check skips ringiId when the form has no readable property of that name,
		// instead of throwing.
		if(PropertyUtils.isReadable(inputform, "ringiId")) {
			cmd.putParam("ringiId",PropertyUtils.getProperty(inputform,"ringiId"));
		}
		if(PropertyUtils.isReadable(inputform, "version")) {
			cmd.putParam("version",PropertyUtils.getProperty(inputform,"version"));
		}

		// The command reads this CommonProcess back from its parameters under "_common".
		cmd.putParam("_common",cproc);

		// コマンドを実行
		commandMap.putAll(BusinessDelegate.i.execute(cmd,req));

		// 検索結果をForm値にセットする
		BeanUtil.copyProperties(outputform,commandMap);

		// 後処理
		cproc.destroyAction(commandMap,this.servlet,req,res);

		// 結果情報を送る
		req.setAttribute(NEXT_INPUT_DATA,outputform);

		// メインの処理は正常終了
		return SUCCESS;
	}
	
}
