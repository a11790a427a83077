/*
 * Switches from the send list to the received-circulation folder. It reruns the receive search
 * with the criteria saved in the session and refreshes the select-box data for groups and users.
 * The outer execute mirrors the next-page action: it creates the CommonProcess named by the
 * mapping parameter, forwards to the inner result, and turns business and application exceptions
 * into global Struts errors with the failed forward. The inner execute refreshes or creates the
 * session PageManager listIndexManager. It then runs ReceiveImgsrhCommand, SendGroupInitDBCommand
 * and SendUserInitDBCommand in that order through BusinessDelegate and returns the search results
 * in a ReceiveActionForm.
 */
package jp.co.synevo.tboa.jwarp.kairan.send_list;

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
import jp.co.synevo.tboa.jwarp.kairan.receive.ReceiveImgsrhCommand;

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

public class Send_listImgRecFolderAction extends Action {

	protected final Log log = LogFactory.getLog(getClass());

	private final String NEXT_INPUT_DATA = "next.input.data";

	private final String JW_SELECT_DATA = "jw.select.data";

	private final String SUCCESS = "success";

	private final String FAILED = "failed";

	public ActionForward execute(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest req,
            HttpServletResponse res
            )throws Exception{
		try {
			log.info("execute: start");
			// A new CommonProcess is built by reflection from the mapping parameter on each
			// request; a missing or mismatched class surfaces in the generic Exception handler and
			// is rethrown.
			return mapping.findForward(execute(form, req, res, (CommonProcess)Class.forName(mapping.getParameter()).newInstance()));
		} catch (BusinessLevelException ex) {
			ActionError error = new ActionError(ex.getMessageKey(),ex.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			saveErrors(req, errors);
			// On a handled error, the submitted Send_listActionForm is shown again, not a
			// ReceiveActionForm.
			req.setAttribute( NEXT_INPUT_DATA, form );
			return mapping.findForward(FAILED);
		} catch (AppLevelException ex) {
			log.debug("execute: ", ex);
			ActionError error = new ActionError("errors.applevelex", ex.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		} catch (EJBException ex) {
			log.error("excute: ", ex);
			throw ex.getCausedByException();
		} catch(Exception ex) {
			log.error("execute: ", ex);
			throw ex;
		} finally {
			log.info("execute: end");
		}
	}

    @SuppressWarnings("unchecked")
	public String execute(
            ActionForm form,
            HttpServletRequest req,
            HttpServletResponse res,
            CommonProcess _common
    )throws Exception{
        Map resultMap = new HashMap();
        Map initMap = new HashMap();

		Send_listActionForm myform = (Send_listActionForm)form;
		ReceiveActionForm resultform = new ReceiveActionForm();

		EJBCommand command;

		HttpSession session = req.getSession();

		/* Index一覧マネージャー生成 */
		PageManager listIndexManager = (PageManager)req.getSession().getAttribute("listIndexManager");
		// Unlike the next-page action, an existing manager gets moveRefresh rather than moveNext.
		if(listIndexManager == null){
			listIndexManager = new PageManager();
		}else{
			listIndexManager.moveRefresh();
		}

		resultMap.put("txFromSenddate", PropertyUtils.getProperty(myform, "txFromSenddate"));
		resultMap.put("txToSenddate", PropertyUtils.getProperty(myform, "txToSenddate"));
		resultMap.put("srhTitle", PropertyUtils.getProperty(myform, "srhTitle"));
		resultMap.put("listSendList", myform.getListSendList());

		_common.initAction(resultMap,servlet,req,res);

		// The receive search takes all eight criteria from the srhKeyKairanRec session bean, not
		// from the submitted send-list form; that bean and skey must be present, because
		// getProperty rejects a null bean.
		command = new ReceiveImgsrhCommand();
		command.putParam("txFromYMD",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "txFromYMD"));
		command.putParam("txToYMD",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "txToYMD"));
		command.putParam("sendGroup",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "sendGroup"));
		command.putParam("sendUser",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "sendUser"));
		command.putParam("txKey",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "txKey"));
		command.putParam("cbxNoRead",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "cbxNoRead"));
		command.putParam("cbxOnlyRead",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "cbxOnlyRead"));
		command.putParam("cbxConfirmed",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "cbxConfirmed"));

		command.putParam("txUserId",PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));

		// The manager is stored in the session for later requests and in the request for the view.
		command.putParam("listIndexManager",listIndexManager);
		req.getSession().setAttribute("listIndexManager", listIndexManager);
		req.setAttribute("listIndexManager", listIndexManager);

		command.putParam("_common",_common);
		resultMap.putAll(BusinessDelegate.i.execute(command,req));

		// セレクトボックス用
		EJBCommand sendGroupcommand = new SendGroupInitDBCommand();
		// Select-box data is collected separately in initMap; the user command's output is added
		// after the group command's, so any key they share takes the user command's value.
		initMap.putAll(BusinessDelegate.i.execute(sendGroupcommand,req));
		EJBCommand sendUsercommand = new SendUserInitDBCommand();
		// sendGroup is passed only when the form class exposes a readable sendGroup property;
		// otherwise the user command runs without it.
		if(PropertyUtils.isReadable(myform, "sendGroup")){
			sendUsercommand.putParam("sendGroup",PropertyUtils.getProperty(myform, "sendGroup"));
		}

		initMap.putAll(BusinessDelegate.i.execute(sendUsercommand,req));
		// The select-box data is kept in the session under jw.select.data, not in the result form.
		session.setAttribute(JW_SELECT_DATA, initMap);

		// The receive-search results, together with the send-list fields put in resultMap earlier,
		// are copied into the ReceiveActionForm that becomes next.input.data.
		BeanUtil.copyProperties(resultform, resultMap);
		_common.destroyAction(resultMap,servlet,req,res);

		req.setAttribute( NEXT_INPUT_DATA, resultform );
		return SUCCESS;


    }
}
