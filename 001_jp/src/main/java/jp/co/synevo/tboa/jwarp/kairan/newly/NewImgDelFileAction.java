/*
 * Handles a circular-creation screen request that runs NewImgDelFileCommand. The Struts entry
 * point instantiates the CommonProcess named by the mapping parameter and calls the worker method.
 * It turns business and application exceptions into global errors on the "failed" forward. The
 * worker copies form values into a map and, where readable, into the command, and runs the command
 * through BusinessDelegate. It then reloads the priority and response option data into the session
 * and stores a refilled NewActionForm under next.input.data.
 */
package jp.co.synevo.tboa.jwarp.kairan.newly;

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
 * 回覧新規作成画面処理 <BR>
 */
public class NewImgDelFileAction extends Action {

    protected final Log log = LogFactory.getLog(getClass());

    /**
     * Request attribute carrying the form to the next screen, set on success and on handled
     * failures.
     */
    private final String NEXT_INPUT_DATA = "next.input.data";

    /**
     * Session key for the priority and response option data.
     */
    private final String JW_SELECT_DATA = "jw.select.data";

    private final String SUCCESS = "success";

    private final String FAILED = "failed";

    /**
     * A new CommonProcess instance is created on each request, and the name the worker returns
     * selects the forward.
     */
    public ActionForward execute(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest req, HttpServletResponse res) 
            throws Exception {

    	try {
    		//デバッグログ
    		this.log.info("execute: start");

    		//初期処理を実行
			return mapping.findForward(execute(form, req, res, (CommonProcess)Class.forName(mapping.getParameter()).newInstance()));
		//例外処理
        } catch (BusinessLevelException e) {
            // The message key and replacement values become a global error, and the submitted form
            // is kept so the input screen can be redisplayed.
            ActionError businessError = new ActionError(e.getMessageKey(), e.getReplaceArray());
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, businessError);
            saveErrors(req, errors);
            req.setAttribute(NEXT_INPUT_DATA, form);
            return mapping.findForward(FAILED);

        //例外処理
        } catch (AppLevelException e) {
            log.debug("execute: ", e);
            // Application errors use the fixed key errors.applevelex with the exception message as
            // its only value.
            ActionError businessError = new ActionError("errors.applevelex", e.getMessage());
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, businessError);
            saveErrors(req, errors);
            req.setAttribute(NEXT_INPUT_DATA, form);
            return mapping.findForward(FAILED);

        //例外処理
        } catch (EJBException e) {
        	this.log.error("excute: ", e);
			// The cause wrapped inside the EJBException is rethrown in its place.
			throw e.getCausedByException();
        } catch (Exception e) {
        	this.log.error("execute: ", e);
            throw e;
        } finally {
        	// Logged whether the action returns or throws.
        	this.log.info("execute: end");
        }
    }

    /**
     * 実際の処理を実行する <BR>
     * @param form HTMLフォーム
     * @param req HTTPリクエスト
     * @param res HTTPレスポンス
     * @param commonProcess プロセス
     * @throws Exception
     * @return "success"
     */
    public String execute(ActionForm form,
        HttpServletRequest req, HttpServletResponse res, CommonProcess commonProcess)
        throws Exception {

    	// resultMap gathers values for redrawing the screen; only some are also sent to the
    	// command.
    	Map resultMap = new HashMap();
    	NewActionForm myform = (NewActionForm) form;
    	NewActionForm resultform = new NewActionForm();

    	HttpSession session = req.getSession();

        // 画面入力値をcommandに送る
    	resultMap.put("hdCirclid", PropertyUtils.getProperty(myform, "hdCirclid"));
    	resultMap.put("priority", PropertyUtils.getProperty(myform, "priority"));
		resultMap.put("title1", PropertyUtils.getProperty(myform, "title1"));
		resultMap.put("messege", PropertyUtils.getProperty(myform, "messege"));
		resultMap.put("response", PropertyUtils.getProperty(myform, "response"));
		// The attachment list, tmpfile, hdFile and rmAttPath go into resultMap only; the command
		// never receives them.
		resultMap.put("listTenpu", myform.getListTenpu());
		resultMap.put("tmpfile", PropertyUtils.getProperty(myform, "tmpfile"));
		resultMap.put("hdFile", PropertyUtils.getProperty(myform, "hdFile"));
		resultMap.put("rmAttId", PropertyUtils.getProperty(myform, "rmAttId"));
		//添付ファイルパス
		resultMap.put("rmAttPath", PropertyUtils.getProperty(myform, "rmAttPath"));
		//受信日時
		resultMap.put("txNewSenddate", PropertyUtils.getProperty(myform, "txNewSenddate"));
		//コマンド共通処理
    	commonProcess.initAction(resultMap, servlet, req, res);

    	//ローカルコマンド実行
		EJBCommand command = new NewImgDelFileCommand();
		// The user id comes from the session's skey object with no readability check, unlike the
		// form fields below.
		command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
		//回覧ID
        if(PropertyUtils.isReadable(myform, "hdCirclid")){
        	// A property is passed only if the form exposes it; otherwise that command parameter
        	// stays unset.
        	command.putParam("hdCirclid", PropertyUtils.getProperty(myform, "hdCirclid"));
		}
        //件名
        if(PropertyUtils.isReadable(myform, "title1")){
        	command.putParam("title1", PropertyUtils.getProperty(myform, "title1"));
		}
        //メッセージ
        if(PropertyUtils.isReadable(myform, "messege")){
        	command.putParam("messege", PropertyUtils.getProperty(myform, "messege"));
		}
        //受信期限日
        if(PropertyUtils.isReadable(myform, "txNewSenddate")){
        	command.putParam("txNewSenddate", PropertyUtils.getProperty(myform, "txNewSenddate"));
		}
        //優先度区分
        if(PropertyUtils.isReadable(myform, "priority")){
        	command.putParam("priority", PropertyUtils.getProperty(myform, "priority"));
		}
        //開封確認の有無
        if(PropertyUtils.isReadable(myform, "response")){
        	command.putParam("response", PropertyUtils.getProperty(myform, "response"));
		}
      	//枝番
        if(PropertyUtils.isReadable(myform, "rmAttId")){
        	command.putParam("rmAttId", PropertyUtils.getProperty(myform, "rmAttId"));
		}

    	// The command gets this same CommonProcess, so its command hooks run alongside initAction
    	// and destroyAction.
    	command.putParam("_common", commonProcess);


        // Command results are merged over the form values, so any key the command returns replaces
        // the form's value.
        resultMap.putAll(BusinessDelegate.i.execute(command, req));


    	//回覧優先度/開封、押印区分初期表示用にコマンド実行

    	Map initMap = new HashMap();
    	// On duplicate keys, the response results overwrite the priority results.
    	EJBCommand prioritycommand = new PriorityInitDBCommand();
		initMap.putAll(BusinessDelegate.i.execute(prioritycommand, req));
		EJBCommand responsecommand = new ResponseInitDBCommand();
		initMap.putAll(BusinessDelegate.i.execute(responsecommand, req));

		// Because the option data is stored in the session, it outlives this request.
		session.setAttribute(JW_SELECT_DATA, initMap);

        // 取得したデータを画面の項目に設定
        BeanUtil.copyProperties(resultform, resultMap);

        //コマンド共通処理
        commonProcess.destroyAction(resultMap, servlet, req, res);

        //Actionが終了後、出力項目
        req.setAttribute(NEXT_INPUT_DATA, resultform);

        //次画面処理へ

    	return SUCCESS;
    }

}
