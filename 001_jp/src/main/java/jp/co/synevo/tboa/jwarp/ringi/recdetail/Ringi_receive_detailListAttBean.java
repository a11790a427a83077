/*
 * Struts Validator form for one attachment row: its name, the uploader's name and id, and the
 * hdRmAttId and hdRmAttPath values, each with a getter and setter for Struts to populate. validate
 * leaves the checks to the configured Validator rules. When any rule fails, it stores this bean in
 * the request under next.input.data.
 */
package jp.co.synevo.tboa.jwarp.ringi.recdetail;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class Ringi_receive_detailListAttBean extends
		org.apache.struts.validator.ValidatorForm {

	private String attName;

	private String ulUserName;

	private String hdRmAttId;

	private String hdRmAttPath;

	private String ulUserId;

	public String getAttName() {
		return attName;
	}

	public void setAttName(String attName) {
		this.attName = attName;
	}

	public String getUlUserName() {
		return ulUserName;
	}

	public void setUlUserName(String ulUserName) {
		this.ulUserName = ulUserName;
	}

	public String getHdRmAttId() {
		return hdRmAttId;
	}

	public void setHdRmAttId(String hdRmAttId) {
		this.hdRmAttId = hdRmAttId;
	}

	public String getHdRmAttPath() {
		return hdRmAttPath;
	}

	public void setHdRmAttPath(String hdRmAttPath) {
		this.hdRmAttPath = hdRmAttPath;
	}

	public String getUlUserId() {
		return ulUserId;
	}

	public void setUlUserId(String ulUserId) {
		this.ulUserId = ulUserId;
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
			// Set only on failure; a validation that passes leaves any earlier next.input.data
			// attribute as it was.
			request.setAttribute("next.input.data", this);
		}
		return errors;
	}

}
