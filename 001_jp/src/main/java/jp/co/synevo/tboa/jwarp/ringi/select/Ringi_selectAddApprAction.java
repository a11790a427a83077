/*
 * Handles a Struts request that adds the users chosen on the form to a ringi through
 * Ringi_selectAddApprCommand, then reloads the lists the selection screen shows. The outer execute
 * creates the CommonProcess named by the mapping parameter and turns the String returned by the
 * inner execute into a forward. Business and application exceptions become a global error and the
 * "failed" forward. The inner execute copies form fields into a result map and runs the add
 * command and four init commands through BusinessDelegate. It then stores the init results in the
 * session and hands a fresh form to the next screen in the request.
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

public class Ringi_selectAddApprAction extends Action {
  /**
   *  ログ
   */
  protected final Log log = LogFactory.getLog(this.getClass());
	/**
	 * 次の画面に引き継ぐActionFormを格納するキー
	 */
	private final String NEXT_INPUT_DATA = "next.input.data";
	/**
	 * 初期データをセッションに格納するキー
	 */
	private final String JW_SELECT_DATA = "jw.select.data";
	/**
	 * ここからの遷移先<br />
	 * 1.【正常終了】
	 */
	private final String SUCCESS = "success";
	/**
	 * ここからの遷移先<br />
	 * 1.【異常終了】
	 */
	private final String FAILED = "failed";


	/**
	 * mappingのパラメータで指定されたCommonProcessを生成して処理を実行し、遷移先を返す
	 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest req,
		HttpServletResponse res)
		throws Exception {

		try {
		  log.info("execute: start");

			// Class.forName plus newInstance builds a new CommonProcess for every request from the
			// class named in the mapping parameter. A missing class or a class that is not a
			// CommonProcess ends up in the generic Exception branch and is rethrown.
			return mapping.findForward(this.execute(
                                                form,
                                                req,
                                                res,
                                                (CommonProcess) Class.forName(mapping.getParameter()).newInstance()
			                                    )
			                          );
		} catch (BusinessLevelException e) {
			ActionError businessError = new ActionError(e.getMessageKey(), e.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);
			this.saveErrors(req, errors);
			// The submitted form goes back under next.input.data, rather than a rebuilt one, so
			// the failed screen can redisplay what the user entered.
			req.setAttribute(this.NEXT_INPUT_DATA, form);

			return mapping.findForward(this.FAILED);

		} catch (AppLevelException e) {
		  log.debug("execute: ", e);
			// AppLevelException has no message key of its own, so the fixed key errors.applevelex
			// is used with the exception message as its single replacement value.
			ActionError businessError = new ActionError("errors.applevelex", e.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);
			this.saveErrors(req, errors);
			req.setAttribute(this.NEXT_INPUT_DATA, form);

			return mapping.findForward(this.FAILED);

		} catch (EJBException e) {
		  log.error("excute: ", e);
			// The EJB wrapper is removed so the caller sees the exception raised inside the
			// command rather than EJBException.
			throw e.getCausedByException();

		} catch (Exception e) {
		  log.error("execute: ", e);
			throw e;

		} finally {
		  log.info("execute: end");
		}
	}

	/**
	 * Returns only a forward name; its effects are the session attribute jw.select.data and the
	 * request attribute next.input.data. Order matters here. initAction sees the raw form values,
	 * the command's result overwrites resultMap entries with the same keys, and destroyAction runs
	 * after the response form has been filled.
	 */
	public String execute(
		ActionForm form,
		HttpServletRequest req,
		HttpServletResponse res,
		CommonProcess commonProcess)
		throws Exception {

		// executeメソッドで使う独自Map
		java.util.Map resultMap = new java.util.HashMap();
		// リクエスト(ActionForm)のキャスト
		Ringi_selectActionForm myform = (Ringi_selectActionForm) form;
		// レスポンス用フォーム(ActionForm)
		Ringi_selectActionForm resultform = new Ringi_selectActionForm();
		// セッション
		HttpSession session = req.getSession();

		// リクエストパラメータをMapに設定
		resultMap.put("group", PropertyUtils.getProperty(myform, "group"));
        resultMap.put("toUser", PropertyUtils.getProperty(myform, "toUser"));
        resultMap.put("appr", PropertyUtils.getProperty(myform, "appr"));
        resultMap.put("refer", PropertyUtils.getProperty(myform, "refer"));
        // These five reads have no isReadable check, so PropertyUtils throws if the form lacks any
        // of them. They stay in the response form unless the command returns the same keys.
        resultMap.put("ringiId", PropertyUtils.getProperty(myform, "ringiId"));

		// 独自処理(CommonProcess経由、初期処理)
		commonProcess.initAction(resultMap, this.servlet, req, res);

		// EJB実行用コマンド
		EJBCommand command = new Ringi_selectAddApprCommand();
		// 必要なデータを設定する
		command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
		// txUserId comes from the session object stored under skey; if that attribute is absent,
		// PropertyUtils rejects the null bean. ringiId and toUser are passed only when readable,
		// and without toUser the command inserts nothing.
		if (PropertyUtils.isReadable(myform, "ringiId")) {
			command.putParam("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
		}
		if (PropertyUtils.isReadable(myform, "toUser")) {
			command.putParam("toUser", PropertyUtils.getProperty(myform, "toUser"));
		}
		// The CommonProcess rides inside the command so the command can call its initCommand and
		// destroyCommand hooks on its own map.
		command.putParam("_common", commonProcess);

		// EJBを起動
		resultMap.putAll((Map)BusinessDelegate.i.execute(command, req));

		// initMap merges the four init results in the order group, toUser, appr, refer, so a key
		// returned by a later command replaces the same key from an earlier one.
		Map initMap = new HashMap();
		// 初期データ取得コントローラ実行用コマンド
		EJBCommand groupcommand = new GroupInitDBCommand();
		// 実行
		initMap.putAll((Map)BusinessDelegate.i.execute(groupcommand ,req));

		// 初期データ取得コントローラ実行用コマンド
		EJBCommand toUsercommand = new ToUserInitDBCommand();
		// Only the toUser init command receives group; the appr and refer init commands receive
		// only ringiId.
		if (PropertyUtils.isReadable(myform, "group")) {
	    	toUsercommand.putParam("group", PropertyUtils.getProperty(myform, "group"));
    	}
    	if (PropertyUtils.isReadable(myform, "group")) {
	    	toUsercommand.putParam("group", PropertyUtils.getProperty(myform, "group"));
    	}
    	if (PropertyUtils.isReadable(myform, "group")) {
	    	toUsercommand.putParam("group", PropertyUtils.getProperty(myform, "group"));
    	}
    	if (PropertyUtils.isReadable(myform, "ringiId")) {
	    	toUsercommand.putParam("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
    	}
		// 実行(実行時に引数を渡してあげる)
		initMap.putAll((Map)BusinessDelegate.i.execute(toUsercommand ,req));

		// 初期データ取得コントローラ実行用コマンド
		EJBCommand apprcommand = new ApprInitDBCommand();
		if (PropertyUtils.isReadable(myform, "ringiId")) {
	    	apprcommand.putParam("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
    	}
    	// 実行(実行時に引数を渡してあげる)
		initMap.putAll((Map)BusinessDelegate.i.execute(apprcommand ,req));

		// 初期データ取得コントローラ実行用コマンド
		EJBCommand refercommand = new ReferInitDBCommand();
		if (PropertyUtils.isReadable(myform, "ringiId")) {
	    	refercommand.putParam("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
    	}
    	// 実行(実行時に引数を渡してあげる)
		initMap.putAll((Map)BusinessDelegate.i.execute(refercommand ,req));

        // The attribute is replaced on each call, so the next screen reads lists built after this
        // add.
        session.setAttribute(this.JW_SELECT_DATA , initMap);

		// 結果Mapの値をレスポンス用フォームに複写
		BeanUtil.copyProperties(resultform, resultMap);

		// 独自処理(CommonProcess経由、終了処理)
		commonProcess.destroyAction(resultMap, this.servlet, req, res);

		// The new form, filled from resultMap, replaces the submitted one for the next screen.
		// SUCCESS is then resolved by mapping.findForward in the outer execute.
		req.setAttribute(this.NEXT_INPUT_DATA, resultform);

		return this.SUCCESS;
	}
}
