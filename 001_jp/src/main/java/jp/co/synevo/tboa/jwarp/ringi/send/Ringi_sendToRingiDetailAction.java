/*
 * Handles the move from the sent-ringi list to the detail of one ringi. The Struts entry point
 * builds a CommonProcess from the class named in the mapping parameter and calls a second execute.
 * That method copies the list screen's search fields and list into a result map. It then runs
 * Ringi_sendToRingiDetailCommand with the session user id and, when the form exposes them, ringiId
 * and version. The command's result map is merged in, copied onto a new
 * Ringi_send_detailActionForm and placed in the request under next.input.data, with CommonProcess
 * initAction and destroyAction run around the command.
 */
package jp.co.synevo.tboa.jwarp.ringi.send;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.tboa.jwarp.ringi.senddetail.Ringi_send_detailActionForm;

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

public class Ringi_sendToRingiDetailAction extends Action {
    
    protected final Log log = LogFactory.getLog(this.getClass());
    
    // リクエストスコープ
    private final String NEXT_INPUT_DATA = "next.input.data";
    private final String JW_SELECT_DATA   = "jw.select.data";
    
    /**
     * Forward names resolved in the action mapping. FAILED is returned only from the business and
     * application exception handlers.
     */
    private final String SUCCESS = "success";
    private final String FAILED = "failed";

   
    public ActionForward execute(
                                 ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest req,
                                 HttpServletResponse res)
                          throws Exception {
                          
        try {
            log.info("execute: start");
            
            // The parameter must name a CommonProcess class with a public no-arg constructor.
            // Loading or casting errors fall into the final catch, which logs and rethrows them.
            return mapping.findForward(execute(form,
                                               req,
                                               res,
                                               (CommonProcess) Class.forName(mapping.getParameter()).newInstance()));
            
        } catch (BusinessLevelException e) {
            // On error, the failed forward gets the submitted list form under next.input.data, not
            // a detail form.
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
            req.setAttribute(NEXT_INPUT_DATA, form);
            return mapping.findForward(FAILED);
        } catch (EJBException e) {
            log.error("excute: ", e);
            // The cause of the EJB exception is thrown instead of the wrapper itself.
            throw e.getCausedByException();
        } catch (Exception e) {    
            log.error("execute: ", e);
            throw e;
        } finally {
            log.info("execute: end");
        }
    }
    
    
    public String execute(
                          ActionForm form,
                          HttpServletRequest req,
                          HttpServletResponse res,
                          CommonProcess commonProcess)
                   throws Exception {
    
        Map resultMap = new HashMap();
        Ringi_sendActionForm myform = (Ringi_sendActionForm) form;
        // The result is a detail-screen form while the input is the list form, so values pass
        // between them only through resultMap.
        Ringi_send_detailActionForm resultform = new Ringi_send_detailActionForm();
        // The session is read only for the skey object's txUserId. Unlike the search action, this
        // action stores no search conditions or pager.
        HttpSession session = req.getSession();
        
        // 検索画面で検索条件を保持するためresultformに設定する
        resultMap.put("srhTitle", PropertyUtils.getProperty(myform, "srhTitle"));
        resultMap.put("srhText", PropertyUtils.getProperty(myform, "srhText"));
        resultMap.put("srhSendDateFrom", PropertyUtils.getProperty(myform, "srhSendDateFrom"));
        resultMap.put("srhSendDateTo", PropertyUtils.getProperty(myform, "srhSendDateTo"));
        resultMap.put("srhSinsei", PropertyUtils.getProperty(myform, "srhSinsei"));
        resultMap.put("srhKyakka", PropertyUtils.getProperty(myform, "srhKyakka"));
        resultMap.put("srhKanryou", PropertyUtils.getProperty(myform, "srhKanryou"));
        resultMap.put("srhHaian", PropertyUtils.getProperty(myform, "srhHaian"));
        // The search fields and the current list are carried into the detail form's values unless
        // the command returns a key of the same name.
        resultMap.put("listRingiSend", myform.getListRingiSend());
        
        // (1) init
        commonProcess.initAction(resultMap, servlet, req, res);

        // ビジネスコマンドの定義
        EJBCommand command = new Ringi_sendToRingiDetailCommand();

        //  コマンドに値をセット
        command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
        // プロパティが読み取り可能な場合のみ設定する
        if (PropertyUtils.isReadable(myform, "ringiId")) {
            // isReadable guards each copy. When the form has no readable ringiId or version, that
            // parameter is not put on the command at all, instead of getProperty throwing.
            command.putParam("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
        }
        if (PropertyUtils.isReadable(myform, "version")) {
            command.putParam("version", PropertyUtils.getProperty(myform, "version"));
        }

        // (2) command
        command.putParam("_common", commonProcess);
        // Any key in the map returned from BusinessDelegate replaces the same key already in
        // resultMap, including the carried search values.
        resultMap.putAll(BusinessDelegate.i.execute(command, req));

        // (3) setForm
        BeanUtil.copyProperties(resultform, resultMap);
        
        // (4) destroyAction
        commonProcess.destroyAction(resultMap, servlet, req, res);
     
        // On success only the new detail form is exposed to the next view.
        req.setAttribute(NEXT_INPUT_DATA, resultform);

        return SUCCESS;
    }
    
}
