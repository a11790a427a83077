/*
 * Handles the select button of the recipient selection screen and builds the form for the
 * new-message screen. It copies a few form fields into a result map, creates the CommonProcess
 * named by the mapping parameter, and runs New_selectImgTopSelectCommand with the circulation id,
 * the session user id and that process. Two more commands fill the priority and response option
 * lists, which are kept in the session. The merged map is copied into a NewActionForm placed in
 * the request and the success forward is returned; business and application exceptions send the
 * user back through the failed forward with a global error.
 */
package jp.co.synevo.tboa.jwarp.kairan.new_select;

import elvero.PriorityInitDBCommand;
import elvero.ResponseInitDBCommand;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.tboa.jwarp.kairan.newly.NewActionForm;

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

public class New_selectImgTopSelectAction extends Action {

    protected final Log log = LogFactory.getLog(getClass());

    /** 次画面表示用データ格納先キー1 */
    private final String NEXT_INPUT_DATA = "next.input.data";
    /** JW選択リスト記憶用のキー */
    private final String JW_SELECT_DATA = "jw.select.data";

    /**
     * Forward names that the action mapping must define; execute chooses between them.
     */
    private final String SUCCESS = "success";
    private final String FAILED = "failed";

	 /* （非 Javadoc）
     * @see org.apache.struts.action.Action#execute(ActionMapping,ActionForm,HttpServletRequest,HttpServletResponse)
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
        HttpServletRequest req, HttpServletResponse res) throws Exception {

        try {
            log.info("execute: start");
            // The mapping parameter must name a CommonProcess class with a public no-argument
            // constructor; a bad name or a failing constructor falls to the generic catch and is
            // rethrown.
            return mapping.findForward(
                this.execute(
                    form, req, res,
                    (CommonProcess)Class.forName(mapping.getParameter()).newInstance()));

        } catch (BusinessLevelException ex) {
            //BusinessLevelExceptionの場合
            //入力画面に戻す
            ActionError businessError
            = new ActionError(ex.getMessageKey(),ex.getReplaceArray());
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, businessError);
            saveErrors(req, errors);
            // The submitted form is put back under the same key the success path uses, so the
            // input screen can redisplay what the user entered.
            req.setAttribute(NEXT_INPUT_DATA, form);
            return mapping.findForward(FAILED);

        } catch (AppLevelException ex) {
            //AppLevelExceptionの場合
            //入力画面に戻す
            log.debug("execute: ", ex);
            ActionError businessError
            = new ActionError("errors.applevelex", ex.getMessage());
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, businessError);
            saveErrors(req, errors);
            req.setAttribute(NEXT_INPUT_DATA, form);
            return mapping.findForward(FAILED);

        } catch (EJBException e) {
            //EJBExceptionの場合、フレームワークで利用するべきもの
            //このコンポーネントではthrowして、各部品で処理すべきものとする
            log.error("excute: ", e);
            // Rethrows the cause held by the EJBException rather than the wrapper itself.
            throw e.getCausedByException();

        } catch (Exception e) {
            //上記以外の場合、対処できない例外
            //このコンポーネントではthrowして、各部品で処理すべきものとする
            log.error("execute: ", e);
            throw e;

        } finally  {
            // Runs on every exit, rethrown exceptions included, so each start log line has a
            // matching end line.
            log.info("execute: end");
        }
    }

    /**
     * 選択内容を基にコマンドを実行し、次画面用のフォームを作成する
     */
	@SuppressWarnings("unchecked")
	public String execute(ActionForm form, HttpServletRequest req,
        HttpServletResponse res, CommonProcess commonProcess) throws Exception {

        Map resultMap = new HashMap();
        // A form of any other type throws ClassCastException, which the generic catch rethrows.
        New_selectActionForm myform = (New_selectActionForm)form;
        NewActionForm resultform = new NewActionForm();
        HttpSession session = req.getSession();

        // These form values reach the next form, but command results with the same key, such as
        // hdCirclid, are merged afterwards and replace them.
        resultMap.put("hdCirclid",PropertyUtils.getProperty(myform,"hdCirclid"));
        resultMap.put("src_right",PropertyUtils.getProperty(myform,"src_right"));
        resultMap.put("selSrcleft1",PropertyUtils.getProperty(myform,"selSrcleft1"));
        resultMap.put("selSrcleft2",PropertyUtils.getProperty(myform,"selSrcleft2"));
        resultMap.put("selSrcleft3",PropertyUtils.getProperty(myform,"selSrcleft3"));
        resultMap.put("kairanGroup",PropertyUtils.getProperty(myform,"kairanGroup"));

        /*--- Process の前処理 *---*/
        commonProcess.initAction(resultMap, this.servlet, req, res);

        /*--- EJBCommand(s) を生成及び実行 *---*/
        EJBCommand command = new New_selectImgTopSelectCommand();
        if(PropertyUtils.isReadable(myform,"hdCirclid")){
            command.putParam("hdCirclid",PropertyUtils.getProperty(myform,"hdCirclid"));
        }
        // The session attribute skey must be a bean with a readable txUserId; the command uses
        // this id to check that the circulation belongs to the user.
        command.putParam("txUserId",PropertyUtils.getProperty(session.getAttribute("skey"),"txUserId"));
        command.putParam("_common", commonProcess);
        // BusinessDelegate runs the command and returns its result map; exceptions it raises reach
        // the catch blocks of the four-argument execute.
        resultMap.putAll(BusinessDelegate.i.execute(command, req));

        /* 選択リストの項目の表示の為のコマンド実行 */
        Map initMap = new HashMap();
        EJBCommand prioritycommand = new PriorityInitDBCommand();
        initMap.putAll(BusinessDelegate.i.execute(prioritycommand, req));
        EJBCommand responsecommand = new ResponseInitDBCommand();
        initMap.putAll(BusinessDelegate.i.execute(responsecommand, req));
        // Kept in the session rather than the request so the option lists stay available on later
        // requests; each call replaces the previous map.
        session.setAttribute(JW_SELECT_DATA, initMap);

        // Fills the next form from the map before destroyAction runs, so changes destroyAction
        // makes to the map itself do not reach the form.
        BeanUtil.copyProperties(resultform,resultMap);

        /*--- Process の後処理 *---*/
        commonProcess.destroyAction(resultMap, this.servlet, req, res);

        /*--- 実行結果の保存 *---*/
        req.setAttribute(NEXT_INPUT_DATA, resultform);
        return SUCCESS;
    }

}
