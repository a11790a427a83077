/*
 * Prepares the settings-menu screen from the main screen without calling any business command. The
 * outer execute creates the CommonProcess named by the mapping parameter, maps the result name to
 * a forward and converts business and application exceptions into global errors on "failed"; the
 * inner method only brackets a form copy between initAction and destroyAction.
 */
package jp.co.synevo.tboa.jwarp.main;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.tboa.jwarp.setting.set_menu.Set_menuActionForm;

import net.java.dev.strutsejb.AppLevelException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 設定メニュー画面への遷移データをREQUEST属性に設定.
 */

public class MainToSetMenuAction extends Action {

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
		// The CommonProcess is created inside the try, so a wrong class name in the mapping
		// parameter is logged and rethrown by the generic catch.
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
			ActionError error = new ActionError(be.getMessageKey(), be.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			// Errors are saved on the request and the submitted form is put back under
			// next.input.data so the failure page can show the entered values.
			this.saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		} catch (AppLevelException ale) {
			log.debug("execute: ", ale);
			ActionError error = new ActionError("errors.applevelex", ale.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			this.saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		} catch (EJBException ee) {
			log.error("excute: ", ee);
			// The EJB wrapper is stripped so the caller receives the underlying exception.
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
		Set_menuActionForm resultform = new Set_menuActionForm();

		/** セッションを確保 **/
		req.getSession();

    	// paramMap is empty when handed to initAction, so the Set_menuActionForm receives only
    	// what initAction puts into it.
    	_common.initAction(paramMap, servlet, req, res);

    	// 結果受取
    	BeanUtil.copyProperties(resultform, paramMap);

		// destroyAction gets the same map as initAction and runs after the copy.
		_common.destroyAction(paramMap, servlet, req, res);

		// 取得結果をリクエスト属性に設定
		req.setAttribute(NEXT_INPUT_DATA, resultform);

		// The returned name is looked up as a forward by the outer execute.
		return SUCCESS;
	}
}
