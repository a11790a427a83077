/*
 * Struts action that opens a map's detail page from the map list. The outer execute wraps the
 * inner one. It turns business and application exceptions into global errors with the "failed"
 * forward, unwraps EJB exceptions and rethrows everything else. The inner execute reads potalid
 * from the session's "skey" map, which MaptopToptolstAction stores, and takes mapid from the list
 * form. It runs MaplstTodtl2Command through BusinessDelegate and passes a MapdtlActionForm, filled
 * from the result plus the carried-over map list, to the next step under "next.input.data".
 */
import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.synevo.jwarp.framework.util.BeanUtil;
import jp.co.synevo.jwarp.framework.web.BusinessLevelException;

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

public class MaplstTodtl2Action extends Action
{
  //ログ出力
  protected final Log log = LogFactory.getLog(this.getClass());

  /**
   * 入力補助入力データキー定数
   */
  private final String NEXT_INPUT_DATA = "next.input.data";

  /**
   * DB参照データキー定数
   */
  private final String JW_SELECT_DATA = "jw.select.data";

  /**
   * フォワード(成功)
   */
  private final String SUCCESS = "success";

  /**
   * フォワード(失敗)
   */
  private final String FAILED = "failed";


  /**
   * @param mapping ActionMapping
   * @param form ActionForm
   * @param req HttpServletRequest
   * @param res HttpServletResponse
   * @return ActionForward
   * @throws Exception 内部例外
   */
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req,
      HttpServletResponse res) throws Exception
  {
    try
    {
      log.info("execute: start");

      // The inner execute supplies the forward name, and it only ever returns "success".
      return mapping.findForward(execute(form, req, res));
    }
    catch (BusinessLevelException e)
    {
      //業務例外
      ActionError businessError = new ActionError(
          e.getMessageKey(), e.getReplaceArray());
      ActionErrors errors = new ActionErrors();
      errors.add(ActionErrors.GLOBAL_ERROR, businessError);
      saveErrors(req, errors);

      // The submitted form is put back so the failure page can show the user's input again.
      req.setAttribute(NEXT_INPUT_DATA, form);
      
      return mapping.findForward(FAILED);
    }
    catch (AppLevelException e)
    {
      //アプリ層例外
      log.debug("execute: ", e);
      
      // All application errors share the "errors.applevelex" key, with the exception message as
      // their argument.
      ActionError businessError = new ActionError(
          "errors.applevelex", e.getMessage());
      ActionErrors errors = new ActionErrors();
      errors.add(ActionErrors.GLOBAL_ERROR, businessError);
      saveErrors(req, errors);

      req.setAttribute(NEXT_INPUT_DATA, form);
      
      return mapping.findForward(FAILED);
    }
    catch (EJBException e)
    {
      //EJB例外は原因例外をthrowする
      log.error("excute: ", e);
      // The wrapped cause is thrown instead of the EJBException itself.
      throw e.getCausedByException();
    }
    catch (Exception e)
    {
      //上記以外はそのままthrowする
      log.error("execute: ", e);
      throw e;
    }
    finally
    {
      // Runs on every path, including the rethrows.
      log.info("execute: end");
    }
  }

  /**
   * @param form <code>ActionForm</code> instance
   * @param req <code>HttpServletRequest</code> instance
   * @param res <code>HttpServletResponse</code> instance
   * @return フォワード名
   * @throws Exception 内部例外
   */
  public String execute(ActionForm form, HttpServletRequest req, HttpServletResponse res)
  throws Exception
  {
    Map resultMap = new HashMap();

    //取得
    MaplstActionForm myform = (MaplstActionForm)form;
    MapdtlActionForm resultform = new MapdtlActionForm();
    // getSession() creates a session when none exists, so a missing "skey" shows up below rather
    // than here.
    HttpSession session=req.getSession();

    //地図一覧を引継ぐ
    resultMap.put("tizuitiran",myform.getTizuitiran());
    
    //コマンド
    EJBCommand command = new MaplstTodtl2Command();
    // "skey" must have been set by MaptopToptolstAction earlier in this session. If it is absent,
    // PropertyUtils.getProperty gets a null bean and throws, and the outer execute logs and
    // rethrows the exception.
    command.putParam("potalid", PropertyUtils.getProperty((Object)session.getAttribute("skey"),"potalid"));
    
    // When the form has no readable mapid, this parameter is never put, and the command looks up
    // "mapid" without it having been set.
    if (PropertyUtils.isReadable(myform,"mapid"))command.putParam("mapid", PropertyUtils.getProperty(myform,"mapid"));

    //コマンドデリゲート
    resultMap.putAll(BusinessDelegate.i.execute(command, req));

    //コマンド結果をフォームに転記
    BeanUtil.copyProperties(resultform, resultMap);

    //コマンド結果は次処理に引継ぐ
    req.setAttribute(NEXT_INPUT_DATA, resultform);

    // Reaching this line means the command result has already been put on the request for the
    // detail page.
    return SUCCESS;
  }
  
}
