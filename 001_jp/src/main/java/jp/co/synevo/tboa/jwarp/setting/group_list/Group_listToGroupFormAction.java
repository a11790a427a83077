/*
 * Moves from the group list to the group edit form: the Struts entry point creates the
 * CommonProcess named by the mapping parameter and runs the inner execute, which loads the chosen
 * group through Group_listToGroupFormCommand, then runs two more commands for the form's select
 * boxes. The group data and the list's search state are merged into a new Group_formActionForm
 * placed in the request, while the select-box data goes into the session. Errors are handled as in
 * Group_listPrevAction: business and application exceptions return the failed forward with the
 * submitted form, EJB exceptions are unwrapped and rethrown.
 */
package jp.co.synevo.tboa.jwarp.setting.group_list;

import elvero.AllUserInitDBCommand;
import elvero.GroupFormUserInitDBCommand;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.tboa.jwarp.setting.group_form.Group_formActionForm;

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

public class Group_listToGroupFormAction extends Action {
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
            // A fresh CommonProcess of the class named by the mapping parameter is built for every
            // request, so that class needs a public no-argument constructor.
            String forward = execute(form, req, res, (CommonProcess) Class.
                                     forName(mapping.getParameter()).
                                     newInstance());
            return mapping.findForward(forward);
        } catch (BusinessLevelException e) {
            ActionError businessError = new ActionError(e.getMessageKey(),
                    e.
                    getReplaceArray());
            ActionErrors errors = new ActionErrors();
            errors.add(org.apache.struts.action.ActionErrors.GLOBAL_ERROR,
                       businessError);
            saveErrors(req, errors);
            // Keeping the submitted list form under next.input.data lets the failed page show the
            // list as it was.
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
            // Rethrows the exception the EJB layer wrapped, so the caller sees its original type.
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
        // The input is the list form but the result is a Group_formActionForm; the list's search
        // text and rows still go into resultMap, so they travel along with the group data.
        Group_formActionForm resultform = new Group_formActionForm();
        HttpSession session = req.getSession();
        
        resultMap.put("srhGroupName",
                      PropertyUtils.getProperty(myform, "srhGroupName"));
        resultMap.put("listGroup",
                      ((Group_listActionForm)form).getListGroup());
//共通部品の事前処理を実行
        commonProcess.initAction(resultMap, servlet, req, res);
        
//Group_listToGroupFormCommand コマンドの実行
        EJBCommand command = new Group_listToGroupFormCommand();
        
//パラメータの設定
        command.putParam(
                "txUserId",
                PropertyUtils.getProperty(session.getAttribute("skey"),
                                          "txUserId"));

        // groupId is sent only if the submitted form has a readable groupId property; otherwise
        // the command finds no groupId parameter to query with.
        if(PropertyUtils.isReadable(myform, "groupId")){
            command.putParam(
                "groupId",
                PropertyUtils.getProperty(myform, "groupId"));
        }

        command.putParam("_common", commonProcess);
//コマンドの実行
        resultMap.putAll(BusinessDelegate.i.execute(command, req));

        // Select-box data is gathered in its own map and never merged into resultMap, so it is not
        // copied into the form; it is stored in the session under jw.select.data and so outlives
        // this request.
        Map initMap = new HashMap();
        //セレクトボックス初期化処理//
        //==一覧表示情報取得
        EJBCommand allUsercommand = new AllUserInitDBCommand();
        // The all-user list takes no parameters, and its result is merged first, so on a shared
        // key the result of the second command below wins.
        initMap.putAll(BusinessDelegate.i.execute(allUsercommand, req));
        //==更新時リスト情報取得
        EJBCommand groupFormUsercommand = new GroupFormUserInitDBCommand();
        // Uses the same readable-property guard as the main command, so the list for the group
        // being edited is looked up only by a groupId the form supplies.
        if (PropertyUtils.isReadable(myform, "groupId")) {
            groupFormUsercommand.putParam(
                    "groupId", PropertyUtils.getProperty(myform, "groupId"));
        }
        initMap.putAll(BusinessDelegate.i.execute(groupFormUsercommand, req));
        //セレクトボックス初期化処理END//
        req.getSession().setAttribute(JW_SELECT_DATA, initMap);
        

//入力データのコピー
        BeanUtil.copyProperties(resultform, resultMap);
        // Reached only on the normal path, and by this point the select data is already in the
        // session.
        commonProcess.destroyAction(resultMap, servlet, req, res);
        // The group form filled from the merged map becomes next.input.data for the success page.
        req.setAttribute(NEXT_INPUT_DATA, resultform);
        return SUCCESS;
    }
}
