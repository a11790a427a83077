/*
 * A form with no fields. It runs the configured rules and, on any error, stores itself in the
 * request as next.input.data before returning the errors.
 */
package jp.co.synevo.tboa.jwarp.personal.personal_set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class Personal_setActionForm extends ValidatorForm {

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
