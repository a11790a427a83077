/*
 * Handles an image attachment upload on the circulation edit screen and redisplays the form. The
 * public execute first hands the uploaded file to TboaUploadUtil with a target path pattern. It
 * then instantiates the CommonProcess class named by the mapping parameter and calls the
 * overloaded execute. That method copies form values into a result map and runs NewImgfileCommand
 * through BusinessDelegate. It also loads the priority and reply-required lists into the session
 * and returns the result as a fresh form. Business and application exceptions send the user back
 * to the input page with a global error, while other exceptions are logged and rethrown to the
 * container.
 */
package jp.co.synevo.tboa.jwarp.kairan.newly;

import elvero.PriorityInitDBCommand;
import elvero.ResponseInitDBCommand;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.tboa.common.util.TboaUploadUtil;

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
import org.apache.struts.upload.FormFile;

/***********************************************************************
* アクション[NewImgfileAction]
***********************************************************************/
public class NewImgfileAction extends Action {
	/** ロガー */
	protected final Log log = LogFactory.getLog(this.getClass());

	/** 引渡し用キー */
	private final String NEXT_INPUT_DATA = "next.input.data";
	/**
	 * Session key under which both select-list maps are stored for the page.
	 */
	private final String JW_SELECT_DATA = "jw.select.data";

	/** 次画面 */
	private final String SUCCESS = "success";
	/**
	 * Forward name used when a business or application error returns the user to the input screen.
	 */
	private final String FAILED = "failed";

	/** 添付ファイル登録（画像）処理パス */
	private final String Tmpfile_PASS = 
		"/ext/tboa/attachment/kairan/(skey.txUserId)/(hdCirclid)/";



