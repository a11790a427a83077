/*
 * Handles the update button on the group edit screen. The outer execute builds a CommonProcess
 * from the class named in the mapping parameter and passes it to the inner execute. The inner
 * execute copies the form into a map, runs Group_formBtUpdateCommand through BusinessDelegate, and
 * fills a new Group_listActionForm for the list page from the merged result. The PageManager kept
 * in the session under listGroupManager is created or reset here, handed to the command, and
 * stored again in both session and request. Business and application exceptions become global
 * Struts errors and return the unchanged input form, while other exceptions are logged and
 * rethrown.
 */
package jp.co.synevo.tboa.jwarp.setting.group_form;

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
 * 「更新」クリック時の処理(Action)
 */
public class Group_formBtUpdateAction extends Action {

// ログ処理
protected final Log log = LogFactory.getLog(this.getClass());

// 次の入力データ
private final String	NEXT_INPUT_DATA = "next.input.data";

// 選択されたデータのjsp上でのキー値
private final String	JW_SELECT_DATA = "jw.select.data";

// 戻り値成功
private final String	SUCCESS = "success";
// 戻り値失敗
private final String	FAILED = "failed";

    /**
     * アクション
     * @param mapping リクエストを処理するアクションような、{@link org.apache.struts.action.Action}オブジェクトを選択するのに使用します。
     * @param form 入力を検証するため、またはフィールドのデフォルトを提供するために使用されるならば一つは難問<code>ActionForm</code>をですだろそうです。そのようなフォームビーンが設定されない場合この引き数はnullです。
     * @param req HTTPリクエストオブジェクト
     * @param res HTTPレスポンスオブジェクト
     * @return アクションの次の制御を転送するために使用される<code>ActionForward</code>オブジェクトを示してください。
     * @exception Exception
     */
    public ActionForward execute(ActionMapping mapping,
				 ActionForm form,
				 HttpServletRequest req,
				 HttpServletResponse res
                                 ) throws Exception {
	try {
		log.info("execute: start");
		// The mapping parameter must be the fully qualified name of a CommonProcess class with a
		// no-argument constructor; a bad name raises ClassNotFoundException, which the last catch
		// logs and rethrows. The inner execute only ever returns success, so a normal run looks up
		// the forward named success.
		return mapping.findForward(this.execute(
							   form, req, res,
							   (CommonProcess) Class.forName(mapping.getParameter()).newInstance()
		));
	} catch(BusinessLevelException ble) {
		// 業務エラー
		ActionError ae = new ActionError(ble.getMessageKey(),ble.getReplaceArray());
		// The exception's message key and replacement array make one global error, so the page
		// shows the business message with its placeholders filled.
		ActionErrors aes = new ActionErrors();
		aes.add(ActionErrors.GLOBAL_ERROR,ae);
		this.saveErrors(req,aes);

		// The submitted edit form, not a list form, goes back under next.input.data so the failed
		// page can show what the user entered.
		req.setAttribute(this.NEXT_INPUT_DATA, form);
		return mapping.findForward(this.FAILED);

        } catch(AppLevelException ale) {
		// アプリレベル例外
		log.debug("execute: ",ale);
		// Every application-level failure uses the errors.applevelex key, with the exception
		// message as its only replacement value.
		ActionError ae = new ActionError("errors.applevelex",ale.getMessage());
		ActionErrors aes = new ActionErrors();
		aes.add(ActionErrors.GLOBAL_ERROR,ae);
		this.saveErrors(req,aes);

		req.setAttribute(this.NEXT_INPUT_DATA, form);
		return mapping.findForward(this.FAILED);

	} catch(EJBException ex) {
		// EJBからのシステムExceptionはEJBExceptionに変換されている場合はcauseExceptionを切り出す
		log.error("excute: ",ex);
		// The container wraps system exceptions in EJBException; rethrowing the wrapped cause lets
		// outer error handling see the original exception type.
		throw ex.getCausedByException();

	} catch(Exception ex) {
		// その他例外
		log.error("execute: ",ex);
		throw ex;

	} finally {
		log.info("execute: end");
        }
    }

