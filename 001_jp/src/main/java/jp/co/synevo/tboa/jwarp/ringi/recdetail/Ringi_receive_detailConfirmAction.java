/*
 * Runs the confirm command for a received ringi from the detail screen and then rebuilds the
 * received ringi list. The Struts entry point creates a CommonProcess from the class named in the
 * mapping parameter and calls the second execute. That method copies detail form values into a map
 * and runs Ringi_receive_detailConfirmCommand with the ringi key, response message, list selection
 * and search keys, then merges in what the command returns. Combo master data goes to the session
 * under JW_SELECT_DATA, and the merged map fills a new list form. The list pager persists in the
 * session attribute listRingiReceiveManager.
 */
package jp.co.synevo.tboa.jwarp.ringi.recdetail;

import elvero.SrhGroupInitDBCommand;
import elvero.SrhSendUserInitDBCommand;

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
import jp.co.synevo.jwarp.framework.web.initdata.InitDataGetter;
import jp.co.synevo.tboa.jwarp.ringi.receive.Ringi_receiveActionForm;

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

/**
 * 受信稟議詳細確認後アクションクラス
 */
public class Ringi_receive_detailConfirmAction extends Action {

	protected final Log log = LogFactory.getLog(getClass());
	
	/**
	 * Request attribute key for the next screen's form. Success stores the new list form and
	 * failure stores the submitted detail form.
	 */
	private final String NEXT_INPUT_DATA = "next.input.data";
	private final String JW_SELECT_DATA = "jw.select.data";
	
	/**
	 * Forward names resolved through the mapping. The inner execute returns only SUCCESS, and the
	 * error handlers return FAILED.
	 */
	private final String SUCCESS = "success";
	private final String FAILED = "failed";
	
