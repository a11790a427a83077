/*
 * Handles the new-entry button on the user list by carrying the list's search conditions and rows
 * into a new user-form ActionForm and loading that form's group choices. The Struts entry point
 * instantiates the CommonProcess named by the mapping parameter. It runs the inner execute and
 * maps the returned name to a forward. The inner execute runs two EJB commands through
 * BusinessDelegate between initAction and destroyAction, and stores their combined results in the
 * session under jw.select.data. The prepared form is handed on as the request attribute
 * next.input.data.
 */
package jp.co.synevo.tboa.jwarp.setting.user_list;

import elvero.AllGroupInitDBCommand;
import elvero.UserFormGroupInitDBCommand;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.tboa.jwarp.setting.user_form.User_formActionForm;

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
 * 新規追加ボタン押下時にuser_listからuser_formへ遷移
 */
public class User_listBtEntryAction extends Action {

	protected final Log log = LogFactory.getLog(this.getClass());
	
	/** 入力情報定数 */
	private final String NEXT_INPUT_DATA = "next.input.data";
	
	/** 選択情報定数 */
	private final String JW_SELECT_DATA = "jw.select.data";
	
	/** 処理が成功した際の戻り値の定数 */
	private final String SUCCESS = "success";
	
	/** 処理が失敗した場合の戻り値の定数 */
	private final String FAILED = "failed";
	
	public ActionForward execute(
		ActionMapping mapping, 
		ActionForm form, 
		HttpServletRequest req,
		HttpServletResponse res)

		throws Exception {
		try {
			log.info("execute: start");
			// The mapping parameter must name a CommonProcess class with an accessible no-argument
			// constructor; a new instance is made for every request.
			return mapping.findForward(
				this.execute(
					form, 
					req, 
					res,
				(CommonProcess)Class.forName(mapping.getParameter()).newInstance()
				)
			);
		} catch (BusinessLevelException e) {
			// A business error becomes one global message built from the exception's key and
			// substitution values, and the submitted form is put back so the failed page can show
			// it again.
			ActionError businessError = new ActionError(e.getMessageKey(), e.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		} catch (AppLevelException e) {
			log.debug("execute: ", e);
			// Every other application error uses the errors.applevelex message with the
			// exception's text.
			ActionError businessError = new ActionError("errors.applevelex", e.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		} catch (EJBException e) {
			log.error("excute: ",e);
			// The EJBException is unwrapped, so its cause is thrown instead of the wrapper.
			throw e.getCausedByException();
		} catch (Exception e) {
			log.error("execute: ",e);
			throw e;
		} finally {
			log.info("execute: end");
		}
	}

	/**
	 * 処理を実行する
	 * 	@param form フォーム
	 * 	@param req 出力用HttpServletRequest
	 * 	@param res 出力用HttpServletResponse
	 * 	@param commonProcess 共通処理インターフェースを実装したクラス
	 * 	@return ActionMappingのfindForwardに渡す戻り値
	 * 	@throws Exception 例外
	 */
	public String execute(
		ActionForm form, 
		HttpServletRequest req,
		HttpServletResponse res,
		CommonProcess commonProcess) throws Exception {
		
		Map resultMap = new HashMap();

		User_listActionForm myform = (User_listActionForm)form;
		User_formActionForm resultform = new User_formActionForm();
		HttpSession session= req.getSession();
		// The list screen's search fields and current rows go into resultMap, which is copied into
		// the user form near the end.
		resultMap.put("txUserIdList", PropertyUtils.getProperty(myform, "txUserIdList"));
		resultMap.put("txUserName", PropertyUtils.getProperty(myform, "txUserName"));
		resultMap.put("srhAllGroup", PropertyUtils.getProperty(myform, "srhAllGroup"));
		resultMap.put("listUser", myform.getListUser());
		// 前処理
		commonProcess.initAction(resultMap, servlet, req, res);


// start deleselectBox

		Map initMap = new HashMap();
		EJBCommand allGroupcommand = new AllGroupInitDBCommand();
		initMap.putAll(BusinessDelegate.i.execute(allGroupcommand, req));

		EJBCommand UserFormGroupcommand = new UserFormGroupInitDBCommand();
		// hdUseridList is passed only when the list form has a readable property of that name;
		// otherwise the command runs without it.
		if(PropertyUtils.isReadable(myform, "hdUseridList")){
			UserFormGroupcommand.putParam("hdUseridList", PropertyUtils.getProperty(myform, "hdUseridList"));
		}

		// The second command's results are merged after the first's, so on a shared key its value
		// wins.
		initMap.putAll(BusinessDelegate.i.execute(UserFormGroupcommand, req));
		session.setAttribute("jw.select.data", initMap);

// end deleselectBox

		BeanUtil.copyProperties(resultform, resultMap);
		
		//後処理
		commonProcess.destroyAction(resultMap, servlet, req, res);

		// The next page receives the new user form, not the submitted list form.
		req.setAttribute(NEXT_INPUT_DATA, resultform);
		return SUCCESS;
	}
}