    /**
     * Actionロジック
     * @param form 入力を検証するため、またはフィールドのデフォルトを提供するために使用されるならば一つは難問<code>ActionForm</code>をですだろそうです。そのようなフォームビーンが設定されない場合この引き数はnullです。
     * @param req HTTPリクエストオブジェクト
     * @param res HTTPレスポンスオブジェクト
     * @param fact CommonProcess
     * @return アクションの次の制御を転送するために使用される論理名文字列を示してください<code>
     * @exception Exception
     */
    public String execute(ActionForm form,
			  HttpServletRequest req,
			  HttpServletResponse res,
			  CommonProcess fact
                          ) throws Exception {

		/** 処理結果をセットするMap                                                                                         */
		Map resultMap = new HashMap();

		// Formクラスインスタンスの生成
		jp.co.synevo.tboa.jwarp.setting.group_form.Group_formActionForm myform = (jp.co.synevo.tboa.jwarp.setting.group_form.Group_formActionForm)form;

		// 遷移先FormクラスインスタンスNew
		jp.co.synevo.tboa.jwarp.setting.group_list.Group_listActionForm resultform = new jp.co.synevo.tboa.jwarp.setting.group_list.Group_listActionForm();

		// セッション取得
		HttpSession session = req.getSession();

	// ページネーション部分開始
		// ページネーション管理の初期化
		jp.co.synevo.jwarp.framework.web.PageManager listGroupManager = null;
		// セッションコンテキストからのバッファ取り出し
		listGroupManager = (jp.co.synevo.jwarp.framework.web.PageManager)req.getSession().getAttribute("listGroupManager");
		// Reusing the session's manager keeps the same object across requests, and moveRefresh
		// resets its page position; on first use a new one is made and stored in the session
		// further down.
		if (listGroupManager == null) {
		    // セッションコンテキストにバッファがない場合は、新規作成してバッファリング
		    listGroupManager = new jp.co.synevo.jwarp.framework.web.PageManager();
		} else {
		    // セッションコンテキストにバッファがある場合は、ページ位置など標準管理情報を初期化
		    listGroupManager.moveRefresh();
		}
	// ページネーション部分終了

// ----------------- プロパティマッピング：フォームパラメータ → Map ----------------	☆

												// Map.put( key, オブジェクト );
												// PropertyUtils.getProperty( obj, name );
												// プロパティを指名: name のプロパティ値を物( obj )から取得
												// obj : アクセス対象のBeanインスタンス
												// name : 取得するプロパティ名
		resultMap.put( 				"groupId"
							   , PropertyUtils.getProperty( myform
											   			      , "groupId"
										    			)
							   );
		resultMap.put( 				"groupName"
							   , PropertyUtils.getProperty( myform
											   			      , "groupName"
										    			)
							   );
		resultMap.put( 				"kanriKbn"
							   , PropertyUtils.getProperty( myform
											   			      , "kanriKbn"
										    			)
							   );
		resultMap.put( 				"allUser"
							   , PropertyUtils.getProperty( myform
											   			      , "allUser"
										    			)
							   );
		resultMap.put( 				"groupFormUser"
							   , PropertyUtils.getProperty( myform
											   			      , "groupFormUser"
										    			)
							   );
		resultMap.put( 				"hdGroupId"
							   , PropertyUtils.getProperty( myform
											   			      , "hdGroupId"
										    			)
							   );
		resultMap.put( 				"hdUser"
							   , PropertyUtils.getProperty( myform
											   			      , "hdUser"
										    			)
							   );
		resultMap.put( 				"upUserId"
							   , PropertyUtils.getProperty( myform
											   			      , "upUserId"
										    			)
							   );
		// All nine form properties go into resultMap before initAction receives it.
		// PropertyUtils.getProperty throws if the form has no readable property of a given name,
		// so the form class must expose all nine.
		resultMap.put( 				"upDate"
							   , PropertyUtils.getProperty( myform
											   			      , "upDate"
										    			)
							   );

// ----------------- マッピング ： CommonProcess -------------------------------------------------	☆

	    fact.initAction( resultMap, servlet, req, res );



// ----------------- マッピング ： Actionロジック ------------------------------------------------	☆

	EJBCommand command = new jp.co.synevo.tboa.jwarp.setting.group_form.Group_formBtUpdateCommand();

		// パラメータ : セッションアトリビュートパラメータ
	command.putParam("txUserId", PropertyUtils.getProperty( session.getAttribute("skey"), "txUserId" ) 			 		 );
	// Both session beans, skey and srhKeyGroup, must be present, since getProperty on a null bean
	// throws. The list screen's search name is passed so the command can rebuild the same filtered
	// list after the update.
	command.putParam("srhGroupName", PropertyUtils.getProperty( session.getAttribute("srhKeyGroup"), "srhGroupName" ) 		 );							// 検索エリア(TO)

		// パラメータ : メインパラメータ
	if(PropertyUtils.isReadable(myform,"groupId")){
        	// Main parameters are sent only when the form can read them, unlike the unconditional
        	// copies into resultMap above; allUser, groupFormUser and hdGroupId never reach the
        	// command.
        	command.putParam("groupId", PropertyUtils.getProperty( myform, "groupId" ) 										 );						// グループTOグリッド　TO.GROUP_ID
	}
	if(PropertyUtils.isReadable(myform,"groupName")){
        	command.putParam("groupName", PropertyUtils.getProperty( myform, "groupName" ) 										 );						// グループ　VAR.GROUP_NAME
	}

	if(PropertyUtils.isReadable(myform,"kanriKbn")){
        	command.putParam("kanriKbn", PropertyUtils.getProperty( myform, "kanriKbn" ) 										 );						// 0:「管理権限なし」を入れる1:「管理権限あり」を入れる
	}

	if(PropertyUtils.isReadable(myform,"hdUser")){
        	// hdUser holds the selected user IDs as one comma-separated string, which the command
        	// splits into one link row per ID.
        	command.putParam("hdUser", PropertyUtils.getProperty( myform, "hdUser" ) 										 );
	}

	if(PropertyUtils.isReadable(myform,"upUserId")){
        	command.putParam("upUserId", PropertyUtils.getProperty( myform, "upUserId" ) 										 );
	}

	if(PropertyUtils.isReadable(myform,"upDate")){
        	// upUserId and upDate are the values loaded with the group; the command matches them
        	// in its WHERE clause, so a row changed since then is not updated.
        	command.putParam("upDate", PropertyUtils.getProperty( myform, "upDate" ) 										 );
	}

	// リストマネージャセット
	command.putParam("listGroupManager", listGroupManager);
	// One manager object goes into both the session and the request, so this page and later
	// requests share the paging state the command applies to the refreshed list.
	req.getSession().setAttribute("listGroupManager", listGroupManager);
	req.setAttribute("listGroupManager", listGroupManager);

	// The CommonProcess travels inside the command so its initCommand and destroyCommand hooks
	// wrap the database work. Afterwards the delegate's result is merged into resultMap,
	// overwriting form values under the same keys, and copied onto the list form before
	// destroyAction runs.
	command.putParam("_common", fact	);


        /** Actionロジック実行再代入                                                                                           */
        resultMap.putAll(BusinessDelegate.i.execute(command, req));

// ----------------- マッピング ： ActionForm ----------------------------------------------------	☆

        BeanUtil.copyProperties( resultform	   ,resultMap);



// ----------------- マッピング ： CommonProcess -------------------------------------------------	☆

	    fact.destroyAction( resultMap, servlet, req, res );



// ----------------- ＤＴＯ → Jsp ---------------------------------------------------------------	☆

	req.setAttribute( this.NEXT_INPUT_DATA, resultform );

        // By now resultform holds the merged map, so the list page reads the refreshed group list
        // from next.input.data.
        return this.SUCCESS;
    }
}
