package jp.co.synevo.tboa.jwarp.kairan.newly;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/**
 * One row of listTenpu. NewImgfileCommand maps attachment_name to dpTenpu, attachment_id to
 * hdRmAttId and attachment_path to attPath.
 */
public class NewListTenpuBean extends ValidatorForm {
	
	private String dpTenpu;
	private String hdRmAttId;
	private String attPath;
	/**
	 * @return Returns the dpTenpu.
	 */
	public String getDpTenpu() {
		return dpTenpu;
	}
	/**
	 * @param dpTenpu The dpTenpu to set.
	 */
	public void setDpTenpu(String dpTenpu) {
		this.dpTenpu = dpTenpu;
	}
	/**
	 * @return Returns the hdRmAttId.
	 */
	public String getHdRmAttId() {
		return hdRmAttId;
	}
	/**
	 * @param hdRmAttId The hdRmAttId to set.
	 */
	public void setHdRmAttId(String hdRmAttId) {
		this.hdRmAttId = hdRmAttId;
	}
	/**
	 * @return Returns the attPath.
	 */
	public String getAttPath() {
		return attPath;
	}
	/**
	 * @param attPath The attPath to set.
	 */
	public void setAttPath(String attPath) {
		this.attPath = attPath;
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
