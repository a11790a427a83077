/*
 * Sends a ringi attachment chosen on the received-ringi detail screen to the browser, then
 * rebuilds the detail form for the following screen. The Struts entry method creates the
 * CommonProcess named by the mapping parameter and delegates to the four-argument execute.
 * BusinessLevelException and AppLevelException become global ActionErrors with a forward to
 * "failed", and other exceptions are logged and rethrown. The worker decodes the attachment path,
 * refuses any path with a ".." segment, writes the file from below a fixed attachment directory,
 * and copies the form's carried values into a fresh form stored under "next.input.data".
 */
package jp.co.synevo.tboa.jwarp.ringi.recdetail;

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

public class Ringi_receive_detailDownloadAction extends Action {
    protected final Log log = LogFactory.getLog(getClass());
    /**
     * Request attribute under which a form is left for the next screen, both after success and
     * after an error.
     */
    private final String NEXT_INPUT_DATA   = "next.input.data";  //次画面にてvalidationErrorを表示する
    private final String JW_SELECT_DATA    = "jw.select.data";
    private final String SUCCESS = "success";
    private final String FAILED = "failed";
    /**
     * Every download path is appended to this directory prefix.
     */
    private final String DLPASS = "/ext/tboa/attachment/ringi/";

    public ActionForward execute(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest req,
            HttpServletResponse res)
        throws Exception {
        try{
            log.info("execute: start");

            // The mapping parameter must be a fully qualified class name of a CommonProcess with a
            // public no-argument constructor; otherwise reflection throws and the generic catch
            // rethrows it.
            CommonProcess commonProcess = (CommonProcess)Class.forName(mapping.getParameter()).newInstance();
            String ret = execute(form, req, res, commonProcess);
            return mapping.findForward(ret);

        } catch(BusinessLevelException ble) {
            // Uses the exception's own message key and replacement values, so the failure screen
            // shows a business-specific message.
            ActionError error = new ActionError(
                    ble.getMessageKey(), ble.getReplaceArray());
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, error);
            saveErrors(req, errors);

            //next画面で再度ValidationErrorを出力するため、Requestにデータをセット
            req.setAttribute(NEXT_INPUT_DATA, form);

            //画面遷移
            return mapping.findForward(FAILED);

        } catch (AppLevelException ale) {
            log.debug("execute: ", ale);

            // Application errors all share the "errors.applevelex" key, and the exception message
            // is the only replacement value.
            ActionError error = new ActionError(
                                  (String)"errors.applevelex",
                                               ale.getMessage());

            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, error);

            saveErrors(req, errors);

            //next画面で再度ValidationErrorを出力するため、Requestにデータをセット
            req.setAttribute(NEXT_INPUT_DATA, form);

            //画面遷移
            return mapping.findForward(FAILED);

        } catch (EJBException ee) {
            log.error("excute: ", ee);
            // The wrapping EJBException is dropped and its underlying cause is thrown instead.
            throw ee.getCausedByException();

        } catch (Exception e) {
            log.error("execute: ", e);
            //システム全体で処理するExceptionは再度throw
            throw e;

        } finally{
            log.info("execute: end");
        }
    }

    public String execute(ActionForm form,
            HttpServletRequest req,
            HttpServletResponse res,
            CommonProcess commonProcess)
        throws Exception {

      Map  resultMap = new HashMap();
      //添付ファイルダウンロード
      Ringi_receive_detailActionForm myform = (Ringi_receive_detailActionForm)form;
      Ringi_receive_detailActionForm resultform = new Ringi_receive_detailActionForm();
      req.getSession();
      String fileInfo = "";
      byte pathByte[];

      //文字化け対策
      pathByte = ((String)PropertyUtils.getProperty(myform, "hdRmAttPath")).getBytes("ISO_8859_1");
      fileInfo = new String(pathByte,"UTF-8");

      //添付ファイル用ディレクトリの外を指すパスはダウンロードしない
      boolean outsideDir = false;
      // Splits on both '/' and '\'. Example: "12/../x.pdf" yields "12", "..", "x.pdf", so
      // outsideDir becomes true and nothing is sent.
      String[] pathParts = fileInfo.split("[/\\\\]");
      for (int i = 0; i < pathParts.length; i++) {
          if ("..".equals(pathParts[i])) {
              outsideDir = true;
          }
      }
      if (!outsideDir) {
          // The response is written directly from DLPASS plus the decoded path.
          DownloadUtil.excute(res,new StringBuffer().append(DLPASS).append(fileInfo).toString());
      }

      // Copies the values the detail screen carries in the form, so the next screen can show the
      // same ringi again.
      resultMap.put("resMsg", PropertyUtils.getProperty(myform, "resMsg"));
      resultMap.put("upFile", PropertyUtils.getProperty(myform, "upFile"));
      resultMap.put("listAtt", myform.getListAtt());
      resultMap.put("finApprKind", PropertyUtils.getProperty(myform, "finApprKind"));
      resultMap.put("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
      resultMap.put("version", PropertyUtils.getProperty(myform, "version"));
      resultMap.put("sendUserId", PropertyUtils.getProperty(myform, "sendUserId"));
      resultMap.put("resKind", PropertyUtils.getProperty(myform, "resKind"));
      resultMap.put("toKind", PropertyUtils.getProperty(myform, "toKind"));
      resultMap.put("haianFlg", PropertyUtils.getProperty(myform, "haianFlg"));
      resultMap.put("ringiStatus", PropertyUtils.getProperty(myform, "ringiStatus"));
      resultMap.put("rmAttId", PropertyUtils.getProperty(myform, "rmAttId"));
      resultMap.put("rmAttPath", PropertyUtils.getProperty(myform, "rmAttPath"));


      commonProcess.initAction(resultMap, servlet, req, res);
      // Copies the map into the new form between initAction and destroyAction, so any entries
      // initAction adds to the map also reach the form.
      BeanUtil.copyProperties(resultform, resultMap);
      commonProcess.destroyAction(resultMap, servlet, req, res);
      //次画面へデータを渡すためにセットする
      req.setAttribute(NEXT_INPUT_DATA, resultform);
      // Returns null, and the entry method passes that null on to findForward.
      return null;
    }

}
