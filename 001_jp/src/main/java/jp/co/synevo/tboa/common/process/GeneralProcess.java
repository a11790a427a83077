/*
 * Checks on every action that the caller is the logged-in user. The user_id, user_pas and jsession
 * cookies must match txUserId and txPassword in the session map skey and the session id.
 * LoginProcess writes these cookies, so both classes must use the same cookie names. A missing
 * cookie array, session or login map raises SessionTimeOutException; any mismatch raises
 * AuthException.
 */
package jp.co.synevo.tboa.common.process;

import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.synevo.tboa.common.exception.AuthException;
import jp.co.synevo.tboa.common.exception.SessionTimeOutException;

import net.java.dev.strutsejb.AppLevelException;

import org.apache.struts.action.ActionServlet;

/**
 * 一般処理
 *
 */
public class GeneralProcess extends SuperProcess {

	@Override
	public void initAction(Map ioMap, ActionServlet servlet,
			HttpServletRequest req, HttpServletResponse res)
			throws AppLevelException {

		// Cookieに設定していたIdとPasswordを受取る。
		Cookie[] cookies = null;
		String user_id = "";
		String user_pas = "";
		String jsession = "";
		cookies = req.getCookies();
		if (cookies == null) {
			throw new SessionTimeOutException();
		}
		// If a name appears more than once the last value wins; cookies not found keep their empty
		// default.
		for (int i = 0; i < cookies.length; i++) {
			if (cookies[i].getName().equals("user_id")) {
				user_id = cookies[i].getValue();
			}
			if (cookies[i].getName().equals("user_pas")) {
				user_pas = cookies[i].getValue();
			}
			if (cookies[i].getName().equals("jsession")) {
				jsession = cookies[i].getValue();
			}
		}

		// セッションそんざいチェック
		HttpSession session = req.getSession(false);
		if (session == null) {
			throw new SessionTimeOutException();
		}

		// ログイン情報
		Map skeyMap = (Map) session.getAttribute("skey");

		if (skeyMap == null) {
			throw new SessionTimeOutException();
		}

		// ユーザーID
		String key_user_id = (String) skeyMap.get("txUserId");
		// パスワード
		String key_user_pas = (String) skeyMap.get("txPassword");

		// txUserId and txPassword must be present in skey; a null value throws
		// NullPointerException on equals instead of AuthException.
		if (!key_user_id.equals(user_id)) {
			throw new AuthException();
		}

		if (!key_user_pas.equals(user_pas)) {
			throw new AuthException();
		}

		// This ties the cookies to the session they were issued in, so cookies carried into a new
		// session fail here.
		if (!session.getId().equals(jsession)) {
			throw new AuthException();
		}

	}
}
