/*
 * Struts action that submits a new ringi. It copies form fields and session data (user id from
 * "skey", search keys from "srhKeyRec", the paging manager) into a Ringi_sinkiSinseiCommand and
 * runs it through BusinessDelegate. It then loads the group and sender lists for the search screen
 * into the session. The results are copied into a Ringi_receiveActionForm stored under
 * "next.input.data" before forwarding to "success". The outer execute creates the CommonProcess
 * from the mapping parameter and turns business or application exceptions into global errors with
 * a "failed" forward.
 */
package jp.co.synevo.tboa.jwarp.ringi.sinki;

import elvero.SrhGroupInitDBCommand;
import elvero.SrhSendUserInitDBCommand;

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
import jp.co.synevo.jwarp.framework.web.initdata.InitDataGetter;
import jp.co.synevo.tboa.jwarp.ringi.receive.Ringi_receiveActionForm;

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
 * Ringi_sinkiSinseiAction Action.
 */
public class Ringi_sinkiSinseiAction extends Action {

	/**
	 * The logger is named after the runtime class, so subclasses log under their own name.
	 */
	protected final Log log = LogFactory.getLog(this.getClass());

	//定数
	/** NEXT_INPUT_DATA */
	private final String NEXT_INPUT_DATA = "next.input.data";
	/** JW_SELECT_DATA */
	private final String JW_SELECT_DATA = "jw.select.data";
	/** SUCCESS */
	private final String SUCCESS = "success";
	/** FAILED */
	private final String FAILED = "failed";

	/** コンストラクタ */
	public Ringi_sinkiSinseiAction() {}

	/** サーブレットの実行 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest req,
		HttpServletResponse res)
		throws Exception {
		try {
			log.info("execute: start");
			// The mapping parameter must name a CommonProcess class with a public no-argument
			// constructor; a new instance is made for each request.
			return mapping.findForward(execute(form, req, res,
				(CommonProcess)Class.forName(
					mapping.getParameter()).newInstance() ));

		} catch (BusinessLevelException e) {
			// 業務エラー発生時の処理
        	ActionError error = new ActionError(e.getMessageKey(), e.getReplaceArray());
        	ActionErrors errors = new ActionErrors();
        	errors.add(ActionErrors.GLOBAL_ERROR, error);
        	// The message key and replacement values come from the exception and are shown as a
        	// global error.
        	saveErrors(req, errors);

        	// The submitted form is handed back so the input screen can be redrawn with the user's
        	// entries.
        	req.setAttribute(NEXT_INPUT_DATA, form);
        	return mapping.findForward(FAILED);

		} catch (AppLevelException e) {
			// アプリケーションエラー発生時の処理
			log.debug("execute: ", e);
        	// Application errors all use the fixed key "errors.applevelex", with the exception
        	// message as its argument.
        	ActionError error = new ActionError("errors.applevelex", e.getMessage());

        	ActionErrors errors = new ActionErrors();
        	errors.add(ActionErrors.GLOBAL_ERROR, error);
        	saveErrors(req, errors);

        	req.setAttribute(NEXT_INPUT_DATA, form);
        	return mapping.findForward(FAILED);

		} catch (javax.ejb.EJBException e) {
			log.error("excute: ", e);
			// The exception wrapped inside the EJBException is rethrown in its place.
			throw e.getCausedByException();

		} catch (Exception e) {
			log.error("execute: ", e);
			throw e;

		} finally {
			// Runs on every path, including those that forward to "failed" or rethrow.
			log.info("execute: end");
		}
	}

	/**
	 * Returns the forward name; exceptions are left for the outer execute to map.
	 */
	public String execute(
		ActionForm form,
		HttpServletRequest req,
		HttpServletResponse res,
		CommonProcess common)
		throws Exception {
		//画面に返すMAPデータ
		Map resultMap = new HashMap();

		// The form must be a Ringi_sinkiActionForm, or the cast throws ClassCastException.
		Ringi_sinkiActionForm myform  = (Ringi_sinkiActionForm)form;
		// The next page is the receive screen, so its form is filled instead of the submitted one.
		Ringi_receiveActionForm resultform = new Ringi_receiveActionForm();

		HttpSession session  = req.getSession();

		PageManager listRingiReceiveManager = (PageManager) req.getSession().getAttribute("listRingiReceiveManager");
		// When there is no paging manager in the session a new one is made; otherwise moveRefresh
		// is called on the existing one.
		if(listRingiReceiveManager == null) {
			listRingiReceiveManager = new PageManager();
		} else {
			listRingiReceiveManager.moveRefresh();
		}

		// Form values are collected before initAction so CommonProcess can convert them.
		resultMap.put("title", PropertyUtils.getProperty(form, "title"));
		resultMap.put("myGroup", PropertyUtils.getProperty(form, "myGroup"));
		resultMap.put("msgBody", PropertyUtils.getProperty(form, "msgBody"));
		resultMap.put("upFile", PropertyUtils.getProperty(form, "upFile"));
		resultMap.put("listAtt", myform.getListAtt());
		resultMap.put("ringiId", PropertyUtils.getProperty(form, "ringiId"));
		resultMap.put("rmAttId", PropertyUtils.getProperty(form, "rmAttId"));
		resultMap.put("rmAttPath", PropertyUtils.getProperty(form, "rmAttPath"));

		//Formクラスのデータを変換させる
		common.initAction(resultMap,this.getServlet(),req,res);

		EJBCommand command = new Ringi_sinkiSinseiCommand();

		// The session must hold "skey"; PropertyUtils.getProperty throws IllegalArgumentException
		// for a null bean.
		command.putParam("txUserId" , PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));

