/*
 * Opens the user edit form for a user picked by ID link on the user list. The outer execute builds
 * the CommonProcess named by the mapping parameter. It maps business and application exceptions to
 * a "failed" forward that redisplays the list form. The inner execute copies the list's search
 * fields and rows into a map and runs User_listAUseridListCommand with the picked ID in
 * hdUseridList to load that user's record. It then stores the all-groups and per-user group
 * select-box data in the session and passes a new User_formActionForm, built from the map, as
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
 * <p>ユーザーIDリンクアクションクラス</p>
 *
 */
public class User_listAUseridListAction extends Action {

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
		    // The class named by the mapping parameter needs a public no-argument constructor for
		    // newInstance.
		    CommonProcess commonProcess =
                (CommonProcess)Class.forName(mapping.getParameter()).newInstance();

            return mapping.findForward(execute(
                form,
                req,
                res,
                commonProcess));

		} catch (BusinessLevelException e) {
			ActionError businessError = new ActionError(e.getMessageKey(), e.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);

			this.saveErrors(req, errors);

			// Returning the submitted list form lets the failed page redisplay the list as it was.
			req.setAttribute(NEXT_INPUT_DATA, form);

			return mapping.findForward(FAILED);

		} catch (AppLevelException e) {
			log.debug("execute: ", e);

			// The application exception's message becomes the replacement value of the
			// errors.applevelex message.
			ActionError businessError = new ActionError("errors.applevelex", e.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);

			this.saveErrors(req, errors);

			req.setAttribute(NEXT_INPUT_DATA, form);

			return mapping.findForward(FAILED);
		} catch (EJBException e) {
			log.error("excute: ", e);

			// Unwraps the EJB exception and rethrows its cause.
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
		User_listActionForm myform = (User_listActionForm) form;
		User_formActionForm resultform = new User_formActionForm();

		HttpSession session = req.getSession();

		// Beanにプロパティがあれば、プロパティの値のcopy処理
		resultMap.put(
				"txUserIdList",
				PropertyUtils.getProperty(
				myform,
					"txUserIdList"));
		resultMap.put(
				"txUserName",
				PropertyUtils.getProperty(
				myform,
					"txUserName"));
		resultMap.put(
				"srhAllGroup",
				PropertyUtils.getProperty(
				myform,
					"srhAllGroup"));
		// The row list object itself goes into the map, so the map and the form share the same
		// list.
		resultMap.put(
				"listUser",				myform.getListUser());

        commonProcess.initAction(
            resultMap,
            this.servlet,
            req,
            res);


		EJBCommand command = new User_listAUseridListCommand();

		// The logged-in user's ID is read from the session "skey" object; if that attribute is
		// missing, PropertyUtils throws IllegalArgumentException.
		command.putParam(
				"txUserId",
				PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
         // The picked ID is passed only when the form has a readable hdUseridList property;
         // User_listActionForm defines a getter for it.
         if(PropertyUtils.isReadable(myform,"hdUseridList")){
         command.putParam(
            "hdUseridList",
            PropertyUtils.getProperty(
            myform,
            "hdUseridList"));
         }
		command.putParam(
				"_common",
				commonProcess);

		// The loaded user record is merged over the copied list values, so equal keys take the
		// record's values.
		resultMap.putAll(BusinessDelegate.i.execute(command, req));

        // セレクトボックス・データの設定を行う
        Map initMap = new HashMap();
        // 担当者グループセレクトボックス
        EJBCommand allGroupcommand = new AllGroupInitDBCommand();
        initMap.putAll(BusinessDelegate.i.execute(allGroupcommand, req));

       EJBCommand userFormGroupcommand = new UserFormGroupInitDBCommand();
       // The same ID filters the per-user group data; both select-box results share one map, so a
       // key returned by both commands keeps the second command's value.
       if(PropertyUtils.isReadable(myform,"hdUseridList")){
       userFormGroupcommand.putParam(
           "hdUseridList",
           PropertyUtils.getProperty(
               myform,
               "hdUseridList"        ));
       }
       initMap.putAll(BusinessDelegate.i.execute(userFormGroupcommand, req));

        // The select-box data replaces the previous session value under jw.select.data, for use by
        // the edit page.
        session.setAttribute(JW_SELECT_DATA, initMap);


		// Fills the new edit form from the merged map, including renamed user columns such as
		// txUserNameKanji.
		BeanUtil.copyProperties(resultform, resultMap);

		commonProcess.destroyAction(
			resultMap,
			this.servlet,
			req,
			res);

		// The edit page receives the new form, not the submitted list form.
		req.setAttribute(NEXT_INPUT_DATA, resultform);

		return SUCCESS;
	}

}
