/*
 * Saves the edits to a new ringi and prepares the data for the route selection screen. The outer
 * execute builds the CommonProcess class named by the mapping parameter and passes it to the inner
 * execute. If a business or application exception is raised, it turns that exception into a global
 * Struts error and returns the failed forward. The inner execute runs Ringi_sinkiKeiroCommand,
 * which saves the ringi. It then runs four lookup commands and merges their results into one
 * session map. initAction runs before any command, and destroyAction runs after the results are
 * copied into a Ringi_selectActionForm.
 */
package jp.co.synevo.tboa.jwarp.ringi.sinki;

import elvero.ApprInitDBCommand;
import elvero.GroupInitDBCommand;
import elvero.ReferInitDBCommand;
import elvero.ToUserInitDBCommand;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.tboa.jwarp.ringi.select.Ringi_selectActionForm;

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

public class Ringi_sinkiKeiroAction extends Action
{

	// ロガー定義
	protected final Log log = LogFactory.getLog(getClass());

	/**
	 * Request attribute key for the form the next screen shows; Ringi_sinkiListAttBean.validate
	 * uses the same literal.
	 */
	private final String NEXT_INPUT_DATA = "next.input.data";
	/**
	 * Session key holding the merged lookup results, so they outlive this request.
	 */
	private final String JW_SELECT_DATA = "jw.select.data";
	private final String SUCCESS = "success";
	private final String FAILED = "failed";

	public ActionForward execute(ActionMapping prm_mapping, ActionForm prm_form,
			HttpServletRequest prm_request,HttpServletResponse prm_response)throws Exception
	{
		try
		{
			log.info("execute: start");

			// The mapping parameter must be the full name of a CommonProcess class with a no-arg
			// constructor; a new instance is made on every request, and the inner method's
			// returned string is looked up as a forward name.
			return prm_mapping.findForward(execute(prm_form, prm_request, prm_response,
					(CommonProcess) Class.forName(prm_mapping.getParameter()).newInstance()));
		}
		catch (BusinessLevelException e)
		{
			// The exception's message key and replacement values become one global error, and the
			// submitted form goes back into the request so the failed page can show the user's
			// input again.
			ActionError actionE = new ActionError(e.getMessageKey(), e.getReplaceArray());
			ActionErrors actionEs = new ActionErrors();

			actionEs.add(ActionErrors.GLOBAL_ERROR, actionE);
			saveErrors(prm_request, actionEs);

			prm_request.setAttribute(NEXT_INPUT_DATA, prm_form);

			return prm_mapping.findForward(FAILED);
		}
		catch (AppLevelException e)
		{
			log.debug("execute: ", e);

			// Application errors all share the errors.applevelex key, with the exception message
			// as its single replacement value.
			ActionError actionE = new ActionError("errors.applevelex", e.getMessage());
			ActionErrors actionEs = new ActionErrors();

			actionEs.add(ActionErrors.GLOBAL_ERROR, actionE);
			saveErrors(prm_request, actionEs);

			prm_request.setAttribute(NEXT_INPUT_DATA, prm_form);

			return prm_mapping.findForward(FAILED);
		}
		catch (EJBException e)
		{
			log.error("excute: ", e);

			// Rethrows the cause wrapped by the EJB exception so it is not hidden behind the
			// container's wrapper.
			throw e.getCausedByException();
		}
		catch (Exception e)
		{
			log.error("execute: ", e);

			throw e;
		}
		finally
		{
			// Logged whether the call returned, forwarded to failed or threw.
			log.info("execute: end");
		}
	}

	/**
	 * 稟議内容を更新し、経路選択画面用のデータを準備する。
	 *
	 * @param prm_form
	 * @param prm_request
	 * @param prm_response
	 * @param prm_common
	 * @return フォワード名
	 * @throws Exception
	 */
	public String execute(ActionForm prm_form, HttpServletRequest prm_request,
			HttpServletResponse prm_response, CommonProcess prm_common) throws Exception
	{
		// Collects the form values and then the command results; it is what gets copied onto the
		// result form.
		Map map = new HashMap();
		Ringi_sinkiActionForm myform = (Ringi_sinkiActionForm) prm_form;
		// The result form is the selection screen's form class, not this screen's.
		Ringi_selectActionForm resultform = new Ringi_selectActionForm();
		HttpSession session = prm_request.getSession();

		// These reads have no isReadable guard, so the form must expose every property named here.
		map.put("title", PropertyUtils.getProperty(myform, "title"));
		map.put("myGroup", PropertyUtils.getProperty(myform, "myGroup"));
		map.put("msgBody",     PropertyUtils.getProperty(myform, "msgBody"));
		map.put("upFile",     PropertyUtils.getProperty(myform, "upFile"));
		map.put("listAtt", myform.getListAtt());
		/** 文書ＩＤ*/ 
	    map.put("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
	    map.put("rmAttId", PropertyUtils.getProperty(myform, "rmAttId"));
	    map.put("rmAttPath", PropertyUtils.getProperty(myform, "rmAttPath"));

		// Common Sequence
		prm_common.initAction(map, servlet, prm_request, prm_response);

		// コマンドの生成
		EJBCommand command = new Ringi_sinkiKeiroCommand();

		//セッションオブジェクトからtxUserIdを取得。
		command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));

