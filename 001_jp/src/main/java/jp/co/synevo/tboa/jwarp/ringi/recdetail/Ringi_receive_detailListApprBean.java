/*
 * Struts Validator form holding one approver row as plain strings: name, memo, date and kind.
 * validate runs the configured Validator rules through the superclass. Only when they report
 * errors does it put this bean in the request under next.input.data, the same key
 * Ringi_receive_detailRemoveAction uses for input that is shown again.
 */
package jp.co.synevo.tboa.jwarp.ringi.recdetail;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class Ringi_receive_detailListApprBean extends
		org.apache.struts.validator.ValidatorForm {

	private String apprName;

	private String apprMemo;

	private String apprDate;

	private String apprKind;

	public String getApprName() {
		return apprName;
	}

	public void setApprName(String apprName) {
		this.apprName = apprName;
	}

	public String getApprMemo() {
		return apprMemo;
	}

	public void setApprMemo(String apprMemo) {
		this.apprMemo = apprMemo;
	}

	public String getApprDate() {
		return apprDate;
	}

	public void setApprDate(String apprDate) {
		this.apprDate = apprDate;
	}

	public String getApprKind() {
		return apprKind;
	}

	public void setApprKind(String apprKind) {
		this.apprKind = apprKind;
	}

	/**
	 * リクエストに画面データを持ったままフォワードします。
	 * 
	 * @see org.apache.struts.action.ActionForm#validate(org.apache.struts.action.ActionMapping,
	 *      javax.servlet.http.HttpServletRequest)
	 */
	public final ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {
		// An empty ActionErrors means every rule passed, and the request is then left untouched.
		ActionErrors errors = super.validate(mapping, request);
		if (!errors.isEmpty()) {
			request.setAttribute("next.input.data", this);
		}
		return errors;
	}

}
