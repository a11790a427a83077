/*
 * Adds each entry of src_right to a_proto_table for the circulation hdCirclid, then reloads the
 * selection screen. The outer execute creates the CommonProcess named by the mapping parameter and
 * turns business and application exceptions into a global error and the "failed" forward. The
 * inner execute copies form fields into paramDTO and runs New_selectImgR3Command through the
 * business delegate. It then runs five lookup commands, keeps their merged results in the session,
 * and passes a fresh form filled from paramDTO to the next page.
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

public class New_selectImgR3Action extends Action {

    protected final Log log = LogFactory.getLog(getClass());

    /**
     * Request attribute key for the form the next page shows: the submitted form on failure, a
     * newly filled one on success.
     */
    private final String NEXT_INPUT_DATA = "next.input.data";

    /**
     * Session key for the merged lookup results; each successful request replaces the stored map.
     */
    private final String JW_SELECT_DATA = "jw.select.data";

    private final String SUCCESS = "success";

    private final String FAILED = "failed";

    public ActionForward execute(ActionMapping mapping, ActionForm form
            , HttpServletRequest req, HttpServletResponse res) throws Exception {
        try {
            log.info("execute: start");
            // The mapping parameter must be the full name of a CommonProcess class with a public
            // no-argument constructor. A new instance is made per request, and a bad name raises
            // an exception that reaches the generic catch below.
            return mapping.findForward(execute(form, req, res
                    , (CommonProcess)Class.forName(mapping.getParameter()).newInstance()));
        } catch(BusinessLevelException e) {
            // The message key and replacement values become one global error, and the submitted
            // form goes back so the failed page can show what was entered.
            ActionError ae = new ActionError(e.getMessageKey(), e.getReplaceArray());
            ActionErrors aes = new ActionErrors();
            aes.add(ActionErrors.GLOBAL_ERROR, ae);
            saveErrors(req, aes);
            req.setAttribute(NEXT_INPUT_DATA, form);
            return mapping.findForward(FAILED);
        } catch (AppLevelException e){
        	log.debug("execute: ", e);
        	// 英文メッセージのキー
			ActionError ae = new ActionError("errors.applevelex", e.getMessage());
			ActionErrors aes = new ActionErrors();
			aes.add(ActionErrors.GLOBAL_ERROR, ae);
			saveErrors(req, aes);
			req.setAttribute(NEXT_INPUT_DATA, form);
			return mapping.findForward(FAILED);
		} catch (EJBException e ) {
			log.error("excute: ", e);
			// The EJB wrapper is dropped and its cause is rethrown, so callers see the exception
			// raised inside the bean.
			throw e.getCausedByException();
        } catch (Exception e) {
			log.error("execute: ", e);
			throw e;
		} finally {
			log.info("execute: end");
		}
    }

    public String execute(ActionForm form, HttpServletRequest req
            ,HttpServletResponse res, CommonProcess proc) throws Exception {
        Map paramDTO = new HashMap();
        New_selectActionForm formObj = (New_selectActionForm)form;
        // フォーム
        New_selectActionForm form2 = new New_selectActionForm();
        
        HttpSession session = req.getSession();
        // getProperty throws NoSuchMethodException when the form has no readable property of that
        // name, which ends the request through the generic catch.
        paramDTO.put("hdCirclid" , PropertyUtils.getProperty(formObj, "hdCirclid"));
        paramDTO.put("src_right" , PropertyUtils.getProperty(formObj, "src_right"));
        paramDTO.put("selSrcleft1" , PropertyUtils.getProperty(formObj, "selSrcleft1"));
        paramDTO.put("selSrcleft2" , PropertyUtils.getProperty(formObj, "selSrcleft2"));
        paramDTO.put("selSrcleft3" , PropertyUtils.getProperty(formObj, "selSrcleft3"));
        paramDTO.put("kairanGroup" , PropertyUtils.getProperty(formObj, "kairanGroup"));

        // Every delegate call below runs after initAction and before destroyAction; an exception
        // in between means destroyAction is not called for this request.
        proc.initAction(paramDTO, servlet, req, res);
        // 主処理
        EJBCommand cmd = new New_selectImgR3Command();
		if (PropertyUtils.isReadable(formObj, "hdCirclid")){
			cmd.putParam("hdCirclid" , PropertyUtils.getProperty(formObj, "hdCirclid"));
		}
		if (PropertyUtils.isReadable(formObj, "src_right")){
			cmd.putParam("src_right" , PropertyUtils.getProperty(formObj, "src_right"));
		}
		// The user id is read from the bean stored in the session under "skey"; without that
		// attribute getProperty has no bean and throws IllegalArgumentException.
		cmd.putParam("txUserId" , PropertyUtils.getProperty(session.getAttribute("skey"), "txUserId"));
		// The command reads proc back from "_common" to call initCommand and destroyCommand, so
		// this entry is required.
		cmd.putParam("_common" , proc);
		// Keys in the returned map overwrite those read from the form, so a "hdCirclid" in the
		// result replaces the form value before form2 is filled.
		paramDTO.putAll( BusinessDelegate.i.execute(cmd, req)); 
        
        // Lookup results are kept apart from paramDTO; with putAll, a later command's key replaces
        // an earlier command's key of the same name.
        Map initparamDTO = new HashMap();
        EJBCommand src_rightcommand = new Src_rightInitDBCommand();

        if (PropertyUtils.isReadable(formObj, "kairanGroup")){
			src_rightcommand.putParam("kairanGroup" , PropertyUtils.getProperty(formObj, "kairanGroup"));
		}
		if (PropertyUtils.isReadable(formObj, "kairanGroup")){
			src_rightcommand.putParam("kairanGroup" , PropertyUtils.getProperty(formObj, "kairanGroup"));
		}
		if (PropertyUtils.isReadable(formObj, "kairanGroup")){
			src_rightcommand.putParam("kairanGroup" , PropertyUtils.getProperty(formObj, "kairanGroup"));
		}
        if (PropertyUtils.isReadable(formObj, "hdCirclid")){
			src_rightcommand.putParam("hdCirclid" , PropertyUtils.getProperty(formObj, "hdCirclid"));
		}
		initparamDTO.putAll( BusinessDelegate.i.execute(src_rightcommand, req));
		
		EJBCommand selSrcleft1command = new SelSrcleft1InitDBCommand();
        if (PropertyUtils.isReadable(formObj, "hdCirclid")){
        	selSrcleft1command.putParam("hdCirclid" , PropertyUtils.getProperty(formObj, "hdCirclid"));
        }
        initparamDTO.putAll( BusinessDelegate.i.execute(selSrcleft1command, req));
		
		EJBCommand selSrcleft2command = new SelSrcleft2InitDBCommand();
        if (PropertyUtils.isReadable(formObj, "hdCirclid")){
			selSrcleft2command.putParam("hdCirclid" , PropertyUtils.getProperty(formObj, "hdCirclid"));
        }
        initparamDTO.putAll( BusinessDelegate.i.execute(selSrcleft2command, req));
		
		EJBCommand selSrcleft3command = new SelSrcleft3InitDBCommand();
        if (PropertyUtils.isReadable(formObj, "hdCirclid")){
        	selSrcleft3command.putParam("hdCirclid" , PropertyUtils.getProperty(formObj, "hdCirclid"));
        }
        initparamDTO.putAll( BusinessDelegate.i.execute(selSrcleft3command, req));
        
        EJBCommand kairanGroupcommand = new KairanGroupInitDBCommand();
        initparamDTO.putAll( BusinessDelegate.i.execute(kairanGroupcommand, req));
        
        // Replaces any lookup data left in the session by an earlier request.
        session.setAttribute(JW_SELECT_DATA, initparamDTO);

        // 画面項目引き継ぎ用のBean Utilを使用する。
        BeanUtil.copyProperties(form2, paramDTO);

        proc.destroyAction(paramDTO, servlet, req, res);
        req.setAttribute(NEXT_INPUT_DATA, form2);
        return SUCCESS;
    }
}
