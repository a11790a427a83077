/*
 * Struts action that runs Ringi_send_detailHaianCommand for the ringi shown in the detail form and
 * prepares the next page. The outer execute builds a CommonProcess from the class name in the
 * mapping parameter. It then turns the inner result or a business/application error into a
 * forward. The inner execute gathers the form fields, the caller id from session "skey", the
 * search criteria from session "srhKeyTo" and the session's PageManager. It sends them through
 * BusinessDelegate and copies the returned map into a Ringi_sendActionForm.
 */
package jp.co.synevo.tboa.jwarp.ringi.senddetail;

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

public class Ringi_send_detailHaianAction extends Action {
    protected final Log log = LogFactory.getLog(this.getClass());
    /**
     * Request attribute key under which the next page's form is placed on success and failure
     * alike.
     */
    private final String NEXT_INPUT_DATA = "next.input.data";
    private final String JW_SELECT_DATA = "jw.select.data";
    private final String SUCCESS = "success";
    private final String FAILED = "failed";
    public Ringi_send_detailHaianAction() {
        super();
    }
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) 
	throws Exception{
		try {
            log.info("execute: start");
	        // The mapping's parameter must name a CommonProcess class with a public no-argument
	        // constructor; otherwise the exception reaches the generic handler and is rethrown.
	        return mapping.findForward(execute(
                    form, 
                    req,
                    res,
                    (CommonProcess)Class.forName(mapping.getParameter()).newInstance()));
            
        } catch (BusinessLevelException e) {  
            // Business errors carry their own message key and replacement values, unlike the fixed
            // key used for AppLevelException.
            ActionError error = new ActionError( e.getMessageKey(), e.getReplaceArray());
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, error);
            saveErrors(req, errors);
            // The submitted form is republished so the failure page can redisplay what the user
            // entered.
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
            // The cause wrapped inside the EJBException is rethrown rather than the wrapper
            // itself.
            throw e.getCausedByException();
        } catch (Exception e) {
            log.error("execute: ", e);
            throw e;
        } finally {
            log.info("execute: end");
        }
	}
    @SuppressWarnings({"unchecked", "unchecked"})
    public String execute(ActionForm form, HttpServletRequest req, HttpServletResponse res, CommonProcess commonProcess) 
    throws Exception{
        Map resultMap = new HashMap();
        Ringi_send_detailActionForm myform = (Ringi_send_detailActionForm)form;
        Ringi_sendActionForm resultform = new Ringi_sendActionForm();
        HttpSession session = req.getSession();
        PageManager listRingiSendManager = (PageManager) req.getSession().getAttribute("listRingiSendManager");
        // A missing list manager is created fresh; an existing one gets moveRefresh so the send
        // list is reloaded on its current position.
        if(listRingiSendManager == null){
            listRingiSendManager = new PageManager();
        }else{
            listRingiSendManager.moveRefresh();
        }
        resultMap.put("listAtt",myform.getListAtt());
        //反映するユーザーデータ
        resultMap.put("finApprKind",PropertyUtils.getProperty(myform,"finApprKind"));
        resultMap.put("ringiId",PropertyUtils.getProperty(myform,"ringiId"));
        resultMap.put("version",PropertyUtils.getProperty(myform,"version"));
        resultMap.put("resCnt",PropertyUtils.getProperty(myform,"resCnt"));
        resultMap.put("ringiStatus",PropertyUtils.getProperty(myform,"ringiStatus"));

        commonProcess.initAction(resultMap, this.servlet, req, res);

        //ビジネスロジック実行
    	EJBCommand command = new Ringi_send_detailHaianCommand();
        // Session attributes "skey" and "srhKeyTo" must both be present, because PropertyUtils
        // rejects a null bean.
        command.putParam("txUserId",PropertyUtils.getProperty(session.getAttribute("skey"),"txUserId"));
    	// ringiId and version are passed only when the form exposes a readable property of that
    	// name.
    	if (PropertyUtils.isReadable(myform, "ringiId")){
    		command.putParam("ringiId",PropertyUtils.getProperty(myform,"ringiId"));
    	}
    	if (PropertyUtils.isReadable(myform, "version")){
    		command.putParam("version",PropertyUtils.getProperty(myform,"version"));
    	}
        command.putParam("srhTitle",PropertyUtils.getProperty(session.getAttribute("srhKeyTo"),"srhTitle"));
        command.putParam("srhText",PropertyUtils.getProperty(session.getAttribute("srhKeyTo"),"srhText"));
        command.putParam("srhSendDateFrom",PropertyUtils.getProperty(session.getAttribute("srhKeyTo"),"srhSendDateFrom"));
        command.putParam("srhSendDateTo",PropertyUtils.getProperty(session.getAttribute("srhKeyTo"),"srhSendDateTo"));
        command.putParam("srhSinsei",PropertyUtils.getProperty(session.getAttribute("srhKeyTo"),"srhSinsei"));
        command.putParam("srhKyakka",PropertyUtils.getProperty(session.getAttribute("srhKeyTo"),"srhKyakka"));
        command.putParam("srhKanryou",PropertyUtils.getProperty(session.getAttribute("srhKeyTo"),"srhKanryou"));
        command.putParam("srhHaian",PropertyUtils.getProperty(session.getAttribute("srhKeyTo"),"srhHaian")); 
        command.putParam("listRingiSendManager", listRingiSendManager);
        // The same manager is stored in the session for later requests and in the request for the
        // page rendered now.
        req.getSession().setAttribute("listRingiSendManager", listRingiSendManager);
        req.setAttribute("listRingiSendManager", listRingiSendManager);
 		command.putParam("_common", commonProcess);
        //ビジネスロジック実行
        resultMap.putAll(BusinessDelegate.i.execute(command, req));
        // The result goes into the send-list form type rather than the detail form; only
        // properties matching resultMap keys are set.
        BeanUtil.copyProperties(resultform, resultMap);
        commonProcess.destroyAction(resultMap, this.servlet, req, res);
        
        req.setAttribute(NEXT_INPUT_DATA, resultform);
		return SUCCESS;
    }
}
