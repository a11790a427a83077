/*
 * Struts action that deletes the users chosen in selSrcleft1 from a circulation and then reloads
 * the data for the selection lists. The outer execute creates the CommonProcess class named in the
 * mapping parameter and passes it to the inner execute. The inner execute copies the form into
 * commandData, runs New_selectImgL1Command through BusinessDelegate, then runs five init commands
 * whose merged results go into the session under jw.select.data. initAction and destroyAction
 * bracket that work, and both see the same commandData.
 */
package jp.co.synevo.tboa.jwarp.kairan.new_select;

import elvero.KairanGroupInitDBCommand;
import elvero.SelSrcleft1InitDBCommand;
import elvero.SelSrcleft2InitDBCommand;
import elvero.SelSrcleft3InitDBCommand;
import elvero.Src_rightInitDBCommand;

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

public class New_selectImgL1Action extends Action {

	protected final Log log = LogFactory.getLog(getClass());
	private final String NEXT_INPUT_DATA = "next.input.data";
	private final String JW_SELECT_DATA = "jw.select.data";
	private final String SUCCESS = "success";
	private final String FAILED = "failed";

	/**
	 * execute
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
								HttpServletRequest req,
								HttpServletResponse res) throws Exception {
		String forwardString = null;
		ActionErrors errors = null;
		ActionError businessError = null;

		try {
			log.info("execute: start");

			//メイン処理呼び出し
			forwardString = execute(form, req, res, (CommonProcess)Class.forName(mapping.getParameter()).newInstance());

			return mapping.findForward(forwardString);
		}catch (BusinessLevelException e) {
			businessError = new ActionError(e.getMessageKey(), e.getReplaceArray());
			errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);
			saveErrors(req, errors);
			// The submitted form, not a rebuilt one, is stored, so the failed page redisplays the
			// user's choices.
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		}catch (AppLevelException e) {
			log.debug("execute: ", e);
			// Application errors show under errors.applevelex, with the exception message as the
			// argument.
			businessError = new ActionError("errors.applevelex", e.getMessage());
			errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		}catch (EJBException e) {
			log.error("excute: ", e);
			// Rethrows the cause wrapped by the EJB call instead of the EJBException.
			throw e.getCausedByException();
		}catch (Exception e) {
			log.error("execute: ", e);
			throw e;
		}finally {
			log.info("execute: end");
		}
	}

	/**
	 * メイン処理
	 */
	public String execute(ActionForm form, HttpServletRequest req, HttpServletResponse res, CommonProcess commonProcess) throws Exception {
		Map commandData = new HashMap();
		Map elveRo = new HashMap();
		New_selectActionForm myform = (New_selectActionForm)form;
		New_selectActionForm resultform = new New_selectActionForm();
		
		HttpSession session = req.getSession();
		
		// パラメータ取得
		commandData.put("hdCirclid", PropertyUtils.getProperty(myform, "hdCirclid"));
		commandData.put("src_right", PropertyUtils.getProperty(myform, "src_right"));
		commandData.put("selSrcleft1", PropertyUtils.getProperty(myform, "selSrcleft1"));
		commandData.put("selSrcleft2", PropertyUtils.getProperty(myform, "selSrcleft2"));
		commandData.put("selSrcleft3", PropertyUtils.getProperty(myform, "selSrcleft3"));
		commandData.put("kairanGroup", PropertyUtils.getProperty(myform, "kairanGroup"));

		// 共通処理開始
		commonProcess.initAction(commandData, servlet, req, res);
		
		// メイン処理
		EJBCommand command = new New_selectImgL1Command();

		// Each isReadable guard adds a parameter only when the form exposes that property.
		if (PropertyUtils.isReadable(myform, "hdCirclid")) {
			command.putParam("hdCirclid", PropertyUtils.getProperty(myform, "hdCirclid"));
		}
		if (PropertyUtils.isReadable(myform, "selSrcleft1")) {
			command.putParam("selSrcleft1", PropertyUtils.getProperty(myform, "selSrcleft1"));
		}
		// The user id is read from the session attribute skey, so the session must hold that
		// object with a readable txUserId property. PropertyUtils throws an exception when the
		// bean is null.
		command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
		// The CommonProcess instance reaches the command as _common, where initCommand and
		// destroyCommand are called on it.
		command.putParam("_common", commonProcess);
		
		// The delete command's result map is merged over commandData, so any key it returns
		// replaces the value taken from the form.
		commandData.putAll((Map)BusinessDelegate.i.execute(command, req));

		// 業務初期化処理
		EJBCommand src_rightcommand = new Src_rightInitDBCommand();
		if (PropertyUtils.isReadable(myform, "kairanGroup")) {
			src_rightcommand.putParam("kairanGroup", PropertyUtils.getProperty(myform, "kairanGroup"));
		}
		if (PropertyUtils.isReadable(myform, "kairanGroup")) {
			src_rightcommand.putParam("kairanGroup", PropertyUtils.getProperty(myform, "kairanGroup"));
		}
		if (PropertyUtils.isReadable(myform, "kairanGroup")) {
			src_rightcommand.putParam("kairanGroup", PropertyUtils.getProperty(myform, "kairanGroup"));
		}
		if (PropertyUtils.isReadable(myform, "hdCirclid")) {
			src_rightcommand.putParam("hdCirclid", PropertyUtils.getProperty(myform, "hdCirclid"));
		}
			// Results of all five init commands go into one map. A key returned by a later command
			// overwrites the same key from an earlier one.
			elveRo.putAll((Map)BusinessDelegate.i.execute(src_rightcommand, req));
		EJBCommand selSrcleft1command = new SelSrcleft1InitDBCommand();
		if (PropertyUtils.isReadable(myform, "hdCirclid")) {
			selSrcleft1command.putParam("hdCirclid", PropertyUtils.getProperty(myform, "hdCirclid"));
		}
			elveRo.putAll((Map)BusinessDelegate.i.execute(selSrcleft1command, req));
		EJBCommand selSrcleft2command = new SelSrcleft2InitDBCommand();
		if (PropertyUtils.isReadable(myform, "hdCirclid")) {
			selSrcleft2command.putParam("hdCirclid", PropertyUtils.getProperty(myform, "hdCirclid"));
		}
			elveRo.putAll((Map)BusinessDelegate.i.execute(selSrcleft2command, req));
		EJBCommand selSrcleft3command = new SelSrcleft3InitDBCommand();
		if (PropertyUtils.isReadable(myform, "hdCirclid")) {
			selSrcleft3command.putParam("hdCirclid", PropertyUtils.getProperty(myform, "hdCirclid"));
		}
			elveRo.putAll((Map)BusinessDelegate.i.execute(selSrcleft3command, req));
		// This command receives no parameters, so its result does not depend on the form.
		EJBCommand kairanGroupcommand = new KairanGroupInitDBCommand();
			elveRo.putAll((Map)BusinessDelegate.i.execute(kairanGroupcommand, req));
		// The list data lives in session scope rather than the request, so it stays available to
		// later requests in the same session.
		session.setAttribute(JW_SELECT_DATA, elveRo);

		// resultform is a fresh form filled from commandData. Its values therefore come from the
		// form and the delete command's result, not from myform directly.
		BeanUtil.copyProperties(resultform, commandData);
		// 共通処理終了
		commonProcess.destroyAction(commandData, servlet, req, res);

		req.setAttribute(NEXT_INPUT_DATA, resultform);
		return SUCCESS;
	}

}
