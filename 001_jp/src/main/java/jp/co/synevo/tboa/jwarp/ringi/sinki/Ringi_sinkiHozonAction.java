/*
 * Saves the edited title, group and body of a ringi and then rebuilds the received-ringi list
 * page. The Struts entry point builds a CommonProcess from the mapping parameter and delegates to
 * the four-argument execute. That method sends the form fields, the user id and the session's
 * search criteria to Ringi_sinkiHozonCommand through BusinessDelegate. It then fills the
 * select-list data and copies the results into a Ringi_receiveActionForm for the next page.
 * Business and application errors become global messages and the "failed" forward, with the
 * submitted form shown again.
 */
package jp.co.synevo.tboa.jwarp.ringi.sinki;

import elvero.SrhGroupInitDBCommand;
import elvero.SrhSendUserInitDBCommand;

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
import jp.co.synevo.jwarp.framework.web.initdata.InitDataGetter;
import jp.co.synevo.tboa.jwarp.ringi.receive.Ringi_receiveActionForm;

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

public class Ringi_sinkiHozonAction extends Action {
	
	protected final Log log = LogFactory.getLog(this.getClass());
	
	/**
	 * Request attribute that holds the form the next page renders: the submitted form on failure,
	 * the receive form on success.
	 */
	private final String NEXT_INPUT_DATA = "next.input.data";
	/**
	 * Session attribute that holds the select-list data built after the save.
	 */
	private final String JW_SELECT_DATA  = "jw.select.data";
	private final String SUCCESS      = "success";
	private final String FAILED      = "failed";
	
	/**
	 * @return ActionForward 処理マッピング情報
	 */
	public ActionForward execute(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest req,
			HttpServletResponse res) throws Exception {
		try {
			log.info("execute: start");
			
			// The mapping parameter must be a fully qualified CommonProcess class with a no-arg
			// constructor, and a new instance is made per request; the returned string names the
			// forward.
			return mapping.findForward(
					execute(form, req, res, (CommonProcess)Class.forName((String)mapping.getParameter()).newInstance()));
		} catch(BusinessLevelException e) {
			// The exception's message key and replacement values become one global error on the
			// input page.
			ActionError error = new ActionError(e.getMessageKey(), e.getReplaceArray());
			
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			saveErrors(req, errors);
			
			// The form the user submitted is put back so the failed page shows what was entered.
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		}
		catch(AppLevelException e) {
			// Application-level errors are reported through the fixed key errors.applevelex, with
			// the exception message as its argument.
			log.debug("execute: ", e);
			ActionError error = new ActionError("errors.applevelex", e.getMessage());
			
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			saveErrors(req, errors);
			
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		}
		catch(EJBException e) {
			log.error("excute: ", e);
			// The wrapped cause is rethrown instead of the EJBException, so the container sees the
			// underlying error.
			throw e.getCausedByException();
		}
		catch(Exception e) {
			log.error("execute: ", e);
			throw e;
		}
		finally {
			log.info("execute: end");
		}
	}
	
