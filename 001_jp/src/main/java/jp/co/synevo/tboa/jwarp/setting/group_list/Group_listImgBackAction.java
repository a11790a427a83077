/*
 * Handles the back button of the group list. It runs no command: it copies the submitted search
 * name and group list into a new Set_menuActionForm and hands that form on under next.input.data.
 * The outer execute instantiates the CommonProcess named by the mapping, sends
 * BusinessLevelException and AppLevelException to the failed forward as global errors, and logs
 * and rethrows anything else.
 */
package jp.co.synevo.tboa.jwarp.setting.group_list;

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

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class Group_listImgBackAction extends Action {
	protected final Log log = LogFactory.getLog(this.getClass());
	private final String NEXT_INPUT_DATA = "next.input.data";
	private final String JW_SELECT_DATA = "jw.select.data";
	private final String SUCCESS = "success";
	private final String FAILED = "failed";
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res)throws Exception {
		
		try {
			log.info("execute: start");
			
			// The CommonProcess implementation is chosen per mapping through its parameter and is
			// instantiated anew for each request.
			return mapping.findForward(execute(form, req, res, (CommonProcess)Class.forName(mapping.getParameter()).newInstance()));
		} catch(BusinessLevelException e) {
			ActionError businessError = new ActionError(e.getMessageKey(), e.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);
			this.saveErrors(req, errors);
			// On a business error the submitted group list form, not a set-menu form, goes back
			// under next.input.data.
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		} catch(AppLevelException e) {
			log.debug("execute: ", e);
			ActionError businessError = new ActionError("errors.applevelex", e.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);
			this.saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		} catch (EJBException e) {
			log.error("excute: ",e);
			throw e.getCausedByException();
		} catch (Exception e) {
			log.error("execute: ", e);
			throw e;
		} finally {
			log.info("execute: end");
		}
	}


	public String execute(ActionForm form, HttpServletRequest req, HttpServletResponse res, CommonProcess commonProcess)throws Exception {
		Map resultMap = new HashMap();
		
		Group_listActionForm myform = (Group_listActionForm)form;
		// The result form is of the set-menu type even though the incoming form is the group list
		// form.
		Set_menuActionForm resultform = new Set_menuActionForm();
		
		// The returned session is discarded, so the call's only effect is to create a session when
		// none exists.
		req.getSession();

		// プロパティの連想配列化
		resultMap.put("srhGroupName", PropertyUtils.getProperty(myform, "srhGroupName"));		
		resultMap.put("listGroup", myform.getListGroup());
		
		commonProcess.initAction(resultMap, servlet, req, res);
		
		BeanUtil.copyProperties(resultform, resultMap);
		
		// destroyAction runs after the copy, so nothing it adds to resultMap reaches the form.
		commonProcess.destroyAction(resultMap, servlet, req, res);
		
		req.setAttribute(NEXT_INPUT_DATA, resultform);
		
		return SUCCESS;
	}
}
