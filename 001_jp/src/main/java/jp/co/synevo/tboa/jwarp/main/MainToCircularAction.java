/*
 * Opens the list of received circulars from the main screen. A PageManager is kept in the session
 * between requests. MainToCircularCommand runs through BusinessDelegate to fetch one page of
 * circulars for the logged-in user, and two more commands load the group and user choices. List
 * results go into a ReceiveActionForm placed under "next.input.data". The select-box data goes
 * into the session under "jw.select.data". Error handling matches the other main-screen actions:
 * business and application errors lead to "failed", and other exceptions are rethrown.
 */
package jp.co.synevo.tboa.jwarp.main;

import elvero.SendGroupInitDBCommand;
import elvero.SendUserInitDBCommand;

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
import jp.co.synevo.tboa.jwarp.kairan.receive.ReceiveActionForm;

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

public class MainToCircularAction extends Action {
	protected final Log log = LogFactory.getLog(this.getClass());
	private final String NEXT_INPUT_DATA = "next.input.data";
	private final String JW_SELECT_DATA = "jw.select.data";
	private final String SUCCESS = "success";
	private final String FAILED = "failed";

	public ActionForward execute(ActionMapping mapping, ActionForm form,
		HttpServletRequest req, HttpServletResponse res) throws Exception{
		ActionForward af = null;
		try {
			log.info("execute: start");
			// the mapping parameter names the CommonProcess implementation
			CommonProcess cprocess = (CommonProcess) Class.forName(mapping.getParameter()).newInstance();
			String result = execute(form, req, res, cprocess);
			af = mapping.findForward(result);
		} catch(BusinessLevelException e){
			ActionError ae = new ActionError(e.getMessageKey(), e.getReplaceArray());
			ActionErrors aes = new ActionErrors();
			aes.add(ActionErrors.GLOBAL_ERROR, ae);
			super.saveErrors(req, aes);
			req.setAttribute(NEXT_INPUT_DATA, form);

			af = mapping.findForward(FAILED);
		} catch(AppLevelException e){
			log.debug("execute: ", e);

			ActionError ae = new ActionError("errors.applevelex", e.getMessage());
			ActionErrors aes = new ActionErrors();
			aes.add(ActionErrors.GLOBAL_ERROR, ae);
			super.saveErrors(req, aes);
			req.setAttribute(NEXT_INPUT_DATA, form);

			af = mapping.findForward(FAILED);
		} catch (EJBException e){
			log.error("excute: ", e);
			throw e.getCausedByException();
		} catch (Exception e){
			log.error("execute: ", e);
			throw e;
		} finally {
			log.info("execute: end");
		}
		return af;
	}

public String execute(ActionForm form, HttpServletRequest req, HttpServletResponse res, CommonProcess cprocess) throws Exception {
		Map map = new HashMap();
		MainActionForm myform = (MainActionForm) form;
		ReceiveActionForm resultform = new ReceiveActionForm();
		// The session is created if it is absent; it must already hold an "skey" bean, because
		// PropertyUtils.getProperty throws on a null bean and the outer handler then rethrows.
		HttpSession session = req.getSession();
		// reuse the paging state kept in the session, refreshed for this view
		PageManager listIndexManager = (PageManager)req.getSession().getAttribute("listIndexManager");
		// The first visit starts a new PageManager; later visits keep using the stored instance,
		// so the paging position carries over.
		if(listIndexManager == null){
			listIndexManager = new PageManager();
		} else {
			listIndexManager.moveRefresh();
		}

		// initAction runs first, so its map entries can be overwritten by keys of the same name
		// from the command result below.
		cprocess.initAction(map, super.getServlet(), req, res);

		EJBCommand command_0 = new MainToCircularCommand();
		// The command also receives the CommonProcess under "_common", which it reads back to call
		// initCommand and destroyCommand.
		command_0.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
		command_0.putParam("listIndexManager", listIndexManager);
		// The manager is put in the session for the next request and in the request for rendering
		// this view.
		req.getSession().setAttribute("listIndexManager", listIndexManager);
		req.setAttribute("listIndexManager", listIndexManager);
		command_0.putParam("_common", cprocess);

		// The command's result map is merged into the map that later fills the form.
		map.putAll(((Map)(BusinessDelegate.i).execute(command_0,req)));

		// select-box data for the group and user choices
		EJBCommand command_5 = new SendGroupInitDBCommand();

		// Select-box data is kept out of the form's map and goes only to the session.
		Map initMap = new HashMap();
		initMap.putAll((Map)(BusinessDelegate.i).execute(command_5,req));
		EJBCommand command_6 = new SendUserInitDBCommand();

		// sendGroup is passed only when the form exposes a readable property with that name;
		// otherwise the user command runs without it.
		if(PropertyUtils.isReadable(myform, "sendGroup")) {
		command_6.putParam("sendGroup",PropertyUtils.getProperty(myform, "sendGroup"));
		}

		// User entries are merged after the group entries, so a shared key takes the user
		// command's value.
		initMap.putAll((Map)(BusinessDelegate.i).execute(command_6,req));
		session.setAttribute(JW_SELECT_DATA, initMap);

		// Only the list data and the initAction values reach the form; initMap does not.
		BeanUtil.copyProperties(resultform, map);

		cprocess.destroyAction(map, super.getServlet(), req, res);
		req.setAttribute(NEXT_INPUT_DATA, resultform);
		return SUCCESS;
	}


}
