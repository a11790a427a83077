/*
 * Handles a Struts request that moves the received circular list to its last page and searches
 * again. The Struts entry point creates a CommonProcess from the class named in the mapping
 * parameter and passes it to the worker overload. The worker calls moveLast on the session's
 * PageManager and runs the search with the criteria saved in the session. It then stores the group
 * and user dropdown data in the session and sets a new result form on the request. Business and
 * application exceptions are turned into global errors with the "failed" forward; anything else is
 * logged and rethrown.
 */
package jp.co.synevo.tboa.jwarp.kairan.receive;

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
 * 受信回覧一覧を最終ページへ移動して再検索するアクション
 */
public class ReceiveImgLastPageAction extends Action {

    // log
    protected final Log log = LogFactory.getLog(getClass());

    // attribute name
    private final String NEXT_INPUT_DATA = "next.input.data";
    /**
     * Session key for the merged dropdown map. As a session attribute, it outlives this request.
     */
    private final String JW_SELECT_DATA = "jw.select.data";

    // return string from execute
    private final String SUCCESS = "success";
    /**
     * Forward name for both recoverable error branches. Each one restores the submitted form on
     * the request so the input screen can show it again.
     */
    private final String FAILED = "failed";

    /** 
     * Method execute
     * 
     * @param mapping
     * @param form
     * @param req
     * @param res
     * @return ActionForward
     * @throws Exception
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
        try {
            log.info("execute: start");
            // The mapping parameter names a CommonProcess class with a public no-argument
            // constructor, and a new instance is made for each request. A missing or mistyped
            // class ends in the generic Exception branch.
            return mapping.findForward(execute(form, req, res, (CommonProcess) Class.forName(mapping.getParameter()).newInstance()));
        } catch (BusinessLevelException be) {
            // Converts the business exception's message key and replacement values into one global
            // error. Nothing is logged on this path.
            ActionError ae = new ActionError(be.getMessageKey(), be.getReplaceArray());
            ActionErrors ars = new ActionErrors();
            ars.add(ActionErrors.GLOBAL_ERROR, ae);
            saveErrors(req, ars);
            req.setAttribute(NEXT_INPUT_DATA, form);
            return mapping.findForward(FAILED);
        } catch (AppLevelException ae) {
            log.debug("execute: ", ae);
            // Every application-level failure is reported under "errors.applevelex", with the
            // exception message as its single replacement value.
            ActionError al = new ActionError("errors.applevelex", ae.getMessage());
            ActionErrors ars = new ActionErrors();

            ars.add(ActionErrors.GLOBAL_ERROR, al);
            saveErrors(req, ars);

            req.setAttribute(NEXT_INPUT_DATA, form);
            return mapping.findForward(FAILED);
        } catch (EJBException e) {
            log.error("excute: ", e);
            // Passes the container exception's cause to the caller instead of the wrapper.
            throw (Exception) e.getCausedByException();
        } catch (Exception e) {
            log.error("execute: ", e);
            throw e;
        } finally {
            // Runs after success, after the error forwards and after the rethrows.
            log.info("execute: end");
        }
    }

    /** 
     * Method execute
     * 
     * @param form
     * @param req
     * @param res
     * @param commonProcess
     * @return String
     */
    @SuppressWarnings("unchecked")
    public String execute(ActionForm form, HttpServletRequest req, HttpServletResponse res, CommonProcess commonProcess) throws Exception {

        // Holds the echoed form fields, then the search results. putAll overwrites on a key clash,
        // so a returned "listIndex" replaces the form's value.
        Map map = new HashMap();
        ReceiveActionForm myform = (ReceiveActionForm) form;
        ReceiveActionForm resultform = new ReceiveActionForm();

        // セッションオブジェクト取得
        HttpSession session = req.getSession();

        // The PageManager stays in the session between paging requests. A new one, created when
        // the attribute is absent, skips the moveLast call.
        PageManager listIndexManager = (PageManager) req.getSession().getAttribute("listIndexManager");
        if (listIndexManager == null) {
            listIndexManager = new PageManager();
        } else {
            listIndexManager.moveLast();
        }

        // These form values are only echoed to the result form. The search reads its criteria from
        // the session instead.
        map.put("hdCirclResId", PropertyUtils.getProperty(myform, "hdCirclResId"));
        map.put("hdToUserValue", PropertyUtils.getProperty(myform, "hdToUserValue"));
        map.put("txFromYMD", PropertyUtils.getProperty(myform, "txFromYMD"));
        map.put("txToYMD", PropertyUtils.getProperty(myform, "txToYMD"));
        map.put("sendGroup", PropertyUtils.getProperty(myform, "sendGroup"));
        map.put("sendUser", PropertyUtils.getProperty(myform, "sendUser"));
        map.put("txKey", PropertyUtils.getProperty(myform, "txKey"));
        map.put("cbxNoRead", PropertyUtils.getProperty(myform, "cbxNoRead"));
        map.put("cbxOnlyRead", PropertyUtils.getProperty(myform, "cbxOnlyRead"));
        map.put("cbxConfirmed", PropertyUtils.getProperty(myform, "cbxConfirmed"));
        map.put("listIndex", myform.getListIndex());

        // ビジネス処理前の処理を行う
        commonProcess.initAction(map, servlet, req, res);

        // 検索処理クラス実体化
        EJBCommand command = new ReceiveImgsrhCommand();

        // コマンドオブジェクトに条件セットする
        command.putParam("txFromYMD", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "txFromYMD"));
        // Each criterion is read from the session bean "srhKeyKairanRec", so the saved search is
        // re-run unchanged. Without that attribute, getProperty fails on the null bean and the
        // generic branch rethrows the error.
        command.putParam("txToYMD", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "txToYMD"));
        command.putParam("sendGroup", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "sendGroup"));
        command.putParam("sendUser", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "sendUser"));
        command.putParam("txKey", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "txKey"));
        command.putParam("cbxNoRead", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "cbxNoRead"));
        command.putParam("cbxOnlyRead", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "cbxOnlyRead"));
        command.putParam("cbxConfirmed", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "cbxConfirmed"));
        // The user id comes from the "skey" session bean, not from the search criteria.
        command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));

        // The command, the session and the request share the same PageManager instance, so changes
        // the command makes to it are seen in all three.
        command.putParam("listIndexManager", listIndexManager);
        req.getSession().setAttribute("listIndexManager", listIndexManager);
        req.setAttribute("listIndexManager", listIndexManager);

        // The per-request CommonProcess goes to the command under "_common".
        command.putParam("_common", commonProcess);

        // 検索処理を実行
        map.putAll(BusinessDelegate.i.execute(command, req));

        // ドロップダウンリスト項目取得処理設定値を初期化
        Map dd = new HashMap();

        // 所属一覧取得処理クラス実体化
        EJBCommand sendGroupcommand = new SendGroupInitDBCommand();

        // 検索処理を実行
        dd.putAll(BusinessDelegate.i.execute(sendGroupcommand, req));

        // ユーザ一覧取得処理クラス実体化
        EJBCommand sendUsercommand = new SendUserInitDBCommand();

        // Filters the user list by the sendGroup from the submitted form, not the saved criteria.
        // If that property is unreadable, no group parameter is passed.
        if (PropertyUtils.isReadable(myform, "sendGroup")) {
            sendUsercommand.putParam("sendGroup", PropertyUtils.getProperty(myform, "sendGroup"));
        }

        // ユーザリスト取得処理実行
        dd.putAll(BusinessDelegate.i.execute(sendUsercommand, req));

        // Group and user results are merged into one map, so on a shared key the user command's
        // value is kept.
        session.setAttribute(JW_SELECT_DATA, dd);

        // 処理結果Mapの中身をFormクラスに入れる
        BeanUtil.copyProperties(resultform, map);

        // ビジネス処理後の処理を行う
        commonProcess.destroyAction(map, servlet, req, res);

        // form を JSP にセットする
        req.setAttribute(NEXT_INPUT_DATA, resultform);

        // On return, the result form is on the request and the dropdown map is in the session.
        return SUCCESS;
    }
}
