/*
 * Struts form bean holding one member name, filled through its setter. When validation finds
 * errors, validate stores the form itself in the request under next.input.data, where the next
 * page can read it.
 */
package jp.co.synevo.tboa.jwarp.kairan.receive_ans;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/** 
 * 回覧閲覧-受信回答_回覧先メンバの情報 
 * 
 * 
 */
public class Receive_ansListMemberReceiveAnsBean extends ValidatorForm {

	/**
	 * 回覧先メンバ名
	 */
	private String member;

	/**
	 * 回覧先メンバ名
	 * @return member
	 */
	public String getMember() {
		return member;
	}

	/**
	 * 回覧先メンバ名
	 * @param member セットする member
	 */
	public void setMember(String member) {
		this.member = member;
	}

	/* validate */
	@Override
	public final ActionErrors validate(ActionMapping mapping, HttpServletRequest req) {

		// The parent runs the configured validator rules.
		ActionErrors errs = super.validate(mapping, req);

		if (!errs.isEmpty()) {
			req.setAttribute("next.input.data", this);
		}

		return errs;
	}

}
