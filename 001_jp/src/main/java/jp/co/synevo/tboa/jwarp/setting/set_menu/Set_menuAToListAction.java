/*
 * Loads the user list screen from the settings menu. It follows the same entry, error and
 * CommonProcess flow as the group list action, but it searches with User_listBtSrhCommand using
 * the user search conditions saved in the session. It keeps a PageManager under listUserManager
 * across requests. After the search, a second delegate call with SrhAllGroupInitDBCommand fetches
 * the group choices, and these are kept in the session under jw.select.data. The merged search
 * result is copied into a new User_listActionForm, which is set on the request for the success
 * page.
 */
package jp.co.synevo.tboa.jwarp.setting.set_menu;

import elvero.SrhAllGroupInitDBCommand;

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
import jp.co.synevo.tboa.jwarp.setting.user_list.User_listActionForm;
import jp.co.synevo.tboa.jwarp.setting.user_list.User_listBtSrhCommand;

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

public class Set_menuAToListAction extends Action {
    /** ロガー. */
    protected final Log log = LogFactory.getLog(this.getClass());
    /** アクションオペレーティング */
    private final String NEXT_INPUT_DATA = "next.input.data";
    /**
     * Session key for the group choice map built by the worker; the list page reads it back from
     * the session rather than the request.
     */
    private final String JW_SELECT_DATA = "jw.select.data";
    private final String SUCCESS = "success";
    private final String FAILED = "failed";

    /**
     * →ユーザ一覧画面初期化処理を行う際に利用
     */
    public ActionForward execute(
        ActionMapping mapping, ActionForm form,
        HttpServletRequest req,HttpServletResponse res
    ) throws Exception {

        try {
            log.info("execute: start");
             // The mapping parameter must be a CommonProcess class name with a public no-argument
             // constructor, and the worker's return value becomes the forward name, so it must
             // match a forward defined in the mapping.
             return mapping.findForward(execute(
                 form,req,res,
                 ( CommonProcess )Class.forName( mapping.getParameter() ).newInstance()
             ) );
        }
        catch( BusinessLevelException e ){
            // ビジネス例外はここで受ける
             ActionError error = new ActionError(e.getMessageKey(), e.getReplaceArray() );
            ActionErrors errors = new ActionErrors();
            errors.add(
                 ActionErrors.GLOBAL_ERROR,error
            );
            saveErrors( req, errors );
            // Putting the submitted form back lets the failed page redisplay what was entered
            // together with the global error just saved.
            req.setAttribute( NEXT_INPUT_DATA, form);
            return mapping.findForward( FAILED );
         }
        catch( AppLevelException e ){
             log.debug( "execute: ",e );
             // Application-level errors all use the errors.applevelex key, with the exception
             // message as its single replacement value.
             ActionError error = new ActionError("errors.applevelex", e.getMessage() );
            ActionErrors errors = new ActionErrors();
            errors.add(
                 ActionErrors.GLOBAL_ERROR,error
            );
            saveErrors( req, errors );
            req.setAttribute( NEXT_INPUT_DATA, form);
            return mapping.findForward( FAILED );
         }
        catch( EJBException e ){
             // EJB内部でエラーが発生（EJB例外）した場合の処理
            log.error( "excute: ", e);
             // 原因となった例外を上位に投げる。
             throw (Exception)e.getCausedByException();
         }
         catch (Exception e) {
            // 上位に投げる。
             log.error( "execute: ",e );
            // Other exceptions are logged and rethrown unchanged, including the
            // IllegalArgumentException PropertyUtils raises if the skey or srhKeyUser session bean
            // is missing.
            throw e;
        }
        finally {
            log.info("execute: end");
        }

    }

    /**
     * 実際の仕事する処理
     */
    public String execute(
            ActionForm form,
            HttpServletRequest req,
            HttpServletResponse res,
             CommonProcess commonProcess
        )throws Exception {

        Map resultMap = new HashMap();
        Set_menuActionForm myform = ( Set_menuActionForm )form;
        User_listActionForm resultform = new User_listActionForm();

        HttpSession session = req.getSession();
        // A pager already in the session has moveRefresh called on it before reuse, and a new one
        // is created only when none is stored under listUserManager.
        PageManager listUserManager = (PageManager)req.getSession().getAttribute("listUserManager");
        if(listUserManager == null){
            listUserManager = new PageManager();
        }else{
            listUserManager.moveRefresh();
        }


        //★commonProcessに渡すため
        commonProcess.initAction(resultMap,servlet,req,res);

        EJBCommand command = new User_listBtSrhCommand();
         // The three search conditions come from the srhKeyUser session bean, so arriving from the
         // menu re-runs the last user search instead of starting with an empty filter.
         command.putParam("txUserId",             PropertyUtils.getProperty( session.getAttribute("skey"), "txUserId" ));
         // セッションの検索条件をparamとして設定
         command.putParam( "srhAllGroup",PropertyUtils.getProperty( session.getAttribute("srhKeyUser"), "srhAllGroup" ));
         command.putParam( "txUserIdList",PropertyUtils.getProperty( session.getAttribute("srhKeyUser"), "txUserIdList" ));
         command.putParam( "txUserName",PropertyUtils.getProperty( session.getAttribute("srhKeyUser"), "txUserName" ));

         command.putParam("listUserManager",listUserManager);
         req.getSession().setAttribute("listUserManager",listUserManager);
         // The same pager object is stored in both the session and the request, so the next
         // request and this page's rendering see one instance.
         req.setAttribute("listUserManager",listUserManager);

         //★commonProcessに渡すため
        command.putParam("_common", commonProcess );

        // データ取得、結果をresultMapに受ける。
        resultMap.putAll((Map)BusinessDelegate.i.execute( command,req ) );

        //全グループの選択値を取得
        Map initMap = new HashMap();
        // This second call runs only after the user search has succeeded; if the search throws,
        // jw.select.data is not updated.
        EJBCommand srhAllGroupcommand = new SrhAllGroupInitDBCommand();
        initMap.putAll( (Map)BusinessDelegate.i.execute( srhAllGroupcommand, req ) );
         // Kept in the session rather than the request so the group choices remain available to
         // later requests without repeating this query.
         session.setAttribute(JW_SELECT_DATA, initMap );


        // 画面に渡すformに値をコピーする
        BeanUtil.copyProperties( resultform, resultMap );

        //★commonProcessに渡すため
        commonProcess.destroyAction(resultMap,servlet,req,res);

        // 結果を画面に持たせる(ActionFormオブジェクトを持たせる）
         req.setAttribute( NEXT_INPUT_DATA, resultform );

        // Always success here, because failures leave as exceptions to the entry method.
        return SUCCESS;
    }

}
