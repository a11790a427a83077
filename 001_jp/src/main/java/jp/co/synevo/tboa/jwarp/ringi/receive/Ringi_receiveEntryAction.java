/*
 * Struts action that loads the received ringi screen data through EJB commands and forwards on the
 * outcome. The outer execute creates the CommonProcess class named in the mapping parameter, runs
 * the overload, and turns the returned name into a forward. Business and application exceptions
 * become global error messages with a forward to failed, keeping the submitted form on the
 * request. The overload copies the search fields into a map, then runs Ringi_receiveEntryCommand
 * and MyGroupInitDBCommand for the session user. It stores the second result in the session and
 * copies the first into a Ringi_sinkiActionForm placed on the request.
 */
package jp.co.synevo.tboa.jwarp.ringi.receive;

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

/**
 * 受信稟議登録アクション
 */
public class Ringi_receiveEntryAction extends Action {

	/** ロガー */
	protected final Log log = LogFactory.getLog(getClass());

	/** 次画面入力値 */
	private final String NEXT_INPUT_DATA = "next.input.data";

	/** マスタ取得結果 */
	private final String JW_SELECT_DATA = "jw.select.data";

	/** 成功 */
	private final String SUCCESS = "success";

	/** 失敗 */
	private final String FAILED = "failed";

	/** 
	 * Action インターフェースメソッド.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The optional ActionForm bean for this request (if
	 * any)
	 * @param req The HTTP request we are processing
	 * @param res The HTTP response we are creating
	 * @return ActionForward
	 */
	public ActionForward execute(ActionMapping mapping,
								ActionForm form,
								HttpServletRequest req,
								HttpServletResponse res)
		throws Exception
	{
		try {
			log.info("execute: start");
			// The mapping parameter must name a CommonProcess class with a public no-argument
			// constructor, and a new instance is made for each request. The overload's return
			// value, success here, is used as the forward name.
			return mapping.findForward(
					execute(
						form,
						req,
						res,
						(CommonProcess) Class.forName(mapping.getParameter()).newInstance()
					)
				);
		} catch (BusinessLevelException e) {
			//画面メッセージの生成
			ActionError error = new ActionError(e.getMessageKey(), e.getReplaceArray());

			// A BusinessLevelException carries its own message key and replacement values, which
			// are shown as one global error.
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);

			//メッセージの格納
			saveErrors(req, errors);

			//入力エラーが起きたときはformの値を次画面へ引き継ぐ
			req.setAttribute(NEXT_INPUT_DATA, form);

			//次の画面へ
			return mapping.findForward(FAILED);

		} catch (AppLevelException e) {
			log.debug("execute: ", e);

			//画面メッセージの生成
			ActionError error =
				new ActionError("errors.applevelex", e.getMessage());

			// Every application failure uses the errors.applevelex key, with the exception message
			// as its value.
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);

			//メッセージの格納
			saveErrors(req, errors);

			//入力エラーが起きたときはformの値を次画面へ引き継ぐ
			req.setAttribute(NEXT_INPUT_DATA, form);

			//次の画面へ
			return mapping.findForward(FAILED);

		} catch (EJBException e) {
			log.error("excute: ", e);
			// The EJB wrapper is dropped, so the cause thrown inside the bean reaches the
			// container.
			throw e.getCausedByException();
		} catch (Exception e) {
			log.error("execute: ", e);
			throw e;
		} finally {
			log.info("execute: end");
		}
	}

	/** 
	 * execute オーバーロード
	 *
	 */
	public String execute(
		ActionForm form,
		HttpServletRequest req,
		HttpServletResponse res,
		CommonProcess commonProcess)
		throws Exception
	{
		Map beforeMap = new HashMap();
		// The form must be a Ringi_receiveActionForm; any other type fails this cast.
		Ringi_receiveActionForm myform = (Ringi_receiveActionForm) form;
		Ringi_sinkiActionForm resultform = new Ringi_sinkiActionForm();
		// セッション
		HttpSession session = req.getSession();
		
		// Search criteria are copied by property name, so each property must exist on the form or
		// getProperty throws.
		beforeMap.put("srhTitle", PropertyUtils.getProperty(myform, "srhTitle"));
		beforeMap.put("srhText", PropertyUtils.getProperty(myform, "srhText"));
		beforeMap.put("srhSendDateFrom", PropertyUtils.getProperty(myform, "srhSendDateFrom"));
		beforeMap.put("srhSendDateTo", PropertyUtils.getProperty(myform, "srhSendDateTo"));
		beforeMap.put("srhSinsei", PropertyUtils.getProperty(myform, "srhSinsei"));
		beforeMap.put("srhKyakka", PropertyUtils.getProperty(myform, "srhKyakka"));
		beforeMap.put("srhKanryou", PropertyUtils.getProperty(myform, "srhKanryou"));
		beforeMap.put("srhHaian", PropertyUtils.getProperty(myform, "srhHaian"));
		beforeMap.put("srhDouhou", PropertyUtils.getProperty(myform, "srhDouhou"));
		beforeMap.put("srhGroup", PropertyUtils.getProperty(myform, "srhGroup"));
		beforeMap.put("srhSendUser", PropertyUtils.getProperty(myform, "srhSendUser"));
		
		
		// 一覧表のセット
		beforeMap.put("listRingiReceive", myform.getListRingiReceive());

		// 共通処理
		commonProcess.initAction(beforeMap, servlet, req, res);
		// Only the user id and the CommonProcess are passed to this command as parameters, and the
		// map it returns is merged over beforeMap.
		EJBCommand command = new Ringi_receiveEntryCommand();
		// セッションからユーザIDの取り出し
		command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
		command.putParam("_common", commonProcess);

 		beforeMap.putAll(BusinessDelegate.i.execute(command, req));

 		Map pMap = new HashMap();
 		EJBCommand Mycommand = new elvero.MyGroupInitDBCommand();
		// セッション情報が無い場合は空のマップを設定する
		if (session.getAttribute("skey") == null) {
			// Gives the session an empty map, so the lookup below reads a missing txUserId as null
			// from that map.
			session.setAttribute("skey", new HashMap());
		}
		// セッションからユーザIDの取り出し
 		Mycommand.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
 		pMap.putAll(BusinessDelegate.i.execute(Mycommand, req));
 		
 		// The group command's result is kept in the session under jw.select.data rather than on
 		// the request.
 		session.setAttribute(JW_SELECT_DATA, pMap);

 		// Copies the merged map into a new Ringi_sinkiActionForm by matching names. On success
 		// this form, not the submitted one, goes to the next screen.
 		BeanUtil.copyProperties(resultform, beforeMap);
 		// 共通処理の終結
		commonProcess.destroyAction(beforeMap, servlet, req, res);

		// 次画面入力値にbeanをセット
		req.setAttribute(NEXT_INPUT_DATA, resultform);

		// 成功
		return SUCCESS;
	}

}
