/*
 * Holds one row of reference entries for the sent-detail screen (name, memo, date and kind, all
 * kept as plain strings with no conversion) in a Struts ValidatorForm, so the configured
 * validation rules apply to it.
 */
package jp.co.synevo.tboa.jwarp.ringi.senddetail;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class Ringi_send_detailListReferBean extends ValidatorForm {

	private String referName;

	private String referMemo;

	private String referDate;

	private String referKind;

	public String getReferName() {
		return referName;
	}

	public void setReferName(String referName) {
		this.referName = referName;
	}

	public String getReferMemo() {
		return referMemo;
	}

	public void setReferMemo(String referMemo) {
		this.referMemo = referMemo;
	}

	public String getReferDate() {
		return referDate;
	}

	public void setReferDate(String referDate) {
		this.referDate = referDate;
	}

	public String getReferKind() {
		return referKind;
	}

	public void setReferKind(String referKind) {
		this.referKind = referKind;
	}

	/*
	 * (非 Javadoc)
	 * @see org.apache.struts.validator.ValidatorForm#validate(org.apache.struts.action.ActionMapping,
	 *      javax.servlet.http.HttpServletRequest)
	 */
	public final ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		// Runs the rules configured for this form; only when some fail is the bean stored under
		// "next.input.data", so the input page can show the values the user typed.
		final ActionErrors errors = super.validate(mapping, request);
		if (!errors.isEmpty()) {
			request.setAttribute("next.input.data", this);
		}
		return errors;
	}
}
