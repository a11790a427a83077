/*
 * Handles a ringi draft submission that carries an attachment. The uploaded file is handed to
 * TboaUploadUtil first. Then a CommonProcess named by the mapping parameter is created and
 * Ringi_sinkiUploadCommand runs through BusinessDelegate. After that, the user's group data is
 * reloaded into the session and the results are copied into a new form stored as
 * "next.input.data". Business and application errors become global Struts errors and forward to
 * "failed" with the submitted form; other exceptions are logged and rethrown.
 */
package jp.co.synevo.tboa.jwarp.ringi.sinki;

import elvero.MyGroupInitDBCommand;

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

public class Ringi_sinkiUploadAction extends Action {

	protected final Log log = LogFactory.getLog(getClass());

	/**
	 * Request attribute holding the form shown next; JW_SELECT_DATA is the session key for the
	 * group selection data.
	 */
	private final String NEXT_INPUT_DATA = "next.input.data";
	private final String JW_SELECT_DATA = "jw.select.data";
	private final String SUCCESS = "success";
	private final String FAILED = "failed";

	// 添付ファイル Upload先
	private final String UpFile_PASS = "/ext/tboa/attachment/ringi/(skey.txUserId)/(ringiId)/1/";

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req,
			HttpServletResponse res) throws Exception {

		//----------------------------------------------------
		// アップロード処理

	    // FormファイルからFormFileを取得する
	    Ringi_sinkiActionForm myform = (Ringi_sinkiActionForm)form;
	    // The upload call sits outside the try below, so its exceptions skip the error forwarding
	    // and start/end logging. The path template is passed with its placeholders as written.
	    FormFile  fileUpFile = myform.getUpFile();

    	// dirPath：
    	//   添付ファイル Upload先
	    TboaUploadUtil.excute(fileUpFile, UpFile_PASS, form,req.getSession());

		//----------------------------------------------------

		try{
			log.info("execute: start");

			// A new CommonProcess instance is made by reflection per request from the class named
			// in the mapping parameter. The inner execute returns the forward name.
			return mapping.findForward(execute(form, req, res, (CommonProcess) Class.forName(mapping
					.getParameter()).newInstance()));
		}catch (BusinessLevelException e) {
			// ビジネスレベルエラー
			ActionError businessError = new ActionError(e.getMessageKey(), e.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			// This key is the Struts global-error slot, so the message is not tied to any form
			// field.
			errors.add("org.apache.struts.action.GLOBAL_ERROR", businessError);
			saveErrors(req, errors);

			// 入力情報を画面に保存する
			req.setAttribute(NEXT_INPUT_DATA, form);

			return mapping.findForward(FAILED);
		}catch (AppLevelException e) {
			log.debug("execute: ", e);

			// アプリケーションレベルエラー
			ActionError businessError = new ActionError("errors.applevelex", e.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add("org.apache.struts.action.GLOBAL_ERROR", businessError);
			saveErrors(req, errors);

			// 入力情報を画面に保存する
			req.setAttribute(NEXT_INPUT_DATA, form);

			return mapping.findForward(FAILED);
		}catch (EJBException e) {
			log.error("excute: ", e);
		    // EJBException のラップされたExceptionを例外としてスローする。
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
	    Ringi_sinkiActionForm myform = (Ringi_sinkiActionForm)form;
		Ringi_sinkiActionForm resultform = new Ringi_sinkiActionForm();

		HttpSession session = req.getSession();

		//----------------------------------------------------------------------------
		// アクションフォーム→マップ
		//----------------------------------------------------------------------------
		resultMap.put("title", PropertyUtils.getProperty(myform, "title"));
		// Form properties are read through PropertyUtils, while listAtt comes from its getter.
		resultMap.put("myGroup", PropertyUtils.getProperty(myform, "myGroup"));
		resultMap.put("msgBody", PropertyUtils.getProperty(myform, "msgBody"));
		resultMap.put("upFile", PropertyUtils.getProperty(myform, "upFile"));
		resultMap.put("listAtt", myform.getListAtt());
	    resultMap.put("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
	    resultMap.put("rmAttId", PropertyUtils.getProperty(myform, "rmAttId"));
	    resultMap.put("rmAttPath", PropertyUtils.getProperty(myform, "rmAttPath"));
		//----------------------------------------------------------------------------

		//----------------------------------------------------------------------------
		// 個別コマンドクラスを呼び出す。
		//----------------------------------------------------------------------------
		commonProcess.initAction(resultMap, servlet, req, res);

		EJBCommand command = new Ringi_sinkiUploadCommand();
        //--- ユーザーＩＤ ---
        command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
        // ringiId goes to the command only when the form exposes it as a readable property.
        if (PropertyUtils.isReadable(myform, "ringiId")){
            //--- 起案ＩＤ ---
          command.putParam("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
        }
        //--- ファイル名 ---
        String fileName = ((FormFile)PropertyUtils.getProperty(myform, "upFile")).getFileName();
        if(fileName == null){
       	 fileName = "";	//nullはmapに追加されない為、空文字を設定
        }
	    command.putParam("upFile", fileName);
		//--- コモンクラス ---
		command.putParam("_common", commonProcess);
		// The command results are merged over the form values. "upFile" is then removed so
		// BeanUtil does not copy a file entry into the fresh result form.
		resultMap.putAll(BusinessDelegate.i.execute(command, req));
		resultMap.remove("upFile");
		//----------------------------------------------------------------------------

		//----------------------------------------------------------------------------
		// ジャスウェア→アクションフォーム
		//----------------------------------------------------------------------------
			    Map initMap = new HashMap();
				EJBCommand myGroupcommand = new MyGroupInitDBCommand();
				// Creates an empty skey map when the session has none, so the read below finds a
				// bean. In that case the user id comes out null.
				if (session.getAttribute("skey") == null) {
					session.setAttribute("skey", (Map)new HashMap());
				}
				myGroupcommand.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
				initMap.putAll(BusinessDelegate.i.execute(myGroupcommand, req));
				// Replaces any earlier group selection data in the session with this fresh result.
				session.setAttribute(JW_SELECT_DATA,initMap);

		//----------------------------------------------------------------------------
		// 結果情報変換・セッション保持
		//----------------------------------------------------------------------------
	    BeanUtil.copyProperties(resultform, resultMap);
		// destroyAction runs after the results are copied, so the form reflects the map before
		// teardown.
		commonProcess.destroyAction(resultMap, servlet, req, res);
		req.setAttribute(NEXT_INPUT_DATA,resultform);
		//----------------------------------------------------------------------------

		return SUCCESS;
	}
}
