/*
 * Opens the new-creation screen from the sent list. Send_listImgNew2Command runs with the form's
 * hdCirclid and the session user id. Its result map is merged over the list's search fields and
 * copied into a NewActionForm stored as next.input.data. PriorityInitDBCommand and
 * ResponseInitDBCommand then run, and their merged results go into the session under
 * jw.select.data for the pull-downs. The CommonProcess class comes from the mapping's parameter,
 * and errors take the same path as the other list actions.
 */
package jp.co.synevo.tboa.jwarp.kairan.send_list;

import elvero.PriorityInitDBCommand;
import elvero.ResponseInitDBCommand;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.tboa.jwarp.kairan.newly.NewActionForm;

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
 * <p> 新規作成ボタン。新規作成ボタンです <br>
 * </p>
 */
public class Send_listImgNew2Action extends Action {
	// ロガー
	protected final Log log = LogFactory.getLog(getClass());
	/** ステータス */
	private final  String NEXT_INPUT_DATA		= "next.input.data"; //次画面パラメータ
	private final  String JW_SELECT_DATA	= "jw.select.data";  //選択リスト格納
	private final  String SUCCESS			= "success";  //正常
	private final  String FAILED			= "failed";   //エラー

	public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest req,HttpServletResponse res) throws Exception{

		try {
			log.info("execute: start");

			// A class name in getParameter that cannot be loaded or created ends in the generic
			// branch, where it is logged and rethrown.
			return mapping.findForward((execute(form, req, res, (CommonProcess)Class.forName(mapping.getParameter()).newInstance())));

		} catch (BusinessLevelException e) {
			//ビジネスレベルエラー
			ActionError error = new ActionError(e.getMessageKey(), e.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			saveErrors(req, errors);

			// On error the list form, not a NewActionForm, is put back for redisplay.
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);

		} catch (AppLevelException e) {
			//アプリケーションレベルエラー
			log.debug("execute: ", e);

			ActionError error = new ActionError("errors.applevelex", e.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			saveErrors(req, errors);

			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);

		} catch (EJBException e) {
			log.error("excute: ", e);
			throw e.getCausedByException();

		}  catch (Exception e) {
			log.error("execute: ", e);
			throw e;
		} finally {
			log.info("execute: end");
		}
	}

	public String execute(ActionForm form, HttpServletRequest req, HttpServletResponse res, CommonProcess commonProcess) throws Exception{

			Map resultMap					= new HashMap();
			Send_listActionForm myform		= (Send_listActionForm) form;
			// The result form is a NewActionForm, unlike the list form that came in, so the next
			// page is built from a different form type.
			NewActionForm resultform		= new NewActionForm();
			HttpSession session = req.getSession();

		    resultMap.put("txFromSenddate"	, PropertyUtils.getProperty(myform, "txFromSenddate"));
		    resultMap.put("txToSenddate"	, PropertyUtils.getProperty(myform, "txToSenddate"));
		    resultMap.put("srhTitle"		, PropertyUtils.getProperty(myform, "srhTitle"));
		    resultMap.put("listSendList"	, myform.getListSendList());


		    commonProcess.initAction(resultMap, servlet, req, res);
			EJBCommand command = new Send_listImgNew2Command();

			//コマンドパラメータ設定 ここから
		    if( PropertyUtils.isReadable(myform,"hdCirclid") ){
				// hdCirclid is passed only when the form exposes it as a readable property.
				command.putParam("hdCirclid"			, PropertyUtils.getProperty(myform, "hdCirclid"));
			}
		    command.putParam("txUserId"				, PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
			// The pull-down commands below get no parameters; only this command receives _common.
			command.putParam("_common", commonProcess);
			//コマンドパラメータ設定 ここまで

			Map tempMap = BusinessDelegate.i.execute(command, req);
			resultMap.putAll(tempMap);

				// initMap is kept apart from resultMap, so the pull-down data goes to the session
				// and never reaches the result form.
				Map initMap = new HashMap();
			//コマンドパラメータ設定 ここから 優先区分のプルダウン用にインスタンスを呼び出す
				EJBCommand prioritycommand = new PriorityInitDBCommand();
				Map prioritytempMap = BusinessDelegate.i.execute(prioritycommand, req);
				initMap.putAll(prioritytempMap);
			//コマンドパラメータ設定 ここまで

			//コマンドパラメータ設定 ここから 確認区分のプルダウン用にインスタンスを呼び出す
				EJBCommand responsecommand = new ResponseInitDBCommand();
				Map responsetempMap = BusinessDelegate.i.execute(responsecommand, req);
				// Merged after the priority results, so a key that both commands return keeps the
				// response command's value; the merged map is session-scoped and outlives this
				// request.
				initMap.putAll(responsetempMap);
			//コマンドパラメータ設定 ここまで
				//initMapにプルダウン用のマップが入る。
				session.setAttribute(JW_SELECT_DATA, initMap);

			BeanUtil.copyProperties(resultform, resultMap);
			// destroyAction runs after all three commands, and only when none of them threw.
			commonProcess.destroyAction(resultMap, servlet, req, res);
			req.setAttribute(NEXT_INPUT_DATA, resultform);

			return SUCCESS;
	}
}
