/*
 * Takes the compose form NewActionForm and prepares the next page as a ReceiveActionForm filled
 * with list results. The inner execute copies the compose fields into commonParam and calls
 * initAction. It then runs NewImgBottomHakiCommand with hdCirclid, the user id from the session
 * bean "skey", the search criteria from the session bean "srhKeyKairanRec" and the paging manager,
 * and merges the command's result into commonParam. Two more commands load the sendGroup and
 * sendUser lists into a map stored in the session under "jw.select.data". commonParam is then
 * copied into the ReceiveActionForm, destroyAction runs, and that form is put in the request under
 * "next.input.data".
 */
package jp.co.synevo.tboa.jwarp.kairan.newly;

import elvero.SendGroupInitDBCommand;
import elvero.SendUserInitDBCommand;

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
import jp.co.synevo.tboa.jwarp.kairan.receive.ReceiveActionForm;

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

public class NewImgBottomHakiAction extends Action {
	// ログ出力を行うクラス
	protected final Log log = LogFactory.getLog(getClass());

	//遷移先Form設定(固定)
	private final String	NEXT_INPUT_DATA		= "next.input.data";
	//セレクトデータ格納キー(固定)
	private final String	JW_SELECT_DATA		= "jw.select.data";
	//遷移先パスキー(初期化後)
	private final String	SUCCESS				= "success";
	//遷移先パスキー(エラー発生)
	private final String	FAILED				= "failed";

	/**
	 * Action を実行します。
	 * @param mapping マッピング
	 * @param form フォーム
	 * @param req リクエスト
	 * @param res レスポンス
	 * @return アクションフォーワード
	 * @throws java.lang.Exception 例外
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
									HttpServletRequest req, HttpServletResponse res)
			throws Exception {

            // Same dispatch as the selection action: the mapping parameter names the CommonProcess
            // class, the inner method's result names the forward, and business or application
            // errors send the submitted form back with a global error and the "failed" forward.
            try{
            	log.info("execute: start");
            	return mapping.findForward(
            		execute(form, req, res, (CommonProcess)Class.forName(mapping.getParameter()).newInstance()));

            }catch(BusinessLevelException e){
            	ActionError	actionerror = new ActionError(e.getMessageKey(), e.getReplaceArray());
            	ActionErrors	actionerrors = new ActionErrors();
            	actionerrors.add(ActionErrors.GLOBAL_ERROR, actionerror);
            	saveErrors(req, actionerrors);
            	req.setAttribute(NEXT_INPUT_DATA, form);
            	return mapping.findForward(FAILED);

            }catch(AppLevelException e){
            	log.debug("execute: ", e);
            	ActionError	actionerror = new ActionError("errors.applevelex", e.getMessage());
            	ActionErrors	actionerrors = new ActionErrors();
            	actionerrors.add(ActionErrors.GLOBAL_ERROR, actionerror);
            	saveErrors(req, actionerrors);
            	req.setAttribute(NEXT_INPUT_DATA, form);
            	return mapping.findForward(FAILED);

            }catch(EJBException e){
            	log.error("excute: ", e);
				// The wrapped cause is rethrown in place of the EJBException.
				throw (Exception)e.getCausedByException();

            }catch(Exception e){
            	log.error("execute: ", e);
            	throw e;
            }finally{
            	log.info("execute: end");
            }
    }
	/**
	 * Action を実行します。
	 * @param form フォーム
	 * @param req リクエスト
	 * @param res レスポンス
	 * @param commonProcess 共通処理
	 * @return 遷移先パスキー
	 * @throws java.lang.Exception 例外発生時
	 */
	public String execute(
		ActionForm form,
		HttpServletRequest req,
		HttpServletResponse res,
		CommonProcess commonProcess)
		throws Exception {

//		共通コントローラへ渡す画面パラメータを格納するMap
		Map	commonParam = new HashMap();
//		画面用Form
		NewActionForm	actionForm = (NewActionForm)form;
//		遷移先画面用Form
		ReceiveActionForm	nextForm = new ReceiveActionForm();

		HttpSession session = req.getSession();

		// 一覧のページ情報（セッションにあれば再表示用に更新）
		PageManager	listIndexManager = null;
        // An existing PageManager in the session is reused after moveRefresh, so paging state
        // carries over; without one, a new manager starts. The same instance is later stored back
        // in both the session and the request.
        if ( (listIndexManager = (PageManager)req.getSession().getAttribute("listIndexManager")) == null ) {
            listIndexManager = new PageManager();
        } else {
            listIndexManager.moveRefresh();
        }

		commonParam.put("hdCirclid", PropertyUtils.getProperty(actionForm, "hdCirclid"));
		commonParam.put("priority", PropertyUtils.getProperty(actionForm, "priority"));
		commonParam.put("title1", PropertyUtils.getProperty(actionForm, "title1"));
		commonParam.put("messege", PropertyUtils.getProperty(actionForm, "messege"));
		commonParam.put("response", PropertyUtils.getProperty(actionForm, "response"));
		// The list object is passed through the getter, unlike the PropertyUtils reads around it.
		commonParam.put("listTenpu", actionForm.getListTenpu());
		commonParam.put("tmpfile", PropertyUtils.getProperty(actionForm, "tmpfile"));
		commonParam.put("hdFile", PropertyUtils.getProperty(actionForm, "hdFile"));
		commonParam.put("rmAttId", PropertyUtils.getProperty(actionForm, "rmAttId"));
		commonParam.put("rmAttPath", PropertyUtils.getProperty(actionForm, "rmAttPath"));
		commonParam.put("txNewSenddate", PropertyUtils.getProperty(actionForm, "txNewSenddate"));

//		前処理
		commonProcess.initAction(commonParam, servlet, req, res);

//		データ処理クラス設定
        EJBCommand	command =  new NewImgBottomHakiCommand();

		if(PropertyUtils.isReadable(actionForm, "hdCirclid")){
        	command.putParam("hdCirclid", PropertyUtils.getProperty(actionForm, "hdCirclid"));
        }
        // PropertyUtils.getProperty throws IllegalArgumentException when the bean is null, so the
        // "skey" and "srhKeyKairanRec" session beans must be present before this action runs, and
        // each must have a readable property of the requested name.
        command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
		command.putParam("txFromYMD", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "txFromYMD"));
		command.putParam("txToYMD", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "txToYMD"));
		command.putParam("sendGroup", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "sendGroup"));
		command.putParam("sendUser", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "sendUser"));
		command.putParam("txKey", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "txKey"));
		command.putParam("cbxNoRead", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "cbxNoRead"));
		command.putParam("cbxOnlyRead", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "cbxOnlyRead"));
		command.putParam("cbxConfirmed", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "cbxConfirmed"));
        // The command receives the same PageManager object that is stored in the session and the
        // request, so any change it makes is seen by the page and by the next request.
        command.putParam("listIndexManager", listIndexManager);
        req.getSession().setAttribute("listIndexManager", listIndexManager);
        // After the command runs, its result map is merged into commonParam, so keys it returns
        // overwrite form values with the same name before the copy into ReceiveActionForm.
        req.setAttribute("listIndexManager", listIndexManager);
        //共通処理用インスタンス
        command.putParam("_common", commonProcess);