	public ActionForward execute(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest req,
			HttpServletResponse res) throws Exception {
		
		try {
			log.info("execute: start");
			
			// The mapping parameter must be the fully qualified name of a CommonProcess with a
			// no-argument constructor, and a new instance is made per request. A lookup or
			// instantiation failure lands in the last catch and is rethrown.
			return mapping.findForward(execute(form, req, res,
					(CommonProcess)Class.forName(mapping.getParameter()).newInstance()));
			
		} catch (BusinessLevelException ex) { // 業務例外
			ActionError error = new ActionError(ex.getMessageKey(), ex.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			saveErrors(req, errors);
			
			// Returning the submitted detail form keeps the user's entries for redisplay on the
			// failed forward.
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		} catch (AppLevelException ex) { // アプリケーション例外
			log.debug("execute: ", ex);
			ActionError error = new ActionError("errors.applevelex", ex.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			saveErrors(req, errors);
			
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		} catch (EJBException ex) { // システム例外
			log.error("excute: ", ex);
			// The exception wrapped by the EJB layer is rethrown in place of the EJBException.
			throw ((Exception) ex.getCausedByException());
		} catch (Exception ex) { // その他の例外
			log.error("execute: ", ex);
			throw ex;
		} finally {
			log.info("execute: end");
		}
	}
	
	/**
	 * Does the work for one request and returns a forward name. The form must be a
	 * Ringi_receive_detailActionForm or the cast throws.
	 */
	public String execute(
			ActionForm form,
			HttpServletRequest req,
			HttpServletResponse res,
			CommonProcess _common)
	throws Exception {
		
		// The detail values go in before the command results, and putAll lets a command result
		// replace a value under the same key. For example, a resMsg returned by the command wins
		// over the resMsg copied here.
		Map result = new HashMap();
		
		Ringi_receive_detailActionForm iForm = (Ringi_receive_detailActionForm) form;
		Ringi_receiveActionForm oForm = new Ringi_receiveActionForm();
		
		
		HttpSession session  = req.getSession();
		
		// ページャー
		PageManager pager = (PageManager)req.getSession().getAttribute("listRingiReceiveManager");
		// A fresh PageManager is used when the session has none. An existing one is reused after
		// moveRefresh.
		if ( pager == null ) { // ページャーがnullの場合
			pager = new PageManager();
		} else {
			pager.moveRefresh();
		}

	    // These reads have no isReadable guard, so each property must exist on the form or
	    // getProperty throws NoSuchMethodException.
	    result.put("resMsg", PropertyUtils.getProperty(iForm, "resMsg"));
	    result.put("upFile", PropertyUtils.getProperty(iForm, "upFile"));
	    result.put("listAtt",iForm.getListAtt());
	    result.put("finApprKind", PropertyUtils.getProperty(iForm, "finApprKind"));
	    result.put("ringiId", PropertyUtils.getProperty(iForm, "ringiId"));
	    result.put("version", PropertyUtils.getProperty(iForm, "version"));
	    result.put("sendUserId", PropertyUtils.getProperty(iForm, "sendUserId"));
	    result.put("resKind", PropertyUtils.getProperty(iForm, "resKind"));
	    result.put("toKind", PropertyUtils.getProperty(iForm, "toKind"));
	    result.put("haianFlg", PropertyUtils.getProperty(iForm, "haianFlg"));
	    result.put("ringiStatus", PropertyUtils.getProperty(iForm, "ringiStatus"));
	    result.put("rmAttId", PropertyUtils.getProperty(iForm, "rmAttId"));
	    result.put("rmAttPath", PropertyUtils.getProperty(iForm, "rmAttPath"));
		
		// initAction runs before any command executes. Its matching destroyAction is reached only
		// if the commands and the form copy succeed.
		_common.initAction(result, servlet, req, res);
		
//		 EJBコマンド
		Ringi_receive_detailConfirmCommand command = new Ringi_receive_detailConfirmCommand();
		// The session must hold a bean under skey. If it does not, getProperty receives null and
		// throws IllegalArgumentException.
		command.putParam("txUserId",PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
		// key
		if (PropertyUtils.isReadable(iForm, "ringiId")) command.putParam("ringiId", PropertyUtils.getProperty(iForm, "ringiId"));	
		// ringiId and version identify the ringi to confirm. Each is sent only when the form can
		// read it, otherwise the command gets no such parameter.
		if (PropertyUtils.isReadable(iForm, "version")) command.putParam("version", PropertyUtils.getProperty(iForm, "version"));
		

		// 画面処理変数
		// レスポンスメッセージ欄 表示メッセージ
		if (PropertyUtils.isReadable(iForm, "resMsg")) command.putParam("resMsg", PropertyUtils.getProperty(iForm, "resMsg"));
		

//		return分
		if (PropertyUtils.isReadable(iForm, "listRingiReceive")) command.putParam("listRingiReceive", PropertyUtils.getProperty(iForm, "listRingiReceive"));
		// The list rows and the selection are passed along, so the command has the state of the
		// list the detail screen came from.
		if (PropertyUtils.isReadable(iForm, "selectCheck")) command.putParam("selectCheck", PropertyUtils.getProperty(iForm, "selectCheck"));
		if (PropertyUtils.isReadable(iForm, "ringiId")) command.putParam("ringiId", PropertyUtils.getProperty(iForm, "ringiId"));
		
//		検索キー
		if (PropertyUtils.isReadable(iForm, "srhTitle")) command.putParam("srhTitle", PropertyUtils.getProperty(iForm, "srhTitle"));
		// Search keys are taken from the submitted form, each only when it is readable.
		if (PropertyUtils.isReadable(iForm, "srhText")) command.putParam("srhText", PropertyUtils.getProperty(iForm, "srhText"));
		if (PropertyUtils.isReadable(iForm, "srhSendDateFrom")) command.putParam("srhSendDateFrom", PropertyUtils.getProperty(iForm, "srhSendDateFrom"));
		if (PropertyUtils.isReadable(iForm, "srhSendDateTo")) command.putParam("srhSendDateTo", PropertyUtils.getProperty(iForm, "srhSendDateTo"));
		if (PropertyUtils.isReadable(iForm, "srhSinsei")) command.putParam("srhSinsei", PropertyUtils.getProperty(iForm, "srhSinsei"));
		if (PropertyUtils.isReadable(iForm, "srhKyakka")) command.putParam("srhKyakka", PropertyUtils.getProperty(iForm, "srhKyakka"));
		if (PropertyUtils.isReadable(iForm, "srhKanryou")) command.putParam("srhKanryou", PropertyUtils.getProperty(iForm, "srhKanryou"));
		// srhHaian alone is read from the session conditions under srhKeyRec, so that attribute
		// must exist or getProperty throws.
		command.putParam("srhHaian", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"),"srhHaian"));
		if (PropertyUtils.isReadable(iForm, "srhDouhou")) command.putParam("srhDouhou", PropertyUtils.getProperty(iForm, "srhDouhou"));	
		if (PropertyUtils.isReadable(iForm, "srhGroup")) command.putParam("srhGroup", PropertyUtils.getProperty(iForm, "srhGroup"));	
		if (PropertyUtils.isReadable(iForm, "srhSendUser")) command.putParam("srhSendUser", PropertyUtils.getProperty(iForm, "srhSendUser"));	
		
		// SearchResult の ヘッダ 値を取得させる
		command.putParam("listRingiReceiveManager", pager);
		// The pager goes into the command, the session and the request as one shared object.
		req.getSession().setAttribute("listRingiReceiveManager", pager);
		req.setAttribute("listRingiReceiveManager", pager);
		
		// The command receives the same CommonProcess instance that initAction was called on.
		command.putParam("_common", _common);
		
		// コマンド実行
		result.putAll(BusinessDelegate.i.execute(command, req));

		
//		コンボ値設定
		// DBより取得するマスター情報取得
		Map resultInit = new HashMap();

		// 所属部署
		EJBCommand srhGroupcommand = new SrhGroupInitDBCommand();
		// The master lists are kept apart from result, so they are not copied into the list form.
		resultInit.putAll(BusinessDelegate.i.execute(srhGroupcommand, req));
		
		// 申請者
		EJBCommand srhSendUsercommand = new SrhSendUserInitDBCommand();
		// 所属
		if (PropertyUtils.isReadable(iForm, "srhGroup")) srhSendUsercommand.putParam("srhGroup", PropertyUtils.getProperty(iForm, "srhGroup"));	
		// srhGroup narrows the sender list only when the form exposes it.
		resultInit.putAll(BusinessDelegate.i.execute(srhSendUsercommand, req));
		
		// 同報区分リスト
		resultInit.put("srhDouhoulist", InitDataGetter.get(getServlet().getServletContext(), "srhDouhou"));
		
		// The session copy lets the combo lists be read on later requests.
		session.setAttribute(JW_SELECT_DATA, resultInit);
		

		
		// フォームのビーン化
		BeanUtil.copyProperties(oForm, result);
		
		// destroyAction is called with the same map initAction received, now holding the command
		// results too.
		_common.destroyAction(result, servlet, req, res);
		
		// On success the next screen gets the new list form, not the submitted detail form.
		req.setAttribute(NEXT_INPUT_DATA, oForm);
		
		return SUCCESS;
	}

}
