/*
 * Struts form for choosing ringi destinations: one group and one final approver as single values,
 * and destination candidates, approvers and referrers as String arrays, plus the ringi id.
 * validate adds to the configured rules only the step of putting the form in the request as
 * next.input.data when they fail.
 */
package jp.co.synevo.tboa.jwarp.ringi.select;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class Ringi_selectActionForm extends ValidatorForm {

	// グループ
	private String group;
	// 宛先候補ユーザ(複数選択)
	private String[] toUser;
	// 承認者(複数選択)
	private String[] appr;
	// 参照者(複数選択)
	private String[] refer;
	// 最終承認者
	private String finAppr;
	// 稟議ID
	private String ringiId;

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	/**
	 * When nothing is selected the browser sends no parameter, so the setter is not called. The
	 * array then keeps its earlier value, which is null on a new form.
	 */
	public String[] getToUser() {
		return toUser;
	}

	public void setToUser(String[] toUser) {
		this.toUser = toUser;
	}

	public String[] getAppr() {
		return appr;
	}

	public void setAppr(String[] appr) {
		this.appr = appr;
	}

	public String[] getRefer() {
		return refer;
	}

	public void setRefer(String[] refer) {
		this.refer = refer;
	}

	public String getFinAppr() {
		return finAppr;
	}

	public void setFinAppr(String finAppr) {
		this.finAppr = finAppr;
	}

	public String getRingiId() {
		return ringiId;
	}

	public void setRingiId(String ringiId) {
		this.ringiId = ringiId;
	}

	public final ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {
		ActionErrors actionErrors = super.validate(mapping, request);
		if (!actionErrors.isEmpty()) {
			request.setAttribute("next.input.data", this);
		}
		return actionErrors;
	}
}
