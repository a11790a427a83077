/*
 * Struts validator form holding a hidden id, a group value and four multi-select lists as string
 * arrays. When validation fails, it stores itself in the request under next.input.data so the
 * input page can be redrawn from it.
 */
package jp.co.synevo.tboa.jwarp.kairan.new_select;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class New_selectActionForm extends ValidatorForm {
	private String hdCirclid;
	/**
	 * Each array stays null until the request posts at least one value for that list, so readers
	 * must allow for null.
	 */
	private String[] src_right;
	/**
	 * The ids chosen in this list are the users whose rows New_selectImgL1Command deletes.
	 */
	private String[] selSrcleft1;
	private String[] selSrcleft2;
	private String[] selSrcleft3;
	/**
	 * New_selectImgL1Action sends this value as the only filter besides hdCirclid when reloading
	 * the src_right list.
	 */
	private String kairanGroup;

	public String getHdCirclid() {
		return hdCirclid;
	}

	public void setHdCirclid(String hdCirclid) {
		this.hdCirclid = hdCirclid;
	}

	public String[] getSrc_right() {
		return src_right;
	}

	public void setSrc_right(String[] src_right) {
		this.src_right = src_right;
	}

	public String[] getSelSrcleft1() {
		return selSrcleft1;
	}

	public void setSelSrcleft1(String[] selSrcleft1) {
		this.selSrcleft1 = selSrcleft1;
	}

	public String[] getSelSrcleft2() {
		return selSrcleft2;
	}

	public void setSelSrcleft2(String[] selSrcleft2) {
		this.selSrcleft2 = selSrcleft2;
	}

	public String[] getSelSrcleft3() {
		return selSrcleft3;
	}

	public void setSelSrcleft3(String[] selSrcleft3) {
		this.selSrcleft3 = selSrcleft3;
	}

	public String getKairanGroup() {
		return kairanGroup;
	}

	public void setKairanGroup(String kairanGroup) {
		this.kairanGroup = kairanGroup;
	}

	/**
	 * エラー発生時にJWで使用する初期表示データを復帰するようにvalidateを拡張。
	 * エラー発生時、actionFormを一時的にリクエストスコープに保存する。
	 */
	public final ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		ActionErrors actionErrors = super.validate(mapping, request);
		// Only a non-empty result stores the form. It uses the same key the actions use for page
		// data, so a failed validation shows the user's own input.
		if (!actionErrors.isEmpty()) {
			request.setAttribute("next.input.data",this);
		}
		return actionErrors;
	}

}
