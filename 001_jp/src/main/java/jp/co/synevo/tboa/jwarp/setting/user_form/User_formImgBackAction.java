/*
 * Rebuilds the user list screen when the user goes back from the user edit form. The outer execute
 * creates the CommonProcess named by the mapping parameter and runs the inner execute. It turns
 * business and application exceptions into a "failed" forward with a global error. The inner
 * execute copies the edit form's fields into a map and reruns the list search with keys kept in
 * the session and a paging manager shared through the session. It then loads group select-box data
 * into the session and passes a new User_listActionForm, filled from the map, to the next page
 * under next.input.data.
 */
package jp.co.synevo.tboa.jwarp.setting.user_form;

import elvero.SrhAllGroupInitDBCommand;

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
import jp.co.synevo.tboa.jwarp.setting.user_list.User_listActionForm;
import jp.co.synevo.tboa.jwarp.setting.user_list.User_listBtSrhCommand;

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
 * <p>イメージ戻るアクションクラス</p>
 *
 */
public class User_formImgBackAction extends Action {

	protected final Log log = LogFactory.getLog(this.getClass());

	/**
	 * フォームのBeanのname属性を示す。
	 * Form Bean
	 */
	private final String NEXT_INPUT_DATA = "next.input.data";

	// セレクトボックス用データ
	private final String JW_SELECT_DATA = "jw.select.data";

	/**
	 * Success Page Forward
	 */
	private final String SUCCESS = "success";

	/**
	 * Failed Page Forward
	 */
	private final String FAILED = "failed";


