/*
 * Deletes the checked rows of the sent list and sends the reloaded list back to the page. The
 * outer execute creates the CommonProcess class named by the mapping's parameter and passes it to
 * the inner execute. The inner execute collects the form's search fields and list, adds the user
 * id and saved search keys from session beans, and runs a Send_listImgKillCommand through
 * BusinessDelegate. It then merges the command's result map into a new Send_listActionForm stored
 * as next.input.data. The PageManager under listSendListManager in the session is handed to the
 * command, so paging state carries across requests.
 */
package jp.co.synevo.tboa.jwarp.kairan.send_list;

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
 * <p> 削除ボタン。<br>
 *
 */
public class Send_listImgKillAction extends Action {
	// ロガー
	protected final Log log = LogFactory.getLog(getClass());
	/** ステータス */
	private final  String NEXT_INPUT_DATA	= "next.input.data"; //次画面パラメータ
	private final  String JW_SELECT_DATA	= "jw.select.data";  //選択リスト格納
	/**
	 * Forward names in the mapping: the inner execute always returns SUCCESS, and both error
	 * branches use FAILED.
	 */
	private final  String SUCCESS		= "success";  //正常
	private final  String FAILED		= "failed";   //エラー

	public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest req,HttpServletResponse res) throws Exception{

		try {
			log.info("execute: start");

			// getParameter must name a CommonProcess class with a public no-argument constructor;
			// if loading or creating it fails, the generic branch logs the exception and rethrows
			// it.
			return mapping.findForward((execute(form, req, res, (CommonProcess)Class.forName(mapping.getParameter()).newInstance())));

		} catch (BusinessLevelException e) {
			//ビジネスレベルエラー
			ActionError error = new ActionError(e.getMessageKey(), e.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			saveErrors(req, errors);

			// The submitted form goes back as is, so the failed page can redisplay what the user
			// entered next to the message.
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);

		} catch (AppLevelException e) {
			//アプリケーションレベルエラー
			log.debug("execute: ", e);

			// All application-level failures share one message key, with the exception message as
			// its replacement value.
			ActionError error = new ActionError("errors.applevelex", e.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			saveErrors(req, errors);

			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);

		} catch (EJBException e) {
			log.error("excute: ", e);
			// Throws the cause carried by the EJB wrapper instead of the wrapper itself.
			throw e.getCausedByException();

		}  catch (Exception e) {
			log.error("execute: ", e);
			throw e;
		} finally {
			log.info("execute: end");
		}
	}

	public String execute(ActionForm form, HttpServletRequest req, HttpServletResponse res, CommonProcess commonProcess) throws Exception {

			Map resultMap					= new HashMap();
			Send_listActionForm myform		= (Send_listActionForm) form;
			Send_listActionForm resultform		= new Send_listActionForm();
			HttpSession session = req.getSession();
			PageManager listSendListManager = (PageManager)req.getSession().getAttribute("listSendListManager");
			// The first request in a session gets a new PageManager; an existing one gets
			// moveRefresh before it is reused.
			if ( listSendListManager == null ){
				listSendListManager = new PageManager();
			}else{
				listSendListManager.moveRefresh();
			}
		    // The search fields and the submitted list seed resultMap, so they reach the result
		    // form even when the command returns no entry with the same key; putAll below lets the
		    // command's values overwrite them.
		    resultMap.put("txFromSenddate"	, PropertyUtils.getProperty(myform, "txFromSenddate"));
		    resultMap.put("txToSenddate"	, PropertyUtils.getProperty(myform, "txToSenddate"));
		    resultMap.put("srhTitle"		, PropertyUtils.getProperty(myform, "srhTitle"));
		    resultMap.put("listSendList"	, myform.getListSendList());

		    commonProcess.initAction(resultMap, servlet, req, res);
			EJBCommand command = new Send_listImgKillCommand();

			//コマンドパラメータ設定 ここから
		    if( PropertyUtils.isReadable(myform,"cbox") ){
				// cbox and listSendList are passed only when the form has a readable property of
				// that name.
				command.putParam("cbox"					, PropertyUtils.getProperty(myform, "cbox"));
			}
		    if( PropertyUtils.isReadable(myform,"listSendList") ){
                command.putParam("listSendList"			, PropertyUtils.getProperty(myform, "listSendList"));
            }
		    //一覧出力用セッションオブジェクト値
		    command.putParam("txUserId"				, PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
		    // These search keys, like the user id above, come from the srhKeyKairanSend and skey
		    // session beans rather than from the form, so the list reloaded after the delete
		    // follows the last saved search; a missing bean makes PropertyUtils throw.
		    command.putParam("txFromSenddate"       , PropertyUtils.getProperty(session.getAttribute("srhKeyKairanSend"), "txFromSenddate"));
		    command.putParam("txToSenddate"         , PropertyUtils.getProperty(session.getAttribute("srhKeyKairanSend"), "txToSenddate"));
		    command.putParam("srhTitle"             , PropertyUtils.getProperty(session.getAttribute("srhKeyKairanSend"), "srhTitle"));
			//コマンドパラメータ設定 ここまで

			command.putParam("listSendListManager", listSendListManager);
			// The manager is kept in the session for the next paging request and in the request
			// for this response.
			req.getSession().setAttribute("listSendListManager", listSendListManager);
			req.setAttribute("listSendListManager", listSendListManager);		
			
			command.putParam("_common", commonProcess);
			Map tempMap = BusinessDelegate.i.execute(command, req);
			resultMap.putAll(tempMap);

			BeanUtil.copyProperties(resultform, resultMap);
			commonProcess.destroyAction(resultMap, servlet, req, res);
			req.setAttribute(NEXT_INPUT_DATA, resultform);

			return SUCCESS;
	}
}
