/*
 * Handles a Struts request whose form is a NewActionForm. It copies the form fields into a result
 * map and sends them, with the user id and the saved received-list search conditions from the
 * session, to NewImgBottomHozonCommand through BusinessDelegate. It then runs the sender-group and
 * sender-user init commands and stores their merged output in the session for selection lists. The
 * outer execute chooses the forward and turns business or application exceptions into Struts
 * errors; the inner execute does the work and returns "success". On every path that returns a
 * forward, the form or the result form is left under next.input.data.
 */
package jp.co.synevo.tboa.jwarp.kairan.newly;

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
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class NewImgBottomHozonAction
    extends org.apache.struts.action.Action
{
    
    protected final Log log = LogFactory.getLog(this.getClass());
    
    /**
     * Request attribute that carries the form to the next page: the filled ReceiveActionForm on
     * success, the submitted form on failure.
     */
    private final String NEXT_INPUT_DATA = "next.input.data";
    private final String JW_SELECT_DATA = "jw.select.data";
    private final String SUCCESS = "success";
    private final String FAILED = "failed";
    
    public ActionForward execute(ActionMapping mapping, ActionForm form,  HttpServletRequest req, HttpServletResponse res)
        throws Exception {
            try {
                log.info("execute: start");
                
                // The CommonProcess implementation is created by reflection from the class name in
                // the mapping's parameter attribute, so each mapping must name a class with a
                // no-argument constructor.
                return mapping.findForward(execute(form, req, res, (CommonProcess)Class.forName(mapping.getParameter()).newInstance()));
            
            } catch (BusinessLevelException e) {
                
                // Business errors keep their own message key and replacement values, so the
                // failure page can show the specific message.
                ActionError businessError = new ActionError(e.getMessageKey(),
                e.getReplaceArray());
                ActionErrors errors = new ActionErrors();
                errors.add(ActionErrors.GLOBAL_ERROR, businessError);
                saveErrors(req, errors);
                
                req.setAttribute(NEXT_INPUT_DATA, form);
                
                return mapping.findForward(FAILED);
            } catch (AppLevelException e) {
                
                log.debug("execute: ", e);
                
                // Application errors all share the "errors.applevelex" key, with the exception
                // message as the only replacement value.
                ActionError businessError = new ActionError("errors.applevelex", e.getMessage());
                ActionErrors errors = new ActionErrors();
                errors.add(ActionErrors.GLOBAL_ERROR, businessError);
                saveErrors(req, errors);
                
                req.setAttribute(NEXT_INPUT_DATA, form);
                
                return mapping.findForward(FAILED);
            } catch (EJBException e) {
                log.error("excute: ",e);
                // Throws the exception wrapped inside the EJBException rather than the wrapper
                // itself.
                throw e.getCausedByException();
            } catch (Exception e) {
                log.error("execute: ", e);
                throw e;
            } finally{
                log.info("execute: end");
            }
        }
    
    /**
     * Returns a forward name for the outer execute to resolve; at present it only returns SUCCESS,
     * and failures reach the caller as exceptions.
     */
    public String execute(ActionForm form,  HttpServletRequest req, HttpServletResponse res, CommonProcess common) throws Exception {
        Map resultMap = new HashMap();
        NewActionForm myform = (NewActionForm)form;
        ReceiveActionForm resultform = new ReceiveActionForm();
        HttpSession session = req.getSession();
        // The page manager is kept in the session across requests; an existing one is refreshed
        // with moveRefresh, and a new one is created only on the first visit.
        PageManager listIndexManager = (PageManager)req.getSession().getAttribute("listIndexManager");
        if(listIndexManager==null){
            listIndexManager = new PageManager();
        }else{
            listIndexManager.moveRefresh();
        }
        // Raw form values are collected first; the command results merged later replace any entry
        // with the same key.
        resultMap.put("hdCirclid",PropertyUtils.getProperty(myform,"hdCirclid"));
        resultMap.put("priority",PropertyUtils.getProperty(myform,"priority"));
        resultMap.put("title1",PropertyUtils.getProperty(myform,"title1"));
        resultMap.put("messege",PropertyUtils.getProperty(myform,"messege"));
        resultMap.put("response",PropertyUtils.getProperty(myform,"response"));
        resultMap.put("listTenpu", myform.getListTenpu());
        resultMap.put("tmpfile",PropertyUtils.getProperty(myform,"tmpfile"));
        resultMap.put("hdFile",PropertyUtils.getProperty(myform,"hdFile"));
        resultMap.put("rmAttId",PropertyUtils.getProperty(myform,"rmAttId"));
        resultMap.put("rmAttPath",PropertyUtils.getProperty(myform,"rmAttPath"));
        resultMap.put("txNewSenddate",PropertyUtils.getProperty(myform,"txNewSenddate"));

        // initAction is paired with destroyAction near the end, and both receive the same result
        // map.
        common.initAction(resultMap, servlet, req, res);
        
        EJBCommand command = new NewImgBottomHozonCommand();
        
        // Each form property is passed only if the form exposes a readable getter for it, so a
        // missing property is skipped rather than sent as null.
        if(PropertyUtils.isReadable(myform,"title1")){
            command.putParam("title1",PropertyUtils.getProperty(myform,"title1"));
        }
        if(PropertyUtils.isReadable(myform,"messege")){
            command.putParam("messege",PropertyUtils.getProperty(myform,"messege"));
        }
        if(PropertyUtils.isReadable(myform,"txNewSenddate")){
            command.putParam("txNewSenddate",PropertyUtils.getProperty(myform,"txNewSenddate"));
        }
        if(PropertyUtils.isReadable(myform,"hdCirclid")){
            command.putParam("hdCirclid",PropertyUtils.getProperty(myform,"hdCirclid"));
        }
        // The "skey" session bean must be present, since beanutils PropertyUtils.getProperty on a
        // null bean throws, and the outer handler then rethrows that exception.
        command.putParam("txUserId",PropertyUtils.getProperty(session.getAttribute("skey"),"txUserId"));
        if(PropertyUtils.isReadable(myform,"response")){
            command.putParam("response",PropertyUtils.getProperty(myform,"response"));
        }
        if(PropertyUtils.isReadable(myform,"priority")){
            command.putParam("priority",PropertyUtils.getProperty(myform,"priority"));
        }
        // Search conditions are read from the "srhKeyKairanRec" session bean under the same names
        // that NewImgBottomHakiCommand binds into its list query.
        command.putParam("txFromYMD",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"),"txFromYMD"));
        command.putParam("txToYMD",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"),"txToYMD"));
        command.putParam("sendGroup",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"),"sendGroup"));
        command.putParam("sendUser",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"),"sendUser"));
        command.putParam("txKey",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"),"txKey"));
        command.putParam("cbxNoRead",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"),"cbxNoRead"));
        command.putParam("cbxOnlyRead",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"),"cbxOnlyRead"));
        command.putParam("cbxConfirmed",PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"),"cbxConfirmed"));
        command.putParam("listIndexManager",listIndexManager);
        // Stored in both the session and the request so that later requests and the view page see
        // the same instance.
        req.getSession().setAttribute("listIndexManager",listIndexManager);
        req.setAttribute("listIndexManager",listIndexManager);
        
        command.putParam("_common", common);
        
        // The command's output is merged over the form values collected above.
        resultMap.putAll(BusinessDelegate.i.execute(command, req));




        Map initMap = new HashMap();
        EJBCommand sendGroupcommand = new SendGroupInitDBCommand();
        // Sender-group and sender-user data are kept in a separate map, not in the result map, so
        // they do not reach the result form.
        initMap.putAll(BusinessDelegate.i.execute(sendGroupcommand, req));

        EJBCommand sendUsercommand = new SendUserInitDBCommand();

        // The sender-user command is given a group only when the form exposes sendGroup.
        if(PropertyUtils.isReadable(myform, "sendGroup")){
            sendUsercommand.putParam("sendGroup", PropertyUtils.getProperty(myform,"sendGroup"));
        }

        initMap.putAll(BusinessDelegate.i.execute(sendUsercommand, req));

        // The selection-list data lives in the session under jw.select.data rather than in the
        // request.
        session.setAttribute(JW_SELECT_DATA, initMap);


        // ReceiveActionForm is filled from the merged map before destroyAction runs, so what
        // destroyAction does to the map has no effect on the form.
        BeanUtil.copyProperties(resultform, resultMap);
        common.destroyAction(resultMap, servlet, req, res);

        req.setAttribute(NEXT_INPUT_DATA, resultform);

        return SUCCESS;
    }
    
}
