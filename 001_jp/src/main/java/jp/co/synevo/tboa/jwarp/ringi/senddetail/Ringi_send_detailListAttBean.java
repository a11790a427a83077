/*
 * Form bean for one attachment row on the detail page: its file name, uploader name and a path
 * string.
 */
package jp.co.synevo.tboa.jwarp.ringi.senddetail;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/**
 * JavaBeansクラス Ringi_send_detailListAttBean
 *
 */
public class Ringi_send_detailListAttBean extends ValidatorForm {

	private String attName;
	private String ulUserName;
	private String hdRmAttPath;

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
	public String getHdRmAttPath() {
		return hdRmAttPath;
	}
	public void setHdRmAttPath(String hdRmAttPath) {
		this.hdRmAttPath = hdRmAttPath;
	}

	/**
	 * Applies Validator rules. If any fail, it publishes itself under next.input.data for
	 * redisplay before returning the errors.
	 */
	public final ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		ActionErrors errors = super.validate(mapping, request);
		if (!errors.isEmpty())
			request.setAttribute("next.input.data", this);
		return errors;
	}

}
