/*
 * Streams an attached file from the current user's folder under the attachment root to the HTTP
 * response, then rebuilds the detail form for the next screen. The Struts entry point creates the
 * CommonProcess class named by the mapping parameter and hands off to the four-argument execute.
 * That method checks the requested path, writes the download, and copies the carried-over values
 * between initAction and destroyAction. Business and application exceptions become global errors,
 * with the submitted form put back in the request; other failures are logged and rethrown.
 */
package jp.co.synevo.tboa.jwarp.kairan.send_detail;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.jwarp.framework.web.DownloadUtil;

import net.java.dev.strutsejb.AppLevelException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class Send_detailAFileDownSendAction extends Action {

    /** logging */
    protected final Log log = LogFactory.getLog(this.getClass());

    /**
     * Request attribute that holds the form for the next screen, on success and on failure alike.
     */
    private final String NEXT_INPUT_DATA = "next.input.data";
    private final String JW_SELECT_DATA  = "jw.select.data" ;

    private final String SUCCESS = "success";
    private final String FAILED  = "failed";

    /**
     * Download root; a user's files sit in a subfolder named by the user id, as
     * isInsideDownloadFolder requires.
     */
    private final String DLPASS  = "/ext/tboa/attachment/kairan/"; // ファイルダウンロード処理のフォルダ指定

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
           // The mapping parameter must name a CommonProcess class with a public no-argument
           // constructor; a new instance is made per request, and the returned string picks the
           // forward.
           return mapping.findForward(execute(
                   form,
                   req,
                   res,
                   (CommonProcess) Class.forName(mapping.getParameter()).newInstance()));
       } catch (BusinessLevelException e) {
           // The message key and replacement values of the exception become one global error shown
           // on the failed forward.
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
           // Unwraps the EJB exception so its cause is what propagates out of execute.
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
       Send_detailActionForm resultform = new Send_detailActionForm();
       req.getSession();

       String fileInfo = "";
       // Re-encodes the hidden path to its ISO-8859-1 bytes and decodes them as UTF-8, so
       // non-ASCII file names come through intact.
       fileInfo = new String(((String) PropertyUtils.getProperty(myform, "hdPathSend")).getBytes("ISO_8859_1"),"UTF-8");
       
       // The user id is the txUserId property of the skey session object, and the requested path
       // must resolve inside that user's folder.
       if (!isInsideDownloadFolder(fileInfo, (String) PropertyUtils.getProperty(req.getSession().getAttribute("skey"), "txUserId"))) {
           throw new IllegalArgumentException("invalid download path: " + fileInfo);
       }
       // The full path is the root plus the relative name, e.g.
       // /ext/tboa/attachment/kairan/u1/a.txt for "u1/a.txt".
       DownloadUtil.excute(res, DLPASS + fileInfo);
       
       // Only these three values are carried to the fresh form, which BeanUtil fills after
       // initAction has run.
       resultMap.put("hdCirclId", PropertyUtils.getProperty(myform, "hdCirclId"));
        resultMap.put("hdSenddetail", PropertyUtils.getProperty(myform, "hdSenddetail"));
        
        resultMap.put("listSendFile", myform.getListSendFile());
       
       commonProcess.initAction(resultMap, servlet, req, res);        

       BeanUtil.copyProperties(resultform, resultMap);
       commonProcess.destroyAction(resultMap, servlet, req, res);

       req.setAttribute(NEXT_INPUT_DATA, resultform);
       
       // No forward name is returned, since the download has already written the response.
       return null;
   }

   /**
    * Resolves both the user folder and the requested file canonically, so ".." segments and
    * symbolic links are collapsed before comparing.
    */
   private boolean isInsideDownloadFolder(String fileInfo, String userId) throws IOException {
       File base = new File(DLPASS, userId).getCanonicalFile();
       File target = new File(DLPASS, fileInfo).getCanonicalFile();
       // The added separator stops base u1 from matching a sibling u10 and rejects the folder
       // itself; "u1/../u2/a.txt" resolves into u2 and fails.
       return target.getPath().startsWith(base.getPath() + File.separator);
   }
    
}
