/*
 * Handles the request that moves the user list to its next page. The Struts entry point creates a
 * CommonProcess from the mapping parameter, runs the work method, and maps its result or a caught
 * error to the success or failed forward. The work method calls moveNext on the session's
 * PageManager and reruns the user search with criteria kept in the session. It refreshes group
 * selection data in the session and places a newly filled form under next.input.data.
 */
package jp.co.synevo.tboa.jwarp.setting.user_list;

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

public class User_listNextAction extends Action {

	protected final Log log = LogFactory.getLog(this.getClass());
	/**
	 * Request attribute key for the form the next screen displays, set on success and on both
	 * handled error paths.
	 */
	private final String NEXT_INPUT_DATA = "next.input.data";
	/**
	 * Session key for group selection data reloaded on each request.
	 */
	private final String JW_SELECT_DATA = "jw.select.data";

	private final String SUCCESS = "success";
	private final String FAILED = "failed";

	/**
	 * Method execute
	 * 
	 * @param mapping
	 * @param form
	 * @param req
	 * @param res
	 * @return ActionForward
	 * @throws Exception
	 */
	public ActionForward execute(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest req,
			HttpServletResponse res)
			throws Exception {
		try {
			log.info("execute: start");

			// A new CommonProcess is created per request from the class named by the mapping
			// parameter. Errors there fall through to the generic catch, which logs and rethrows.
			// The work method's success string becomes the forward name.
			return mapping.findForward(
					execute(
							form,
							req,
							res,
							(CommonProcess)Class.forName(mapping.getParameter()).newInstance()));
		} catch (BusinessLevelException e) {
			// Business errors keep their message key and replacement values. The submitted form
			// goes back under next.input.data so the failed page shows the entered values.
			ActionError businessError = new ActionError(
					e.getMessageKey(),
					e.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);

			return mapping.findForward(FAILED);
		} catch (AppLevelException e) {
			log.debug("execute: ", e);
			// Application errors all map to the errors.applevelex key, with the exception message
			// as the value.
			ActionError businessError = new ActionError(
					"errors.applevelex",
					e.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);

			return mapping.findForward(FAILED);
		} catch (EJBException e) {
			log.error("excute: ", e);
			// The EJB wrapper is discarded and its cause is rethrown.
			throw e.getCausedByException();
		} catch (Exception e) {
			log.error("execute: ", e);
			throw e;
		} finally {
			log.info("execute: end");
		}
	}

	/**
	 * Method execute
	 * 
	 * @param form
	 * @param req
	 * @param res
	 * @param com
	 * @return String
	 * @throws Exception
	 */
	public String execute(ActionForm form,
			HttpServletRequest req,
			HttpServletResponse res,
			CommonProcess com)
			throws Exception {
		Map map = new HashMap();
		User_listActionForm myform = (User_listActionForm)form;
		User_listActionForm resultform = new User_listActionForm();
		HttpSession session = req.getSession();

		// The manager persists in the session across paging requests. A newly created one is used
		// without moveNext. An existing one advances before the search so the command sees the
		// updated position.
		PageManager manager = (PageManager)req.getSession().getAttribute("listUserManager");
		if (manager == null) {
			manager = new PageManager();
		}
        else {
            manager.moveNext();
        }
        // 検索条件の復帰
        map.put("txUserIdList",PropertyUtils.getProperty(myform,"txUserIdList"));
        // Form values are placed in the map before the search. Result entries under the same key,
        // such as listUser, overwrite them at putAll.
        map.put("txUserName",PropertyUtils.getProperty(myform,"txUserName"));
        map.put("srhAllGroup",PropertyUtils.getProperty(myform,"srhAllGroup"));
        map.put("listUser", myform.getListUser());

		/***
		 * 初期化処理
		 */
		com.initAction(map, getServlet(), req, res);

		/***
		 * リスト検索処理
		 */
		EJBCommand command = new User_listBtSrhCommand();
		// Criteria come from the session beans skey and srhKeyUser rather than from the submitted
		// form. If either is missing, PropertyUtils throws IllegalArgumentException, which the
		// outer handler logs and rethrows.
		command.putParam("txUserId",PropertyUtils.getProperty(session.getAttribute("skey"),"txUserId"));
		command.putParam("srhAllGroup",PropertyUtils.getProperty(session.getAttribute("srhKeyUser"),"srhAllGroup"));
        command.putParam("txUserIdList",PropertyUtils.getProperty(session.getAttribute("srhKeyUser"),"txUserIdList"));
        command.putParam("txUserName",PropertyUtils.getProperty(session.getAttribute("srhKeyUser"),"txUserName"));
		command.putParam("listUserManager", manager);
		// The manager is stored in the session so the next paging action finds it, and on the
		// request under the same name.
		req.getSession().setAttribute("listUserManager",manager);
		req.setAttribute("listUserManager",manager);

		command.putParam("_common", com);

		map.putAll(BusinessDelegate.i.execute(command, req));

		/***
		 * 初期データ取得処理
		 */
		Map map2 = new HashMap();
		EJBCommand srhAllGroupcommand = new SrhAllGroupInitDBCommand();
		// Group data is held in a separate map and saved only in the session, not copied into the
		// result form.
		map2.putAll(BusinessDelegate.i.execute(srhAllGroupcommand, req));
		session.setAttribute(JW_SELECT_DATA, map2);

		/***
		 * 画面にデータ転送
		 */
		BeanUtil.copyProperties(resultform, map);

		/***
		 * 後処理
		 */
		com.destroyAction(map, getServlet(), req, res);

		// The result form replaces the submitted one under next.input.data once destroyAction has
		// processed the shared map.
		req.setAttribute(NEXT_INPUT_DATA, resultform);

		return SUCCESS;
	}
}
