package jp.co.synevo.tboa.jwarp.kairan.newly;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/**
 * One row of listCcName. NewImgfileCommand fills dpCcName from user_name_kanji.
 */
public class NewListCcNameBean extends ValidatorForm {
	private String dpCcName;
	private String hdCcName;
	/**
	 * @return Returns the dpCcName.
	 */
	public String getDpCcName() {
		return dpCcName;
	}
	/**
	 * @param dpCcName The dpCcName to set.
	 */
	public void setDpCcName(String dpCcName) {
		this.dpCcName = dpCcName;
	}
	/**
	 * @return Returns the hdCcName.
	 */
	public String getHdCcName() {
		return hdCcName;
	}
	/**
	 * @param hdCcName The hdCcName to set.
	 */
	public void setHdCcName(String hdCcName) {
		this.hdCcName = hdCcName;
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
