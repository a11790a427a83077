/*
 * Removes the users selected in the selSrcleft2 list from a circulation, then reloads every option
 * list the selection screen needs. The Struts entry point builds the CommonProcess named by the
 * mapping parameter and calls the four-argument execute. It turns business or application
 * exceptions into a global error with the "failed" forward. The worker seeds resultMap from the
 * form, runs New_selectImgL2Command through BusinessDelegate, then runs five init commands whose
 * merged output goes to the session under "jw.select.data". initAction runs before any command,
 * and destroyAction runs after the session and result form are filled.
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
 * <p><strong>New_selectImgL2Action</strong>
 * selSrcleft2で選択されたユーザーを回覧先から削除し、<br>
 * select用データを再取得するStrutsアクションクラスです。<br>
 * @see    New_selectImgL2Command
 */
public class New_selectImgL2Action extends Action {

	/** ロガー */
	protected final Log log = LogFactory.getLog(this.getClass());
	/** HttpServletRequestに格納した入力データのキー名　*/
	private final String NEXT_INPUT_DATA = "next.input.data";
	/** HttpSessionに格納するselect値用のキー名　*/
	private final String JW_SELECT_DATA = "jw.select.data";
	/** 戻り値（成功）　*/
	private final String SUCCESS = "success";
	/** 戻り値（失敗）　*/
	private final String FAILED = "failed";

	/**
	 * <p>アクションが実行された時の処理を実装します。<br>
	 * 処理を実装を別クラスに委譲しています。
	 * @param   mapping  フォームの名称等を定義したActionMapping
	 * @param   form  入力した情報が格納されたFormクラス
	 * @param   req  リクエスト情報
	 * @param   res  レスポンス情報
	 * @return  成功・失敗に応じた値を格納したActionForward
	 * @throws  Exception  予期せぬ例外発生時
	 */
	public ActionForward execute(final ActionMapping mapping, final ActionForm form, final HttpServletRequest req,
			final HttpServletResponse res) throws Exception {

		try {
			log.info("execute: start");
			// A new CommonProcess is created for each request from the class name in the mapping
			// parameter. A bad name, or a class that is not a CommonProcess, ends in the generic
			// catch below. The returned name, "success", is resolved to a forward here.
			return mapping.findForward(execute(form, req, res, (CommonProcess) Class.forName(mapping.getParameter()).newInstance()));
		} catch (BusinessLevelException e) {
			// The message key and replacement values come from the exception. The submitted form
			// goes back under next.input.data so the input page can redisplay it; on success that
			// key holds a freshly built form instead.
			final ActionError error = new ActionError(e.getMessageKey(), e.getReplaceArray());
			final ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		} catch (AppLevelException e) {
			log.debug("execute: ", e);
			// Every AppLevelException maps to the one key "errors.applevelex", with the exception
			// message as its only replacement value.
			final ActionError error = new ActionError("errors.applevelex", e.getMessage());
			final ActionErrors errors = new ActionErrors();
			errors.add(ActionErrors.GLOBAL_ERROR, error);
			saveErrors(req, errors);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		} catch (EJBException e) {
			log.error("excute: ", e);
			// The EJB wrapper is dropped and the underlying exception is rethrown, so callers see
			// the original cause.
			throw e.getCausedByException();
		} catch (Exception e) {
			log.error("execute: ", e);
			throw e;
		} finally {
			log.info("execute: end");
		}
	}