		// Each guarded parameter is only set when the form has that property; a missing property
		// leaves the key out of the command.
		if (PropertyUtils.isReadable(myform, "ringiId"))
			command.putParam("ringiId", PropertyUtils.getProperty(myform, "ringiId"));

		if (PropertyUtils.isReadable(myform, "title"))
			command.putParam("title", PropertyUtils.getProperty(myform, "title"));
		if (PropertyUtils.isReadable(myform, "myGroup"))
			command.putParam("myGroup", PropertyUtils.getProperty(myform, "myGroup"));
		if (PropertyUtils.isReadable(myform, "msgBody"))
			command.putParam("msgBody", PropertyUtils.getProperty(myform, "msgBody"));
		// The CommonProcess goes into the command so it can call initCommand and destroyCommand on
		// the EJB side.
		command.putParam("_common", prm_common);

		// コマンドの呼出
		map.putAll(BusinessDelegate.i.execute(command, prm_request));


		// Lookup results are kept apart from map; with putAll, a key returned by a later command
		// replaces the same key from an earlier one.
		Map dbmap = new HashMap();

		// コマンドの生成
		EJBCommand dbcommand = new GroupInitDBCommand();

		// コマンドの呼出
		dbmap.putAll(BusinessDelegate.i.execute(dbcommand, prm_request));


		// コマンドの生成
		EJBCommand dbcommandToUser = new ToUserInitDBCommand();

		// Only the group and ringiId values are passed to the recipient lookup.
		if (PropertyUtils.isReadable(myform, "group"))
			dbcommandToUser.putParam("group",     PropertyUtils.getProperty(myform, "group"));

		if (PropertyUtils.isReadable(myform, "group"))
			dbcommandToUser.putParam("group",     PropertyUtils.getProperty(myform, "group"));
		if (PropertyUtils.isReadable(myform, "group"))
			dbcommandToUser.putParam("group",     PropertyUtils.getProperty(myform, "group"));
		if (PropertyUtils.isReadable(myform, "ringiId"))
			dbcommandToUser.putParam("ringiId",     PropertyUtils.getProperty(myform, "ringiId"));
	
		// コマンドの呼出
		dbmap.putAll(BusinessDelegate.i.execute(dbcommandToUser, prm_request));

		// コマンドの生成
		EJBCommand dbcommandAppr = new ApprInitDBCommand();
		// The approver and referrer lookups each receive only the ringi id.
		if (PropertyUtils.isReadable(myform, "ringiId"))
			dbcommandAppr.putParam("ringiId", PropertyUtils.getProperty(myform, "ringiId"));

		// コマンドの呼出
		dbmap.putAll(BusinessDelegate.i.execute(dbcommandAppr, prm_request));
		// コマンドの生成
		EJBCommand dbcommandRefer = new ReferInitDBCommand();
		if (PropertyUtils.isReadable(myform, "ringiId"))
			dbcommandRefer.putParam("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
		// コマンドの呼出
		dbmap.putAll(BusinessDelegate.i.execute(dbcommandRefer, prm_request));

		// The selection screen reads these lookups from the session, not from the request.
		session.setAttribute(JW_SELECT_DATA, dbmap);

		// Copies map entries, command results included, onto the result form's properties of the
		// same name.
		BeanUtil.copyProperties(resultform, map);

		// Common Sequence
		prm_common.destroyAction(map,servlet, prm_request, prm_response);

		// 次画面用フォームをリクエストに格納
		prm_request.setAttribute(NEXT_INPUT_DATA, resultform);

		// Forward name looked up by the outer execute.
		return SUCCESS;
	}

}