	/**
	 * Returns SUCCESS only; any failure leaves as an exception and is turned into a forward by the
	 * outer execute.
	 */
	public String execute(
			ActionForm form,
			HttpServletRequest req,
			HttpServletResponse res,
			CommonProcess commonProcess) throws Exception
	{
		Map  resultMap  = new HashMap();
		Ringi_sinkiActionForm  myform = (Ringi_sinkiActionForm)form;
		Ringi_receiveActionForm resultform = new Ringi_receiveActionForm();
		
		HttpSession session = req.getSession();
		
		// The paging manager lives in the session across requests; a new one is made when absent,
		// otherwise moveRefresh is called on it before reuse.
		PageManager listRingiReceiveManager 
							= (PageManager)req.getSession().getAttribute("listRingiReceiveManager");
		
		if(listRingiReceiveManager == null) {
			listRingiReceiveManager = new PageManager();
		} else {
			listRingiReceiveManager.moveRefresh();
		}
		
		// resultMap starts with the form values; it goes to initAction and destroyAction and is
		// copied into the result form at the end.
		resultMap.put("title"  , PropertyUtils.getProperty(myform,"title"));
		resultMap.put("myGroup", PropertyUtils.getProperty(myform,"myGroup"));
		resultMap.put("msgBody", PropertyUtils.getProperty(myform,"msgBody"));
		resultMap.put("upFile" , PropertyUtils.getProperty(myform,"upFile"));
		resultMap.put("listAtt", ((Ringi_sinkiActionForm)myform).getListAtt());
		
		resultMap.put("ringiId"	, PropertyUtils.getProperty(myform,"ringiId"));
		resultMap.put("rmAttId", PropertyUtils.getProperty(myform, "rmAttId"));
		resultMap.put("rmAttPath", PropertyUtils.getProperty(myform, "rmAttPath"));
		
		commonProcess.initAction(resultMap, servlet, req, res);
		
		EJBCommand command = new Ringi_sinkiHozonCommand();
		
		// The session must hold an "skey" bean with a txUserId property; PropertyUtils.getProperty
		// fails on a null bean.
		command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"),"txUserId"));
		
		// Only readable form properties are sent, so a property the form lacks reaches the command
		// as an absent key.
		if(PropertyUtils.isReadable(myform,"ringiId")){
			command.putParam("ringiId", PropertyUtils.getProperty(myform,"ringiId"));
		}
		if(PropertyUtils.isReadable(myform,"title")){
			command.putParam("title", PropertyUtils.getProperty(myform, "title"));
		}
		if(PropertyUtils.isReadable(myform,"myGroup")){
			command.putParam( "myGroup"	, PropertyUtils.getProperty(myform,"myGroup") );
		}
		if(PropertyUtils.isReadable(myform,"msgBody")){
			command.putParam("msgBody", PropertyUtils.getProperty(myform,"msgBody"));
		}

		// Search criteria come from the session's srhKeyRec, so the rebuilt list repeats the last
		// search rather than anything in this form.
		command.putParam("srhTitle", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"),"srhTitle"));
		command.putParam("srhText", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"),"srhText"));
		command.putParam("srhSendDateFrom", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"),"srhSendDateFrom"));
		command.putParam("srhSendDateTo", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"),"srhSendDateTo"));
		command.putParam("srhSinsei", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"),"srhSinsei"));
		command.putParam("srhKyakka", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"),"srhKyakka"));
		command.putParam("srhHaian", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"),"srhHaian"));
		command.putParam("srhKanryou", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"),"srhKanryou"));

		command.putParam("srhDouhou", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"),"srhDouhou"));
		command.putParam("srhGroup", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"),"srhGroup"));
		command.putParam("srhSendUser", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"),"srhSendUser"));
	
		// The manager is stored in the command, the session and the request so the command can
		// page the list and the page can read it.
		command.putParam("listRingiReceiveManager", listRingiReceiveManager);
		req.getSession().setAttribute("listRingiReceiveManager", listRingiReceiveManager);
		req.setAttribute("listRingiReceiveManager", listRingiReceiveManager);

		command.putParam("_common", commonProcess);
		
		// Command output is merged over the form values, so a key present in both takes the
		// command's value.
		resultMap.putAll(BusinessDelegate.i.execute(command, req));
		
		Map initMap = new HashMap();
		EJBCommand srhGroupcommand = new SrhGroupInitDBCommand();
		
		initMap.putAll(BusinessDelegate.i.execute(srhGroupcommand, req));
		
		EJBCommand srhSendUsercommand = new SrhSendUserInitDBCommand();
		// The sender list is filtered by the form's srhGroup, not by the session's search
		// criteria.
		if( PropertyUtils.isReadable(myform,"srhGroup") ){
			srhSendUsercommand.putParam("srhGroup", PropertyUtils.getProperty(myform, "srhGroup"));
		}
		
		initMap.putAll(BusinessDelegate.i.execute(srhSendUsercommand, req));
		// The douhou choices come from the servlet context's init data, not from the database.
		initMap.put("srhDouhoulist", InitDataGetter.get(getServlet().getServletContext(), "srhDouhou"));

		session.setAttribute(JW_SELECT_DATA, initMap);
		
		BeanUtil.copyProperties(resultform, resultMap);
		
		// destroyAction runs after the copy, so it sees the final resultMap.
		commonProcess.destroyAction(resultMap, servlet, req, res);
		
		req.setAttribute(NEXT_INPUT_DATA, resultform);
		
		
		return SUCCESS;
	}
	
}