		// Each isReadable guard passes a property only when the form exposes it.
		if (PropertyUtils.isReadable(form, "ringiId")) {
			command.putParam("ringiId" , PropertyUtils.getProperty(form, "ringiId"));
		}
		if (PropertyUtils.isReadable(form, "title")) {
			command.putParam("title" , PropertyUtils.getProperty(form, "title"));
		}
		if (PropertyUtils.isReadable(form, "myGroup")) {
			command.putParam("myGroup" , PropertyUtils.getProperty(form, "myGroup"));
		}
		if (PropertyUtils.isReadable(form, "msgBody")) {
			command.putParam("msgBody" , PropertyUtils.getProperty(form, "msgBody"));
		}
		// These search keys are read from the session bean "srhKeyRec", which must be present for
		// the same reason as "skey".
		command.putParam("srhTitle" , PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhTitle"));
		command.putParam("srhText" , PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhText"));
		command.putParam("srhSendDateFrom" , PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhSendDateFrom"));
		command.putParam("srhSendDateTo" , PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhSendDateTo"));
		command.putParam("srhSinsei" , PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhSinsei"));
		command.putParam("srhKyakka" , PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhKyakka"));
		command.putParam("srhKanryou" , PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhKanryou"));
		command.putParam("srhHaian" , PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhHaian"));
		command.putParam("srhDouhou" , PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhDouhou"));
		command.putParam("srhGroup" , PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhGroup"));
		command.putParam("srhSendUser" , PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhSendUser"));
		command.putParam("listRingiReceiveManager", listRingiReceiveManager);
		// The manager is kept in the session for later requests and also placed in the request for
		// this page.
		req.getSession().setAttribute("listRingiReceiveManager",listRingiReceiveManager);
		req.setAttribute("listRingiReceiveManager",listRingiReceiveManager);

		// 基礎処理
		command.putParam("_common", common);

		// Commandクラスを呼び出します
		resultMap.putAll(BusinessDelegate.i.execute(command, req));

		// 注釈グループ一覧を取得
		Map initMap = new HashMap();
		// This command runs without parameters.
		EJBCommand srhGroupcommand = new SrhGroupInitDBCommand();
		initMap.putAll(BusinessDelegate.i.execute(srhGroupcommand, req));
		EJBCommand srhSendUsercommand = new SrhSendUserInitDBCommand();
		// The sender list is filtered by the form's srhGroup, not by the one in srhKeyRec.
		if (PropertyUtils.isReadable(form, "srhGroup")) {
			srhSendUsercommand.putParam("srhGroup" , PropertyUtils.getProperty(form, "srhGroup"));
		}

		// 注釈発言者一覧をGROUPに対して取得
		initMap.putAll(BusinessDelegate.i.execute(srhSendUsercommand, req));
		// 注釈・決裁の同封義務一覧を取得
		initMap.put("srhDouhoulist", InitDataGetter.get(this.getServlet().getServletContext(), "srhDouhou"));
		// The key is the same string as JW_SELECT_DATA.
		session.setAttribute("jw.select.data", initMap);

		// ActionFormにコピー
		BeanUtil.copyProperties(resultform, resultMap);

        //Formクラスのデータを変換させる
		common.destroyAction(resultMap,this.getServlet(),req,res);


		// Same key as NEXT_INPUT_DATA; on success it holds the filled receive form, whereas on
		// failure the outer execute stores the submitted form.
		req.setAttribute("next.input.data",resultform);

        // 処理完了
		return "success";
	}
}
