/*
 * Passes the answer form's memo, response id and circulation id to Receive_ansImgTopKakuninCommand
 * through BusinessDelegate. It also passes the user id from skey and the search conditions saved
 * in srhKeyKairanRec. The Struts entry point creates the CommonProcess from the mapping parameter
 * and maps business and application exceptions to global errors and the "failed" forward. After
 * the command runs, the sender group and sender user lists are loaded into the session for the
 * select boxes. All results are then copied into a ReceiveActionForm placed in the request.
 */
package jp.co.synevo.tboa.jwarp.kairan.receive_ans;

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

/**
 * 回覧回答を確認済みにし、受信一覧を再表示するアクション
 */
public class Receive_ansImgTopKakuninAction extends Action {

    /** コンソール出力ログ */
    protected final Log log = LogFactory.getLog(getClass());

    /** リクエストスコープより取り出す画面表示値 */
    private final String NEXT_INPUT_DATA = "next.input.data";

    /**
     * セッションスコープに格納したセレクトボックスの内容
     */
    private final String JW_SELECT_DATA = "jw.select.data";

    /** success */
    private final String SUCCESS = "success";

    /** failed */
    private final String FAILED = "failed";

    /* (非 Javadoc)
     * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    public ActionForward execute(final ActionMapping mapping, final ActionForm form, final HttpServletRequest req,
            final HttpServletResponse res) throws Exception {
        // A new CommonProcess comes from the class named by the mapping parameter, which needs a
        // no-argument constructor. The forward name is whatever the inner execute returns.
        try {
            log.info("execute: start");
            return mapping.findForward(execute(form, req, res, (CommonProcess)
                Class.forName(mapping.getParameter()).newInstance()));
        } catch (BusinessLevelException be) {
            // Message key and replacement values come from the exception itself. The submitted
            // form is put back so the failed page shows what the user entered.
            ActionError error = new ActionError(be.getMessageKey(), be.getReplaceArray());
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, error);
            saveErrors(req, errors);
            req.setAttribute(NEXT_INPUT_DATA, form);
            return mapping.findForward(FAILED);
        } catch (AppLevelException ae) {
            log.debug("execute: ", ae);
            // Application errors share the "errors.applevelex" key, with the exception message as
            // its argument.
            ActionError error = new ActionError("errors.applevelex", ae.getMessage());
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, error);
            saveErrors(req, errors);
            req.setAttribute(NEXT_INPUT_DATA, form);
            return mapping.findForward(FAILED);
        } catch (EJBException ee) {
            log.error("excute: ", ee);
            // The wrapped cause is thrown rather than the EJBException.
            throw ee.getCausedByException();
        } catch (Exception e) {
            log.error("execute: ", e);
            throw e;
        } finally {
            // Logged on every exit path, normal or not.
            log.info("execute: end");
        }
    }

    /**
     * 連携・実行・画面遷移を行うメソッド
     * @param form ActionForm
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     * @param commonProcess CommonProcess
     * @return フォワード名
     * @throws Exception
     */
    public String execute(final ActionForm form, final HttpServletRequest req, final HttpServletResponse res,
            final CommonProcess commonProcess) throws Exception {

        Map resultMap = new HashMap();
        // Any other form type causes ClassCastException, which the outer execute logs and
        // rethrows.
        Receive_ansActionForm myform = (Receive_ansActionForm) form;
        ReceiveActionForm resultform = new ReceiveActionForm();
        HttpSession session = req.getSession();

        /* 検索条件を一覧に引継ぐ */
        PageManager listIndexManager = (PageManager) req.getSession().getAttribute("listIndexManager");
        // The session's PageManager is reused after moveRefresh; a fresh one is made only when
        // none is stored yet.
        if (listIndexManager == null) {
            listIndexManager = new PageManager();
        } else {
            listIndexManager.moveRefresh();
        }

        /* ActionFormの内容をMapに格納 */
        resultMap.put("hdCirclId", PropertyUtils.getProperty(myform, "hdCirclId"));
        // Put in before the command runs, so keys the command also returns are overwritten by the
        // putAll below.
        resultMap.put("hdCirclResId", PropertyUtils.getProperty(myform, "hdCirclResId"));
        resultMap.put("hdResConfFlg", PropertyUtils.getProperty(myform, "hdResConfFlg"));
        resultMap.put("listAttachment", myform.getListAttachment());
        resultMap.put("memo", PropertyUtils.getProperty(myform, "memo"));

        // Must come after the form values are in resultMap and before the first command.
        // destroyAction near the end pairs with it.
        commonProcess.initAction(resultMap, servlet, req, res);

        // This single command receives both the answer values and the list search conditions.
        EJBCommand command = new Receive_ansImgTopKakuninCommand();

        // Each answer value is sent only when the form exposes it as a readable property; a
        // missing one is left out of the command's parameters.
        if (PropertyUtils.isReadable(myform, "memo")) {
            command.putParam("memo", PropertyUtils.getProperty(myform, "memo"));
        }
        if (PropertyUtils.isReadable(myform, "hdCirclResId")) {
            command.putParam("hdCirclResId", PropertyUtils.getProperty(myform, "hdCirclResId"));
        }
        if (PropertyUtils.isReadable(myform, "hdCirclId")) {
            command.putParam("hdCirclId", PropertyUtils.getProperty(myform, "hdCirclId"));
        }


        // skey and srhKeyKairanRec must both be in the session, or PropertyUtils.getProperty
        // throws IllegalArgumentException.
        command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
        command.putParam("txFromYMD", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "txFromYMD"));
        command.putParam("txToYMD", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "txToYMD"));
        command.putParam("sendGroup", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "sendGroup"));
        command.putParam("sendUser", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "sendUser"));
        command.putParam("txKey", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "txKey"));
        command.putParam("cbxNoRead", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "cbxNoRead"));
        command.putParam("cbxOnlyRead", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "cbxOnlyRead"));
        command.putParam("cbxConfirmed", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "cbxConfirmed"));
        command.putParam("listIndexManager", listIndexManager);
        // The PageManager is kept in the session for later requests and also set in the request
        // for the view.
        req.getSession().setAttribute("listIndexManager", listIndexManager);
        req.setAttribute("listIndexManager", listIndexManager);
        command.putParam("_common", commonProcess);

        // The command's result map is merged over the form values placed earlier.
        resultMap.putAll(BusinessDelegate.i.execute(command, req));

        /* グループコンボ・ユーザコンボのセレクトボックスの中身を用意 */
        Map initMap = new HashMap();

        /* 送信元グループの一覧を取得 */
        EJBCommand sendGroupcommand = new SendGroupInitDBCommand();
        // The sender group list needs no parameters.
        initMap.putAll(BusinessDelegate.i.execute(sendGroupcommand, req));

        /* 送信元ユーザの一覧を取得 */
        EJBCommand sendUsercommand = new SendUserInitDBCommand();
        // The user list is limited to the form's sendGroup only when that property is readable;
        // otherwise the command gets no group.
        if (PropertyUtils.isReadable(myform, "sendGroup")) {
            sendUsercommand.putParam("sendGroup", PropertyUtils.getProperty(myform, "sendGroup"));
        }
        // Group and user results share initMap, so on a clashing key the user command's value
        // wins.
        initMap.putAll(BusinessDelegate.i.execute(sendUsercommand, req));

        /* セレクトボックスの内容をセッションスコープに格納 */
        session.setAttribute(JW_SELECT_DATA, initMap);

        // Results go into a ReceiveActionForm, the list screen's form, not the incoming answer
        // form.
        BeanUtil.copyProperties(resultform, resultMap);

        // Called after every command has finished, before the form is exposed to the view.
        commonProcess.destroyAction(resultMap, servlet, req, res);

        // Stored under the same next.input.data key the error paths use for the submitted form.
        req.setAttribute(NEXT_INPUT_DATA, resultform);

        // "success" is returned whenever no exception escapes the steps above.
        return SUCCESS;
    }

}