	/**
	 * 「アクション」の実行
	 *
	 * @param mapping マッピング情報
	 * @param form 入力フォーム
	 * @param req リクエスト
	 * @param res レスポンス
	 * @throws Exception 全般的な例外
	 * @return 次画面
	 */
	public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest req,HttpServletResponse res) throws Exception{

		/** 登録用フォームインスタンス */
		NewActionForm myform = (NewActionForm)form;
		/** 添付ファイルフォームインスタンス */
		FormFile fileTmpfile = myform.getTmpfile();
		/* 添付ファイル IN:(添付ファイル,添付ファイル登録(画像)処理パス,フォーム,セッション) */
		TboaUploadUtil.excute(fileTmpfile, Tmpfile_PASS, form, req.getSession());

		// The upload call above lies outside this try, so its exceptions skip these handlers and
		// the start/end logging.
		try {
			log.info("execute: start");
			// The mapping parameter must hold the class name of a CommonProcess implementation
			// with a no-argument constructor; a new instance is created for each request.
			String nextPage = execute(form, req, res,
			                          (CommonProcess)Class.forName(mapping.getParameter()).newInstance());
			return mapping.findForward(nextPage);

		} catch (BusinessLevelException e) {
			/* エラーメッセージをセット */
			ActionError aErr = new ActionError(e.getMessageKey(),e.getReplaceArray());
			ActionErrors aErrs = new ActionErrors();
			aErrs.add(ActionErrors.GLOBAL_ERROR,aErr);
			saveErrors(req,aErrs);
			req.setAttribute(NEXT_INPUT_DATA, form);
			/* 入力画面へ */
			return mapping.findForward(FAILED);

		} catch (AppLevelException e)  {
			/* ログ出力 */
			log.debug("execute: ", e);
			/* エラーメッセージをセット */
			ActionError aErr = new ActionError("errors.applevelex", e.getMessage());
			ActionErrors aErrs = new ActionErrors();
			aErrs.add(ActionErrors.GLOBAL_ERROR,aErr);
			saveErrors(req,aErrs);
			req.setAttribute(NEXT_INPUT_DATA, form);
			/* 入力画面へ */
			return mapping.findForward(FAILED);

		} catch (EJBException e) {
			/* ログ出力 */
			log.error("excute: ", e);
			/* throwしてコンテナのエラーページに飛ばす */
			throw e.getCausedByException();

		} catch (Exception e) {
			/* ログ出力 */
			log.error("execute: ", e);
			/* throwしてコンテナのエラーページに飛ばす */
			throw e;

		} finally {
			// Runs on every path, including rethrown exceptions.
			log.info("execute: end");
		}
	}

	/**
	 * 「アクション」の実行
	 *
	 * @param form 入力フォーム
	 * @param req リクエスト
	 * @param res レスポンス
	 * @param commonProcess 「共通処理」継承クラスのインスタンス
	 * @return 次画面
	 * @throws Exception 全般的な例外
	 */
	@SuppressWarnings("unchecked")
	public String execute(ActionForm form,HttpServletRequest req,HttpServletResponse res,CommonProcess commonProcess) throws Exception{
	    /* データ格納用変数定義 */
		Map resultMap = new HashMap();
		NewActionForm myform = (NewActionForm)form;
		NewActionForm resultform = new NewActionForm();

		HttpSession session = req.getSession();
		// The result map starts from the form's values so the page keeps them. Values returned by
		// the service are merged later and overwrite any matching keys.
		resultMap.put("hdCirclid",PropertyUtils.getProperty(myform, "hdCirclid"));
		resultMap.put("priority",PropertyUtils.getProperty(myform, "priority"));
		resultMap.put("title1",PropertyUtils.getProperty(myform, "title1"));
		resultMap.put("messege",PropertyUtils.getProperty(myform, "messege"));
		resultMap.put("response",PropertyUtils.getProperty(myform, "response"));
    	resultMap.put("listTenpu",myform.getListTenpu());
		resultMap.put("tmpfile",PropertyUtils.getProperty(myform, "tmpfile"));
		resultMap.put("hdFile",PropertyUtils.getProperty(myform, "hdFile"));
		resultMap.put("rmAttId",PropertyUtils.getProperty(myform, "rmAttId"));
		resultMap.put("rmAttPath",PropertyUtils.getProperty(myform, "rmAttPath"));
		resultMap.put("txNewSenddate",PropertyUtils.getProperty(myform, "txNewSenddate"));
		// initAction runs before any service call, and destroyAction runs on the same map after
		// the form is built.
		commonProcess.initAction(resultMap,servlet,req,res);
		EJBCommand command = new NewImgfileCommand();
		/* 画面の入力値をセットする */
		if(PropertyUtils.isReadable(myform, "hdCirclid")){
			// isReadable guards let a form without the property skip the parameter instead of
			// failing in getProperty.
			command.putParam("hdCirclid",PropertyUtils.getProperty(myform, "hdCirclid"));
		}

		/* 添付ファイル名をセットする(未指定時は空文字) */
		String fileName = ((FormFile)PropertyUtils.getProperty(myform,"tmpfile")).getFileName();
		if( fileName == null){
			fileName = "";
		}
		command.putParam("tmpfile", fileName);

		// The user id comes from the "skey" session bean, not from the form.
		command.putParam("txUserId",PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
		if(PropertyUtils.isReadable(myform, "title1")){
			command.putParam("title1",PropertyUtils.getProperty(myform, "title1"));
		}
		if(PropertyUtils.isReadable(myform, "messege")){
			command.putParam("messege",PropertyUtils.getProperty(myform, "messege"));
		}
		if(PropertyUtils.isReadable(myform, "txNewSenddate")){
			command.putParam("txNewSenddate",PropertyUtils.getProperty(myform, "txNewSenddate"));
		}
		if(PropertyUtils.isReadable(myform, "priority")){
			command.putParam("priority",PropertyUtils.getProperty(myform, "priority"));
		}
		if(PropertyUtils.isReadable(myform, "response")){
			command.putParam("response",PropertyUtils.getProperty(myform, "response"));
		}
		// The CommonProcess instance travels inside the command parameters as "_common".
		command.putParam("_common", commonProcess);
		/* サービスの実行 */
		resultMap.putAll(BusinessDelegate.i.execute(command, req));
		/* 結果Mapから添付ファイルのキーを削除する */
		resultMap.remove("tmpfile");
		/* 選択リスト格納用Map */
		Map initMap = new HashMap();
		/* 緊急度用リスト初期化コマンドインスタンス */
		EJBCommand prioritycommand = new PriorityInitDBCommand();
		/* 緊急度用リスト初期化をセットします */
		initMap.putAll(BusinessDelegate.i.execute(prioritycommand, req));
		/* 返信の要否用リスト初期化コマンドインスタンス */
		EJBCommand responsecommand = new ResponseInitDBCommand();
		/* 返信の要否用リスト初期化をセットします */
		initMap.putAll(BusinessDelegate.i.execute(responsecommand, req));
		/* 選択リストをセッションに格納 */
		session.setAttribute(JW_SELECT_DATA,initMap);
		// The map is copied by property name into a new form, so keys without a matching property
		// are not carried over.
		BeanUtil.copyProperties(resultform,resultMap);
		commonProcess.destroyAction(resultMap,servlet,req,res);
		// The rebuilt form replaces the submitted one under NEXT_INPUT_DATA for the success page.
		req.setAttribute(NEXT_INPUT_DATA, resultform);
		return SUCCESS;
	}
}
