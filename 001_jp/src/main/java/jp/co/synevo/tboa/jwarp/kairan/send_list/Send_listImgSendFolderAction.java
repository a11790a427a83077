/*
 * Redisplays the sent circulation list without taking new search criteria. It reuses the criteria
 * that Send_listImgSelAction saved in the session under "srhKeyKairanSend" and keeps the current
 * page of an existing page manager. It then runs the same Send_listImgSelCommand through the
 * business delegate. Results fill a fresh form stored as the next page's input with the "success"
 * forward. Business and application exceptions instead save a global error and take the "failed"
 * forward.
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

public class Send_listImgSendFolderAction extends Action {

    protected final Log log = LogFactory.getLog(getClass());

    private final String NEXT_INPUT_DATA = "next.input.data";
    private final String JW_SELECT_DATA = "jw.select.data";
    private final String SUCCESS = "success";
    private final String FAILED = "failed";

    /**
     * @param mapping ActionMapping
     * @param form ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @return ActionForward
     * @throws Exception
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws
            Exception {
        // A new CommonProcess instance of the class named by the mapping parameter is created per
        // request. The string the inner execute returns picks the forward.
        try {
            log.info("execute: start");
            //個別処理のexecute呼び出し
            return mapping.findForward(this.execute(form, request, response,
                    (CommonProcess) Class.forName(mapping.
                                                  getParameter()).
                                                  newInstance()));

        } catch (BusinessLevelException ble) { //ビジネスロジック異常終了時

            ActionError error =
                    new ActionError(ble.getMessageKey(), ble.getReplaceArray());
            ActionErrors errors = new ActionErrors();

            //Actionエラーにkeyを送る場合複数回送ることが可能なためaddをする
            errors.add(ActionErrors.GLOBAL_ERROR, error);

            // Errors are saved in the request, and the submitted form is kept so the failed page
            // can show what was entered.
            saveErrors(request, errors);

            //入力された情報を保持してリクエストスコープへ格納
            request.setAttribute(NEXT_INPUT_DATA, form);

            return mapping.findForward(FAILED);

        } catch (AppLevelException ale) { //アプリレベルの異常終了時

            // Application-level failures are logged at debug level only and shown under the fixed
            // errors.applevelex key.
            log.debug("execute: ", ale);

            ActionError error =
                    new ActionError("errors.applevelex", ale.getMessage());
            ActionErrors errors = new ActionErrors();
            //Actionエラーにkeyを送る場合複数回送ることが可能なためaddをする
            errors.add(ActionErrors.GLOBAL_ERROR, error);

            saveErrors(request, errors);

            //入力された情報を保持してリクエストスコープへ格納
            request.setAttribute(NEXT_INPUT_DATA, form);

            return mapping.findForward(FAILED);

        } catch (EJBException e) { //EJBサーバからの例外
            log.error("excute: ", e);
            // Rethrowing the wrapped cause hides the container exception from outer handlers.
            throw e.getCausedByException();
        } catch (Exception e) { //その他の例外
            log.error("execute: ", e);
            throw e;
        } finally {
            log.info("execute: end");
        }

    }

    /**
     * アクションクラス個別処理部
     * @param form ActionForm
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     * @param commonProcess CommonProcess
     * @return String forward値
     * @throws Exception
     */
    public String execute(ActionForm form,
                          HttpServletRequest req,
                          HttpServletResponse res,
                          CommonProcess commonProcess) throws Exception {

        Map resultMap = new HashMap();

        Send_listActionForm myform = (Send_listActionForm) form;

        Send_listActionForm resultform = new Send_listActionForm();

        HttpSession session = req.getSession();


        /* 列表送信 */
        PageManager listSendListManager = (PageManager) req.getSession().getAttribute("listSendListManager");
        //初回実行
        if (listSendListManager == null) {
        	// With no manager in the session a new one is created. Otherwise moveRefresh is used
        	// instead of moveFirst, so the user stays on the current page rather than returning to
        	// the first.
        	listSendListManager = new PageManager();
        //次回以降実行
        } else {
        	listSendListManager.moveRefresh();
        }

        // The form's fields are passed to initAction but are not used as query criteria, which
        // here come only from the session.
        resultMap.put("txFromSenddate", PropertyUtils.getProperty(myform, "txFromSenddate"));
        resultMap.put("txToSenddate", PropertyUtils.getProperty(myform, "txToSenddate"));
        resultMap.put("srhTitle", PropertyUtils.getProperty(myform, "srhTitle"));
        resultMap.put("listSendList", myform.getListSendList());

        // 共通処理
        commonProcess.initAction(resultMap, servlet, req, res);

        EJBCommand command = new Send_listImgSelCommand();

        // The search criteria map must already be in the session, normally stored by a prior
        // search in Send_listImgSelAction, so the values of the last search are reused.
        command.putParam("txFromSenddate", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanSend"), "txFromSenddate"));
        command.putParam("txToSenddate", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanSend"), "txToSenddate"));
        command.putParam("srhTitle", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanSend"), "srhTitle"));

        command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));

        // The same manager object goes to the command, the session and the request, so paging
        // state carries into the next request.
        command.putParam("listSendListManager", listSendListManager);
        req.getSession().setAttribute("listSendListManager", listSendListManager);
        req.setAttribute("listSendListManager", listSendListManager);

        command.putParam("_common", commonProcess);

        // Returned keys such as listSendList replace the values copied from the submitted form
        // before the new form is populated.
        resultMap.putAll(BusinessDelegate.i.execute(command,req));
        BeanUtil.copyProperties(resultform,resultMap);

        //終了処理
        commonProcess.destroyAction(resultMap,servlet,req,res);
        //リクエストスコープへ格納
        req.setAttribute(NEXT_INPUT_DATA, resultform);
        return SUCCESS;
    }

}
