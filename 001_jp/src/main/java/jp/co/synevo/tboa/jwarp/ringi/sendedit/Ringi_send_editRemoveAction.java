/*
 * Handles the request that removes one attachment from the ringi send-edit screen. The Struts
 * entry point loads the CommonProcess class named by the mapping parameter. The inner execute
 * copies form values into a map, runs Ringi_send_editRemoveCommand through BusinessDelegate, and
 * copies the merged results into a fresh form stored under next.input.data. CommonProcess
 * initAction must run before the command and destroyAction after it, both on the same map.
 * Business and application exceptions become a global error and a forward to failed with the
 * submitted form kept, while other failures are logged and rethrown.
 */
package jp.co.synevo.tboa.jwarp.ringi.sendedit;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
import jp.co.synevo.jwarp.framework.web.CommonProcess;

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
 * 稟議送信編集画面の添付ファイル削除アクション
 */
public class Ringi_send_editRemoveAction extends Action{

	/**
	 * クラス名で使用
	 */
	protected final Log log = LogFactory.getLog(getClass());

	/**
	 * Request attribute under which the next screen reads its form: the fresh result form on
	 * success, the submitted form on failure.
	 */
	private final String NEXT_INPUT_DATA = "next.input.data";
	private final String JW_SELECT_DATA = "jw.select.data";
	private final String SUCCESS = "success";
	private final String FAILED = "failed";

	/**
	 * Ringi_send_editRemoveAction
	 * <br>
	 * 
	 * @param mapping マッピング
	 * @param form アクセスFORM
	 * @param req リクエスト
	 * @param res レスポンス
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {

		try {
			log.info("execute: start");

			// The mapping parameter must be a fully qualified CommonProcess class with a public
			// no-argument constructor; a new instance is made per request, and the returned string
			// (success is the only value returned here) is resolved to a forward.
			return mapping.findForward(
					execute(
							form,
							req,
							res,
							(CommonProcess)Class.forName(mapping.getParameter()).newInstance()
					)
			);
		} catch (BusinessLevelException e) {
			// The exception carries its own message key and replacement values, so the screen
			// shows that specific message.
			ActionError ae = new ActionError(e.getMessageKey(),e.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, ae);
			saveErrors(req, errors);
			// Storing the submitted form again lets the failed page redisplay what the user
			// entered.
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		} catch (AppLevelException e) {
			log.debug("execute: ", e);
			// Application errors all use the errors.applevelex key, with the exception message as
			// its only replacement value.
			ActionError ae = new ActionError("errors.applevelex",e.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, ae);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		} catch (EJBException e) {
			log.error("excute: ", e);
			// Rethrows the wrapped cause rather than the EJB wrapper, so handling further up sees
			// the underlying exception.
			throw e.getCausedByException();
		} catch (Exception e) {
			log.error("execute: ", e);
			throw e;
		} finally {
			log.info("execute: end");
		}
	}

	/**
	 * Ringi_send_editRemove
	 * <br>
	 *
	 * @param form アクセスFORM
	 * @param req リクエスト
	 * @param res レスポンス
	 * @return String
	 * @throws Exception
	 */
	public String execute(ActionForm form, HttpServletRequest req, HttpServletResponse res, CommonProcess c) throws Exception {

		//Action InitParams
		java.util.Map ht = new java.util.HashMap();

		// Action Params
		Ringi_send_editActionForm rsedActionForm = (Ringi_send_editActionForm)form;

		// Result
		Ringi_send_editActionForm rsedResultForm = new Ringi_send_editActionForm();

		//Session
		HttpSession session = req.getSession();

		// initParams
		ht.put("msgBody",PropertyUtils.getProperty(rsedActionForm,"msgBody"));
		// Values in ht start as the form's current state; keys returned by the command later
		// overwrite them, so listAtt here is replaced by the attachment list read again after the
		// delete.
		ht.put("upFile",PropertyUtils.getProperty(rsedActionForm,"upFile"));
		ht.put("listAtt",rsedActionForm.getListAtt());
		ht.put("finApprKind",PropertyUtils.getProperty(rsedActionForm,"finApprKind"));
		ht.put("ringiId",PropertyUtils.getProperty(rsedActionForm,"ringiId"));
		ht.put("version",PropertyUtils.getProperty(rsedActionForm,"version"));
		ht.put("nextVersion",PropertyUtils.getProperty(rsedActionForm,"nextVersion"));
		// rmAttId selects the attachment to delete; rmAttPath reaches CommonProcess only through
		// this map and is not passed to the command.
		ht.put("rmAttId",PropertyUtils.getProperty(rsedActionForm,"rmAttId"));
		ht.put("rmAttPath",PropertyUtils.getProperty(rsedActionForm,"rmAttPath"));

		c.initAction(ht, servlet, req, res);

		// Command
		EJBCommand cmd = new Ringi_send_editRemoveCommand();

		// Command InputParams
		cmd.putParam("txUserId",PropertyUtils.getProperty(session.getAttribute("skey"),"txUserId"));

		// Alongside txUserId taken from the session's skey object above, each key property is
		// passed to the command only if the form exposes a getter for it.
		if (PropertyUtils.isReadable(rsedActionForm,"ringiId")){
			cmd.putParam("ringiId",PropertyUtils.getProperty(rsedActionForm,"ringiId"));
		}
		if (PropertyUtils.isReadable(rsedActionForm,"version")){
			cmd.putParam("version",PropertyUtils.getProperty(rsedActionForm,"version"));
		}
		if (PropertyUtils.isReadable(rsedActionForm,"nextVersion")){
			cmd.putParam("nextVersion",PropertyUtils.getProperty(rsedActionForm,"nextVersion"));
		}
		if (PropertyUtils.isReadable(rsedActionForm,"rmAttId")){
			cmd.putParam("rmAttId",PropertyUtils.getProperty(rsedActionForm,"rmAttId"));
		}
		// The same CommonProcess instance travels inside the command so its initCommand and
		// destroyCommand hooks run inside the command as well.
		cmd.putParam("_common",c);

		// executeCommand
		ht.putAll(BusinessDelegate.i.execute(cmd,req));

		// OutputParams -> ResultForm
		BeanUtil.copyProperties(rsedResultForm, ht);

		// ActionDestroy
		c.destroyAction(ht, servlet, req, res);

		// ResultForm -> ResultRequest
		req.setAttribute(NEXT_INPUT_DATA,rsedResultForm);

		return SUCCESS;
	}
}
