/*
 * Sends an attachment ID and ringi ID to Ringi_sinkiRemoveCommand, then reloads the user's group
 * list for the entry screen. The outer execute uses the same forward and error handling as the
 * route action: business and application errors go back to the failed forward with the form. The
 * inner execute puts the group lookup results in the session under jw.select.data. It copies map
 * into a new Ringi_sinkiActionForm, so the entry screen shows again.
 */
package jp.co.synevo.tboa.jwarp.ringi.sinki;

import elvero.MyGroupInitDBCommand;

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

public class Ringi_sinkiRemoveAction extends Action
{

	// ロガー定義
	protected final Log log = LogFactory.getLog(getClass());

	/**
	 * Request key for the form the entry screen shows next.
	 */
	private final String NEXT_INPUT_DATA = "next.input.data";
	private final String JW_SELECT_DATA = "jw.select.data";
	private final String SUCCESS = "success";
	private final String FAILED = "failed";

	public ActionForward execute(ActionMapping prm_mapping, ActionForm prm_form,
			HttpServletRequest prm_request,HttpServletResponse prm_response)throws Exception
	{
		try
		{
			log.info("execute: start");

			// The mapping parameter names the CommonProcess class, which is built anew on each
			// request.
			return prm_mapping.findForward(execute (prm_form, prm_request, prm_response,
					(CommonProcess) Class.forName(prm_mapping.getParameter()).newInstance()));
		}
		catch (BusinessLevelException e)
		{
			// The global error and the submitted form let the failed page show the input again.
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

			// Same single message key as the route action, with the exception message as its
			// replacement value.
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

			// Rethrows the wrapped cause instead of the EJB wrapper.
			throw e.getCausedByException();
		}
		catch (Exception e)
		{
			log.error("execute: ", e);

			throw e;
		}
		finally
		{
			// Logged on every exit path.
			log.info("execute: end");
		}
	}
	public String execute (ActionForm prm_form, HttpServletRequest prm_request,
		HttpServletResponse prm_response, CommonProcess prm_common) throws Exception
	{

		// Form values and then command results; copied onto the result form at the end.
		Map map = new HashMap();
		Ringi_sinkiActionForm myform = (Ringi_sinkiActionForm) prm_form;
		// Same form class as the input, so the result goes back to the entry screen.
		Ringi_sinkiActionForm resultform = new Ringi_sinkiActionForm();

		HttpSession session = prm_request.getSession();

		// 起票情報
		map.put("title", PropertyUtils.getProperty(myform, "title"));
		map.put("myGroup", PropertyUtils.getProperty(myform, "myGroup"));
		map.put("msgBody", PropertyUtils.getProperty(myform, "msgBody"));
		map.put("upFile", PropertyUtils.getProperty(myform, "upFile"));
		map.put("listAtt", myform.getListAtt());
		map.put("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
		
		// 添付ファイル情報
		map.put("rmAttId", PropertyUtils.getProperty(myform, "rmAttId"));
		map.put("rmAttPath", PropertyUtils.getProperty(myform, "rmAttPath"));

		// Common Sequence
		prm_common.initAction(map, servlet, prm_request, prm_response);

		// コマンドの生成
		EJBCommand command = new Ringi_sinkiRemoveCommand();

		// コマンドのパラメータ設定
		command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
		// ringiId and rmAttId are passed only if the form exposes them.
		if (PropertyUtils.isReadable(myform, "ringiId"))
			command.putParam("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
		
		if (PropertyUtils.isReadable(myform, "rmAttId"))
			command.putParam("rmAttId", PropertyUtils.getProperty(myform, "rmAttId"));

		// Lets the command call the CommonProcess hooks on the EJB side.
		command.putParam("_common", prm_common);

		// コマンドの呼出
		map.putAll(BusinessDelegate.i.execute(command, prm_request));

		// Group lookup results, kept apart from map and stored in the session.
		Map dbmap = new HashMap();

		// コマンドの生成
		EJBCommand dbcommand = new MyGroupInitDBCommand();

		// セッションキー情報が存在しない場合は新規作成
		if (session.getAttribute("skey") == null)
		{
			// PropertyUtils reads a Map's entries by key, so an empty map yields a null txUserId
			// for the lookup instead of an error.
			session.setAttribute("skey", new HashMap());
		}
		// コマンドのパラメータ設定
		dbcommand.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));

		// コマンドの呼出
		dbmap.putAll(BusinessDelegate.i.execute(dbcommand, prm_request));

		//セッションに保持

		session.setAttribute(JW_SELECT_DATA, dbmap);

		// Beanの値を上記結果で上書き
		BeanUtil.copyProperties(resultform, map);

		// Common Sequence
		prm_common.destroyAction(map,servlet, prm_request, prm_response);

		// The entry screen reads its form from this request key.
		prm_request.setAttribute(NEXT_INPUT_DATA, resultform);

		// Forward name looked up by the outer execute.
		return SUCCESS;
	}
}
