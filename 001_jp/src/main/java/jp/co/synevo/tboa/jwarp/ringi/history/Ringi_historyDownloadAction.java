/*
 * Serves an attachment from the history screen and rebuilds the screen's form. The work method
 * takes hdRmAttPath from the submitted form, re-decodes it from ISO-8859-1 bytes as UTF-8, rejects
 * any path that resolves outside the download folder, and passes the full path and the response to
 * DownloadUtil. It then copies listAtt, finApprKind, ringiId and version into a new
 * Ringi_historyActionForm between the CommonProcess init and destroy calls, and stores that form
 * under "next.input.data". The Struts entry method handles exceptions and picks forwards the same
 * way as the back action.
 */
package jp.co.synevo.tboa.jwarp.ringi.history;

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

/**
 * Ringi_historyDownloadActionクラス<br>
 * ダウンロードボタン押下時実行されるアクションクラス<br>
 */
public class Ringi_historyDownloadAction extends Action {

	// Log宣言
    	protected final Log log = LogFactory.getLog(this.getClass());
	
	// 継続・実行結果設定
	private final String NEXT_INPUT_DATA = "next.input.data";
	private final String JW_SELECT_DATA = "jw.select.data";
	private final String SUCCESS = "success";
	private final String FAILED = "failed";
		
	// ダウンロードパス
	private final String DLPASS = "/ext/tboa/attachment/ringi/";
	
    /**
	 * Strutsアクションクラス実行時呼び出しメソッド<br>
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res)throws Exception{
		try{
			log.info("execute: start");
			// The mapping parameter names the CommonProcess class, which is instantiated for each
			// request.
			return mapping.findForward(execute(form, req, res, (CommonProcess)Class.forName(mapping.getParameter()).newInstance()));
		}catch(BusinessLevelException e){
			// The message key comes from the exception, and the submitted form is kept under
			// NEXT_INPUT_DATA for the failed forward.
			ActionError error = new ActionError(e.getMessageKey(), e.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add("org.apache.struts.action.GLOBAL_ERROR", error);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		}catch(AppLevelException e){
			log.debug("execute: ",e);
			// All application errors share the fixed key "errors.applevelex", with the exception
			// message as its argument.
			ActionError error = new ActionError("errors.applevelex", e.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add("org.apache.struts.action.GLOBAL_ERROR", error);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		}catch(EJBException e){
			log.error("excute: " , e);
			// Unwraps the EJB exception and rethrows its underlying cause.
			throw e.getCausedByException();
		}catch(Exception e){
			log.error("execute: " , e);
			throw e;
		}finally{
			log.info("execute: end");
		}
	}
	
    /**
	  * Strutsアクションクラス実行時呼び出しメソッド<br>
      */
	public String execute(
      ActionForm form, HttpServletRequest req, HttpServletResponse res,
      CommonProcess commonProcess)	throws Exception {

		Map resultMap = new HashMap();
		/* Form Argment Setting */
		Ringi_historyActionForm myform = (Ringi_historyActionForm)form;

		/* Next Form */
		Ringi_historyActionForm resultform = new Ringi_historyActionForm() ;
		


		/* Get Session */
		req.getSession();
        String fileInfo = "";

		/* Argment Setting */
				/* 文字コード変換を行う場合に実装(ダウンロードファイル名を取得する場合) */
		// Formから取得(ISO_8859_1→UTF-8へ変換)
		fileInfo = (String)PropertyUtils.getProperty(myform, "hdRmAttPath");
		// ISO-8859-1 maps each char to one byte, so a UTF-8 value that arrived decoded as
		// ISO-8859-1 gets its original bytes back here and is then decoded correctly; e.g. "é"
		// arrives as "Ã©" and comes back as "é". A null hdRmAttPath makes getBytes throw
		// NullPointerException.
		byte[] beforeChange = fileInfo.getBytes("ISO_8859_1");
		String afterChange = new String(beforeChange, "UTF-8");

  		fileInfo = afterChange;
		/* 文字コード変換 END */
			/* FILE_DOWNLOAD */
		/*ダウンロードサーブレット*/
		if(!isInsideBase(DLPASS, fileInfo)){
			// Thrown before DownloadUtil is called, so a path such as "../other.txt" never reaches
			// it; this unchecked exception is not a business or application error, so the generic
			// catch logs and rethrows it.
			throw new IllegalArgumentException("attachment path is outside the download folder");
		}
		// The checked relative path is joined to DLPASS as plain text; e.g. "r1/a.pdf" becomes
		// "/ext/tboa/attachment/ringi/r1/a.pdf".
		DownloadUtil.excute(res, DLPASS + fileInfo);
		
		/* Argment Setting */
				resultMap.put("listAtt",myform.getListAtt());
					
				// These values are read only after the download call, so the form is rebuilt only
				// if DownloadUtil returns without throwing.
				resultMap.put("finApprKind",PropertyUtils.getProperty(myform,"finApprKind"));
					
				resultMap.put("ringiId",PropertyUtils.getProperty(myform,"ringiId"));
					
				resultMap.put("version",PropertyUtils.getProperty(myform,"version"));
		
        /* Common GetInit Process Execute */
        // 共通処理実行
        commonProcess.initAction(resultMap,this.servlet,req,res);
		
		// No command runs here, so resultMap holds only request values, and the new form mirrors
		// the submitted one for the copied keys.
		BeanUtil.copyProperties(resultform,resultMap);

	        /* Common Process */
	        // 共通処理実行
                commonProcess.destroyAction(resultMap,this.servlet,req,res);
        
        /* Data Store */
        req.setAttribute(NEXT_INPUT_DATA,resultform);
        // Returns null rather than "success", unlike the back action; the entry method passes this
        // value straight to findForward.
        return null;
	}

	/**
	 * 指定ファイルがベースフォルダ配下にあるか判定する<br>
	 */
	private boolean isInsideBase(String base, String relative) throws IOException {
		// Both paths are canonicalized, which resolves "." and ".." before the comparison; e.g.
		// the relative path "../x" gives "/ext/tboa/attachment/x", which fails the prefix test.
		// getCanonicalFile can throw IOException, which reaches the generic catch.
		File baseDir = new File(base).getCanonicalFile();
		File target = new File(baseDir, relative).getCanonicalFile();
		String basePath = baseDir.getPath();
		// Adding the separator stops a sibling folder such as "/ext/tboa/attachment/ringiX/f" from
		// passing the prefix check.
		if(!basePath.endsWith(File.separator)){
			basePath = basePath + File.separator;
		}
		return target.getPath().startsWith(basePath);
	}
}
