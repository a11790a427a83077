package jp.co.synevo.tboa.jwarp.kairan.newly;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/**
 * One row of listToName. NewImgfileCommand fills dpToName from user_name_kanji.
 */
public class NewListToNameBean extends ValidatorForm {
	private String dpToName;
	private String hdToName;
	/**
	 * @return Returns the dpToName.
	 */
	public String getDpToName() {
		return dpToName;
	}
	/**
	 * @param dpToName The dpToName to set.
	 */
	public void setDpToName(String dpToName) {
		this.dpToName = dpToName;
	}
	/**
	 * @return Returns the hdToName.
	 */
	public String getHdToName() {
		return hdToName;
	}
	/**
	 * @param hdToName The hdToName to set.
	 */
	public void setHdToName(String hdToName) {
		this.hdToName = hdToName;
	}
	public final ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		// On validation errors the bean stores itself as "next.input.data", the attribute the
		// action uses for redisplay.
		ActionErrors errors = super.validate(mapping, request);
		if ( !errors.isEmpty() ) {
			request.setAttribute(
				"next.input.data",
				this
			);
		}
			
		return errors;
	}
}