	/**
	 * <p>アクションが実行された時の処理を実装します。
	 * @param   form  入力した情報が格納されたFormクラス
	 * @param   req  リクエスト情報
	 * @param   res  レスポンス情報
	 * @param   commonProcess  前後共通処理クラス
	 * @return  フォワード名
	 * @throws  Exception  予期せぬ例外発生時
	 */
	public String execute(final ActionForm form, final HttpServletRequest req, final HttpServletResponse res,
			final CommonProcess commonProcess) throws Exception {

		// resultMap collects what the page shows again: the six form values seeded below, then
		// whatever the delete command returns.
		final Map resultMap = new HashMap();
		final New_selectActionForm myform = (New_selectActionForm) form;
		final New_selectActionForm resultform = new New_selectActionForm();
		final HttpSession session = req.getSession();

		// PropertyUtils.getProperty throws if the form lacks one of these properties, so all six
		// must exist on New_selectActionForm.
		resultMap.put("hdCirclid", PropertyUtils.getProperty(myform, "hdCirclid"));
		resultMap.put("src_right", PropertyUtils.getProperty(myform, "src_right"));
		resultMap.put("selSrcleft1", PropertyUtils.getProperty(myform, "selSrcleft1"));
		resultMap.put("selSrcleft2", PropertyUtils.getProperty(myform, "selSrcleft2"));
		resultMap.put("selSrcleft3", PropertyUtils.getProperty(myform, "selSrcleft3"));
		resultMap.put("kairanGroup", PropertyUtils.getProperty(myform, "kairanGroup"));

		// initAction sees the seeded map before any command runs.
		commonProcess.initAction(resultMap, getServlet(), req, res);

		final EJBCommand command = new New_selectImgL2Command();
		// The command reads selSrcleft2 as a String array of user ids and hdCirclid as the
		// circulation to edit.
		if (PropertyUtils.isReadable(myform, "hdCirclid")) {
			command.putParam("hdCirclid", PropertyUtils.getProperty(myform, "hdCirclid"));
		}
		if (PropertyUtils.isReadable(myform, "selSrcleft2")) {
			command.putParam("selSrcleft2", PropertyUtils.getProperty(myform, "selSrcleft2"));
		}
		// The session must hold an "skey" bean with a txUserId property. The command uses it to
		// limit deletions to circulations listed under that user.
		command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
		// Passing the same CommonProcess lets the command call its initCommand and destroyCommand
		// hooks.
		command.putParam("_common", commonProcess);
		// Returned entries overwrite same-named values seeded above.
		resultMap.putAll(BusinessDelegate.i.execute(command, req));

		// initMap holds only option-list data. It goes to the session, not onto the result form.
		final Map initMap = new HashMap();
		EJBCommand src_rightcommand = new Src_rightInitDBCommand();
		if (PropertyUtils.isReadable(myform, "kairanGroup")) {
			src_rightcommand.putParam("kairanGroup", PropertyUtils.getProperty(myform, "kairanGroup"));
		}
		if (PropertyUtils.isReadable(myform, "kairanGroup")) {
			src_rightcommand.putParam("kairanGroup", PropertyUtils.getProperty(myform, "kairanGroup"));
		}
		if (PropertyUtils.isReadable(myform, "kairanGroup")) {
			src_rightcommand.putParam("kairanGroup", PropertyUtils.getProperty(myform, "kairanGroup"));
		}
		if (PropertyUtils.isReadable(myform, "hdCirclid")) {
			src_rightcommand.putParam("hdCirclid", PropertyUtils.getProperty(myform, "hdCirclid"));
		}
		// The five init results are merged in the order src_right, selSrcleft1, selSrcleft2,
		// selSrcleft3, kairanGroup, so if two return the same key, the later one wins.
		initMap.putAll(BusinessDelegate.i.execute(src_rightcommand , req));

		EJBCommand selSrcleft1command = new SelSrcleft1InitDBCommand();
		if (PropertyUtils.isReadable(myform, "hdCirclid")) {
			selSrcleft1command.putParam("hdCirclid", PropertyUtils.getProperty(myform, "hdCirclid"));
		}
		initMap.putAll(BusinessDelegate.i.execute(selSrcleft1command , req));

		EJBCommand selSrcleft2command = new SelSrcleft2InitDBCommand();
		if (PropertyUtils.isReadable(myform, "hdCirclid")) {
			selSrcleft2command.putParam("hdCirclid", PropertyUtils.getProperty(myform, "hdCirclid"));
		}
		initMap.putAll(BusinessDelegate.i.execute(selSrcleft2command , req));

		EJBCommand selSrcleft3command = new SelSrcleft3InitDBCommand();
		if (PropertyUtils.isReadable(myform, "hdCirclid")) {
			selSrcleft3command.putParam("hdCirclid", PropertyUtils.getProperty(myform, "hdCirclid"));
		}
		initMap.putAll(BusinessDelegate.i.execute(selSrcleft3command , req));

		EJBCommand kairanGroupcommand = new KairanGroupInitDBCommand();
		// The group list takes no parameters, so it loads the same way whatever the form holds.
		initMap.putAll(BusinessDelegate.i.execute(kairanGroupcommand , req));

		/* セッションにselect用データを格納します*/
		session.setAttribute(JW_SELECT_DATA, initMap);
		// The result form is built from resultMap, not from the submitted form, so values returned
		// by the command are what the page shows.
		BeanUtil.copyProperties(resultform, resultMap);

		// This line is not reached when any command above throws, so the hook runs only on
		// success.
		commonProcess.destroyAction(resultMap, getServlet(), req, res);

		/* 入力値等格納*/
		req.setAttribute(NEXT_INPUT_DATA, resultform);
		return SUCCESS;
	}

}
