/*
 * Handles the sent-ringi search request. The Struts entry point builds a CommonProcess from the
 * class named in the mapping parameter and hands off to a second execute, which does the work.
 * That method copies the eight search fields from the submitted form into a session map under
 * srhKeyTo. It reads them back from that map into a Ringi_sendSearchCommand, together with the
 * user id from the session's skey object and a PageManager, and runs the command through
 * BusinessDelegate. The result map is copied onto a fresh form and put in the request under
 * next.input.data, with CommonProcess initAction and destroyAction run around the command.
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

public class Ringi_sendSearchAction extends Action {
    
    protected final Log log = LogFactory.getLog(this.getClass());
    
    // リクエストスコープ
    private final String NEXT_INPUT_DATA = "next.input.data";
    private final String JW_SELECT_DATA   = "jw.select.data";
    
    /**
     * Forward names looked up in the action mapping. The inner execute always returns SUCCESS, so
     * FAILED is reached only through the two caught exception types below.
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
            
            // The mapping parameter must name a CommonProcess class with a public no-arg
            // constructor. A missing class or a failed cast throws here, and the final catch logs
            // and rethrows it.
            return mapping.findForward(execute(form,
                                               req,
                                               res,
                                               (CommonProcess) Class.forName(mapping.getParameter()).newInstance()));
            
        } catch (BusinessLevelException e) {
            // Business errors carry their own message key and replacement values, shown as one
            // global error. The submitted form is put back under next.input.data so the failed
            // page can show what the user entered.
            ActionError businessError = new ActionError(e.getMessageKey(), e.getReplaceArray());
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, businessError);
            saveErrors(req, errors);
            req.setAttribute(NEXT_INPUT_DATA, form);
            return mapping.findForward(FAILED);
        } catch (AppLevelException e) {
            log.debug("execute: ", e);
            // Application-level errors all use the errors.applevelex key, with the exception
            // message as the only replacement value.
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
            // Runs on every path, including the returns from the catch blocks and the rethrows.
            log.info("execute: end");
        }
    }
    
    
    public String execute(
                          ActionForm form,
                          HttpServletRequest req,
                          HttpServletResponse res,
                          CommonProcess commonProcess)
                   throws Exception {
    
        // resultMap collects everything that is later copied onto resultform; the submitted form
        // is only read, never written.
        Map resultMap = new HashMap();
        Ringi_sendActionForm myform = (Ringi_sendActionForm) form;
        Ringi_sendActionForm resultform = new Ringi_sendActionForm();
        HttpSession session = req.getSession();
        
        // Reuses the pager kept in the session by an earlier search, or creates one on the first
        // search. moveFirst is called on it in both cases, before the new query runs.
        PageManager listRingiSendManager = (PageManager) req.getSession().getAttribute("listRingiSendManager");
        if(listRingiSendManager == null){
        	listRingiSendManager = new PageManager();
        }
	    listRingiSendManager.moveFirst();
        
        // 検索画面で検索条件を保持するためresultformに設定する
        resultMap.put("srhTitle", PropertyUtils.getProperty(myform, "srhTitle"));
        resultMap.put("srhText", PropertyUtils.getProperty(myform, "srhText"));
        resultMap.put("srhSendDateFrom", PropertyUtils.getProperty(myform, "srhSendDateFrom"));
        resultMap.put("srhSendDateTo", PropertyUtils.getProperty(myform, "srhSendDateTo"));
        resultMap.put("srhSinsei", PropertyUtils.getProperty(myform, "srhSinsei"));
        resultMap.put("srhKyakka", PropertyUtils.getProperty(myform, "srhKyakka"));
        resultMap.put("srhKanryou", PropertyUtils.getProperty(myform, "srhKanryou"));
        resultMap.put("srhHaian", PropertyUtils.getProperty(myform, "srhHaian"));
        // The list currently on the form is carried as well. The command result merged in later
        // also holds listRingiSend, so that entry replaces this one.
        resultMap.put("listRingiSend", myform.getListRingiSend());
        
        // セッションで画面間での保持を扱う検索条件のMapを作成する
        // srhKeyTo
        Map srhKeyToMap = new HashMap();
        // Mapの値セット
        srhKeyToMap.put("srhTitle", PropertyUtils.getProperty(myform, "srhTitle"));
        srhKeyToMap.put("srhText", PropertyUtils.getProperty(myform, "srhText"));
        srhKeyToMap.put("srhSendDateFrom", PropertyUtils.getProperty(myform, "srhSendDateFrom"));
        srhKeyToMap.put("srhSendDateTo", PropertyUtils.getProperty(myform, "srhSendDateTo"));
        srhKeyToMap.put("srhSinsei", PropertyUtils.getProperty(myform, "srhSinsei"));
        srhKeyToMap.put("srhKyakka", PropertyUtils.getProperty(myform, "srhKyakka"));
        srhKeyToMap.put("srhKanryou", PropertyUtils.getProperty(myform, "srhKanryou"));
        srhKeyToMap.put("srhHaian", PropertyUtils.getProperty(myform, "srhHaian"));
        
        // セッション保持Mapのセット
        session.setAttribute("srhKeyTo", srhKeyToMap);
        
        // (1) init
        commonProcess.initAction(resultMap, servlet, req, res);
        
        // ビジネスコマンドの定義
        EJBCommand command = new Ringi_sendSearchCommand();

        // コマンドに値をセット
        command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
        // The command reads its conditions back from the srhKeyTo map just stored in the session,
        // so they are the same values taken from the form above. PropertyUtils.getProperty on a
        // Map returns the value for that key. txUserId comes from the session's skey object, and
        // PropertyUtils throws if that attribute is absent.
        command.putParam("srhTitle", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhTitle"));
        command.putParam("srhText", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhText"));
        command.putParam("srhSendDateFrom", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhSendDateFrom"));
        command.putParam("srhSendDateTo", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhSendDateTo"));
        command.putParam("srhSinsei", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhSinsei"));
        command.putParam("srhKyakka", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhKyakka"));
        command.putParam("srhKanryou", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhKanryou"));
        command.putParam("srhHaian", PropertyUtils.getProperty(session.getAttribute("srhKeyTo"), "srhHaian"));
        // The pager is passed to the command and also stored in the session, so the next search
        // reuses it. It is also put in the request for the page being rendered.
        command.putParam("listRingiSendManager", listRingiSendManager);
        
        req.getSession().setAttribute("listRingiSendManager",listRingiSendManager);
        req.setAttribute("listRingiSendManager",listRingiSendManager);
        
        // (2) command
        command.putParam("_common", commonProcess);
        // Any key in the map returned from BusinessDelegate replaces the same key already in
        // resultMap, including the search fields and listRingiSend.
        resultMap.putAll(BusinessDelegate.i.execute(command, req));

        // (3) setForm
        BeanUtil.copyProperties(resultform, resultMap);
        
        // (4) destroyAction
        commonProcess.destroyAction(resultMap, servlet, req, res);
     
        // On success only the freshly filled form reaches the view; the submitted form is not put
        // back.
        req.setAttribute(NEXT_INPUT_DATA, resultform);

        return SUCCESS;
    }
    
}
