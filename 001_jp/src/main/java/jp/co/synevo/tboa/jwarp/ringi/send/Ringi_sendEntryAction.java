/*
 * Struts action for the sent-ringi list screen. It creates the CommonProcess class named in the
 * mapping parameter, copies the search conditions and list from Ringi_sendActionForm into a map,
 * and runs Ringi_sendEntryCommand through BusinessDelegate with the user id from the session
 * "skey" object. It then runs MyGroupInitDBCommand for select-option data kept in the session. The
 * merged map is copied into a new Ringi_sinkiActionForm, placed in the request, and "success" is
 * returned. Business- and application-level exceptions become global ActionErrors and forward to
 * "failed" with the original form.
 */
package jp.co.synevo.tboa.jwarp.ringi.send;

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
import jp.co.synevo.tboa.jwarp.ringi.sinki.Ringi_sinkiActionForm;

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
 * 送信済み稟議一覧画面の表示を行うためのStrutsActionクラスです。
 */
public class Ringi_sendEntryAction extends Action {
    /** ロガー */
    protected final Log log = LogFactory.getLog(this.getClass());

    /**
     * Request attribute key for the next screen's form; on failure the incoming form is stored
     * under it instead.
     */
    private final String NEXT_INPUT_DATA = "next.input.data";
    /**
     * Session key holding the select-option map built from MyGroupInitDBCommand.
     */
    private final String JW_SELECT_DATA = "jw.select.data";

    /** フォワード先のキー */
    private final String SUCCESS = "success";
    private final String FAILED = "failed";

    /**
     * 共通処理クラスを生成して処理を委譲し、結果に応じたフォワード先を返します。
     * @param mapping フォワードを返却するActionMapping
     * @param form Form
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     * @return ActionForward 次画面を表すActionForward
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
        HttpServletRequest req, HttpServletResponse res)
        throws Exception {
        // The class named by mapping.getParameter() needs a public no-argument constructor. A
        // reflection failure reaches the generic catch and is rethrown.
        try {
            log.info("execute: start");
            return mapping.findForward(execute(form,
                    req,
                    res,
                    (CommonProcess)(Class.forName(mapping.getParameter()).newInstance())
                    ));

        } catch (BusinessLevelException e) {
            // The message key and replacement arguments come from the exception. The submitted
            // form is kept so the failed page can redisplay the user's input.
            ActionError businessError = new ActionError(e.getMessageKey(),e.getReplaceArray());
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, businessError);
            this.saveErrors(req,errors);
            req.setAttribute(NEXT_INPUT_DATA, form);
            return mapping.findForward(FAILED);
        } catch (AppLevelException e) {
            log.debug("execute: ",e);
            // Application-level errors use the fixed key "errors.applevelex" with the exception
            // message as its only argument.
            ActionError businessError = new ActionError("errors.applevelex",e.getMessage());
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, businessError);
            this.saveErrors(req,errors);
            req.setAttribute(NEXT_INPUT_DATA, form);
            return mapping.findForward(FAILED);
        } catch(EJBException e) {
        	log.error("excute: ",e);
            // The cause inside the EJBException is rethrown, so the container sees the underlying
            // exception.
            throw e.getCausedByException();
        } catch(Exception e){
            log.error("execute: ",e);
            throw e;
        } finally {
            // Runs on every path, including returns and rethrows.
            log.info("execute: end");
        }
    }

    /**
     * 共通処理を使用して送信済み稟議一覧を取得し、フォワード先のキーを返します。
     */
    public String execute(ActionForm form,
            HttpServletRequest req,
            HttpServletResponse res,
            CommonProcess commonProcess)
            throws Exception {

        // [コード部品] @A-01 送信済稟議起案画面Action
        // 1.Actionパラメータ取得(Action入力パラメータ -> MAP)
        // Map型とします。
        Map resultMap = new HashMap();
        // Action画面からの受け取り用フォーム
        Ringi_sendActionForm myform = (Ringi_sendActionForm)form;
        // 次画面へ渡すフォームを生成します。
        Ringi_sinkiActionForm resultform = new Ringi_sinkiActionForm();
        // セッションを取得します
        HttpSession session = req.getSession();

        // パラメータを取得します（主に保持用）
        resultMap.put("srhTitle", PropertyUtils.getProperty(myform, "srhTitle"));
        // These values go into resultMap so they reach resultform at copyProperties and the
        // conditions survive the screen change; the command itself receives only txUserId and
        // _common.
        resultMap.put("srhText", PropertyUtils.getProperty(myform, "srhText"));
        resultMap.put("srhSendDateFrom",PropertyUtils.getProperty(myform, "srhSendDateFrom"));
        resultMap.put("srhSendDateTo", PropertyUtils.getProperty(myform, "srhSendDateTo"));
        resultMap.put("srhSinsei", PropertyUtils.getProperty(myform, "srhSinsei"));
        resultMap.put("srhKyakka", PropertyUtils.getProperty(myform, "srhKyakka"));
        resultMap.put("srhKanryou", PropertyUtils.getProperty(myform, "srhKanryou"));
        resultMap.put("srhHaian", PropertyUtils.getProperty(myform, "srhHaian"));
        resultMap.put("listRingiSend", myform.getListRingiSend());

        // 共通処理初期化
        commonProcess.initAction(resultMap,
                servlet,
                req,
                res);

        // 送信済稟議起案画面を表示します。
        // 2.Commandクラスの実行(MAPからセットしたParamをセットするようにする)
        EJBCommand command = new Ringi_sendEntryCommand();

        // PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId")は、
        // 共通処理でSessionにセットされているユーザーIDを取り出してきます
        command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
        // "_common" is the key commands read to get the shared CommonProcess.
        command.putParam("_common", commonProcess);
        // The command's result map is merged over resultMap, so any same-named keys it returns
        // replace the form values.
        resultMap.putAll(BusinessDelegate.i.execute(command, req));
        // ↑のresultMapには返値をセットしてあります。

        // セレクトオプションのセットを行います。
        Map initMap = new HashMap();
                 EJBCommand myGroupcommand = new MyGroupInitDBCommand();
        // セッションにskeyがない場合は空のMapを設定します。
        if(session.getAttribute("skey") == null) {
            // With no skey in the session, an empty map is stored so the next property read has a
            // bean, and txUserId then comes back null.
            session.setAttribute("skey", new HashMap());
        }
                 myGroupcommand.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
                 initMap.putAll(BusinessDelegate.i.execute(myGroupcommand, req));
        // Overwrites any option data left in the session by an earlier request.
        session.setAttribute(JW_SELECT_DATA, initMap);

        // resultMapにセットしたParamをFormに移します（次画面への引渡し）。
        BeanUtil.copyProperties(resultform, resultMap);

        // 共通処理Destroy
        commonProcess.destroyAction(resultMap,
                servlet,
                req,
                res);

        // The new form replaces the submitted one for the success screen.
        req.setAttribute(NEXT_INPUT_DATA, resultform);

        // 次の遷移画面のキーを返します。
        return SUCCESS;

    }

}
