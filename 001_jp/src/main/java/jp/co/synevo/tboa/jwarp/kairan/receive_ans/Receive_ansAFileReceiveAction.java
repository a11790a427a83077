/*
 * Streams one circular attachment to the browser, then rebuilds the answer form for the same
 * request. The Struts execute creates the CommonProcess named by the mapping parameter, runs the
 * inner execute and turns its result into a forward. Business and application exceptions become a
 * global error plus the "failed" forward. The inner execute re-decodes hdPathReceive, checks with
 * isInsideDir that it resolves under DLPASS, and passes the joined path to DownloadUtil. It then
 * copies the hidden fields, attachment list and memo into a new Receive_ansActionForm stored as
 * next.input.data.
 */
package jp.co.synevo.tboa.jwarp.kairan.receive_ans;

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

public class Receive_ansAFileReceiveAction extends Action {

	protected final Log log = LogFactory.getLog(getClass());

	private final String NEXT_INPUT_DATA = "next.input.data";
	private final String JW_SELECT_DATA = "jw.select.data";
	private final String SUCCESS = "success";
	private final String FAILED = "failed";
	private final String DLPASS = "/ext/tboa/attachment/kairan/";

	/**
	 * リクエストの処理
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		try{
			log.info("execute: start");
			// The mapping parameter must name a CommonProcess class with a public no-arg
			// constructor, and a new instance is made on each call; a missing class or failed cast
			// reaches the generic catch, which logs and rethrows.
			return mapping.findForward(execute(form, req, res, (CommonProcess)Class.forName(mapping.getParameter()).newInstance()));
		}catch(BusinessLevelException e){
			ActionError err = new ActionError(e.getMessageKey(), e.getReplaceArray());
			ActionErrors errs = new ActionErrors();
			errs.add(ActionErrors.GLOBAL_ERROR, err);
			saveErrors(req, errs);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		}catch(AppLevelException e){
			log.debug("execute: ", e);
			ActionError err = new ActionError("errors.applevelex", e.getMessage());
			ActionErrors errs = new ActionErrors();
			errs.add(ActionErrors.GLOBAL_ERROR, err);
			saveErrors(req, errs);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		}catch(EJBException e){
			log.error("excute: ", e);
			// The EJB wrapper is dropped, so the container sees the wrapped exception.
			throw (Exception)e.getCausedByException();
		}catch(Exception e){
			log.error("execute: ", e);
			throw e;
		}finally{
			log.info("execute: end");
		}
	}
	/**
	 * 回覧＞A回覧内容参照
	 */
	public String execute(ActionForm form, HttpServletRequest req, HttpServletResponse res, CommonProcess cp) throws Exception {
    	Map ret  = new HashMap();
		Receive_ansActionForm myform = (Receive_ansActionForm)form;
		Receive_ansActionForm resultform = new Receive_ansActionForm();
		req.getSession();

		// ISO-8859-1で受け取ったファイルパスをUTF-8として読み直す
		String FileInf = "";
    	// The container decoded the parameter as ISO-8859-1, so getBytes recovers the raw request
    	// bytes and UTF-8 decoding restores multibyte names; a character sent as three UTF-8 bytes
    	// arrives as three Latin-1 characters and becomes one character again.
    	FileInf = new String(((String)PropertyUtils.getProperty(myform, "hdPathReceive")).getBytes("ISO_8859_1"), "UTF-8");

    	// 添付ファイルのダウンロード
    	if (!isInsideDir(DLPASS, FileInf)) {
    		// Thrown before any download starts; it is not one of the mapped exceptions, so
    		// execute logs and rethrows it instead of forwarding to "failed".
    		throw new IllegalArgumentException("invalid attachment path: " + FileInf);
    	}
    	DownloadUtil.excute(res, DLPASS + FileInf);

    	// ******************************
    	//  画面情報の格納/再セット
    	// ******************************
    	//  ***隠し項目***
    	ret.put("hdCirclId", PropertyUtils.getProperty(myform, "hdCirclId"));							//回覧ID
    	ret.put("hdCirclResId", PropertyUtils.getProperty(myform, "hdCirclResId"));						//回覧明細ID
    	ret.put("hdResConfFlg",	PropertyUtils.getProperty(myform, "hdResConfFlg"));						//確認済みフラグ
    	ret.put("listAttachment", myform.getListAttachment());							//添付ファイル
    	//  ***テキストボックス***
    	ret.put("memo", PropertyUtils.getProperty(myform, "memo"));

    	cp.initAction(ret, servlet, req, res);

    	BeanUtil.copyProperties(resultform, ret);

    	cp.destroyAction(ret, servlet, req, res);

    	req.setAttribute(NEXT_INPUT_DATA, resultform);

    	return null;

	}

	/**
	 * 指定パスが基準ディレクトリ配下にあるかを判定する
	 */
	private boolean isInsideDir(String baseDir, String relPath) throws IOException {
		// Both paths are canonicalized so "." and ".." segments are resolved before comparing;
		// "../x" becomes /ext/tboa/attachment/x and fails the prefix test.
		File base = new File(baseDir).getCanonicalFile();
		File target = new File(base, relPath).getCanonicalFile();
		String basePath = base.getPath();
		// The trailing separator stops a sibling such as kairan2 from matching the kairan prefix,
		// and a relPath that resolves to the base directory itself returns false.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return target.getPath().startsWith(basePath);
	}
}
