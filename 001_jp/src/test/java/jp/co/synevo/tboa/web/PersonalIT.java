/*
 * Creates a user with a unique id straight in the database, then walks the personal page to the
 * password screen and back again. It posts a mismatched confirmation, which returns to the
 * personal page and leaves the screen still prefilled with the old password. It then posts a
 * matching pair. After logout, only the new password may log in.
 */
package jp.co.synevo.tboa.web;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The user's own page and the password change, through the running application. */
class PersonalIT {

	@Test
	void userChangesThePasswordAndLogsInWithTheNewOneOnly() throws Exception {
		String uid = "p" + System.nanoTime();
		TestDb.update("INSERT INTO a_user_table (user_id, user_pas, user_name_kanji) VALUES (?, 'old', '個人')", uid);
		Browser user = new Browser();
		user.login(uid, "old");
		String page = user.get("MainToPersonal.do");
		assertTrue(page.contains("Personal_setAPwd.do") && page.contains("Personal_setAPwdButton.do"), page);
		page = user.get("Personal_setAPwd.do");
		assertTrue(page.contains("name=\"password\" value=\"old\"") && page.contains("PasswordImgDecPass.do"), page);
		assertTrue(user.get("PasswordABackPers.do").contains("Personal_setAPwdButton.do"));
		assertTrue(user.post("Personal_setAPwdButton.do").contains("name=\"password2\" value=\"old\""));

		// password2 is the confirmation field; here it differs from password, so nothing may
		// change.
		page = user.post("PasswordImgDecPass.do", "password", "new", "password2", "typo");
		assertTrue(page.contains("Personal_setAPwd.do"), page);
		assertTrue(user.get("Personal_setAPwd.do").contains("value=\"old\""));
		page = user.post("PasswordImgDecPass.do", "password", "new", "password2", "new");
		assertTrue(page.contains("Personal_setAPwd.do"), page);
		user.get("MainALogout.do");

		// A fresh Browser each time, so the second login cannot ride on the first one's session.
		assertTrue(new Browser().login(uid, "old").contains("LoginErrorToTop.do"));
		assertTrue(new Browser().login(uid, "new").contains("個人"));
	}
}
