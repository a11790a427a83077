/*
 * Handles the approve-or-reply submit from the received-request detail screen. The outer execute
 * creates the CommonProcess named by the mapping parameter and passes it to the inner execute. The
 * inner one gathers form values into a map and runs an approval EJB command with the session user
 * and search state. It then rebuilds the group, sender and broadcast select data in the session
 * and copies the merged results into a new Ringi_receiveActionForm for the next page. Business and
 * application errors become global messages and forward to "failed" with the submitted form kept
 * for redisplay.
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

public class Ringi_receive_detailApprovalAction extends Action {
		
	protected final Log log = LogFactory.getLog(this.getClass());
	
	/**
	 * Request attribute that carries the form for the next page; the detail form's validate uses
	 * the same key when validation fails.
	 */
	private final String NEXT_INPUT_DATA = "next.input.data";
	
	/**
	 * Session key for the map of select-list data (groups, senders, broadcast list) rebuilt on
	 * every successful call.
	 */
	private final String JW_SELECT_DATA = "jw.select.data";
	
	private final String SUCCESS = "success";
	
	private final String FAILED = "failed";
	

	/**
	 *
	 * executeメソッド
	 *
	 * @param mapping
	 *            ActionMapping
	 * @param form
	 *            ActionForm
	 * @param req
	 *            HttpServletRequest
	 * @param res
	 *            HttpServletResponse
	 * @return ActionForward
	 * @throws Exception
	 *             処理に失敗した場合
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
	 *      org.apache.struts.action.ActionForm,
	 *      javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		try {	
			log.info("execute: start");
			// The mapping parameter must be the class name of a CommonProcess with a public no-arg
			// constructor, and a fresh instance is made per request; the inner method returns the
			// forward name, "success" on normal completion.
			return mapping.findForward(this.execute(form, req, res, (CommonProcess) Class.forName(mapping.getParameter()).newInstance()));
		} catch (BusinessLevelException e) {
			// The exception's message key and replacement values become a global error, and the
			// form is stored back under the next-input key so the failed page can redisplay what
			// the user entered.
			ActionError error = new ActionError(e.getMessageKey(), e
					.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			this.saveErrors(req, errors);
			req.setAttribute(this.NEXT_INPUT_DATA, form);
			return mapping.findForward(this.FAILED);
		} catch (AppLevelException e) {
			log.debug("execute: ", e);
			// The exception message is passed as the single replacement argument of the
			// "errors.applevelex" message.
			ActionError error = new ActionError("errors.applevelex", e
					.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			this.saveErrors(req, errors);
			req.setAttribute(this.NEXT_INPUT_DATA, form);
			return mapping.findForward(this.FAILED);
		} catch (EJBException e) {
			log.error("excute: ", e);
			// The EJB wrapper is dropped and its underlying cause is rethrown to the container.
			throw e.getCausedByException();
		} catch (Exception e) {
			log.error("execute: ", e);
			throw e;
		} finally {
			// Runs on every path, including the rethrow branches, so each start log has a matching
			// end log.
			log.info("execute: end");
		}
	}

	/**
	 *
	 * executeメソッド
	 *
	 * @param form
	 *            ActionForm
	 * @param req
	 *            HttpServletRequest
	 * @param res
	 *            HttpServletResponse
	 * @param common
	 *            CommonProcess
	 * @return フォワード名
	 * @throws Exception
	 *             処理に失敗した場合
	 */
	public String execute(ActionForm form, HttpServletRequest req,
			HttpServletResponse res, CommonProcess common) throws Exception {
		// 入力値
		Map resultMap = new HashMap();

		// The configured form bean must be a Ringi_receive_detailActionForm, otherwise this cast
		// throws ClassCastException.
		Ringi_receive_detailActionForm myform = (Ringi_receive_detailActionForm) form;

		Ringi_receiveActionForm resultform = new Ringi_receiveActionForm();
		
		HttpSession session = req.getSession();

		// The paging manager lives in the session between requests; the first call creates a new
		// one, later calls refresh the existing one before it is handed to the command.
		PageManager listRingiReceiveManager = (PageManager)req.getSession().getAttribute("listRingiReceiveManager");
        
        if(listRingiReceiveManager==null){
			listRingiReceiveManager = new PageManager();
		}else{
			listRingiReceiveManager.moveRefresh();
		}
		
		// These form values are given to initAction and later copied into the result form; any key
		// the EJB result also returns is overwritten by the putAll below.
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
		
		// Must run before the EJB call; destroyAction at the end receives the same map after it
		// has been merged with the results.
		common.initAction(resultMap, this.getServlet(), req, res);
		// EJBコール
		EJBCommand command = new Ringi_receive_detailApprovalCommand();
		// Requires a session "skey" object with a readable txUserId property; PropertyUtils fails
		// if the attribute is missing.
		command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
		// Each optional parameter is sent only when the form exposes it; the detail form has
		// ringiId, version and resMsg but none of the listRingiReceive, selectCheck or srh*
		// properties, so those checks are skipped for it.
		if (PropertyUtils.isReadable(myform, "ringiId")) {
			command.putParam("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
		}
		if (PropertyUtils.isReadable(myform, "version")) {
			command.putParam("version", PropertyUtils.getProperty(myform, "version"));
		}
		if (PropertyUtils.isReadable(myform, "resMsg")) {
			command.putParam("resMsg", PropertyUtils.getProperty(myform, "resMsg"));
		}
		if (PropertyUtils.isReadable(myform, "listRingiReceive")) {
			command.putParam("listRingiReceive", PropertyUtils.getProperty(myform, "listRingiReceive"));
		}
		if (PropertyUtils.isReadable(myform, "selectCheck")) {
			command.putParam("selectCheck", PropertyUtils.getProperty(myform, "selectCheck"));
		}
		if (PropertyUtils.isReadable(myform, "ringiId")) {
			command.putParam("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
		}
		if (PropertyUtils.isReadable(myform, "srhTitle")) {
			command.putParam("srhTitle", PropertyUtils.getProperty(myform, "srhTitle"));
		}
		if (PropertyUtils.isReadable(myform, "srhText")) {
			command.putParam("srhText", PropertyUtils.getProperty(myform, "srhText"));
		}
		if (PropertyUtils.isReadable(myform, "srhSendDateFrom")) {
			command.putParam("srhSendDateFrom", PropertyUtils.getProperty(myform, "srhSendDateFrom"));
		}
		if (PropertyUtils.isReadable(myform, "srhSendDateTo")) {
			command.putParam("srhSendDateTo", PropertyUtils.getProperty(myform, "srhSendDateTo"));
		}
		if (PropertyUtils.isReadable(myform, "srhSinsei")) {
			command.putParam("srhSinsei", PropertyUtils.getProperty(myform, "srhSinsei"));
		}
		if (PropertyUtils.isReadable(myform, "srhKyakka")) {
			command.putParam("srhKyakka", PropertyUtils.getProperty(myform, "srhKyakka"));
		}
		if (PropertyUtils.isReadable(myform, "srhKanryou")) {
			command.putParam("srhKanryou", PropertyUtils.getProperty(myform, "srhKanryou"));
		}
		// Unlike the other search values, srhHaian is always read from the session "srhKeyRec"
		// object, not from the form.
		command.putParam("srhHaian", PropertyUtils.getProperty(session.getAttribute("srhKeyRec"), "srhHaian"));
		if (PropertyUtils.isReadable(myform, "srhDouhou")) {
			command.putParam("srhDouhou", PropertyUtils.getProperty(myform, "srhDouhou"));
		}
		if (PropertyUtils.isReadable(myform, "srhGroup")) {
			command.putParam("srhGroup", PropertyUtils.getProperty(myform, "srhGroup"));
		}
		if (PropertyUtils.isReadable(myform, "srhSendUser")) {
			command.putParam("srhSendUser", PropertyUtils.getProperty(myform, "srhSendUser"));
		}
		
		// One manager instance is shared by the command, the session (for the next request) and
		// the current request (for the view).
		command.putParam("listRingiReceiveManager", listRingiReceiveManager);
		 //セッション引き継ぎ用
        req.getSession().setAttribute("listRingiReceiveManager",listRingiReceiveManager);
        req.setAttribute("listRingiReceiveManager",listRingiReceiveManager);
        // The CommonProcess travels with the command under "_common" so the EJB side can use the
        // same instance.
        command.putParam("_common", common);

		// The EJB result entries are merged over the form values collected above.
		resultMap.putAll(BusinessDelegate.i.execute(command, req));

		
		//グループ初期化データ 生成
		Map initMap = new HashMap();
		
		// グループの取得
		EJBCommand srhGroupcommand = new SrhGroupInitDBCommand();
		// Group options go into a separate map, which is used only for select data and never for
		// the result form.
		initMap.putAll(BusinessDelegate.i.execute(srhGroupcommand, req));
		
		// 送信者の取得
		EJBCommand srhSendUsercommand = new SrhSendUserInitDBCommand();
	  	// The sender list is narrowed by srhGroup only when the form has that property; otherwise
	  	// the command runs without it.
	  	if (PropertyUtils.isReadable(myform, "srhGroup")) {
	  		srhSendUsercommand.putParam("srhGroup",PropertyUtils.getProperty(myform, "srhGroup"));
	  	}
	  	initMap.putAll(BusinessDelegate.i.execute(srhSendUsercommand, req));
	  	
	  	// 同報リスト
	  	initMap.put("srhDouhoulist",InitDataGetter.get(this.getServlet().getServletContext(), "srhDouhou"));
	  	
	  	// Replaces any select data left in the session by an earlier request.
	  	session.setAttribute(this.JW_SELECT_DATA, initMap);
	  	
		// Result生成
		BeanUtil.copyProperties(resultform, resultMap);

		// Called after the result form has been built, pairing with initAction above.
		common.destroyAction(resultMap, this.getServlet(), req, res);
		// 次画面へ引き渡し
		req.setAttribute(NEXT_INPUT_DATA, resultform);
		return SUCCESS;
	}
}
