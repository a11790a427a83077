/*
 * Handles delete on the detail screen. It sends the detail key, the user id, the list search keys
 * and the paging manager to Send_detailImgBottomDelCommand in one BusinessDelegate call. The
 * returned entries are merged into the result map and copied into a new Send_listActionForm for
 * the next page. Paging reuse, the order of the CommonProcess hooks and the exception mapping
 * follow the cancel action.
 */
package jp.co.synevo.tboa.jwarp.kairan.send_detail;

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
import jp.co.synevo.tboa.jwarp.kairan.send_list.Send_listActionForm;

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

public class Send_detailImgBottomDelAction extends Action {

    /** logging */
    protected final Log log = LogFactory.getLog(this.getClass());

    /**
     * Same request key the form's validate uses for redisplay.
     */
    private final String NEXT_INPUT_DATA = "next.input.data";
    private final String JW_SELECT_DATA  = "jw.select.data" ;

    private final String SUCCESS = "success";
    private final String FAILED  = "failed";

    /**
    *
    * {@inheritDoc}
    *
    * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
    */
   public ActionForward execute(ActionMapping mapping, ActionForm form,
           HttpServletRequest req, HttpServletResponse res) throws Exception {
       try {
           log.info("execute: start");
           // The CommonProcess class comes from the mapping parameter and is instantiated fresh on
           // each request.
           return mapping.findForward(execute(
                   form,
                   req,
                   res,
                   (CommonProcess) Class.forName(mapping.getParameter()).newInstance()));
       } catch (BusinessLevelException e) {
           // The message key and replacement values become one global error, and the form is kept
           // so the failed view shows the input.
           ActionError businessError = new ActionError(e.getMessageKey(), e
                   .getReplaceArray());
           ActionErrors errors = new ActionErrors();
           errors.add(ActionErrors.GLOBAL_ERROR, businessError);
           saveErrors(req, errors);
           //入力値をバックする。
           req.setAttribute(NEXT_INPUT_DATA, form);
           return mapping.findForward(FAILED);
       } catch (AppLevelException e) {
           log.debug("execute: ", e);
           ActionError businessError = new ActionError("errors.applevelex", e
                   .getMessage());
           ActionErrors errors = new ActionErrors();
           errors.add(ActionErrors.GLOBAL_ERROR, businessError);
           saveErrors(req, errors);
           //入力値をバックする。
           req.setAttribute(NEXT_INPUT_DATA, form);
           return mapping.findForward(FAILED);
       } catch (EJBException e) {
           log.error("excute: ", e);
           // Rethrows the exception the EJB call wrapped rather than the wrapper.
           throw e.getCausedByException();
       } catch (Exception e) {
           log.error("execute: ", e);
           throw e;
       } finally {
           log.info("execute: end");
       }
   }
   
   public String execute(ActionForm form, HttpServletRequest req,
           HttpServletResponse res, CommonProcess commonProcess)
           throws Exception {

       Map resultMap = new HashMap();
       Send_detailActionForm myform = (Send_detailActionForm) form;
       Send_listActionForm resultform = new Send_listActionForm();
       HttpSession session = req.getSession();
       
       PageManager listSendListManager = (PageManager) req.getSession().getAttribute("listSendListManager");
       // Reuses the session's manager after moveRefresh, or starts a new one when the session has
       // none.
       if (listSendListManager == null) {
           listSendListManager = new PageManager();
       } else {
           listSendListManager.moveRefresh();
       }
       
       
       resultMap.put("hdCirclId", PropertyUtils.getProperty(myform, "hdCirclId"));
       resultMap.put("hdSenddetail", PropertyUtils.getProperty(myform, "hdSenddetail"));
       
       resultMap.put("listSendFile", myform.getListSendFile());

       // initAction runs after the detail keys and attachment list are in the map and before the
       // command executes.
       commonProcess.initAction(resultMap, servlet, req, res);
       
       EJBCommand command = new Send_detailImgBottomDelCommand();
       // hdSenddetail is sent as the command's key for the detail being acted on.
       if (PropertyUtils.isReadable(myform, "hdSenddetail")) {
           command.putParam("hdSenddetail", PropertyUtils.getProperty(myform, "hdSenddetail"));
       }
       // Requires the session beans "skey" and "srhKeyKairanSend"; a missing bean makes
       // PropertyUtils throw IllegalArgumentException, which is logged and rethrown.
       command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId")); 
       command.putParam("txFromSenddate", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanSend"), "txFromSenddate"));
       command.putParam("txToSenddate", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanSend"), "txToSenddate"));
       command.putParam("srhTitle", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanSend"), "srhTitle"));
       command.putParam("listSendListManager", listSendListManager);
       // The same manager instance given to the command is stored in session and request scope.
       req.getSession().setAttribute("listSendListManager", listSendListManager);
       req.setAttribute("listSendListManager", listSendListManager);
       command.putParam("_common", commonProcess);
               
       // Command results overwrite any same-named keys already in the map.
       resultMap.putAll(BusinessDelegate.i.execute(command, req));

       BeanUtil.copyProperties(resultform, resultMap);
       // destroyAction follows the copy, closing the hook pair opened by initAction.
       commonProcess.destroyAction(resultMap, servlet, req, res);

       req.setAttribute(NEXT_INPUT_DATA, resultform);
       
       // Returns the name of the success forward.
       return SUCCESS;
   }
}
