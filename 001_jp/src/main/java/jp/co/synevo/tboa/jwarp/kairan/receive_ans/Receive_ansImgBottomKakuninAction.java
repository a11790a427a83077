/*
 * Sends the memo typed on the circular answer screen and the circular IDs to a command, then
 * rebuilds the received-circular list. The Struts execute follows the package pattern: a
 * per-request CommonProcess from the mapping parameter, with business and application exceptions
 * mapped to a global error and the "failed" forward. The inner execute copies form fields into a
 * result map. It passes the memo, IDs, user id and saved search conditions to
 * Receive_ansImgBottomKakuninCommand through BusinessDelegate. It then reloads the sender choices
 * into the session and gives a ReceiveActionForm to the "success" forward as next.input.data.
 */
package jp.co.synevo.tboa.jwarp.kairan.receive_ans;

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
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class Receive_ansImgBottomKakuninAction extends Action {

	protected final Log log = LogFactory.getLog(getClass());

	private final String NEXT_INPUT_DATA = "next.input.data";
	private final String JW_SELECT_DATA = "jw.select.data";
	private final String SUCCESS = "success";
	private final String FAILED = "failed";

	/**
	 * リクエストの処理
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		try{
			log.info("execute: start");
			// The CommonProcess class comes from the mapping parameter and is instantiated on
			// every call; the returned string selects the forward.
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
	 * 回覧>A回覧内容参照>返信
	 */
	public String execute(ActionForm form, HttpServletRequest req, HttpServletResponse res, CommonProcess cp) throws Exception {
    	Map ret  = new HashMap();
		Receive_ansActionForm myform = (Receive_ansActionForm)form;
		ReceiveActionForm resultform = new ReceiveActionForm();
		HttpSession session = req.getSession();

        	// The PageManager object persists in the session; an existing one gets moveRefresh
        	// before reuse, and a missing one starts as new PageManager().
        	PageManager listIndexManager = (PageManager) req.getSession().getAttribute("listIndexManager");  //リスト表示用インデックス

    	if (listIndexManager == null) {
			listIndexManager = new PageManager();
		} else {
			listIndexManager.moveRefresh();
		}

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
    	// ******************************
    	//  書き込み処理
    	// ******************************

    	cp.initAction(ret, servlet, req, res);

    	// Unlike the cancel action, this command receives the form's memo and circular IDs as well
    	// as the search conditions and paging state.
    	EJBCommand command = new Receive_ansImgBottomKakuninCommand();

	    	// Each form value is added only when the form exposes a readable property of that
	    	// name; Receive_ansActionForm declares getters for memo, hdCirclResId and hdCirclId.
	    	if (PropertyUtils.isReadable(myform, "memo")) {
	    		command.putParam("memo", PropertyUtils.getProperty(myform, "memo"));											//回覧コメント
	    	}
	    	if (PropertyUtils.isReadable(myform, "hdCirclResId")) {
	    		command.putParam("hdCirclResId", PropertyUtils.getProperty(myform, "hdCirclResId"));										//回覧明細ID
	    	}
	    	if (PropertyUtils.isReadable(myform, "hdCirclId")) {
	    		command.putParam("hdCirclId", PropertyUtils.getProperty(myform, "hdCirclId"));														//回覧ID
	    	}
	    	// The user id comes from the session attribute skey and the filters from
	    	// srhKeyKairanRec; PropertyUtils rejects a null bean with IllegalArgumentException, so
	    	// both must be in the session or execute logs and rethrows.
	    	command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));												//UserID
	    	command.putParam("txFromYMD", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "txFromYMD"));					//受信年月日
	    	command.putParam("txToYMD", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "txToYMD"));							//受信年月日
	    	command.putParam("sendGroup", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "sendGroup"));							//発信グループ
	    	command.putParam("sendUser", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "sendUser"));								//発信者名
	    	command.putParam("txKey", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "txKey"));										//キーワード
	    	command.putParam("cbxNoRead", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "cbxNoRead"));							//未読のみ
	    	command.putParam("cbxOnlyRead", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "cbxOnlyRead"));						//本文既読ありのみ
	    	command.putParam("cbxConfirmed", PropertyUtils.getProperty(session.getAttribute("srhKeyKairanRec"), "cbxConfirmed"));						//確認済み


    	//表示リストのインデックス
    	command.putParam("listIndexManager" ,listIndexManager);
    	// Stored in both scopes: the session keeps the paging state for later requests and the
    	// request exposes it to the page rendered now.
    	req.getSession().setAttribute("listIndexManager", listIndexManager);
    	req.setAttribute("listIndexManager", listIndexManager);

    	command.putParam("_common", cp);

    	// putAll overwrites equal keys, so a command result named like a form entry, such as
    	// hdCirclId, replaces the value copied from the form.
    	ret.putAll(BusinessDelegate.i.execute(command, req));

    	/*選択肢項目の取得*/
   		Map iniRet = new HashMap();

   		EJBCommand sendGroupCommand = new SendGroupInitDBCommand();
   		iniRet.putAll(BusinessDelegate.i.execute(sendGroupCommand, req));

   		EJBCommand sendUserCommand = new SendUserInitDBCommand();

   		// The guard means a form without a readable sendGroup property sends no sendGroup
   		// parameter instead of failing on the read.
   		if (PropertyUtils.isReadable(myform, "sendGroup")) {
   			sendUserCommand.putParam("sendGroup", PropertyUtils.getProperty(myform, "sendGroup"));
   		}

   		iniRet.putAll(BusinessDelegate.i.execute(sendUserCommand, req));

   		// Choice lists go into the session, so they outlive this request; entries from the user
   		// command replace group entries that share a key.
   		session.setAttribute(JW_SELECT_DATA, iniRet);
    	BeanUtil.copyProperties(resultform, ret);

    	cp.destroyAction(ret, servlet, req, res);

    	// The list form built from ret, not the answer form, is what the "success" forward finds
    	// as next.input.data.
    	req.setAttribute(NEXT_INPUT_DATA, resultform);

    	return SUCCESS;
	}
}
