/*
 * Struts Validator form carrying one referrer row as plain strings: name, memo, date and kind,
 * each with a getter and setter for Struts to populate. validate hands the rules to the superclass
 * and, on any error, saves this bean in the request as next.input.data.
 */
package jp.co.synevo.tboa.jwarp.ringi.recdetail;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class Ringi_receive_detailListReferBean extends
		org.apache.struts.validator.ValidatorForm {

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

	/**
	 * リクエストに画面データを持ったままフォワードします。
	 * 
	 * @see org.apache.struts.action.ActionForm#validate(org.apache.struts.action.ActionMapping,
	 *      javax.servlet.http.HttpServletRequest)
	 */
	public final ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {
		ActionErrors errors = super.validate(mapping, request);
		if (!errors.isEmpty()) {
			// The attribute is written only when errors exist; it uses the same key the remove
			// action sets after its command runs.
			request.setAttribute("next.input.data", this);
		}
		return errors;
	}

}
