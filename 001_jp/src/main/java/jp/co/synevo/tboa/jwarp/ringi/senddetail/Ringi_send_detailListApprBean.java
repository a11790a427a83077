/*
 * Form bean for one approval entry on the detail page, holding its name, memo, date and kind as
 * strings.
 */
package jp.co.synevo.tboa.jwarp.ringi.senddetail;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/**
 * JavaBeansクラス Ringi_send_detailListApprBean
 *
 */
public class Ringi_send_detailListApprBean extends ValidatorForm {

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
	 * Runs the configured Validator rules. On any error it stores itself under next.input.data so
	 * the input view can redisplay this entry. It is final, so subclasses can't skip that step.
	 */
	public final ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		ActionErrors errors = super.validate(mapping, request);
		if (!errors.isEmpty())
			request.setAttribute("next.input.data", this);
		return errors;
	}

}
