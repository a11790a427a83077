/*
 * Handles login in two steps. initAction issues the cookies that GeneralProcess later checks and
 * resets the per-user search-key maps. destroyAction takes the user name and admin flag from
 * dataMap and records them, with the login time, in the session map skey. The class extends
 * SuperProcess directly, so no cookie check runs before the user has logged in.
 */
package jp.co.synevo.tboa.common.process;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.synevo.tboa.common.exception.LoginException;

import net.java.dev.strutsejb.AppLevelException;

import org.apache.struts.action.ActionServlet;

/**
 * @Project Name:　tboa
 * @Comment: ログイン処理用クラス
 * @Facade Bean: LoginEJB Bean
 * 
 */
public class LoginProcess extends SuperProcess {

	@Override
	public void initAction(Map dataMap, ActionServlet servlet,
			HttpServletRequest req, HttpServletResponse res) throws AppLevelException {

		super.initAction(dataMap, servlet, req, res);

		// セッション
		HttpSession session = req.getSession(false);

		// Cookie
		Cookie user_id_cook = new Cookie("user_id", req.getParameter("txUserId"));
		Cookie user_pas_cook = new Cookie("user_pas", req.getParameter("txPassword"));
		// The session must already exist: getSession(false) returns null otherwise and getId
		// throws NullPointerException. Its id becomes the jsession cookie that GeneralProcess
		// compares.
		Cookie jsession_cook = new Cookie("jsession", session.getId());

		// Pathを設定
		user_id_cook.setPath("/tboa/");
		// All three cookies share the path /tboa/, so browsers return them together on requests
		// under that path.
		user_pas_cook.setPath("/tboa/");
		jsession_cook.setPath("/tboa/");

		// Cookieにレスポンスと付ける
		res.addCookie(user_id_cook);
		res.addCookie(user_pas_cook);
		res.addCookie(jsession_cook);
		
		//セッション追加
		req.getSession(false).setAttribute("srhKeyKairanRec", new HashMap());
		// Each login replaces the six search-key maps with new empty ones, clearing any saved
		// search conditions.
		req.getSession(false).setAttribute("srhKeyKairanSend", new HashMap());
		req.getSession(false).setAttribute("srhKeyRec", new HashMap());
		req.getSession(false).setAttribute("srhKeyTo", new HashMap());
		req.getSession(false).setAttribute("srhKeyUser", new HashMap());
		req.getSession(false).setAttribute("srhKeyGroup", new HashMap());

	}

	@Override
	public void destroyAction(Map dataMap, ActionServlet servlet,
			HttpServletRequest req, HttpServletResponse res) throws AppLevelException {

		super.destroyAction(dataMap, servlet, req, res);

		// ログインユーザー名が登録されているか調べる
		Object loginUserName = dataMap.get("loginUserName");
		// A null or empty loginUserName fails the login with LoginException before anything is
		// stored in the session.
		if (loginUserName == null || loginUserName.equals("")) {
			// ログインユーザー名がなければエラー
			throw new LoginException();
		}

		Object kanriKbn = dataMap.get("kanriKbn");
		if (kanriKbn == null || kanriKbn.equals("")) {
			// A missing or empty kanriKbn defaults to "0".
			kanriKbn = "0";
		}
		
		// ログイン時刻
		String loginTime = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date());

		// 担当者データをセッションに追加
		Map map = (Map) req.getSession(false).getAttribute("skey");

		// The skey map must already be in the session, because put on null throws
		// NullPointerException. These entries sit beside the txUserId and txPassword that
		// GeneralProcess reads.
		map.put("loginUserName", loginUserName);
		// loginTime follows the pattern yyyy/MM/dd HH:mm, a 24-hour clock to the minute.
		map.put("loginTime", loginTime);
		map.put("kanriKbn", kanriKbn);

	}
}