//		EJBへのパラメータ設定および処理実行
        commonParam.putAll(BusinessDelegate.i.execute(command, req));

		//EJBから取得した初期値データを格納するMap
		Map	paramMap = new HashMap();


		//リストデータ[sendGroup]を取得
		command = new SendGroupInitDBCommand();

        //EJBへのパラメータ設定および処理実行
        paramMap.putAll(BusinessDelegate.i.execute(command, req));

        //リストデータ[sendUser]を取得するための検索項目パラメータ設定
		command = new SendUserInitDBCommand();

		// NewActionForm as shown has no sendGroup getter, so this check is false for it and the
		// sendUser command runs with no parameters.
		if(PropertyUtils.isReadable(actionForm, "sendGroup")){
        	command.putParam("sendGroup", PropertyUtils.getProperty(actionForm, "sendGroup"));
        }

        //EJBへのパラメータ設定および処理実行
        paramMap.putAll(BusinessDelegate.i.execute(command, req));

        //セッション上にEJBから取得したデータをセット
		session.setAttribute(JW_SELECT_DATA, paramMap);

		//処理結果を遷移先画面用Formへコピー
		BeanUtil.copyProperties(nextForm, commonParam);

		//後処理
		commonProcess.destroyAction(commonParam, servlet, req, res);

		//遷移先画面用Formをセット
		req.setAttribute(NEXT_INPUT_DATA, nextForm);

		//遷移先設定
		return SUCCESS;

	}

}
