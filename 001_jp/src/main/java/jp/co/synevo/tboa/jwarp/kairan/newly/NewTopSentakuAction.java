/*
 * Handles a Struts request that saves an edited circulation and then prepares data for a selection
 * screen. The outer execute creates the CommonProcess class named by the mapping parameter. It
 * runs the business execute and turns its returned string into a forward, and it converts business
 * and application exceptions into global errors that go to "failed". The business execute copies
 * form values into a map, runs NewTopSentakuCommand through the business delegate and then runs
 * five init commands. Their merged results are kept in the session under jw.select.data. The
 * merged map is copied onto a New_selectActionForm, which is stored in the request for the next
 * page.
 */
package jp.co.synevo.tboa.jwarp.kairan.newly;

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
import jp.co.synevo.tboa.jwarp.kairan.new_select.New_selectActionForm;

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

public class NewTopSentakuAction extends Action {

    /**
     * ロガー
     */
    protected final Log log = LogFactory.getLog(this.getClass());

    private final String NEXT_INPUT_DATA = "next.input.data";

    private final String JW_SELECT_DATA = "jw.select.data";

    private final String SUCCESS = "success";

    private final String FAILED = "failed";

    /* (非 Javadoc)
     * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest req, HttpServletResponse res) throws Exception {

        try {

            log.info("execute: start");

            // mapping.getParameter() must name a CommonProcess class with a public no-argument
            // constructor. A new instance is created for every request.
            return mapping.findForward(execute(form, req, res, (CommonProcess) Class.forName(mapping.getParameter()).newInstance()));

        } catch (BusinessLevelException e) {

            // The message key and replacement values come from the exception, so the page shows
            // the business message with its arguments filled in.
            ActionError businessError = new ActionError(e.getMessageKey(), e.getReplaceArray());

            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, businessError);
            saveErrors(req, errors);

            // The submitted form is put back into the request so that the input page can show
            // again with what the user entered.
            req.setAttribute(NEXT_INPUT_DATA, form);

            return mapping.findForward(FAILED);

        } catch (AppLevelException e) {

            log.debug("execute: ", e);

            // Application errors all share the "errors.applevelex" key, with the exception message
            // as the only argument.
            ActionError businessError = new ActionError("errors.applevelex", e.getMessage());

            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, businessError);
            saveErrors(req, errors);

            req.setAttribute(NEXT_INPUT_DATA, form);

            return mapping.findForward(FAILED);

        } catch (EJBException e) {

            // The EJB wrapper is logged, then the exception it carries is rethrown so that callers
            // see the underlying failure.
            log.error("excute: ", e);

            //実際に発生したエラーのラッピングされていたエラーへキャスト
            throw e.getCausedByException();

        } catch (Exception e) {

            log.error("execute: ", e);

            //実際に発生したエラー
            throw e;

        } finally {

            // Runs on every path, including the rethrows, so each start log has a matching end
            // log.
            log.info("execute: end");

        }
    }

    /**
     * <p>
     * business
     * </p>
     *
     * @param form
     * @param req
     * @param res
     * @param commonProcess
     * @return
     * @throws Exception
     */
    public String execute(ActionForm form, HttpServletRequest req,
            HttpServletResponse res, CommonProcess commonProcess) throws Exception{

        Map resultMap = new HashMap();

        // The form must be a NewActionForm, or the cast throws ClassCastException.
        NewActionForm myform = (NewActionForm)form;
        New_selectActionForm resultform = new New_selectActionForm();

        HttpSession session = req.getSession();
        // These reads are unguarded, so the form must expose each of these properties or
        // getProperty throws. The command parameters below are read only when isReadable allows.
        resultMap.put("hdCirclid" , PropertyUtils.getProperty(myform, "hdCirclid"));
        resultMap.put("priority" , PropertyUtils.getProperty(myform, "priority"));
        resultMap.put("title1" , PropertyUtils.getProperty(myform, "title1"));
        resultMap.put("messege" , PropertyUtils.getProperty(myform, "messege"));
        resultMap.put("response" , PropertyUtils.getProperty(myform, "response"));
        resultMap.put("listTenpu" , (myform.getListTenpu()));
        resultMap.put("tmpfile" , PropertyUtils.getProperty(myform, "tmpfile"));
        resultMap.put("hdFile" , PropertyUtils.getProperty(myform, "hdFile"));
        resultMap.put("rmAttId" , PropertyUtils.getProperty(myform, "rmAttId"));
        resultMap.put("rmAttPath" , PropertyUtils.getProperty(myform, "rmAttPath"));
        resultMap.put("txNewSenddate" , PropertyUtils.getProperty(myform, "txNewSenddate"));

        //Action共通
        commonProcess.initAction(resultMap, servlet, req, res);

        // Commandに引数を設定
        EJBCommand command = new NewTopSentakuCommand();
        if(PropertyUtils.isReadable(myform, "hdCirclid")){
            command.putParam("hdCirclid", PropertyUtils.getProperty(myform, "hdCirclid"));
        }
        // The user id is taken from the session object under "skey", not from the request. The
        // command checks ownership against this id, and a missing "skey" attribute makes this read
        // fail.
        command.putParam("txUserId", PropertyUtils.getProperty(session.getAttribute("skey"),"txUserId"));
        if(PropertyUtils.isReadable(myform, "title1")){
            command.putParam("title1",PropertyUtils.getProperty(myform,"title1"));
        }
        if(PropertyUtils.isReadable(myform, "messege")){
            command.putParam("messege",PropertyUtils.getProperty(myform,"messege"));
        }
        if(PropertyUtils.isReadable(myform, "priority")){
            command.putParam("priority", PropertyUtils.getProperty(myform,"priority"));
        }
        if(PropertyUtils.isReadable(myform, "txNewSenddate")){
            command.putParam("txNewSenddate", PropertyUtils.getProperty(myform,"txNewSenddate"));
        }
        if(PropertyUtils.isReadable(myform, "response")){
            command.putParam("response", PropertyUtils.getProperty(myform,"response"));
        }

        // The command takes this same CommonProcess instance from "_common" for its initCommand
        // and destroyCommand calls.
        command.putParam("_common", commonProcess);

        //Command実行
        resultMap.putAll(BusinessDelegate.i.execute(command,req));

        // Init results go to a separate map that ends up in the session, not on the result form.
        Map initMap = new HashMap();
        EJBCommand src_rightcommand = new Src_rightInitDBCommand();
        // The three identical blocks put the same key and value, so the command ends up with a
        // single kairanGroup parameter.
        if(PropertyUtils.isReadable(myform, "kairanGroup")){
            src_rightcommand.putParam("kairanGroup",PropertyUtils.getProperty(myform,"kairanGroup"));
        }
        if(PropertyUtils.isReadable(myform, "kairanGroup")){
            src_rightcommand.putParam("kairanGroup",PropertyUtils.getProperty(myform,"kairanGroup"));
        }
        if(PropertyUtils.isReadable(myform, "kairanGroup")){
            src_rightcommand.putParam("kairanGroup",PropertyUtils.getProperty(myform,"kairanGroup"));
        }
        if(PropertyUtils.isReadable(myform, "hdCirclid")){
            src_rightcommand.putParam("hdCirclid",PropertyUtils.getProperty(myform,"hdCirclid"));
        }
        // putAll lets a key returned by a later init command replace the same key from an earlier
        // one.
        initMap.putAll(BusinessDelegate.i.execute(src_rightcommand,req));
        // The three left-list commands each receive only hdCirclid, and only when the form has it.
        EJBCommand selSrcleft1command = new SelSrcleft1InitDBCommand();
        if(PropertyUtils.isReadable(myform, "hdCirclid")){
            selSrcleft1command.putParam("hdCirclid",PropertyUtils.getProperty(myform,"hdCirclid"));
        }
        initMap.putAll(BusinessDelegate.i.execute(selSrcleft1command,req));
        EJBCommand selSrcleft2command = new SelSrcleft2InitDBCommand();
        if(PropertyUtils.isReadable(myform, "hdCirclid")){
            selSrcleft2command.putParam("hdCirclid",PropertyUtils.getProperty(myform,"hdCirclid"));
        }
        initMap.putAll(BusinessDelegate.i.execute(selSrcleft2command,req));
        EJBCommand selSrcleft3command = new SelSrcleft3InitDBCommand();
        if(PropertyUtils.isReadable(myform, "hdCirclid")){
            selSrcleft3command.putParam("hdCirclid",PropertyUtils.getProperty(myform,"hdCirclid"));
        }
        initMap.putAll(BusinessDelegate.i.execute(selSrcleft3command,req));
        // This command is run with no parameters.
        EJBCommand kairanGroupcommand = new KairanGroupInitDBCommand();
        initMap.putAll(BusinessDelegate.i.execute(kairanGroupcommand,req));
        // Stored in the session so that it outlives this request.
        session.setAttribute(JW_SELECT_DATA, initMap);

        // Every key from the form values and the save command's result is copied onto the new form
        // by property name.
        BeanUtil.copyProperties(resultform, resultMap);

        //Action共通
        commonProcess.destroyAction(resultMap, servlet, req, res);

        // Actionに引数を設定
        req.setAttribute(NEXT_INPUT_DATA,resultform);

        //resultformのmsgIDはresultMapのmsgIDに依る
        return SUCCESS;

    }

}
