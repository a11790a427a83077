/*
 * Serves the login submit from the top page. It keeps the entered credentials in the session, runs
 * TopToMainCommand to look up the user and the current page of received circulations, loads the
 * sender group and sender user choices, and forwards with a ReceiveActionForm. The outer execute
 * creates the CommonProcess named by the mapping parameter and turns business and application
 * exceptions into global errors on the "failed" forward, with the submitted form kept for
 * redisplay. The paging manager is shared through both the session and the request.
 */
package jp.co.synevo.tboa.jwarp.top;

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

public class TopToMainAction extends Action {

    protected final Log log = LogFactory.getLog(getClass());

    public TopToMainAction() {
    }
    /**
     * Request key that the success path and the error paths both set for the page.
     */
    private final String NEXT_INPUT_DATA = "next.input.data";
    /**
     * Session key for the select-box choices from the sender init commands.
     */
    private final String JW_SELECT_DATA = "jw.select.data";
    private final String SUCCESS = "success";
    private final String FAILED = "failed";

    /**
     * The mapping parameter must name a CommonProcess class with a public no-argument constructor,
     * and a new instance is made per request. BusinessLevelException supplies its own message key
     * and values, while AppLevelException is shown through "errors.applevelex" with its message.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest req, HttpServletResponse res) throws Exception {

        try {
            log.info("execute: start");

            // Action common process.
            return mapping.findForward(execute(form, req, res, (CommonProcess) Class.forName(mapping.getParameter()).newInstance()));

        } catch (BusinessLevelException e) {
            //入力チェックエラー
            ActionError businessError = new ActionError(e.getMessageKey(), e.getReplaceArray());
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, businessError);
            saveErrors(req, errors);
            req.setAttribute(NEXT_INPUT_DATA, form);
            return mapping.findForward(FAILED);
        } catch (AppLevelException e) {
            log.debug("execute: ", e);

            ActionError businessError = new ActionError("errors.applevelex", e.getMessage());
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, businessError);
            saveErrors(req, errors);
            //jsp用のデータの格納
            req.setAttribute(NEXT_INPUT_DATA, form);
            //アプリレベルエラーを出力先
            return mapping.findForward(FAILED);
        } catch (EJBException e) {
            log.error("excute: ", e);
            // Unwraps the EJB container exception so the caller sees the cause.
            throw e.getCausedByException();
        } catch (Exception e) {
            log.error("execute: ", e);
            throw e;
        } finally {
            log.info("execute: end");
        }
    }

    /**
     *
     * アクション共通処理付execute
     * ログインのアクション共通処理付execute
     *
     * @param form
     * @param req
     * @param res
     * @param commonProcess  アクション共通処理を包含するコマンド
     */
    @SuppressWarnings("unchecked")
    public String execute(ActionForm form,
            HttpServletRequest req,
            HttpServletResponse res,
            CommonProcess commonProcess) throws Exception {

        Map resultMap = new HashMap();
        TopActionForm myform = (TopActionForm) form;
        // The output is a ReceiveActionForm, not a TopActionForm, because the success page shows
        // the received list.
        ReceiveActionForm resultform = new ReceiveActionForm();
        HttpSession session = req.getSession();
        //ページング機能
        PageManager listIndexManager = (PageManager) req.getSession().getAttribute("listIndexManager");
        // A new manager is used as it is. A stored one gets moveRefresh and is not replaced.
        if (listIndexManager == null) {
            listIndexManager = new PageManager();
        } else {
            listIndexManager.moveRefresh();
        }
        resultMap.put("txUserId", PropertyUtils.getProperty(myform, "txUserId"));
        resultMap.put("txPassword", PropertyUtils.getProperty(myform, "txPassword"));
        // セッションスコープに値保持
        {
            // The "skey" map keeps the login ID and password in the session. User_listPrevAction
            // later reads txUserId from it for its search.
            Map skeyMap = new HashMap();
            skeyMap.put("txUserId", PropertyUtils.getProperty(myform, "txUserId"));
            skeyMap.put("txPassword", PropertyUtils.getProperty(myform, "txPassword"));
            session.setAttribute("skey", skeyMap);
        }

        // Action process
        // init.
        commonProcess.initAction(resultMap, this.servlet, req, res);

        // output = business delegate process.
        //ページング機能用
        EJBCommand command = new TopToMainCommand();

        // TopActionForm defines both getters, so for it these checks pass. They matter only for a
        // form without them.
        if (PropertyUtils.isReadable(myform, "txUserId")) {
            command.putParam("txUserId", PropertyUtils.getProperty(myform, "txUserId"));
        }
        if (PropertyUtils.isReadable(myform, "txPassword")) {
            command.putParam("txPassword", PropertyUtils.getProperty(myform, "txPassword"));
        }
        // The list filters come from the session attribute "srhKeyKairanRec". If it is missing,
        // PropertyUtils throws IllegalArgumentException for the null bean, so this action needs
        // that attribute to exist already.
        command.putParam("txFromYMD", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "txFromYMD"));
        command.putParam("txToYMD", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "txToYMD"));
        command.putParam("sendGroup", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "sendGroup"));
        command.putParam("sendUser", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "sendUser"));
        command.putParam("txKey", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "txKey"));
        command.putParam("cbxNoRead", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "cbxNoRead"));
        command.putParam("cbxOnlyRead", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "cbxOnlyRead"));
        command.putParam("cbxConfirmed", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "cbxConfirmed"));
        // The command, the session and the request all get the same manager object, so the paging
        // state carries to later requests.
        command.putParam("listIndexManager", listIndexManager);
        req.getSession().setAttribute("listIndexManager", listIndexManager);
        req.setAttribute("listIndexManager", listIndexManager);

        // TopToMainCommand takes the CommonProcess from this key and calls initCommand and
        // destroyCommand on it.
        command.putParam("_common", commonProcess);
        // The command result, including loginUserName, kanriKbn and listIndex, overwrites any form
        // value under the same key.
        resultMap.putAll(BusinessDelegate.i.execute(command, req));

        //nameユニーク指定対応@テーブル用
        {
            Map initMap = new HashMap();
            {
                EJBCommand sendGroupcommand = new SendGroupInitDBCommand();
                initMap.putAll(BusinessDelegate.i.execute(sendGroupcommand, req));
            }
            {
                EJBCommand sendUsercommand = new SendUserInitDBCommand();
                // TopActionForm has no sendGroup getter, so for it the sender-user command runs
                // without a sendGroup parameter.
                if (PropertyUtils.isReadable(myform, "sendGroup")) {
                    sendUsercommand.putParam("sendGroup", PropertyUtils.getProperty(myform, "sendGroup"));
                }
                initMap.putAll(BusinessDelegate.i.execute(sendUsercommand, req));
            }
            // Both init results are merged into one map, so a key that both return keeps the
            // sender-user value.
            session.setAttribute(JW_SELECT_DATA, initMap);
        }

        BeanUtil.copyProperties(resultform, resultMap);
        // destroy.
        commonProcess.destroyAction(resultMap, this.servlet, req, res);
        // jsp用のデータの格納
        req.setAttribute(NEXT_INPUT_DATA, resultform);

        // The outer execute resolves this through findForward.
        return SUCCESS;
    }
}
