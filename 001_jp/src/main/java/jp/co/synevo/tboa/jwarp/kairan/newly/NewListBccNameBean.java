package jp.co.synevo.tboa.jwarp.kairan.newly;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/**
 * One row of listBccName. NewImgfileCommand fills dpBccName from user_name_kanji.
 */
public class NewListBccNameBean extends ValidatorForm {
	private String dpBccName;
	private String hdBccName;
	/**
	 * @return Returns the dpBccName.
	 */
	public String getDpBccName() {
		return dpBccName;
	}
	/**
	 * @param dpBccName The dpBccName to set.
	 */
	public void setDpBccName(String dpBccName) {
		this.dpBccName = dpBccName;
	}
	/**
	 * @return Returns the hdBccName.
	 */
	public String getHdBccName() {
		return hdBccName;
	}
	/**
	 * @param hdBccName The hdBccName to set.
	 */
	public void setHdBccName(String hdBccName) {
		this.hdBccName = hdBccName;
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
