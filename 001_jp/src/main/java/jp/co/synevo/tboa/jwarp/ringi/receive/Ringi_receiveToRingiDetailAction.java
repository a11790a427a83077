/*
 * Opens the detail of one received ringi from the search list. The mapping's parameter names a
 * CommonProcess class that is created per request, and its initAction and destroyAction bracket
 * the work. The inner execute copies the search criteria and result list, then runs
 * Ringi_receiveToRingiDetailCommand through BusinessDelegate with the user id from the session and
 * the selected ringi id and version. It builds a Ringi_receive_detailActionForm from the merged
 * map and puts it on the request as next.input.data. Business and application exceptions become
 * global errors on the failed forward.
 */
package jp.co.synevo.tboa.jwarp.ringi.receive;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.tboa.jwarp.ringi.recdetail.Ringi_receive_detailActionForm;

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

public class Ringi_receiveToRingiDetailAction extends Action {
	//Logger
	protected final Log log = LogFactory.getLog(this.getClass());
	private final String NEXT_INPUT_DATA = "next.input.data";
	private final String JW_SELECT_DATA = "jw.select.data";
	private final String SUCCESS         = "success";
	private final String FAILED          = "failed";
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		try{
			log.info("execute: start");
			
			// The class named by mapping.getParameter() must exist, have a public no-argument
			// constructor and be a CommonProcess; otherwise the reflection or cast failure falls
			// to the last catch, where it is logged and rethrown.
			return mapping.findForward(execute(form,req,res,(CommonProcess)Class.forName(mapping.getParameter()).newInstance()));
		} catch (BusinessLevelException e) {
			final ActionError businessError = new ActionError(e.getMessageKey(), e.getReplaceArray());
			final ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);
			saveErrors(req,errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(this.FAILED);
		} catch (AppLevelException e) {
			log.debug("execute: ", e);
			final ActionError businessError = new ActionError("errors.applevelex", e.getMessage());
			final ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);
			saveErrors(req,errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(this.FAILED);
		} catch (EJBException e) {
			log.error("excute: ", e);
			throw (Exception) e.getCausedByException();
		} catch (Exception e) {
			log.error("execute: ", e);
			throw e;
		} finally {
			log.info("execute: end");
		}
	}
		
		/**
		 * Command results are merged into the same map as the search criteria, so a returned key
		 * with the same name replaces the copied value before BeanUtil fills the detail form.
		 */
		public String execute(ActionForm form, HttpServletRequest req, HttpServletResponse res, CommonProcess commonProcess) throws Exception {
		final Map resultMap = new HashMap();
		final Ringi_receiveActionForm myform = (Ringi_receiveActionForm) form;
		final Ringi_receive_detailActionForm resultform = new Ringi_receive_detailActionForm();
		final HttpSession session = req.getSession();
		resultMap.put("srhTitle", PropertyUtils.getProperty(myform, "srhTitle"));
		resultMap.put("srhText", PropertyUtils.getProperty(myform, "srhText"));
		resultMap.put("srhSendDateFrom", PropertyUtils.getProperty(myform, "srhSendDateFrom"));
		resultMap.put("srhSendDateTo", PropertyUtils.getProperty(myform, "srhSendDateTo"));
		resultMap.put("srhSinsei", PropertyUtils.getProperty(myform, "srhSinsei"));
		resultMap.put("srhKyakka", PropertyUtils.getProperty(myform, "srhKyakka"));
		resultMap.put("srhKanryou", PropertyUtils.getProperty(myform, "srhKanryou"));
		resultMap.put("srhHaian", PropertyUtils.getProperty(myform, "srhHaian"));
		resultMap.put("srhDouhou", PropertyUtils.getProperty(myform, "srhDouhou"));
		resultMap.put("srhGroup", PropertyUtils.getProperty(myform, "srhGroup"));
		resultMap.put("srhSendUser", PropertyUtils.getProperty(myform, "srhSendUser"));
		resultMap.put("listRingiReceive", myform.getListRingiReceive());
		// initAction sees the map with the search values already in it and runs before the command
		// is built; destroyAction runs only after the form is filled.
		commonProcess.initAction(resultMap,servlet,req,res);
		EJBCommand command = new Ringi_receiveToRingiDetailCommand();
		
		// The session must hold a bean under skey with a readable txUserId; PropertyUtils throws
		// when skey is missing.
		command.putParam("txUserId",PropertyUtils.getProperty( session.getAttribute("skey"),"txUserId"));
		// ringiId and version are sent only when the form exposes them; when either is absent, the
		// command gets no entry for that key.
		if(PropertyUtils.isReadable(myform,"ringiId")){
			command.putParam("ringiId",PropertyUtils.getProperty(myform,"ringiId"));
		}
		if(PropertyUtils.isReadable(myform,"version")){
			command.putParam("version",PropertyUtils.getProperty(myform,"version"));
		}
		// The same CommonProcess instance that ran initAction is handed to the command under
		// _common.
		command.putParam("_common",commonProcess);
		resultMap.putAll(BusinessDelegate.i.execute(command,req));
		BeanUtil.copyProperties(resultform,resultMap);
		commonProcess.destroyAction(resultMap,servlet,req,res);
		req.setAttribute(NEXT_INPUT_DATA,resultform);
		return SUCCESS;
	}

}
