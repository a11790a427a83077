/*
 * Struts validator form carrying a new password and its repeat, bound through the setters from
 * request parameters. validate runs the configured validator rules through the parent class. Only
 * when those rules report an error is the form put in the request under next.input.data, and the
 * errors are returned unchanged.
 */
package jp.co.synevo.tboa.jwarp.personal.password;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class PasswordActionForm extends ValidatorForm {

	// ===========================================
	// member variables
	// ===========================================

	// 新しいパスワード
	private String password;
	// 新しいパスワード(確認用)
	private String password2;

	// ===========================================
	// accessor methods
	// ===========================================

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword2() {
		return password2;
	}

	public void setPassword2(String password2) {
		this.password2 = password2;
	}

	/**
	 * Declared final, so a subclass cannot skip the request attribute step.
	 */
	public final ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {
		ActionErrors actionErrors = super.validate(mapping, request);
		// forwardするためrequestに項目の格納
		if (!actionErrors.isEmpty()) {
			request.setAttribute("next.input.data", this);
		}
		return actionErrors;
	}
}
