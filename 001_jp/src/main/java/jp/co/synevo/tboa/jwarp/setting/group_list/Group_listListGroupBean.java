/*
 * One row of a group list: a select checkbox flag with the group id, name and kanriKbn. Its
 * validate runs the configured rules and, on errors, puts the row bean in the request under
 * next.input.data.
 */
package jp.co.synevo.tboa.jwarp.setting.group_list;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class Group_listListGroupBean extends ValidatorForm {

	private boolean selectCheck;
	private String groupId;
	private String groupName;
	private String kanriKbn;

	public boolean getSelectCheck() {
		return selectCheck;
	}

	/**
	 * An unchecked box sends nothing, so this setter is not called and the flag keeps false or its
	 * last value.
	 */
	public void setSelectCheck(boolean selectCheck) {
		this.selectCheck = selectCheck;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getKanriKbn() {
		return kanriKbn;
	}

	public void setKanriKbn(String kanriKbn) {
		this.kanriKbn = kanriKbn;
	}

	public final ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {
		ActionErrors errors = super.validate(mapping, request);
		if (!errors.isEmpty()) {
			request.setAttribute("next.input.data", this);
		}
		return errors;
	}
}
