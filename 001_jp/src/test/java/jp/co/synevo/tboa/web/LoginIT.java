/*
 * Drives login, the main menu, logout and the error screens over HTTP, giving each test its own
 * Browser so sessions never mix. Checks are substring tests on the returned HTML, and the page
 * itself is the failure message so a wrong screen shows in the report.
 */
package jp.co.synevo.tboa.web;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Log in, the menu, log out and the error pages, through the running application. */
class LoginIT {

	@Test
	void seedUserLogsInAndSeesNameAndMenu() throws Exception {
		String page = new Browser().login("admin", "admin");
		assertTrue(page.contains("管理者"), page);
		assertTrue(page.contains("受信回覧"), page);
		assertTrue(page.contains("MainToSetMenu.do"), page);
	}

	@Test
	void wrongPasswordLandsOnLoginErrorAndGoesBack() throws Exception {
		Browser browser = new Browser();
		String page = browser.login("admin", "wrong");
		assertTrue(page.contains("LoginErrorToTop.do"), page);
		assertTrue(browser.post("LoginErrorToTop.do").contains("TopToMain.do"));
	}

	@Test
	void afterLogoutAScreenBehindTheLoginLandsOnNoSession() throws Exception {
		Browser browser = new Browser();
		browser.login("admin", "admin");
		assertTrue(browser.get("MainToMain.do").contains("メニュー"));
		// Logging out answers with the top page, and the same Browser then asking for the menu
		// must reach the no-session screen instead.
		String top = browser.get("MainALogout.do");
		assertTrue(top.contains("TopToMain.do"), top);
		String page = browser.get("MainToMain.do");
		assertTrue(page.contains("NoSessionToTop.do"), page);
		assertTrue(browser.post("NoSessionToTop.do").contains("TopToMain.do"));
	}
}
