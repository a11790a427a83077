/*
 * Runs the received-ringi search from the main screen and prepares the list page. The outer
 * execute builds the CommonProcess named by the mapping parameter and maps the inner method's
 * result name to a forward, turning business and application exceptions into global errors on
 * "failed". The inner method reads criteria from session beans and shares one PageManager between
 * command, session and request. It runs the search, group and sender commands through
 * BusinessDelegate, adds the douhou list, and stores the filled Ringi_receiveActionForm under
 * next.input.data.
 */
package jp.co.synevo.tboa.jwarp.main;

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
import jp.co.synevo.tboa.jwarp.ringi.receive.Ringi_receiveSearchCommand;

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
 * 稟議受信一覧の検索結果をREQUEST属性に設定.
 */

public class MainToRingiAction extends Action {

	/** ロガー */
	protected final Log log = LogFactory.getLog(this.getClass());

	/** 成功時にREQUEST属性に設定する直したレコード値のkey */
	private final String NEXT_INPUT_DATA = "next.input.data";

	/** 初期プルダウン表示データのkey */
	private final String JW_SELECT_DATA = "jw.select.data";

	/** 成功時のアクションフォワード */
	private final String SUCCESS = "success";
	/** 失敗時のアクションフォワード */
	private final String FAILED = "failed";

	/**
	 * {@link Action#execute(ActionMapping,ActionForm,HttpServletRequest,HttpServletResponse)}
	 * のデフォルト実装。
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                HttpServletRequest req, HttpServletResponse res)
    throws Exception {
		// The mapping's parameter must be a fully qualified CommonProcess class with a public
		// no-argument constructor; a bad name or cast fails into the generic catch and is
		// rethrown.
		try {
			log.info("execute: start");
			return mapping.findForward(
					execute(
							form,
							req,
							res,
							(CommonProcess)Class.forName(mapping.getParameter()).newInstance()
					)
			);
		} catch (BusinessLevelException be) {
			// A BusinessLevelException carries its own message key and replacement values; the
			// submitted form is put back under next.input.data so the failure page can redisplay
			// the input.
			ActionError error = new ActionError(be.getMessageKey(), be.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			this.saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		} catch (AppLevelException ale) {
			log.debug("execute: ", ale);
			// Application-level failures all use the fixed key errors.applevelex with the
			// exception message as its only argument.
			ActionError error = new ActionError("errors.applevelex", ale.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			this.saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		} catch (EJBException ee) {
			log.error("excute: ", ee);
			throw ee.getCausedByException();
		} catch (Exception e) {
			log.error("execute: ", e);
			throw e;
		} finally {
			log.info("execute: end");
        }
    }

    public String execute(ActionForm form, HttpServletRequest req, HttpServletResponse res, CommonProcess _common)
    throws Exception {

    	/** コマンドへ送信する引数 */
    	Map paramMap = new HashMap();

    	/** 戻値用アクションフォーム(戻画面) **/
		MainActionForm myform = (MainActionForm)form;

		/** 結果受取用アクションフォーム(遷移先) **/
		Ringi_receiveActionForm resultform = new Ringi_receiveActionForm();

		/** 検索項目セット **/
		HttpSession session = req.getSession();
		// The pager lives in the session across requests: the first visit creates a new one, and
		// later visits call moveRefresh on the stored one before reusing it.
		PageManager fwdpager = (PageManager)req.getSession().getAttribute("listRingiReceiveManager");
		if (fwdpager == null) {
			fwdpager = new PageManager();
		} else {
			fwdpager.moveRefresh();
		}

    	_common.initAction(paramMap, servlet, req, res);

		Ringi_receiveSearchCommand command = new Ringi_receiveSearchCommand();

		// PropertyUtils.getProperty throws when the bean is absent, so a session without skey or
		// srhKeyRec ends in the generic catch and is rethrown.
		command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));

		// The eleven criteria come from the session's srhKeyRec bean rather than the submitted
		// form, so the last stored search is repeated.
		command.putParam("srhTitle", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhTitle"));
		command.putParam("srhText", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhText"));
		command.putParam("srhSendDateFrom", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhSendDateFrom"));
		command.putParam("srhSendDateTo", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhSendDateTo"));
		command.putParam("srhSinsei", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhSinsei"));
		command.putParam("srhKyakka", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhKyakka"));
		command.putParam("srhHaian", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhHaian"));
		command.putParam("srhKanryou", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhKanryou"));
		command.putParam("srhDouhou", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhDouhou"));
		command.putParam("srhGroup", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhGroup"));
		command.putParam("srhSendUser", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhSendUser"));

	  	command.putParam("listRingiReceiveManager", fwdpager);
		// The pager is saved in the session before the search runs so the next request finds it,
		// and on the request for the list page.
		req.getSession().setAttribute("listRingiReceiveManager", fwdpager);
		req.setAttribute("listRingiReceiveManager", fwdpager);

		command.putParam("_common", _common);
		// 実行
		paramMap.putAll(BusinessDelegate.i.execute(command, req));

		/* 初期プルダウン表示データ の取得 */
		Map initMap = new HashMap();

		/* グループ */
		EJBCommand srhGroupcommand = new SrhGroupInitDBCommand();
    	// Maps are merged in call order, so a key returned by a later command replaces the same
    	// key from an earlier one.
    	initMap.putAll(BusinessDelegate.i.execute(srhGroupcommand, req));

		/* 申請者 */
		EJBCommand srhSendUsercommand = new SrhSendUserInitDBCommand();
		// The sender list is narrowed by the form's own srhGroup only when the form exposes that
		// property; otherwise the command runs without a group.
		if (PropertyUtils.isReadable(myform, "srhGroup")) {
			srhSendUsercommand.putParam("srhGroup", PropertyUtils.getProperty(myform, "srhGroup"));
		}
    	initMap.putAll(BusinessDelegate.i.execute(srhSendUsercommand, req));

    	/* 同報取得 */
    	initMap.put("srhDouhoulist", InitDataGetter.get(this.getServlet().getServletContext(), "srhDouhou"));

    	// The dropdown data goes to the session, not the request, so it stays available to later
    	// pages in the same session.
    	session.setAttribute(JW_SELECT_DATA, initMap);

    	// 結果受取
    	BeanUtil.copyProperties(resultform, paramMap);

		_common.destroyAction(paramMap, servlet, req, res);

		// 取得結果をリクエスト属性に設定
		req.setAttribute(NEXT_INPUT_DATA, resultform);

		return SUCCESS;
	}
}
