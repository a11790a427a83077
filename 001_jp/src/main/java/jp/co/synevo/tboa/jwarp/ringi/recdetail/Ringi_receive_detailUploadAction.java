/*
 * Handles a Struts upload request for the ringi receive-detail screen. The uploaded file is first
 * stored by TboaUploadUtil under a path template. The request is then handed to a CommonProcess
 * implementation whose class name comes from the mapping parameter. The inner execute copies
 * selected form properties into a map and builds an upload command carrying the user, ringi,
 * version, sender and file name. It runs that command through BusinessDelegate and copies the
 * merged results into a fresh form for the next screen. Business and application exceptions become
 * global Struts errors with the "failed" forward, while other exceptions are logged and rethrown.
 */
package jp.co.synevo.tboa.jwarp.ringi.recdetail;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.tboa.common.util.TboaUploadUtil;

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
import org.apache.struts.upload.FormFile;

/**
 * 処理内容:アップロードファイルを保存し, 汎用クラスに処理を委譲する.
 */

public class Ringi_receive_detailUploadAction extends Action {

    protected final Log log = LogFactory.getLog(getClass());

    /** 次画面の入力データ **/
    private final String NEXT_INPUT_DATA = "next.input.data";
    
    /** JWデータ取得 **/
    private final String JW_SELECT_DATA = "jw.select.data";

    /** 成功時 **/
    private final String SUCCESS = "success";

    /** 失敗時 **/
    private final String FAILED = "failed";
    
    /** アップロードファイルの保存先パス **/
    private final String UpFile_PASS = "/ext/tboa/attachment/ringi/"+("(sendUserId)/(ringiId)/(version)"+"/(skey.txUserId)/");


