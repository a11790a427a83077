/*
 * Struts action that runs Ringi_receive_detailRemoveCommand for the received-ringi detail screen.
 * The outer execute creates the CommonProcess class named by the mapping parameter and passes it
 * to the inner execute. The inner execute gathers form and session values, runs the command
 * between initAction and destroyAction, and stores a freshly built form under next.input.data.
 * Business and application exceptions become a global error with a failed forward; other
 * exceptions are logged and rethrown.
 */
package jp.co.synevo.tboa.jwarp.ringi.recdetail;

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
 * <P>受信稟議詳細のRemoveクラスです。
 * 
 */
public class Ringi_receive_detailRemoveAction extends Action {

	protected final Log log = LogFactory.getLog(getClass());

	private final String NEXT_INPUT_DATA = "next.input.data";

	private final String JW_SELECT_DATA = "jw.select.data";

	private final String SUCCESS = "success";

	private final String FAILED = "failed";

	public ActionForward execute(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest req,
			HttpServletResponse res)
	throws Exception {

		try {
			log.info("execute: start");

			// The mapping parameter must name a CommonProcess class with a public no-argument
			// constructor. A new instance is made for each request, and reflection errors fall
			// through to the generic catch below.
			String forward = execute(
					form,
					req,
					res,
					(CommonProcess) Class.forName(mapping.getParameter()).newInstance());

			return mapping.findForward(forward);

		} catch (BusinessLevelException e) {

			//エラーメッセージを生成
			ActionError message = new ActionError(e.getMessageKey(), e.getReplaceArray());

			//エラーメッセージリストを生成し、生成したエラーメッセージをリストに追加
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR , message);

			//エラーメッセージをリクエストに保存
			saveErrors( req, errors );

			//入力データをリクエストに保存
			req.setAttribute(NEXT_INPUT_DATA, form);

			return mapping.findForward(FAILED);

		} catch (AppLevelException ale) {

			// Logged only at debug level, and reported to the user as errors.applevelex with the
			// exception message as its replacement value.
			log.debug("execute: ", ale);

			//エラーメッセージを生成
			ActionError message = new ActionError("errors.applevelex", ale.getMessage());

			//エラーメッセージリストを生成し、生成したエラーメッセージをリストに追加
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR , message);

			//エラーメッセージをリクエストに保存
			saveErrors( req, errors );

			//入力データをリクエストに保存
			req.setAttribute(NEXT_INPUT_DATA, form);

			return mapping.findForward(FAILED);

		} catch (EJBException e) {

			log.error("excute: ", e);

			// Rethrows the exception the EJB call wrapped instead of the EJBException itself, so
			// callers see the underlying cause.
			throw e.getCausedByException();

		} catch (Exception e) {

			log.error("execute: ", e);

			throw e;

		} finally {

			log.info("execute: end");

		}
	}

	/**
	 * Returns the forward name; on normal completion this is always success.
	 */
	public String execute(
			ActionForm form,
			HttpServletRequest req,
			HttpServletResponse res,
			CommonProcess commonProcess)
	throws Exception {

		//BusinessDelegate呼び出しに使用するMap
		Map resultMap = new HashMap();

		// The form must be a Ringi_receive_detailActionForm, or this cast throws
		// ClassCastException before any other work is done.
		Ringi_receive_detailActionForm myform = (Ringi_receive_detailActionForm) form;
		Ringi_receive_detailActionForm resultform = new Ringi_receive_detailActionForm();

		//セッションを取得
		HttpSession session = req.getSession();

		//画面で入力された値をBusinessDelegateに渡すMapに設定
		resultMap.put("resMsg" , PropertyUtils.getProperty(myform, "resMsg"));
		// resultMap feeds initAction, destroyAction and the result form; the command itself sees
		// only the parameters put on it below.
		resultMap.put("upFile" , PropertyUtils.getProperty(myform, "upFile"));
		resultMap.put("listAtt" , myform.getListAtt());
		resultMap.put("finApprKind" , PropertyUtils.getProperty(myform, "finApprKind"));
		resultMap.put("ringiId" , PropertyUtils.getProperty(myform, "ringiId"));
		resultMap.put("version" , PropertyUtils.getProperty(myform, "version"));
		resultMap.put("sendUserId" , PropertyUtils.getProperty(myform, "sendUserId"));
		resultMap.put("resKind" , PropertyUtils.getProperty(myform, "resKind"));
		resultMap.put("toKind" , PropertyUtils.getProperty(myform, "toKind"));
		resultMap.put("haianFlg" , PropertyUtils.getProperty(myform, "haianFlg"));
		resultMap.put("ringiStatus" , PropertyUtils.getProperty(myform, "ringiStatus"));
		resultMap.put("rmAttId" , PropertyUtils.getProperty(myform, "rmAttId"));
		resultMap.put("rmAttPath" , PropertyUtils.getProperty(myform, "rmAttPath"));

		commonProcess.initAction(resultMap, super.servlet, req, res);

		EJBCommand command = new Ringi_receive_detailRemoveCommand();

		// The session must hold an skey bean with a readable txUserId, otherwise PropertyUtils
		// throws here.
		command.putParam("txUserId" , PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));

	    // These parameters are passed only when the form exposes a getter for them, so the command
	    // simply lacks any key the form does not have.
	    if (PropertyUtils.isReadable(myform, "ringiId")) {
	      command.putParam("ringiId" , PropertyUtils.getProperty(myform, "ringiId"));
	    }

	    if (PropertyUtils.isReadable(myform, "version")) {
	      command.putParam("version" , PropertyUtils.getProperty(myform, "version"));
	    }

	    if (PropertyUtils.isReadable(myform, "rmAttId")) {
	      command.putParam("rmAttId" , PropertyUtils.getProperty(myform, "rmAttId"));
	    }

		// Gives the command the same CommonProcess instance, under the key that
		// Ringi_receive_detailHistoryCommand reads it from.
		command.putParam("_common", commonProcess);

		//メインコマンドの実行
		resultMap.putAll(BusinessDelegate.i.execute(command, req));

		// The command's results were merged after the form values, so a returned key overrides the
		// form value of the same name before copyProperties fills resultform.
		BeanUtil.copyProperties(resultform, resultMap);

		commonProcess.destroyAction(resultMap, super.servlet, req, res);

		//入力データをリクエストに保存
		req.setAttribute(NEXT_INPUT_DATA, resultform);

		return SUCCESS;

	} //execute(制御部分)

} //クラスここまで
