/*
 * Handles resubmission from the ringi edit screen. The Struts entry method instantiates the
 * CommonProcess class named by the mapping parameter, runs the inner execute, and forwards to the
 * name it returns. Business and application exceptions become a global error and the failed
 * forward, with the submitted form. The inner method builds a Ringi_send_editSaisinseiCommand from
 * the form, the user key in session attribute skey and the search keys in session attribute
 * srhKeyTo. It runs the command through BusinessDelegate between the initAction and destroyAction
 * hooks and shares the sent-list pager through the session under listRingiSendManager.
 */
package jp.co.synevo.tboa.jwarp.ringi.sendedit;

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
import jp.co.synevo.tboa.jwarp.ringi.send.Ringi_sendActionForm;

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
 * 稟議送信(編集)再申請Action<br>
 * <br>
 */
public class Ringi_send_editSaisinseiAction extends Action {

    /**
     * ログクラス
     */
    protected final Log log = LogFactory.getLog(this.getClass());

    /**
     * Request attribute key for the next screen's form: the result form on success, the submitted
     * form on failure.
     */
    private final String NEXT_INPUT_DATA = "next.input.data";

    private final String JW_SELECT_DATA = "jw.select.data";

    /**
     * Forward name the inner execute returns once the command has completed.
     */
    private final String SUCCESS = "success";

    /**
     * Forward used when a business or application exception is caught, so the input screen is
     * shown again with its errors.
     */
    private final String FAILED = "failed";

    /**
     * 稟議送信(編集)用のコンストラクタ<br>
     * <br>
     */
    public Ringi_send_editSaisinseiAction() {
    }