    /*
     * (非 Javadoc)
     * 
     * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		Ringi_receive_detailActionForm myform = (Ringi_receive_detailActionForm) form;
        FormFile fileUpFile = myform.getUpFile();

        // The file is stored before the try block, so an exception here skips the error mapping
        // and logging below and leaves the method directly.
        TboaUploadUtil.excute(fileUpFile, UpFile_PASS ,form ,req.getSession());

		try {
            log.info("execute: start");
            // The mapping parameter must name a CommonProcess class with a public no-argument
            // constructor. The String returned by the inner execute, "success" on normal
            // completion, is used as the forward name.
            return mapping.findForward(this.execute(form, req, res,
                    (CommonProcess)Class.forName(mapping.getParameter()).newInstance()));
        } catch (BusinessLevelException e) {
            // The message key and replacement values come from the exception, so the message text
            // is chosen where the business error is raised.
            ActionError businessError = new ActionError(e.getMessageKey(), e.getReplaceArray());
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, businessError);
            this.saveErrors(req, errors);
            // The submitted form, not a result form, is put back so the failed screen can show
            // what the user entered.
            req.setAttribute(NEXT_INPUT_DATA, form);
            return mapping.findForward(FAILED);
        } catch (AppLevelException e) {
            log.debug("execute: ", e);
            ActionError businessError = new ActionError("errors.applevelex", e.getMessage());
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, businessError);
            this.saveErrors(req, errors);
            req.setAttribute(NEXT_INPUT_DATA, form);
            return mapping.findForward(FAILED);
        } catch (EJBException e) {
            log.error("excute: ", e);
            // The EJB wrapper is dropped and its underlying exception is rethrown to the caller.
            throw e.getCausedByException();
        } catch (Exception e) {
            log.error("execute: ", e);
            throw e;
        } finally {
            log.info("execute: end");
        }
	}
    /**
     * 実行メソッド.
     * 
     * @param form
     *            アクションフォーム
     * @param req
     *            HTTPリクエスト
     * @param res
     *            HTTPレスポンス
     * @param commonProcess
     *            CommonProcessの実装
     * @return 次の画面
     * @throws Exception
     *             例外
     */
    public String execute(ActionForm form, HttpServletRequest req, HttpServletResponse res,
            CommonProcess commonProcess) throws Exception {
        // The same map is given to initAction, later receives the command results, is copied into
        // the new form, and is finally passed to destroyAction.
        Map resultMap = new HashMap();
        Ringi_receive_detailActionForm myform = (Ringi_receive_detailActionForm) form;
        Ringi_receive_detailActionForm resultform = new Ringi_receive_detailActionForm();
        HttpSession session = req.getSession();

        // マップとフォーム（フォーム→マップ、マップ→フォーム）でコピー対象となるプロパティのセット
        resultMap.put("resMsg", PropertyUtils.getProperty(myform, "resMsg"));
        // upFile is placed in the map so the common process can see it, but it is removed again
        // before the map is copied into the result form.
        resultMap.put("upFile", PropertyUtils.getProperty(myform, "upFile"));
        resultMap.put("listAtt", myform.getListAtt());   //添付ファイル
        resultMap.put("finApprKind", PropertyUtils.getProperty(myform, "finApprKind")); //最終承認区分
        resultMap.put("ringiId", PropertyUtils.getProperty(myform, "ringiId")); //稟議ID
        resultMap.put("version", PropertyUtils.getProperty(myform, "version")); //バージョン
        resultMap.put("sendUserId", PropertyUtils.getProperty(myform, "sendUserId")); //差出人ユーザーID
        resultMap.put("resKind",PropertyUtils.getProperty(myform, "resKind"));
        resultMap.put("toKind",PropertyUtils.getProperty(myform, "toKind"));
        resultMap.put("haianFlg",PropertyUtils.getProperty(myform, "haianFlg"));
        resultMap.put("ringiStatus",PropertyUtils.getProperty(myform, "ringiStatus")); //稟議状態

        resultMap.put("rmAttId",PropertyUtils.getProperty(myform, "rmAttId")); //添付ファイルID
        resultMap.put("rmAttPath",PropertyUtils.getProperty(myform, "rmAttPath")); //添付ファイルパス

        // 共通処理の初期化
        commonProcess.initAction(resultMap, servlet, req, res);

        // EJB実行情報の設定
        EJBCommand command = new Ringi_receive_detailUploadCommand();
        // クライアント情報をセット
        command.putParam("txUserId",PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId")); //ユーザーID
        // Each parameter is added only when the form exposes a readable property of that name, so
        // a missing getter leaves that key out of the command rather than failing.
        if (PropertyUtils.isReadable(myform, "ringiId"))
            command.putParam("ringiId", PropertyUtils.getProperty(myform, "ringiId")); // 稟議ID
        if (PropertyUtils.isReadable(myform, "version"))
            command.putParam("version", PropertyUtils.getProperty(myform, "version")); // バージョン
        if (PropertyUtils.isReadable(myform, "sendUserId"))
            command.putParam("sendUserId", PropertyUtils.getProperty(myform, "sendUserId")); // 差出人ユーザーID

        // Only the uploaded file's name reaches the command. A null name becomes "" so the command
        // always receives a String.
        String fileName = ((org.apache.struts.upload.FormFile)PropertyUtils.getProperty(myform, "upFile")).getFileName();
        if(fileName == null){
            fileName = "";
        }
        
        //ファイル名
        command.putParam("upFile", fileName);

        // The command receives the common process under "_common", so the EJB side shares the
        // instance initialised above.
        command.putParam("_common", commonProcess);

        // EJBコマンドの実行
        resultMap.putAll(BusinessDelegate.i.execute(command, req));

        // マップとフォーム（マップ→フォーム）でコピー対象外となるプロパティを除外
        resultMap.remove("upFile");

        // 結果マップ→フォームをコピー
        BeanUtil.copyProperties(resultform, resultMap);

        // 共通処理の終了
        commonProcess.destroyAction(resultMap, servlet, req, res);

        // The next screen gets a new form filled only from keys in the result map, so form
        // properties absent from the map keep their defaults.
        req.setAttribute(NEXT_INPUT_DATA, resultform);

        return SUCCESS;
    }


}
