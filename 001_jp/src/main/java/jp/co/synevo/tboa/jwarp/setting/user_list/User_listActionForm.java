/*
 * Struts form for the user list screen, holding the search fields, the ID picked from the list and
 * the list rows. The row list is lazy, so indexed request parameters can fill rows that do not
 * exist yet. Validation errors put this form back on the request for redisplay.
 */
package jp.co.synevo.tboa.jwarp.setting.user_list;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.ListUtils;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class User_listActionForm extends ValidatorForm {
	/**
	 * ユーザーID
	 */
	private String txUserIdList;
	/**
	 * ユーザー名
	 */
	private String txUserName;
	/**
	 * All Group
	 */
	private String srhAllGroup;
	/**
	 * ListUtils.lazyList grows on a get past its end: the list grows to index plus one, and the
	 * requested slot receives a new object from User_listListUserFactory.
	 */
	private List listUser =
		ListUtils.lazyList(
				new ArrayList(),
				new User_listListUserFactory());
	/**
	 * 使用者IDリスト
	 */
	private String hdUseridList;

	/**
	 * @return listUser
	 */
	public List getListUser() {
		return listUser;
	}
	/**
	 * @param listUser セットするるく listUser
	 */
	public void setListUser(List listUser) {
		// A list set here replaces the lazy list, so rows past its end are no longer created on
		// demand.
		this.listUser = listUser;
	}

	/**
	 * @param index
	 * @return
	 */
	public Object getListUseritem(int index) {
		// While the lazy list is in place, an index past the end creates a row instead of
		// throwing.
		return listUser.get(index);
	}

	public void reset(ActionMapping mapping, HttpServletRequest req) {

		super.reset(mapping, req);

		if (listUser != null) {
			for (int i = 0; i < listUser.size(); i++) {
				User_listListUserBean valueBean = (User_listListUserBean) listUser.get(i);
			}
		}
	}

	/**
	 * @return txUserIdList
	 */
	public String getTxUserIdList() {
		return txUserIdList;
	}
	/**
	 * @param txUserIdList セットするる txUserIdList
	 */
	public void setTxUserIdList(String txUserIdList) {
		this.txUserIdList = txUserIdList;
	}
	/**
	 * @return txUserName
	 */
	public String getTxUserName() {
		return txUserName;
	}
	/**
	 * @param txUserName セットするる txUserName
	 */
	public void setTxUserName(String txUserName) {
		this.txUserName = txUserName;
	}
	/**
	 * @return srhAllGroup
	 */
	public String getSrhAllGroup() {
		return srhAllGroup;
	}
	/**
	 * @param srhAllGroup セットするる srhAllGroup
	 */
	public void setSrhAllGroup(String srhAllGroup) {
		this.srhAllGroup = srhAllGroup;
	}
	/**
	 * @return hdUseridList
	 */
	public String getHdUseridList() {
		return hdUseridList;
	}
	/**
	 * @param hdUseridList セットするる hdUseridList
	 */
	public void setHdUseridList(String hdUseridList) {
		this.hdUseridList = hdUseridList;
	}
	/**
	 * validate 処理
	 */
	public final ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

		// Validator rules run in the superclass; when any fail, this form is stored as
		// next.input.data, the key the actions use, so the input page can show it again.
		ActionErrors actionErrors = super.validate(mapping, request);

		if (!actionErrors.isEmpty()) {
			request.setAttribute("next.input.data", this);
		}

		return actionErrors;
	}
}
