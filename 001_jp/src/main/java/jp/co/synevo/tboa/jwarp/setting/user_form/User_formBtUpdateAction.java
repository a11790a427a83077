/*
 * Handles the update button on the user form. It gathers form fields, the logged-in user id and
 * the saved search keys, runs User_formBtUpdateCommand through the business delegate, reloads the
 * group select data, and hands the result on as a User_listActionForm. The outer execute wraps the
 * inner one, which returns the forward name, and turns business and application exceptions into
 * global Struts errors with the "failed" forward. A PageManager kept in the session under
 * "listUserManager" is passed to the command, which uses it to build the refreshed list.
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

public class User_formBtUpdateAction extends Action {
	protected final Log log = LogFactory.getLog(this.getClass());
	private final String NEXT_INPUT_DATA = "next.input.data";
	private final String JW_SELECT_DATA = "jw.select.data";

	private final String SUCCESS = "success";
	private final String FAILED = "failed";

	public ActionForward execute(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest req,
			HttpServletResponse res)
		throws Exception
	{
		try {
			log.info("execute: start");

			// The mapping parameter names the CommonProcess class, which is created by reflection
			// on each request, so that class needs a public no-argument constructor.
			return mapping.findForward(
					execute(
							form,req,res,
							(CommonProcess)Class.forName(mapping.getParameter()).newInstance()
					)
			);
		}catch(BusinessLevelException e){
			// The exception's message key and replacement values become one global error. The
			// submitted form is put back under the next-input key so the page can redisplay what
			// was typed.
			ActionError businessError = new ActionError( e.getMessageKey(), (Object[])e.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA,form);
			return mapping.findForward(FAILED);
		}catch(AppLevelException e){
			log.debug("execute: ", e);
			ActionError businessError = new ActionError( "errors.applevelex", e.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);

			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA,form);
			return mapping.findForward(FAILED);
		}catch(EJBException e){
			log.error("excute: ", e);
			// The EJB wrapper is dropped and its underlying cause is rethrown instead.
			throw e.getCausedByException();
		}catch(Exception e){
			log.error("execute: ",e);
			throw e;
		}finally{
			// Logged on every path, including the ones that rethrow.
			log.info("execute: end");
		}
	}

	public String execute(
			ActionForm form,
			HttpServletRequest req,
			HttpServletResponse res,
			CommonProcess _common)
		throws Exception
	{
		Map resultMap = new HashMap();

		User_formActionForm myform = (User_formActionForm)form;
		User_listActionForm resultform = new User_listActionForm();

		HttpSession session = req.getSession();

			// An existing manager is kept across requests, and moveRefresh is called on it before
			// reuse. A new one is created only when the session has none.
			PageManager listUserManager =(PageManager)req.getSession().getAttribute("listUserManager");
			if(listUserManager==null){
				listUserManager = new PageManager();
			}else{
				listUserManager.moveRefresh();
			}

		// These values go into resultMap before the command runs, and the command's results are
		// merged over them afterwards, replacing any entry with the same key.
		resultMap.put("hdUseridList", PropertyUtils.getProperty(myform,"hdUseridList"));
		resultMap.put("txUseridForm", PropertyUtils.getProperty(myform,"txUseridForm"));
		resultMap.put("txUserNameKanji", PropertyUtils.getProperty(myform,"txUserNameKanji"));
		resultMap.put("txUserNameKana", PropertyUtils.getProperty(myform,"txUserNameKana"));
		resultMap.put("rdGender", PropertyUtils.getProperty(myform,"rdGender"));
		resultMap.put("allGroup", PropertyUtils.getProperty(myform,"allGroup"));
		resultMap.put("userFormGroup", PropertyUtils.getProperty(myform,"userFormGroup"));
		resultMap.put("hdGroup", PropertyUtils.getProperty(myform,"hdGroup"));
		resultMap.put("txUserPas", PropertyUtils.getProperty(myform,"txUserPas"));
		resultMap.put("upUserId", PropertyUtils.getProperty(myform,"upUserId"));
		resultMap.put("upDate", PropertyUtils.getProperty(myform,"upDate"));

		// initAction runs on resultMap before the command is built, and destroyAction is called on
		// the same map at the end.
		_common.initAction(resultMap,servlet,req,res);

		EJBCommand command = new User_formBtUpdateCommand();
		// The acting user's id comes from the "skey" session bean, not from the form. Form fields
		// are passed only when the form class exposes them as readable properties.
		command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"),"txUserId"));
		if (PropertyUtils.isReadable(myform,"txUseridFormUpd")) command.putParam("txUseridFormUpd", PropertyUtils.getProperty(myform,"txUseridFormUpd"));
		if (PropertyUtils.isReadable(myform,"txUserNameKanji")) command.putParam("txUserNameKanji", PropertyUtils.getProperty(myform,"txUserNameKanji"));
		if (PropertyUtils.isReadable(myform,"txUserNameKana")) command.putParam("txUserNameKana", PropertyUtils.getProperty(myform,"txUserNameKana"));
		if (PropertyUtils.isReadable(myform,"rdGender")) command.putParam("rdGender", PropertyUtils.getProperty(myform,"rdGender"));
		if (PropertyUtils.isReadable(myform,"hdUseridList")) command.putParam("hdUseridList", PropertyUtils.getProperty(myform,"hdUseridList"));
		if (PropertyUtils.isReadable(myform,"txUserPas")) command.putParam("txUserPas", PropertyUtils.getProperty(myform,"txUserPas"));
		if (PropertyUtils.isReadable(myform,"userFormGroup")) command.putParam("userFormGroup", PropertyUtils.getProperty(myform,"userFormGroup"));
		if (PropertyUtils.isReadable(myform,"hdGroup")) command.putParam("hdGroup", PropertyUtils.getProperty(myform,"hdGroup"));
		// The search keys saved in the "srhKeyUser" session bean are passed so the command can
		// rerun the user list search with the same filters.
		command.putParam("srhAllGroup", PropertyUtils.getProperty(session.getAttribute("srhKeyUser"),"srhAllGroup"));
		command.putParam("txUserIdList", PropertyUtils.getProperty(session.getAttribute("srhKeyUser"),"txUserIdList"));
		command.putParam("txUserName", PropertyUtils.getProperty(session.getAttribute("srhKeyUser"),"txUserName"));
		if (PropertyUtils.isReadable(myform,"upUserId")) command.putParam("upUserId", PropertyUtils.getProperty(myform,"upUserId"));
		if (PropertyUtils.isReadable(myform,"upDate")) command.putParam("upDate", PropertyUtils.getProperty(myform,"upDate"));
		// The manager is passed to the command, stored back in the session for the next request,
		// and set on the request for the page.
		command.putParam("listUserManager",listUserManager);
		req.getSession().setAttribute("listUserManager",listUserManager);
		req.setAttribute("listUserManager",listUserManager);

		command.putParam("_common",_common);
		resultMap.putAll(
			BusinessDelegate.i.execute(
				command, req
			)
		);




		// reload the group select list into the session
		Map initMap = new HashMap();
		// initMap holds only the group command's results, and it replaces any earlier select data
		// in the session.
		EJBCommand srhAllGroupcommand = new SrhAllGroupInitDBCommand();
		initMap.putAll(
			BusinessDelegate.i.execute(
				srhAllGroupcommand, req
			)
		);
		session.setAttribute(JW_SELECT_DATA,initMap);

		// The merged result is copied into a fresh list-screen form, which becomes the next input
		// data.
		BeanUtil.copyProperties(resultform,resultMap);

		_common.destroyAction(resultMap,servlet,req,res);

 		req.setAttribute(NEXT_INPUT_DATA,resultform);
		return SUCCESS;
	}
}
