/*
 * Reloads the group and sender selection lists on the received-ringi search screen while keeping
 * the user's search input and current result list. The Struts entry point delegates to a second
 * execute that returns a forward name, and it turns business and application exceptions into
 * global errors on the failed forward. The inner execute reuses or creates the session PageManager
 * and runs two EJB commands through BusinessDelegate to build the selection data. It stores that
 * data in the session under jw.select.data and sends a fresh form back to the page as
 * next.input.data.
 */
package jp.co.synevo.tboa.jwarp.ringi.receive;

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
import jp.co.synevo.jwarp.framework.web.PageManager;
import jp.co.synevo.jwarp.framework.web.initdata.InitDataGetter;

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

public class Ringi_receiveSrhGroupAction extends Action {
	//Logger
	protected final Log log = LogFactory.getLog(this.getClass());
	private final String NEXT_INPUT_DATA = "next.input.data";
	private final String JW_SELECT_DATA = "jw.select.data";
	private final String SUCCESS         = "success";
	private final String FAILED          = "failed";
	
	/**
	 * On these error paths the submitted form, not a fresh one, goes back under next.input.data,
	 * so the page shows exactly what was sent; an EJBException is unwrapped and only its cause is
	 * rethrown.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		try{
			log.info("execute: start");
			
			return mapping.findForward(execute(form,req,res));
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
		
	public String execute(ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		final Map resultMap = new HashMap();
		final Ringi_receiveActionForm myform = (Ringi_receiveActionForm) form;
		final Ringi_receiveActionForm resultform = new Ringi_receiveActionForm();
		final HttpSession session = req.getSession();
		// A PageManager already in the session is refreshed with moveRefresh and kept, and only
		// the first visit creates a new one; either way it is put back into both session and
		// request under listRingiReceiveManager.
		PageManager pageManager = (PageManager)req.getSession().getAttribute("listRingiReceiveManager");
		if (null == pageManager) {
			pageManager = new PageManager();
		} else {
			pageManager.moveRefresh();
		}
		// These values are copied into a new form rather than reusing myform, so only the listed
		// properties and the result list reach the page.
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
		req.getSession().setAttribute("listRingiReceiveManager",pageManager);
		req.setAttribute("listRingiReceiveManager",pageManager);
		//Actionのmapに出力する
		final Map initMap;
		initMap= new HashMap();
		EJBCommand srhGroupcommand= new SrhGroupInitDBCommand();
		// Results are merged with putAll, so a key returned by the sender command replaces the
		// same key from the group command.
		initMap.putAll(BusinessDelegate.i.execute(srhGroupcommand,req));
		EJBCommand srhSendUsercommand= new SrhSendUserInitDBCommand();
		// The sender list command gets the chosen group only when the form exposes a readable
		// srhGroup property; otherwise it runs without that parameter.
		if( PropertyUtils.isReadable(myform,"srhGroup") ){
			srhSendUsercommand.putParam("srhGroup",PropertyUtils.getProperty(myform,"srhGroup"));
		}
		initMap.putAll(BusinessDelegate.i.execute(srhSendUsercommand,req));
		// The douhou choices come from servlet-context init data, not from a command.
		initMap.put("srhDouhoulist",InitDataGetter.get(getServlet().getServletContext(),"srhDouhou"));
		session.setAttribute(JW_SELECT_DATA,initMap);
		BeanUtil.copyProperties(resultform,resultMap);
		resultform.setListRingiReceive(myform.getListRingiReceive());
		req.setAttribute(NEXT_INPUT_DATA,resultform);
		return SUCCESS;
	}
}
