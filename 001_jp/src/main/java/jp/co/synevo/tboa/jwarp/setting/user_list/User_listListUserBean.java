/*
 * Holds one row of the user list as four string properties in a Struts validator form. Validation
 * defers to the Struts Validator rules. When those rules report errors, the bean stores itself
 * under next.input.data, the same key the list actions use, so the failed page can redisplay it.
 */
package jp.co.synevo.tboa.jwarp.setting.user_list;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class User_listListUserBean extends ValidatorForm {

	private String hdUseridList;
	private String cboxUseridList;
	private String dploginidList;
	private String dpUserName;

	public String getHdUseridList() {
		return hdUseridList;
	}

	public void setHdUseridList(String string) {
		hdUseridList = string;
	}

	public String getCboxUseridList() {
		return cboxUseridList;
	}

	public void setCboxUseridList(String string) {
		cboxUseridList = string;
	}

	public String getDploginidList() {
		return dploginidList;
	}

	public void setDploginidList(String string) {
		dploginidList = string;
	}

	public String getDpUserName() {
		return dpUserName;
	}

	public void setDpUserName(String string) {
		dpUserName = string;
	}

	/*
	 * (non Javadoc)
	 * 
	 * @see org.apache.struts.validator.ValidatorForm#validate(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
	 */
	public final ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {
		// Because the method is final, subclasses cannot skip the redisplay step. An empty error
		// set leaves the request untouched.
		ActionErrors errors = super.validate(mapping, request);
		if (!errors.isEmpty()) {
			request.setAttribute("next.input.data", this);
		}
		return errors;
	}
}
