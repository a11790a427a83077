/*
 * Streams a ringi attachment file straight to the HTTP response, then builds a fresh form for the
 * next screen. The Struts entry point creates the CommonProcess class named by the mapping's
 * parameter and hands it to the inner execute. It then looks up the forward by whatever name that
 * method returns. Business and application exceptions become global ActionErrors, with the
 * submitted form kept under "next.input.data" and the "failed" forward returned. The inner method
 * decodes the requested path and refuses parent-directory segments and paths outside the user's
 * own folder. It writes the file, then copies selected form fields into a new form between
 * CommonProcess initAction and destroyAction.
 */
package jp.co.synevo.tboa.jwarp.ringi.senddetail;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.jwarp.framework.web.DownloadUtil;
import jp.co.synevo.tboa.common.util.FileUtil;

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

public class Ringi_send_detailDownloadAction extends Action {

	/**
	 * Logger is keyed on the runtime class, so subclasses log under their own name.
	 */
	protected final Log log = LogFactory.getLog(getClass());

	private final String NEXT_INPUT_DATA = "next.input.data";
    @SuppressWarnings("unused")
	private final String JW_SELECT_DATA = "jw.select.data";
    @SuppressWarnings("unused")
	private final String SUCCESS = "success";
	private final String FAILED = "failed";

    /** ファイルダウンロードDIR **/
    private final String DLPASS = "/ext/tboa/attachment/ringi/";

	/*
     * (非 Javadoc)
     *
     * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm,
     *      javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    public ActionForward execute(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest req,
            HttpServletResponse res) throws Exception {

        // The inner execute returns null after writing the file itself, so on success this lookup
        // receives a null forward name.
        try {
            // -------------------------------------
            // ロギング
            // -------------------------------------
        	log.info("execute: start");

            // -------------------------------------
            // 業務処理Delegate呼び出し
            // -------------------------------------
            return mapping.findForward(
            		execute(
            				form,
            				req,
            				res,
            				(CommonProcess)Class.forName(mapping.getParameter()).newInstance()
                    )
            );
        }
        catch(BusinessLevelException e) {
            // -------------------------------------
            // ErrorsにBusinessErrorのインスタンスを格納
            // -------------------------------------
            ActionError businessError =
            	new ActionError(e.getMessageKey(),e.getReplaceArray());
            // Only the message key and replacement values from the business exception are kept;
            // the failed page shows them as one global error.
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR,businessError);
            saveErrors(req, errors);

            // -------------------------------------
            // 現在のデータをリクエストに保存
            // -------------------------------------
            req.setAttribute(NEXT_INPUT_DATA, form);

            // The submitted form was stored above, so the failed page can redisplay what the user
            // entered.
            return mapping.findForward(FAILED);
        }
        // 例外処理
        catch(AppLevelException e) {
            // -------------------------------------
            // ロギング
            // -------------------------------------
            log.debug("execute: ",e);

            // -------------------------------------
            // ErrorsにApplevelのインスタンスを格納
            // -------------------------------------
            ActionError businessError =
                new ActionError("errors.applevelex",e.getMessage());
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR,businessError);
            saveErrors(req, errors);

            // -------------------------------------
            // 現在のデータをリクエストに保存
            // -------------------------------------
            req.setAttribute(NEXT_INPUT_DATA, form);

            return mapping.findForward(FAILED);
        }
        // 例外処理
        catch(EJBException e) {
            // -------------------------------------
            // ロギング
            // -------------------------------------
            log.error("excute: ",e);
            // The EJB wrapper is dropped and its underlying cause is rethrown to the container.
            throw e.getCausedByException();
        }
        // 例外処理
        catch(Exception e) {
            // -------------------------------------
            // ロギング
            // -------------------------------------
            log.error("execute: ",e);
            // Other exceptions are logged and rethrown unchanged; the finally block still logs the
            // end line on every path.
            throw e;
        }
        finally {
            // -------------------------------------
            // ロギング
            // -------------------------------------
            log.info("execute: end");
        }
    }

    /**
     * 添付ファイルのダウンロード処理を実行する。
     *
     * @return
     *      レスポンスへ直接出力するため null
     */
	public String
	execute(
			ActionForm form,
			HttpServletRequest req,
			HttpServletResponse res,
			CommonProcess commonProcess
	)
	throws Exception
	{
		// 初期化
		Map resultMap;
        resultMap = new HashMap();

		// 対象formの設定
        Ringi_send_detailActionForm myform = (Ringi_send_detailActionForm)form;
        // The returned form starts empty and receives only the fields put into resultMap below.
        Ringi_send_detailActionForm resultform = new Ringi_send_detailActionForm();

        // Per the servlet API, this creates a session if none exists yet; the session attribute
        // "skey" is read later.
        req.getSession();

        // The hidden path is re-read as ISO-8859-1 bytes and decoded as UTF-8, which recovers
        // multibyte file names the container decoded as Latin-1.
        String fileInfo="";


			// ------------------------------------------------------------
			// ファイルダウンロード
			// ------------------------------------------------------------
        	fileInfo = new String(
    			((String)PropertyUtils.getProperty(myform, "hdRmAttPath")).getBytes("ISO_8859_1"),
    			"UTF-8"
        	);
			// ダウンロードDIR外を指す親ディレクトリ参照は拒否
			for (String segment : fileInfo.split("[/\\\\]")) {
				if ("..".equals(segment)) {
					throw new IllegalArgumentException("invalid attachment path");
				}
			}
			// 利用者自身の添付フォルダ外も拒否
			if (!FileUtil.isUnder(DLPASS + PropertyUtils.getProperty(req.getSession().getAttribute("skey"), "txUserId"), DLPASS + fileInfo)) {
				// The allowed root is DLPASS plus the txUserId of the session's "skey" bean. For
				// example, user "u1" requesting "u1/a.pdf" gives
				// "/ext/tboa/attachment/ringi/u1/a.pdf", which is checked against
				// "/ext/tboa/attachment/ringi/u1".
				throw new IllegalArgumentException("invalid attachment path");
			}
			// The file is written to the response here, so the method later returns null instead
			// of a forward name.
			DownloadUtil.excute(res, DLPASS + fileInfo);



		// --------------------------------------------------------------------------------
        // formの内容をMapにset
        // --------------------------------------------------------------------------------

        resultMap.put("listAtt",myform.getListAtt());
        // Only these attachment and ringi identity fields carry over; any other form value is
        // absent from the new form.
        resultMap.put("finApprKind",PropertyUtils.getProperty(myform, "finApprKind"));

        resultMap.put("ringiId",PropertyUtils.getProperty(myform, "ringiId"));
        resultMap.put("version",PropertyUtils.getProperty(myform, "version"));
        resultMap.put("resCnt",PropertyUtils.getProperty(myform, "resCnt"));
        resultMap.put("ringiStatus",PropertyUtils.getProperty(myform, "ringiStatus"));

        // Action開始共通処理
        commonProcess.initAction(resultMap, servlet, req, res);

        // --------------------------------------------------------------------------------
        // Mapを返却用formに設定
        // --------------------------------------------------------------------------------
        BeanUtil.copyProperties(resultform, resultMap);

        // destroyAction runs after the map has been copied into resultform, so anything it changes
        // in the map no longer reaches the form.
        commonProcess.destroyAction(resultMap, servlet, req, res);

        // --------------------------------------------------------------------------------
        // フォワード設定
        // --------------------------------------------------------------------------------
        req.setAttribute(NEXT_INPUT_DATA, resultform);

        // A null return tells the outer execute that the response is already committed by the
        // download.
        return null;
    }
}
