/*
 * Moves from the sent-circulation list to its detail page. The Struts entry point builds the
 * CommonProcess named by the mapping parameter, runs the per-screen execute and forwards to the
 * name that execute returns. Business and application exceptions instead become a global error and
 * the failed forward. The per-screen execute gathers search fields into a map and obtains detail
 * data from Send_listASendlistToDetailCommand through BusinessDelegate. It then publishes a
 * Send_detailActionForm under next.input.data, with initAction run before the command and
 * destroyAction run after the copy.
 */
package jp.co.synevo.tboa.jwarp.kairan.send_list;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.tboa.jwarp.kairan.send_detail.Send_detailActionForm;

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
 * Send_listから呼び出されて、業務レベルの処理をDelegateを通じてCommandに依頼するAction
 * 
 */
public class Send_listASendlistToDetailAction extends Action {
    protected final Log log = LogFactory.getLog(this.getClass());

    private final String NEXT_INPUT_DATA = "next.input.data";

    private final String JW_SELECT_DATA = "jw.select.data";

    private final String SUCCESS = "success";

    private final String FAILED = "failed";

    /**
     * 業務レベルの処理をDelegateを通じて依頼するExecuteメソッド
     * @param mapping
     * @param form 
     * @param req
     * @param res
     */
    public ActionForward execute(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest req,
        HttpServletResponse res)
        throws Exception {

        try {
            log.info("execute: start");

            //commonProcessの取得できるClassの取得
            CommonProcess cp =
                (CommonProcess) Class.forName(mapping.getParameter()).newInstance();

            //そのclassを渡して、業務のexecuteメソッドを呼ぶ。
            return mapping.findForward(execute(form, req, res, cp));

        } catch (BusinessLevelException e) {
            // BusinessLevel Exceptionはエラーとして入力画面に返す。
            ActionError error =
                new ActionError(e.getMessageKey(), e.getReplaceArray());
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, error);
            saveErrors(req, errors);
            // The submitted list form, not a detail form, is stored under next.input.data for the
            // failed forward.
            req.setAttribute(NEXT_INPUT_DATA, form);
            return mapping.findForward(FAILED);

        } catch (AppLevelException e) {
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

        } catch (Exception e) {
            log.error("execute: ", e);
            throw e;

        } finally {
            log.info("execute: end");
        }

    }

    /**
     * 業務ごとのExecuteメソッド
     * @param form 
     * @param req
     * @param res
     * @param commonProcess
     */
    public String execute(
        ActionForm form,
        HttpServletRequest req,
        HttpServletResponse res,
        CommonProcess commonProcess)
        throws Exception {
        Map mapPass = new HashMap();
        // Because of this cast, the Action works only with a Send_listActionForm; any other form
        // ends in ClassCastException.
        Send_listActionForm myform = (Send_listActionForm) form;
        Send_detailActionForm resultform = new Send_detailActionForm();
        HttpSession ses = req.getSession();
        // The search conditions and the list are put in mapPass first, so they are in the map
        // during initAction and when the map is copied into resultform.
        mapPass.put("txFromSenddate", PropertyUtils.getProperty(myform, "txFromSenddate"));
        mapPass.put("txToSenddate", PropertyUtils.getProperty(myform, "txToSenddate"));
        mapPass.put("srhTitle", PropertyUtils.getProperty(myform, "srhTitle"));
        List listSendList = myform.getListSendList();
        mapPass.put("listSendList", listSendList);

        //共通処理の開始
        commonProcess.initAction(mapPass, servlet,req, res);

        //Delegateの実行
        EJBCommand command =
            new Send_listASendlistToDetailCommand();
        // Send_listActionForm has a getHdSendlist getter, so this test passes for it. The value is
        // still null if the field was never set.
        if (PropertyUtils.isReadable(myform, "hdSendlist"))
            command.putParam(
                "hdSendlist",
                PropertyUtils.getProperty(myform,"hdSendlist"));
        // The user ID is read from the session attribute skey. If that attribute is absent,
        // PropertyUtils gets a null bean and throws, and the outer execute logs and rethrows the
        // exception.
        command.putParam(
            "txUserId",
            PropertyUtils.getProperty(ses.getAttribute("skey"), "txUserId"));
        command.putParam("_common", commonProcess);
        // The command's result map is merged over mapPass, so any returned key replaces a search
        // field of the same name.
        mapPass.putAll(BusinessDelegate.i.execute(command, req));

        BeanUtil.copyProperties(resultform, mapPass);

        //共通処理の終了
        commonProcess.destroyAction(mapPass, servlet, req, res);
        //Pass値のセット
        req.setAttribute(NEXT_INPUT_DATA, resultform);
        return SUCCESS;
    }
}
