/*
 * Handles the group list's previous-page request: the Struts entry point creates the CommonProcess
 * named by the mapping parameter and runs the inner execute, which steps the session PageManager
 * back one page, reruns the search command with it and leaves a fresh Group_listActionForm in the
 * request. The session keeps the PageManager between requests, so each call moves the same object.
 * Business and application exceptions become one global error and the failed forward, with the
 * submitted form kept for redisplay. EJB exceptions are unwrapped and rethrown, and any other
 * exception is logged and rethrown as is.
 */
package jp.co.synevo.tboa.jwarp.setting.group_list;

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

public class Group_listPrevAction extends Action {
    protected final Log log = LogFactory.getLog(getClass());
    private final String NEXT_INPUT_DATA = "next.input.data";
    private final String JW_SELECT_DATA = "jw.select.data";
    private final String SUCCESS = "success";
    private final String FAILED = "failed";    
    
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest req,
                                 HttpServletResponse res) throws Exception {
        try {
            log.info("execute: start");
            // The mapping parameter must name a CommonProcess class with a public no-argument
            // constructor, and a new instance is made for every request.
            String forward = execute(form, req, res, (CommonProcess) Class.
                                     forName(mapping.getParameter()).
                                     newInstance());
            return mapping.findForward(forward);
        } catch (BusinessLevelException e) {
            // The exception's message key and replacement values become a single global error, and
            // putting the submitted form under next.input.data lets the failed page show what the
            // user entered.
            ActionError businessError = new ActionError(e.getMessageKey(),
                    e.
                    getReplaceArray());
            ActionErrors errors = new ActionErrors();
            errors.add(org.apache.struts.action.ActionErrors.GLOBAL_ERROR,
                       businessError);
            saveErrors(req, errors);
            req.setAttribute(NEXT_INPUT_DATA, form);
            return mapping.findForward(FAILED);
        } catch (AppLevelException e) {
            log.debug("execute: ", e);
            ActionError businessError = new ActionError("errors.applevelex",
                    e.getMessage());
            ActionErrors errors = new ActionErrors();
            errors.add(org.apache.struts.action.ActionErrors.GLOBAL_ERROR,
                       businessError);
            saveErrors(req, errors);
            req.setAttribute(NEXT_INPUT_DATA, form);
            return mapping.findForward(FAILED);
        } catch (EJBException e) {
            log.error("excute: ", e);
            // Rethrows the exception the EJB layer wrapped, so the caller sees its original type
            // rather than EJBException.
            throw (Exception) e.getCausedByException();
        } catch (Exception e) {
            log.error("execute: ", e);
            throw e;
        } finally {
            log.info("execute: end");
        }
    }
    
    public String execute(ActionForm form,
                          HttpServletRequest req,
                          HttpServletResponse res,
                          CommonProcess commonProcess) throws Exception {
        //パラメータ準備
        Map resultMap = new HashMap();
        Group_listActionForm myform = (Group_listActionForm)form;
        Group_listActionForm resultform = new Group_listActionForm();
        HttpSession session = req.getSession();
        
//共通部品処理 前 PageManagerの設定
        //まず、セッションからPageManagerを取得します。
        PageManager listGroupManager = (PageManager)req.getSession().
                                       getAttribute("listGroupManager");
        // On the first visit there is no PageManager, so a new one is used without moving;
        // otherwise the stored one steps back a page before the search runs.
        if (listGroupManager == null) {
//セッションにPageManagerが存在しない場合、新規にインスタンスを作成。
            listGroupManager = new PageManager();
        } else {
//セッションにPageManagerが存在する場合、前のページに移動させます。
            listGroupManager.movePrev();
        }
        //ここまでが共通ビジネスロジック。
        resultMap.put("srhGroupName",
                      PropertyUtils.getProperty(myform, "srhGroupName"));
        // The form's search text and current rows seed resultMap, and any key the command returns
        // under the same name replaces them at the merge below.
        resultMap.put("listGroup",
                      ((Group_listActionForm)form).getListGroup());
//共通部品の事前処理を実行
        commonProcess.initAction(resultMap, servlet, req, res);
        
//Group_listBtSrhCommandコマンドの実行
        EJBCommand command = new Group_listBtSrhCommand();
        
//パラメータの設定
        command.putParam(
                "txUserId",
                PropertyUtils.getProperty(session.getAttribute("skey"),
                                          "txUserId"));
        // The search text sent to the command comes from the session bean srhKeyGroup, not from
        // the form, so paging repeats the search last stored there; skey and srhKeyGroup must both
        // be in the session, since PropertyUtils.getProperty rejects a null bean.
        command.putParam(
                "srhGroupName",
                PropertyUtils.getProperty(session.getAttribute("srhKeyGroup"),
                                          "srhGroupName"));
        command.putParam("listGroupManager", listGroupManager);
            // Keeping the manager in the session carries its page position to the next request,
            // and the request copy makes it available to whatever the success forward renders.
            req.getSession().setAttribute("listGroupManager", listGroupManager);
        req.setAttribute("listGroupManager", listGroupManager);
        
        command.putParam("_common", commonProcess);
//コマンドの実行
        resultMap.putAll(BusinessDelegate.i.execute(command, req));
        
//入力データのコピー
        BeanUtil.copyProperties(resultform, resultMap);
        // Reached only when the command returns normally; on an exception the outer handlers run
        // instead and destroyAction is skipped.
        commonProcess.destroyAction(resultMap, servlet, req, res);
        // The new form, built from the merged map, replaces the submitted one as the input data of
        // the page that follows.
        req.setAttribute(NEXT_INPUT_DATA, resultform);
        return SUCCESS;
    }
}