    /**
     * メイン<br>
     * <br>
     * 
     * @param mapping
     *            アクションマッピング
     * @param form
     *            アクションフォーム (画面イメージ)
     * @param req
     *            HttpServletRequestオブジェクト
     * @param res
     *            HttpServletResponseオブジェクト
     * @return ActionForward アクションフォワード
     * @throws Exception 例外
     */

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest req, HttpServletResponse res) throws Exception {

        try {
            log.info("execute: start");
            // The mapping parameter must name a CommonProcess class with a public no-argument
            // constructor; a new instance is made for each request, and the returned string is
            // looked up as a forward.
            return mapping.findForward(execute(form, req, res,
                    (CommonProcess) Class.forName(mapping.getParameter())
                            .newInstance()));
        } catch (BusinessLevelException e) {
            // The exception's message key and replacement values become one global Struts error.
            ActionError businessError = new ActionError(e.getMessageKey(), e
                    .getReplaceArray());
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, businessError);
            saveErrors(req, errors);

            // Putting the submitted form back lets the failed page redisplay what the user
            // entered.
            req.setAttribute(NEXT_INPUT_DATA, form);
            return mapping.findForward(FAILED);
        } catch (AppLevelException e) {
            log.debug("execute: ", e);
            // Application-level failures all share the errors.applevelex key, with the exception
            // message as its only replacement value.
            ActionError businessError = new ActionError("errors.applevelex", e
                    .getMessage());
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, businessError);
            saveErrors(req, errors);

            req.setAttribute(NEXT_INPUT_DATA, form);
            return mapping.findForward(FAILED);
        } catch (EJBException e) {
            log.error("excute: ", e);
            // Rethrows the cause wrapped by the EJB container rather than the EJBException itself.
            throw (Exception) e.getCausedByException();
        } catch (Exception e) {
            log.error("execute: ", e);
            throw e;
        } finally {
            log.info("execute: end");
        }
    }

    /**
     * 共通処理<br>
     * <br>
     * 
     * @param form
     *            アクションフォーム (画面イメージ)
     * @param req
     *            HttpServletRequestオブジェクト
     * @param res
     *            HttpServletResponseオブジェクト
     * @param commonProcess
     *            共通処理
     * @return String 次画面
     * @throws Exception 例外
     */
    @SuppressWarnings("unchecked")
    public String execute(ActionForm form, HttpServletRequest req,
            HttpServletResponse res, CommonProcess commonProcess)
            throws Exception {

        Map resultMap = new HashMap();

        Ringi_send_editActionForm myform = (Ringi_send_editActionForm) form;

        // The result is copied into a new Ringi_sendActionForm rather than back into an edit form.
        Ringi_sendActionForm resultform = new Ringi_sendActionForm();

        HttpSession session = req.getSession();

        PageManager listRingiSendManager = null;

        // A pager already in the session is reused, and moveRefresh is called on it before the
        // command runs, so the list keeps the user's paging state; a new PageManager is used only
        // when none is stored.
        listRingiSendManager = (PageManager) req.getSession().getAttribute(
                "listRingiSendManager");

        if (listRingiSendManager == null) {
            listRingiSendManager = new PageManager();
        }
        else{
            listRingiSendManager.moveRefresh();
        }

        // アクションフォームからマップへ
        resultMap.put("msgBody", PropertyUtils.getProperty(myform, "msgBody"));
        resultMap.put("upFile", PropertyUtils.getProperty(myform, "upFile"));
        // These map entries are only what initAction and destroyAction see; the command gets its
        // inputs separately through putParam below.
        resultMap.put("listAtt", myform.getListAtt());

        resultMap.put("finApprKind", PropertyUtils.getProperty(myform,
                "finApprKind"));
        resultMap.put("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
        resultMap.put("version", PropertyUtils.getProperty(myform, "version"));

        resultMap.put("nextVersion", PropertyUtils.getProperty(myform,
                "nextVersion"));
        resultMap.put("rmAttId", PropertyUtils.getProperty(myform, "rmAttId"));
        resultMap
                .put("rmAttPath", PropertyUtils.getProperty(myform, "rmAttPath"));

        // 共通処理開始
        commonProcess.initAction(resultMap, servlet, req, res);

        // コマンド作成

        EJBCommand command = new Ringi_send_editSaisinseiCommand();

        // The user id comes from session attribute skey, not the form; PropertyUtils.getProperty
        // rejects a null bean, so a session without skey fails here.
        command.putParam("txUserId", PropertyUtils.getProperty(session
                .getAttribute("skey"), "txUserId"));

        // A form field is passed only if the form exposes a readable property of that name;
        // otherwise it is absent, and the command reads null for it.
        if (PropertyUtils.isReadable(myform, "ringiId"))
            command.putParam("ringiId", PropertyUtils.getProperty(myform,
                    "ringiId"));

        if (PropertyUtils.isReadable(myform, "version"))
            command.putParam("version", PropertyUtils.getProperty(myform,
                    "version"));

        if (PropertyUtils.isReadable(myform, "nextVersion"))
            command.putParam("nextVersion", PropertyUtils.getProperty(myform,
                    "nextVersion"));

        if (PropertyUtils.isReadable(myform, "msgBody"))
            command.putParam("msgBody", PropertyUtils.getProperty(myform,
                    "msgBody"));

        // The saved search conditions from session attribute srhKeyTo are forwarded so the command
        // can rebuild the sent list with the same filters after resubmitting.
        command.putParam("srhTitle", PropertyUtils.getProperty(session
                .getAttribute("srhKeyTo"), "srhTitle"));

        command.putParam("srhText", PropertyUtils.getProperty(session
                .getAttribute("srhKeyTo"), "srhText"));

        command.putParam("srhSendDateFrom", PropertyUtils.getProperty(session
                .getAttribute("srhKeyTo"), "srhSendDateFrom"));

        command.putParam("srhSendDateTo", PropertyUtils.getProperty(session
                .getAttribute("srhKeyTo"), "srhSendDateTo"));

        command.putParam("srhSinsei", PropertyUtils.getProperty(session
                .getAttribute("srhKeyTo"), "srhSinsei"));

        command.putParam("srhKyakka", PropertyUtils.getProperty(session
                .getAttribute("srhKeyTo"), "srhKyakka"));

        command.putParam("srhKanryou", PropertyUtils.getProperty(session
                .getAttribute("srhKeyTo"), "srhKanryou"));

        command.putParam("srhHaian", PropertyUtils.getProperty(session
                .getAttribute("srhKeyTo"), "srhHaian"));

        // The same pager object goes to the command, which hands it the query result through
        // createViewList, and is stored in both session and request for the next screen.
        command.putParam("listRingiSendManager", listRingiSendManager);
        
        req.getSession().setAttribute("listRingiSendManager",
                listRingiSendManager);
        req.setAttribute("listRingiSendManager", listRingiSendManager);

        // The command reads its CommonProcess from _common to call initCommand and destroyCommand
        // around its own work.
        command.putParam("_common", commonProcess);

        // コマンド実行
        resultMap.putAll(BusinessDelegate.i.execute(command, req));

        // マップからアクションフォームへ
        BeanUtil.copyProperties(resultform, resultMap);

        // 共通処理
        commonProcess.destroyAction(resultMap, servlet, req, res);

        // 送信
        req.setAttribute(NEXT_INPUT_DATA, resultform);

        return SUCCESS;
    }
}
