/*
 * Streams a requested ringi attachment to the response, then rebuilds the entry form for
 * redisplay. The Struts entry point creates the CommonProcess class named by the mapping parameter
 * and hands it to the worker method. Business and application exceptions become global errors and
 * the "failed" forward. The worker decodes the requested path and downloads the file only when
 * both path checks pass. It then copies form fields through initAction/destroyAction into a fresh
 * form and loads group select-box data into the session.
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
import jp.co.synevo.jwarp.framework.web.DownloadUtil;
import jp.co.synevo.tboa.common.util.FileUtil;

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

public class Ringi_sinkiDownloadAction extends Action {

	protected final Log log = LogFactory.getLog(this.getClass());

	/**
	 * Request attribute key under which a form goes back to the input page, on both the success
	 * and the failure path.
	 */
	private final String NEXT_INPUT_DATA = "next.input.data";

	private final String JW_SELECT_DATA = "jw.select.data";
	private final String SUCCESS = "success";
	private final String FAILED = "failed";
	/**
	 * Each user's attachments sit under this base plus their txUserId, and the requested relative
	 * path is appended to it.
	 */
	private final String DLPASS = "/ext/tboa/attachment/ringi/";

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		try {
			log.info("execute: start");

			// The mapping parameter must name a CommonProcess class with a public no-argument
			// constructor; the worker always returns null, so null is the forward name passed
			// here.
			return mapping.findForward(execute(form, req, res,
					(CommonProcess) Class.forName(mapping.getParameter())
							.newInstance()));
		} catch (BusinessLevelException e) {
			ActionError error = new ActionError(e.getMessageKey(), e
					.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			saveErrors(req, errors);
			// The submitted form is handed back so the input page can redisplay what the user
			// entered.
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		} catch (AppLevelException e) {
			log.debug("execute: ", e);
			ActionError error = new ActionError("errors.applevelex", e
					.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		} catch (EJBException e) {
			// error登録
			log.error("excute: ", e);
			throw e.getCausedByException();
		} catch (Exception e) {
			// error登録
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

		Ringi_sinkiActionForm myform = (Ringi_sinkiActionForm) form;
		Ringi_sinkiActionForm resultform = new Ringi_sinkiActionForm();

		HttpSession session = req.getSession();
		
		String fileInfo = "";
		// The container decoded the parameter as ISO-8859-1, so re-encoding to those bytes and
		// decoding as UTF-8 restores multibyte file names.
		fileInfo = new String(((String) PropertyUtils.getProperty(myform,
				"hdRmAttPath")).getBytes("ISO_8859_1"), "UTF-8");
		// 利用者自身の添付フォルダの外を指すパスはダウンロードしない
		if (!fileInfo.matches("(.*[/\\\\])?\\.\\.([/\\\\].*)?")
				&& FileUtil.isUnder(DLPASS + PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"), DLPASS + fileInfo)) {
			// Reached only if no ".." segment is bounded by / or \ or the string ends;
			// "u1/../u2/a.pdf" is refused, while "u1/a..b.pdf" passes this test.
			DownloadUtil.excute(res, DLPASS + fileInfo);
		}

		// Form values go into a map so initAction can act on them before they are copied onto the
		// new form.
		resultMap.put("title", PropertyUtils.getProperty(myform, "title"));
		resultMap.put("myGroup", PropertyUtils.getProperty(myform, "myGroup"));
		resultMap.put("msgBody", PropertyUtils.getProperty(myform, "msgBody"));
		resultMap.put("upFile", PropertyUtils.getProperty(myform, "upFile"));
		resultMap.put("listAtt", myform.getListAtt());
		resultMap.put("ringiId", PropertyUtils.getProperty(myform, "ringiId"));
		resultMap.put("rmAttId", PropertyUtils.getProperty(myform, "rmAttId"));
		resultMap
				.put("rmAttPath", PropertyUtils.getProperty(myform, "rmAttPath"));

		commonProcess.initAction(resultMap, servlet, req, res);

		// セレクトボックスの初期化
		Map initMap = new HashMap();
		EJBCommand initcommand = null;
		initcommand = new MyGroupInitDBCommand();
		// Gives the txUserId lookup below a bean to read; with an empty map the user id passed is
		// null.
		if (session.getAttribute("skey") == null)
			session.setAttribute("skey", new HashMap());
		initcommand.putParam("txUserId", PropertyUtils.getProperty(session
				.getAttribute("skey"), "txUserId"));
		// Select-box options come from MyGroupInitDBCommand through the business delegate and are
		// kept in the session under JW_SELECT_DATA.
		initMap.putAll(BusinessDelegate.i.execute(initcommand, req));

		session.setAttribute(JW_SELECT_DATA, initMap);

		BeanUtil.copyProperties(resultform, resultMap);
		commonProcess.destroyAction(resultMap, servlet, req, res);
		// The page sees the rebuilt resultform, not the submitted form.
		req.setAttribute(NEXT_INPUT_DATA, resultform);
		return null;

	}
}
