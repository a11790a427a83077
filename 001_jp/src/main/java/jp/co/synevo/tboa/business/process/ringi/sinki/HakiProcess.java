/*
 * Deletes the whole attachment folder of a new ringi draft for the logged-in user when the action
 * ends. initAction runs GeneralProcess's cookie and session check. destroyAction combines the
 * session user id with ioMap's ringiId and removes that folder. The command hooks pass through to
 * SuperProcess.
 */
package jp.co.synevo.tboa.business.process.ringi.sinki;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.co.synevo.tboa.common.process.GeneralProcess;
import jp.co.synevo.tboa.common.prop.TboaConst;
import jp.co.synevo.tboa.common.util.FileUtil;

import net.java.dev.strutsejb.AppLevelException;

import org.apache.struts.action.ActionServlet;

/**
 *
 * 稟議申請
 */
/**
 * @Project Name:　tboa
 * @Comment: 一時保存処理用クラス
 * @Facade Bean: HakiEJB Bean
 *
 */

public class HakiProcess extends GeneralProcess {
	
	public void initAction(Map ioMap,ActionServlet servlet, HttpServletRequest req,HttpServletResponse res)throws AppLevelException {
		super.initAction(ioMap,servlet,req,res);
	}
	
	public void destroyAction(Map ioMap,ActionServlet servlet, HttpServletRequest req,HttpServletResponse res)throws AppLevelException {
		super.destroyAction(ioMap,servlet,req,res);
		String loginUserId = ((Map) req.getSession().getAttribute("skey"))
		.get("txUserId").toString();
		String ringiId = ioMap.get("ringiId").toString();
		StringBuffer buf = new StringBuffer();
		// No version segment is added here, so user u1 and ringi R5 give ATT_PATH_RINGI + "u1/R5".
		buf.append(TboaConst.ATT_PATH_RINGI).append(loginUserId).append("/").append(ringiId);
		// Deletion happens only if isUnder accepts the path against the user's root, so a ringiId
		// that leads elsewhere deletes nothing.
		if (FileUtil.isUnder(TboaConst.ATT_PATH_RINGI + loginUserId, buf.toString())) {
			FileUtil.deleteFolder(buf.toString());
		}
	}
	
	public void initCommand(Map ioMap) throws AppLevelException {
		super.initCommand(ioMap);

	}
	
	public void destroyCommand(Map ioMap) throws AppLevelException {
		super.destroyCommand(ioMap);

	}
	
}
