/*
 * Serves a Struts request in the same way as New_selectImgR1Action, except that it runs
 * New_selectImgR2Command. That command inserts one a_proto_table row per id in src_right. The
 * outer execute creates the CommonProcess hook named by the mapping parameter, maps the inner
 * result string to a forward, and turns business and application errors into the failed forward.
 * The inner execute first calls initAction, then runs the insert and the five lookup commands. It
 * stores the lookups in the session, copies the results into a new form and calls destroyAction.
 */
package jp.co.synevo.tboa.jwarp.kairan.new_select;

import elvero.KairanGroupInitDBCommand;
import elvero.SelSrcleft1InitDBCommand;
import elvero.SelSrcleft2InitDBCommand;
import elvero.SelSrcleft3InitDBCommand;
import elvero.Src_rightInitDBCommand;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
import jp.co.synevo.jwarp.framework.web.CommonProcess;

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
 * Every field is final and set at construction, so the one instance that Struts shares keeps no
 * per-request state.
 */
public class New_selectImgR2Action extends Action {

	protected final Log log = LogFactory.getLog(getClass());
	/**
	 * Request attribute for the form the next view shows: the fresh result form after success, or
	 * the submitted form after an error.
	 */
	private final String NEXT_INPUT_DATA = "next.input.data";
	/**
	 * The merged lookup results are kept in the session under this key and overwritten on every
	 * run.
	 */
	private final String JW_SELECT_DATA = "jw.select.data";
	/**
	 * Forward names that the outer execute resolves through the mapping.
	 */
	private final String SUCCESS = "success";
	private final String FAILED = "failed";

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		try {
			log.info("execute: start");
			// The hook class comes from the mapping parameter and needs a public no-argument
			// constructor. A new hook is made per request, and a missing class reaches the generic
			// catch, which rethrows it.
			return mapping.findForward(execute(form, req, res,
					(CommonProcess) Class.forName(mapping.getParameter())
							.newInstance()));
		} catch (BusinessLevelException e) {
			// A business error is shown as a global error, built from its message key and
			// replacement values. The submitted form is kept so the user's input is redisplayed.
			ActionError businessError = new ActionError(e.getMessageKey(), e
					.getReplaceArray());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		} catch (AppLevelException e) {
			// Application errors are logged at debug level only and are shown under
			// errors.applevelex with the exception message.
			log.debug("execute: ", e);
			ActionError businessError = new ActionError(
					"errors.applevelex", e.getMessage());
			ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, businessError);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		} catch (EJBException e) {
			log.error("excute: ", e);
			// The cause wrapped in the EJB exception is rethrown in place of the container
			// exception.
			throw (Exception) e.getCausedByException();
		} catch (Exception e) {
			log.error("execute: ", e);
			throw e;
		} finally {
			log.info("execute: end");
		}
	}

	/**
	 * Returns the forward name. An exception from any later lookup surfaces only after the insert
	 * command has already run.
	 */
	public String execute(ActionForm form, HttpServletRequest req, HttpServletResponse res, CommonProcess commonProcess) throws Exception {

		// PARAMETER Map
		Map resultMap = new HashMap();

	    // ACTION FORM
	    New_selectActionForm myform = (New_selectActionForm)form;

	    // resultFormの初期化
	    New_selectActionForm resultform = new New_selectActionForm();

	    // セッション
	    HttpSession session = req.getSession();

		// These reads are unguarded, so all six properties must exist on the form. The later
		// isReadable checks only decide what the commands get.
		resultMap.put("hdCirclid",PropertyUtils.getProperty(myform, "hdCirclid"));
		resultMap.put("src_right",PropertyUtils.getProperty(myform, "src_right"));
		resultMap.put("selSrcleft1",PropertyUtils.getProperty(myform, "selSrcleft1"));
		resultMap.put("selSrcleft2",PropertyUtils.getProperty(myform, "selSrcleft2"));
		resultMap.put("selSrcleft3",PropertyUtils.getProperty(myform, "selSrcleft3"));
		resultMap.put("kairanGroup",PropertyUtils.getProperty(myform, "kairanGroup"));

		//前処理フック
		commonProcess.initAction(resultMap, servlet, req, res);

	    //コマンドオブジェクトの生成
		EJBCommand command = new New_selectImgR2Command();

		//コマンドオブジェクトへパラメータを渡す
		if (PropertyUtils.isReadable(myform, "hdCirclid")) {
			command.putParam("hdCirclid",PropertyUtils.getProperty(myform, "hdCirclid"));
		}
		if (PropertyUtils.isReadable(myform, "src_right")) {
			command.putParam("src_right",PropertyUtils.getProperty(myform, "src_right"));
		}
		// The user id is read from the session object stored under skey. If that attribute is
		// absent, this throws before any insert.
		command.putParam("txUserId",PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));

		//前処理フックのパラメータを渡す
		command.putParam("_common", commonProcess);


		//コマンドオブジェクトの実行
		resultMap.putAll(BusinessDelegate.i.execute(command, req));

		//事前DB検索フック
		Map initMap = new HashMap();
		//コマンドオブジェクトの生成
		EJBCommand src_rightcommand = new Src_rightInitDBCommand();

		//コマンドオブジェクトへパラメータを渡す
		if (PropertyUtils.isReadable(myform, "kairanGroup")) {
			// The three puts share one key, so the lookup gets a single kairanGroup value.
			src_rightcommand.putParam("kairanGroup",PropertyUtils.getProperty(myform, "kairanGroup"));
		}
		if (PropertyUtils.isReadable(myform, "kairanGroup")) {
			src_rightcommand.putParam("kairanGroup",PropertyUtils.getProperty(myform, "kairanGroup"));
		}
		if (PropertyUtils.isReadable(myform, "kairanGroup")) {
			src_rightcommand.putParam("kairanGroup",PropertyUtils.getProperty(myform, "kairanGroup"));
		}
		if (PropertyUtils.isReadable(myform, "hdCirclid")) {
			src_rightcommand.putParam("hdCirclid",PropertyUtils.getProperty(myform, "hdCirclid"));
		}

		//コマンドオブジェクトの実行
		initMap.putAll(BusinessDelegate.i.execute(src_rightcommand, req));
		//コマンドオブジェクトの生成
		EJBCommand selSrcleft1command = new SelSrcleft1InitDBCommand();
		//コマンドオブジェクトへパラメータを渡す
		if (PropertyUtils.isReadable(myform, "hdCirclid")) {
			// These lookups are issued after the insert command within the same request. Merging
			// each result into initMap lets a later command's key replace the same key from an
			// earlier command.
			selSrcleft1command.putParam("hdCirclid",PropertyUtils.getProperty(myform, "hdCirclid"));
		}

		//コマンドオブジェクトの実行
		initMap.putAll(BusinessDelegate.i.execute(selSrcleft1command, req));
		//コマンドオブジェクトの生成
		EJBCommand selSrcleft2command = new SelSrcleft2InitDBCommand();
		//コマンドオブジェクトへパラメータを渡す
		if (PropertyUtils.isReadable(myform, "hdCirclid")) {
			selSrcleft2command.putParam("hdCirclid",PropertyUtils.getProperty(myform, "hdCirclid"));
		}

		//コマンドオブジェクトの実行
		initMap.putAll(BusinessDelegate.i.execute(selSrcleft2command, req));
		//コマンドオブジェクトの生成
		EJBCommand selSrcleft3command = new SelSrcleft3InitDBCommand();
		//コマンドオブジェクトへパラメータを渡す
		if (PropertyUtils.isReadable(myform, "hdCirclid")) {
			selSrcleft3command.putParam("hdCirclid",PropertyUtils.getProperty(myform, "hdCirclid"));
		}

		//コマンドオブジェクトの実行
		initMap.putAll(BusinessDelegate.i.execute(selSrcleft3command, req));
		//コマンドオブジェクトの生成
		EJBCommand kairanGroupcommand = new KairanGroupInitDBCommand();
		//コマンドオブジェクトの実行
		initMap.putAll(BusinessDelegate.i.execute(kairanGroupcommand, req));
		//セッション
		session.setAttribute(JW_SELECT_DATA,initMap);

		//ForwardActionForm = ExecuteResult
		BeanUtil.copyProperties(resultform,resultMap);

		//後処理フック
		commonProcess.destroyAction(resultMap, servlet, req, res);


    	//次画面に渡すオブジェクト
		req.setAttribute(NEXT_INPUT_DATA, resultform);
		// Returned only when every command succeeded. Keys from the command's result replaced the
		// same-named form values in resultMap. The form copy happened before destroyAction, so
		// anything it adds to resultMap is not in resultform.
		return this.SUCCESS;
    }

}
