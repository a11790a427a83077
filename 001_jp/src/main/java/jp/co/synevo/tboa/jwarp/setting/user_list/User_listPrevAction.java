/*
 * Serves a "previous page" request on the user list by stepping the paging state back one page and
 * rerunning the last user search. The outer execute creates a CommonProcess from the class named
 * by the mapping parameter and turns business and application exceptions into global errors with
 * the "failed" forward. The inner execute puts form values into a map, runs the search and
 * group-list commands through BusinessDelegate between initAction and destroyAction, and copies
 * the merged map into a new form for the page. Search criteria come from the session, not from the
 * submitted form.
 */
package jp.co.synevo.tboa.jwarp.setting.user_list;

import elvero.SrhAllGroupInitDBCommand;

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

public class User_listPrevAction extends Action {

    protected final Log log = LogFactory.getLog(getClass());

    public User_listPrevAction() {
    }
    /**
     * Request key under which the page finds form data; both the success path and the error paths
     * set it.
     */
    private final String NEXT_INPUT_DATA = "next.input.data";
    /**
     * Session key for the select-box choices loaded by the init command.
     */
    private final String JW_SELECT_DATA = "jw.select.data";
    /**
     * The outer execute passes these names to findForward, so they must match the forwards of this
     * action's mapping.
     */
    private final String SUCCESS = "success";
    private final String FAILED = "failed";

    /**
     * The mapping parameter must hold a CommonProcess class name with a public no-argument
     * constructor, and a new instance is made per request. On an error path the submitted form is
     * put back under next.input.data so the page can redisplay the input.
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
            // Rethrows the exception the EJB wrapped, so the caller sees the underlying cause and
            // not the container wrapper.
            throw e.getCausedByException();
        } catch (Exception e) {
            log.error("execute: ", e);
            throw e;
        } finally {
            // Runs on every exit, including the returns from the catch blocks.
            log.info("execute: end");
        }
    }

    /**
     *
     * アクション共通処理付execute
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

        // Starts with the form values, then receives the delegate result, and is finally copied
        // into the output form.
        Map resultMap = new HashMap();
        User_listActionForm myform = (User_listActionForm) form;
        User_listActionForm resultform = new User_listActionForm();
        HttpSession session = req.getSession();
        //ページング機能
        PageManager listUserManager = (PageManager) req.getSession().getAttribute("listUserManager");
        // On the first visit the session has no manager, so a new one is used as it is, without
        // movePrev. Later visits move the stored one back a page.
        if (listUserManager == null) {
            listUserManager = new PageManager();
        } else {
            listUserManager.movePrev();
        }
        // PropertyUtils throws if the form lacks any of these properties.
        resultMap.put("txUserIdList", PropertyUtils.getProperty(myform, "txUserIdList"));
        resultMap.put("txUserName", PropertyUtils.getProperty(myform, "txUserName"));
        resultMap.put("srhAllGroup", PropertyUtils.getProperty(myform, "srhAllGroup"));
        resultMap.put("listUser", myform.getListUser());

        // Action process
        // init.
        commonProcess.initAction(resultMap, this.servlet, req, res);

        // output = business delegate process.
        //ページング機能用
        EJBCommand command = new User_listBtSrhCommand();

        // Uses the session objects "skey" and "srhKeyUser", so paging repeats the earlier search.
        // If either attribute is missing, PropertyUtils throws IllegalArgumentException for the
        // null bean.
        command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
        command.putParam("srhAllGroup", PropertyUtils.getProperty(session.getAttribute("srhKeyUser"), "srhAllGroup"));
        command.putParam("txUserIdList", PropertyUtils.getProperty(session.getAttribute("srhKeyUser"), "txUserIdList"));
        command.putParam("txUserName", PropertyUtils.getProperty(session.getAttribute("srhKeyUser"), "txUserName"));
        // The same manager object goes to the command, the session and the request, so the moved
        // position carries over to the next request.
        command.putParam("listUserManager", listUserManager);
        req.getSession().setAttribute("listUserManager", listUserManager);
        req.setAttribute("listUserManager", listUserManager);

        // The command reads the CommonProcess back under "_common", as TopToMainCommand does.
        command.putParam("_common", commonProcess);
        // Where a key exists in both, the search result overwrites the form value of the same
        // name.
        resultMap.putAll(BusinessDelegate.i.execute(command, req));

        //nameユニーク指定対応@テーブル用
        {
            Map initMap = new HashMap();
            {
                // The group choices are reloaded on every request and replace the earlier session
                // copy.
                EJBCommand srhAllGroupcommand = new SrhAllGroupInitDBCommand();
                initMap.putAll(BusinessDelegate.i.execute(srhAllGroupcommand, req));
            }
            session.setAttribute(JW_SELECT_DATA, initMap);
        }

        BeanUtil.copyProperties(resultform, resultMap);
        // destroy.
        commonProcess.destroyAction(resultMap, this.servlet, req, res);
        // jsp用のデータの格納
        req.setAttribute(NEXT_INPUT_DATA, resultform);

        return SUCCESS;
    }
}
