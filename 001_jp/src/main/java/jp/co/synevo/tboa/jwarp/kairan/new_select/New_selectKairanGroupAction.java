/*
 * Prepares a selection screen by loading its list data and carrying the posted values forward to
 * the next page. The Struts entry point creates the CommonProcess named by the mapping parameter
 * and calls the inner execute. The inner execute copies six form properties into commonParam,
 * calls initAction, then runs five DB commands in turn and merges each result map into one
 * paramMap. That map is stored in the session under "jw.select.data", replacing any earlier one.
 * commonParam is copied into a fresh New_selectActionForm, destroyAction runs, and the new form
 * goes into the request under "next.input.data".
 */
package jp.co.synevo.tboa.jwarp.kairan.new_select;

import elvero.KairanGroupInitDBCommand;
import elvero.SelSrcleft1InitDBCommand;
import elvero.SelSrcleft2InitDBCommand;
import elvero.SelSrcleft3InitDBCommand;
import elvero.Src_rightInitDBCommand;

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

public class New_selectKairanGroupAction extends Action {
	// ログ出力を行うクラス
	protected final Log		log = LogFactory.getLog(getClass());

	//遷移先Form設定(固定)
	private final String	NEXT_INPUT_DATA = "next.input.data";
	//セレクトデータ格納キー(固定)
	private final String JW_SELECT_DATA = "jw.select.data";
	//遷移先パスキー(初期化後)
	private final String SUCCESS = "success";
	//遷移先パスキー(エラー発生)
	private final String FAILED = "failed";
	
	
	/**
	 * Kairan DBへのアクセス、Session/Request の制御を行います。
	 *
	 * @param mapping
	 *            The ActionMapping
	 * @param form
	 *            The ActionForm
	 * @param req
	 *            request
	 * @param res
	 *            response
	 * @return ActionForward
	 * @throws Exception
	 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest req,
		HttpServletResponse res)
		throws Exception {
		// Business and application exceptions become a redisplay of the input page with a global
		// error, while EJB and all other exceptions are logged and rethrown.
		try{
			log.info("execute: start");
			// mapping.getParameter() must name a class with a public no-argument constructor that
			// implements CommonProcess; a missing class or a wrong type falls into the generic
			// catch and is rethrown. The inner method's return value is used directly as the
			// forward name.
			return mapping.findForward(
				execute(form, req, res, 
					(CommonProcess)Class.forName(mapping.getParameter()).newInstance()));
		}catch(BusinessLevelException e){
			// The message key and replacement values come from the exception, so the page shows
			// the message that the business layer chose.
			ActionError	actionerror = new ActionError(e.getMessageKey(), e.getReplaceArray());
			ActionErrors	actionerrors = new ActionErrors();
			actionerrors.add(ActionErrors.GLOBAL_ERROR, actionerror);
			saveErrors(req, actionerrors);
			// The submitted form goes back into the request under the same key the success path
			// uses, so the failed page can show what the user entered.
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		}catch(AppLevelException e){
			log.debug("execute: ", e);
			// Unlike the business case, the message key is fixed and the exception text is the
			// only replacement value.
			ActionError	actionerror = new ActionError("errors.applevelex", e.getMessage());
			ActionErrors	actionerrors = new ActionErrors();
			actionerrors.add(ActionErrors.GLOBAL_ERROR, actionerror);
			saveErrors(req, actionerrors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		}catch(EJBException e){
			log.error("excute: ", e);
			// Rethrows the exception wrapped by the EJB layer rather than the wrapper, after
			// logging the wrapper.
			throw (Exception)e.getCausedByException();
		}catch(Exception e){
			log.error("execute: ", e);
			throw e;
		}finally{
			log.info("execute: end");
		}
	}

	/**
	 * Kairan DBへのアクセス、Session/Request の制御を行います。
	 *
	 * @param form
	 *            The ActionForm
	 * @param req
	 *            request
	 * @param res
	 *            response
	 * @param commonProcess
	 *            共通処理
	 * @return 遷移先パスキー
	 * @throws Exception
	 */
	public String execute(
		ActionForm form,
		HttpServletRequest req,
		HttpServletResponse res,
		CommonProcess commonProcess)
		throws Exception {

		//共通コントローラへ渡す画面パラメータを格納するMap
		Map	commonParam = new HashMap();
		//画面用Form
		New_selectActionForm	actionForm = (New_selectActionForm)form;
		//遷移先画面用Form
		New_selectActionForm	nextForm = new New_selectActionForm();

		// getSession() creates a session when none exists, so the select data stored below always
		// has a session to go into.
		HttpSession session = req.getSession();
		
		
//		 ActionFormからコントローラ及びEJBへ渡すパラメータをMapへセット
		commonParam.put("hdCirclid", PropertyUtils.getProperty(actionForm, "hdCirclid"));
		// getProperty throws NoSuchMethodException when the form has no readable property of that
		// name, so all six names must exist on New_selectActionForm; the command parameters below
		// check readability first instead.
		commonParam.put("src_right", PropertyUtils.getProperty(actionForm, "src_right"));
		commonParam.put("selSrcleft1", PropertyUtils.getProperty(actionForm, "selSrcleft1"));
		commonParam.put("selSrcleft2", PropertyUtils.getProperty(actionForm, "selSrcleft2"));
		commonParam.put("selSrcleft3", PropertyUtils.getProperty(actionForm, "selSrcleft3"));
		commonParam.put("kairanGroup", PropertyUtils.getProperty(actionForm, "kairanGroup"));

		
		//前処理
		commonProcess.initAction(commonParam, servlet, req, res);


		//EJBから取得した初期値データを格納するMap
		Map	paramMap = new HashMap();
		
		/* DB関連処理 */

		// データ処理クラス設定
		EJBCommand command = null;

		
		//リストデータ[src_right]を取得するための検索項目パラメータ設定
		command = new Src_rightInitDBCommand();
		
		// A parameter is set only when the form exposes a getter for it, so an absent property
		// leaves the command without that key instead of failing.
		if(PropertyUtils.isReadable(actionForm, "kairanGroup")){
        	command.putParam("kairanGroup", PropertyUtils.getProperty(actionForm, "kairanGroup"));
        }
		if(PropertyUtils.isReadable(actionForm, "kairanGroup")){
        	command.putParam("kairanGroup", PropertyUtils.getProperty(actionForm, "kairanGroup"));
        }
		if(PropertyUtils.isReadable(actionForm, "kairanGroup")){
        	command.putParam("kairanGroup", PropertyUtils.getProperty(actionForm, "kairanGroup"));
        }
		if(PropertyUtils.isReadable(actionForm, "hdCirclid")){
        	command.putParam("hdCirclid", PropertyUtils.getProperty(actionForm, "hdCirclid"));
        }

        //EJBへのパラメータ設定および処理実行
        paramMap.putAll(BusinessDelegate.i.execute(command, req));
        
		
        //リストデータ[selSrcleft1]を取得するための検索項目パラメータ設定
		command = new SelSrcleft1InitDBCommand();
		
		// Each list query gets its own command object, so parameters from the previous command do
		// not carry over; hdCirclid is the only filter these three receive, and the kairanGroup
		// query receives none.
		if(PropertyUtils.isReadable(actionForm, "hdCirclid")){
        	command.putParam("hdCirclid", PropertyUtils.getProperty(actionForm, "hdCirclid"));
        }

        //EJBへのパラメータ設定および処理実行
        paramMap.putAll(BusinessDelegate.i.execute(command, req));
        
		
        //リストデータ[selSrcleft2]を取得するための検索項目パラメータ設定
		command = new SelSrcleft2InitDBCommand();
		
		if(PropertyUtils.isReadable(actionForm, "hdCirclid")){
        	command.putParam("hdCirclid", PropertyUtils.getProperty(actionForm, "hdCirclid"));
        }

        //EJBへのパラメータ設定および処理実行
        paramMap.putAll(BusinessDelegate.i.execute(command, req));
        
		
        //リストデータ[selSrcleft3]を取得するための検索項目パラメータ設定
		command = new SelSrcleft3InitDBCommand();
		
		// Result maps are merged with putAll in command order, so if two commands return the same
		// key, the later command's value is the one stored in the session map.
		if(PropertyUtils.isReadable(actionForm, "hdCirclid")){
        	command.putParam("hdCirclid", PropertyUtils.getProperty(actionForm, "hdCirclid"));
        }

        //EJBへのパラメータ設定および処理実行
        paramMap.putAll(BusinessDelegate.i.execute(command, req));
        
		
        //リストデータ[kairanGroup]を取得
		command = new KairanGroupInitDBCommand();
		

        //EJBへのパラメータ設定および処理実行
        paramMap.putAll(BusinessDelegate.i.execute(command, req));
        
		
        //セッション上にEJBから取得したデータをセット
		session.setAttribute(JW_SELECT_DATA, paramMap);

		//画面パラメータを遷移先画面用Formへコピー
		BeanUtil.copyProperties(nextForm, commonParam);

		//後処理
		commonProcess.destroyAction(commonParam, servlet, req, res);

		//遷移先画面用Formをセット
		req.setAttribute(NEXT_INPUT_DATA, nextForm);
		
		//遷移先設定
		return SUCCESS;
		
	}
}
