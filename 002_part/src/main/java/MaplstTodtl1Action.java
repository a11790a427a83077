/*
 * Handles the move from the map list screen to the map detail screen. The Struts entry point wraps
 * the inner execute with the same error handling as the list action: business and application
 * exceptions go to "failed" with global errors. The inner execute puts the submitted list into the
 * result map and runs MaplstTodtl1Command with the session portal id and the selected mapid. It
 * then copies the combined map into a new MapdtlActionForm stored under "next.input.data".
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

public class MaplstTodtl1Action extends Action {
   protected final Log log = LogFactory.getLog(this.getClass());
   private final String NEXT_INPUT_DATA = "next.input.data";
   private final String JW_SELECT_DATA = "jw.select.data";
   private final String SUCCESS = "success";
   private final String FAILED = "failed";

   public ActionForward execute(ActionMapping mapping,
                                ActionForm form,
                                HttpServletRequest req,
                                HttpServletResponse res) throws Exception{
		try {
			log.info("execute: start");
			return mapping.findForward(execute(form, req, res));
      } catch (BusinessLevelException e){
         ActionError businessError = new ActionError(e.getMessageKey(),
                                                     e.getReplaceArray());
       	   ActionErrors errors   = new ActionErrors();
  	      	errors.add(ActionErrors.GLOBAL_ERROR,businessError);
  	      	saveErrors(req,errors);
	        	req.setAttribute(NEXT_INPUT_DATA, form);
  	      	return mapping.findForward(FAILED);
      }
     	catch (AppLevelException e) {
        	log.debug("execute: ",e);
         ActionError businessError = new ActionError("errors.applevelex",
                                                      e.getMessage());
         ActionErrors errors = new ActionErrors();
         errors.add(ActionErrors.GLOBAL_ERROR, businessError);
		   saveErrors(req, errors);
	    	req.setAttribute(NEXT_INPUT_DATA, form);
	   	return mapping.findForward(FAILED);
   }
     	catch (EJBException e) {
      	log.error("excute: ", e);
   	   // The wrapped exception is thrown in place of the EJBException.
   	   throw e.getCausedByException();
      }
      catch (Exception e) {
      	log.error("execute: ", e);
   	   throw e;
     	}
		finally{
			log.info("execute: end");
 		}
   }
   /*
    * Method Name  [0]　実行処理(内部用)
    * Comments     [0]　実行処理を行う。
    * Processing   [0]　1)入力値を退避
    * Processing   [0]　2)コマンドを実行
    * Processing   [0]　3)取得値を複写
    **/
   public String execute(ActionForm form,
                         HttpServletRequest req,
                         HttpServletResponse res) throws Exception{
      // 1)入力値を退避
      Map resultMap = new HashMap();
      // A form of any other type throws ClassCastException, which the generic catch logs and
      // rethrows.
      MaplstActionForm myform = (MaplstActionForm)form;
		MapdtlActionForm resultform = new MapdtlActionForm();
    	HttpSession session = req.getSession();
		// The list is added before the command result is merged, so a "tizuitiran" key in that
		// result replaces it.
		resultMap.put("tizuitiran",myform.getTizuitiran());

      // 2)コマンドを実行
		EJBCommand command = new MaplstTodtl1Command();
		command.putParam("potalid",
				PropertyUtils.getProperty(session.getAttribute("skey"), "potalid"));
		// MaplstActionForm has getMapid, so this is true for it, and mapid is passed even when it
		// is null.
		if(PropertyUtils.isReadable(myform, "mapid")){
			command.putParam("mapid",
				PropertyUtils.getProperty(myform, "mapid"));
		}
		// The command result is merged over the earlier entries, so it wins on duplicate keys.
		resultMap.putAll(BusinessDelegate.i.execute(command, req));

      // ３）取得値を複写
      BeanUtil.copyProperties(resultform, resultMap);
    	req.setAttribute(NEXT_INPUT_DATA, resultform);
    	return SUCCESS;
   }
}
