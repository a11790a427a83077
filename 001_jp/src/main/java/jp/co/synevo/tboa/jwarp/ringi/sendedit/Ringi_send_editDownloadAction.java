/*
 * Struts action that streams a ringi attachment file from the requesting user's own folder, then
 * rebuilds the edit form from the submitted one. The outer execute builds a CommonProcess from the
 * class named by the mapping parameter and passes it to the inner execute. The inner execute
 * resolves and checks the file path, downloads the file, copies the form's fields into a map, and
 * runs initAction before copying the map into a new form and destroyAction after. Business and
 * application errors become global Struts errors that send the user back to the "failed" forward
 * with the submitted form.
 */
package jp.co.synevo.tboa.jwarp.ringi.sendedit;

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

public class Ringi_send_editDownloadAction extends Action {

    /** ログ */
    protected final Log log = LogFactory.getLog(this.getClass());

// 次画面へデータをセットするときのキー start
    private final String NEXT_INPUT_DATA = "next.input.data"; 
// 次画面へデータをセットするときのキー end


// 次画面にexecuteした結果のDTOをセットするときのキー start
    private final String JW_SELECT_DATA = "jw.select.data"; 
// 次画面にexecuteした結果のDTOをセットするときのキー end

    private final String SUCCESS = "success";
    private final String FAILED = "failed"; 
// ダウンロードファイルの場所指定 start
    private final String DLPASS = "/ext/tboa/attachment/ringi/";
// ダウンロードファイルの場所指定 end

    /** Action */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
        HttpServletRequest req, HttpServletResponse res)
    throws Exception {

        // A new CommonProcess instance is created by reflection on each request, so the mapping
        // parameter must name a class with a public no-argument constructor.
        try{
            log.info("execute: start");

            // 必要なプロセス
            return mapping.findForward(this.execute( 
            form, req, res, (CommonProcess)Class.forName(mapping.getParameter()).newInstance() ));
        } catch ( BusinessLevelException e ) {
            // The exception's message key and replacement values become one global error, and the
            // submitted form is kept so the failed screen can show the user's input again.
            ActionError error = new ActionError( e.getMessageKey(), e.getReplaceArray() );
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, error);
            super.saveErrors( req, errors );
            req.setAttribute( NEXT_INPUT_DATA, form );
            return mapping.findForward(this.FAILED);
        } catch ( AppLevelException e) {
            log.debug("execute: ", e);
            // Application-level errors all use the single "errors.applevelex" key, with the
            // exception message as its argument.
            ActionError error = new ActionError( "errors.applevelex", 
            e.getMessage() );
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, error);
            super.saveErrors( req, errors );
            req.setAttribute( NEXT_INPUT_DATA, form );
            return mapping.findForward(this.FAILED);
        } catch ( javax.ejb.EJBException e) {
            log.error("excute: ", e);
            // The exception wrapped by the EJB layer is rethrown in place of the EJBException
            // itself.
            throw e.getCausedByException();
        } catch (Exception e ) {
            // This also catches the IllegalArgumentException from resolveDownloadPath, which is
            // logged and rethrown rather than turned into a form error.
            log.error("execute: ", e);
            throw e;
        } finally {
            log.info("execute: end");
        }
    }

    /** execute */
    public String execute(ActionForm form, HttpServletRequest req, 
        HttpServletResponse res, CommonProcess commonProcess )
    throws Exception {

        Map resultMap = new HashMap();

        Ringi_send_editActionForm myform = (Ringi_send_editActionForm)form;

        Ringi_send_editActionForm resultform = new Ringi_send_editActionForm();

        // The session is fetched here, and the same call at the download step reads the "skey"
        // attribute to get the user id.
        req.getSession();
        String fileName = "";
        fileName = (String)PropertyUtils.getProperty(myform, "hdRmAttPath");
        // ISO-8859-1として受け取ったファイル名をUTF-8として読み直す
        fileName=new String(fileName.getBytes("ISO_8859_1"),"UTF-8");
        // download処理
        DownloadUtil.excute(res, resolveDownloadPath(fileName,
            (String)PropertyUtils.getProperty(req.getSession().getAttribute("skey"), "txUserId")));
        // These fields are copied from the submitted form so the next screen keeps its state after
        // the download.
        resultMap.put("msgBody", PropertyUtils.getProperty(myform, "msgBody"));
        resultMap.put("upFile", PropertyUtils.getProperty(myform, "upFile"));
        resultMap.put("listAtt", myform.getListAtt());
        resultMap.put("finApprKind", PropertyUtils.getProperty(myform, "finApprKind"));
        resultMap.put("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
        resultMap.put("version", PropertyUtils.getProperty(myform, "version"));
        resultMap.put("nextVersion", PropertyUtils.getProperty(myform, "nextVersion"));
        resultMap.put("rmAttId", PropertyUtils.getProperty(myform, "rmAttId"));
        resultMap.put("rmAttPath", PropertyUtils.getProperty(myform, "rmAttPath"));

        // ActionFormの初期化
        commonProcess.initAction( resultMap, super.servlet, req, res );

        // This copy runs after initAction, so any changes initAction makes to the map reach the
        // new form.
        BeanUtil.copyProperties(resultform, resultMap);

        // ActionFormの後処理
        commonProcess.destroyAction( resultMap, super.servlet, req, res );

        // 結果のMapをActionFormにセット（strutsで使う）
        req.setAttribute(this.NEXT_INPUT_DATA, resultform);

        // The null forward name means no forward is looked up, because the download has already
        // written the response.
        return null;
    }

    /** ダウンロードファイルのパスを利用者自身の添付ファイルの場所の配下に限定して組み立てる */
    private String resolveDownloadPath(String fileName, String userId) throws IOException {
        // Canonical paths resolve ".." and links. With user "u01", the base is
        // /ext/tboa/attachment/ringi/u01.
        File base = new File(DLPASS, userId).getCanonicalFile();
        File target = new File(DLPASS, fileName).getCanonicalFile();
        // Adding the separator stops a sibling such as "u010" from matching the prefix "u01".
        // "u01/a.pdf" passes, while "u02/a.pdf" and "u01/../u02/a.pdf" are rejected.
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IllegalArgumentException("invalid attachment path: " + fileName);
        }
        // The path returned is the plain concatenation of the fixed folder and the name, not the
        // canonical path that was checked.
        return new StringBuffer().append(DLPASS).append(fileName).toString();
    }
}