	/**
	 * Action Predefined method
	 * @param mapping
	 * @param form
	 * @param req
	 * @param res
	 * @return
	 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest req,
		HttpServletResponse res)
		throws Exception {

		try {
		    log.info("execute: start");
		    // The mapping parameter must name a CommonProcess class with a public no-argument
		    // constructor; an unknown name throws ClassNotFoundException, which the last catch
		    // logs and rethrows.
		    CommonProcess commonProcess =
                (CommonProcess)Class.forName(mapping.getParameter()).newInstance();

            // The inner execute returns a forward name such as "success", which is then looked up
            // in this mapping.
            return mapping.findForward(execute(
                form,
                req,
                res,
                commonProcess));

		} catch (BusinessLevelException e) {
			// The exception's message key and replacement values become one global error that the
			// failed page can display.
			ActionError businessError = new ActionError(e.getMessageKey(), e.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);

			this.saveErrors(req, errors);

			// The submitted form goes back, not a new one, so the failed page redisplays what the
			// user entered.
			req.setAttribute(NEXT_INPUT_DATA, form);

			return mapping.findForward(FAILED);

		} catch (AppLevelException e) {
			log.debug("execute: ", e);

			ActionError businessError = new ActionError("errors.applevelex", e.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);

			this.saveErrors(req, errors);

			req.setAttribute(NEXT_INPUT_DATA, form);

			return mapping.findForward(FAILED);
		} catch (EJBException e) {
			log.error("excute: ", e);

			// The EJB wrapper is dropped and the exception it carries is rethrown to the caller.
			throw e.getCausedByException();
		} catch (Exception e) {
			log.error("execute: ", e);

			throw e;
		} finally {
		    log.info("execute: end");
		}
	}


	/**
	 * @param form
	 * @param req
	 * @param res
	 * @param commonProcess
	 * @return
	 * @throws Exception
	 */
	public String execute(
		ActionForm form,
		HttpServletRequest req,
		HttpServletResponse res,
		CommonProcess commonProcess)
		throws Exception {
		Map resultMap = new HashMap();
		User_formActionForm myform = (User_formActionForm) form;
		User_listActionForm resultform = new User_listActionForm();

		HttpSession session = req.getSession();

        // One PageManager is kept across requests in the session; the first visit creates a new
        // one, while a later visit calls moveRefresh on the kept one before the search runs.
        PageManager listUserManager
            = (PageManager)req.getSession().getAttribute("listUserManager");
        if(listUserManager == null){
            listUserManager= new PageManager();
        } else{
            listUserManager.moveRefresh();
        }
        // Values are read by property name; if the form has no readable property of that name,
        // PropertyUtils throws NoSuchMethodException and the request ends in the outer catch.
        resultMap.put(
            "hdUseridList",
            PropertyUtils.getProperty(
            myform,
                "hdUseridList"));
		resultMap.put(
			"txUseridForm",
			PropertyUtils.getProperty(
			myform,
				"txUseridForm"));
		resultMap.put(
			"txUserNameKanji",
			PropertyUtils.getProperty(
			myform,
				"txUserNameKanji"));
		resultMap.put(
			"txUserNameKana",
			PropertyUtils.getProperty(
			myform,
				"txUserNameKana"));
		resultMap.put(
			"rdGender",
			PropertyUtils.getProperty(
			myform,
				"rdGender"));
		resultMap.put(
			"allGroup",
			PropertyUtils.getProperty(
			myform,
				"allGroup"));
        resultMap.put(
            "userFormGroup",
            PropertyUtils.getProperty(
            myform,
                "userFormGroup"));
        resultMap.put(
            "hdGroup",
            PropertyUtils.getProperty(
            myform,
                "hdGroup"));

		
		resultMap.put(
			"txUserPas",
			PropertyUtils.getProperty(
			myform,
				"txUserPas"));
		
				resultMap.put(
						"upUserId",
						PropertyUtils.getProperty(
						myform,
							"upUserId"));		
		resultMap.put(
				"upDate",
				PropertyUtils.getProperty(
				myform,
					"upDate"));
        // initAction sees the map holding only the edit form's values, before any command runs;
        // destroyAction below gets the same map after the results are merged.
        commonProcess.initAction(
            resultMap,
            this.servlet,
            req,
            res);


		EJBCommand command = new User_listBtSrhCommand();
		// Search keys come from the session objects "skey" and "srhKeyUser", not from the edit
		// form; if either attribute is missing, PropertyUtils gets a null bean and throws
		// IllegalArgumentException.
		command.putParam(
				"txUserId",
				PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
        command.putParam(
            "srhAllGroup",
            PropertyUtils.getProperty(session.getAttribute("srhKeyUser"), "srhAllGroup"));
        command.putParam(
            "txUserIdList",
            PropertyUtils.getProperty(session.getAttribute("srhKeyUser"), "txUserIdList"));
        command.putParam(
            "txUserName",
            PropertyUtils.getProperty(session.getAttribute("srhKeyUser"), "txUserName"));

        command.putParam(
            "listUserManager",
            listUserManager);
        // The manager is saved to the session for later requests and to the request for the page
        // being rendered now.
        req.getSession().setAttribute("listUserManager", listUserManager);
        req.setAttribute("listUserManager", listUserManager);

		command.putParam(
				"_common",
				commonProcess);

		// Entries returned by the search replace map entries with the same key, so search results
		// win over values copied from the edit form.
		resultMap.putAll(BusinessDelegate.i.execute(command, req));


        // セレクトボックス・データの設定を行う
        Map initMap = new HashMap();

        // 担当者グループセレクトボックス
        EJBCommand srhAllGroupcommand = new SrhAllGroupInitDBCommand();

        initMap.putAll(BusinessDelegate.i.execute(srhAllGroupcommand, req));

        // The select-box data replaces whatever the session held under this key.
        session.setAttribute(JW_SELECT_DATA, initMap);

		// Map values go into the new list form, which the next page shows in place of the
		// submitted edit form.
		BeanUtil.copyProperties(resultform, resultMap);

		// destroyAction runs only after the form has been filled, so it cannot change what the
		// next page receives through resultform.
		commonProcess.destroyAction(
			resultMap,
			this.servlet,
			req,
			res);

		req.setAttribute(NEXT_INPUT_DATA, resultform);

		return SUCCESS;
	}

}
