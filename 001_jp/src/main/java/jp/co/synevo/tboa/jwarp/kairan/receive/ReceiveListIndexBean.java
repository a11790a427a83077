/*
 * A Struts ValidatorForm holding one row of the received circulation list. Each String property
 * matches a name that ReceiveImgsrhCommand maps a query column to. When validation fails, the form
 * stores itself in the request so the input can be shown again.
 */
package jp.co.synevo.tboa.jwarp.kairan.receive;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/**
 * 受信回覧板一覧画面のビーンズクラス。
 */
public class ReceiveListIndexBean extends ValidatorForm {

	/** &lt;%-- 開封フラグ --%&gt; */
	private String hdResOpenFlg;

	/** &lt;%-- 確認フラグ --%&gt; */
	private String hdResConfFlg;


	/** &lt;%-- 選択 --%&gt; */
	private String jyucbox;

	/** &lt;%-- 優先順位 --%&gt; */
	private String priorityIndex;

	/** &lt;%-- 期限日 --%&gt; */
	private String limitDateIndex;

	/** &lt;%-- 件名 --%&gt; */
	private String titleIndex;

	/** &lt;%-- 添付 --%&gt; */
	private String hdAttachCnt;

	/** &lt;%-- 受信日 --%&gt; */
	private String sendDateIndex;

	/** &lt;%-- 送信者 --%&gt; */
	private String sendNameIndex;

	/** &lt;%-- 回覧板ＩＤ --%&gt; */
	private String hdCirclId;

	public String getHdResOpenFlg() {
		return hdResOpenFlg;
	}

	public void setHdResOpenFlg(String hdResOpenFlg) {
		this.hdResOpenFlg = hdResOpenFlg;
	}

	public String getHdResConfFlg() {
		return hdResConfFlg;
	}

	public void setHdResConfFlg(String hdResConfFlg) {
		this.hdResConfFlg = hdResConfFlg;
	}



	/**
	 * Receives id1, the same circulation id that also fills hdCirclId.
	 */
	public String getJyucbox() {
		return jyucbox;
	}

	public void setJyucbox(String jyucbox) {
		this.jyucbox = jyucbox;
	}

	public String getPriorityIndex() {
		return priorityIndex;
	}

	public void setPriorityIndex(String priorityIndex) {
		this.priorityIndex = priorityIndex;
	}

	public String getLimitDateIndex() {
		return limitDateIndex;
	}

	public void setLimitDateIndex(String limitDateIndex) {
		this.limitDateIndex = limitDateIndex;
	}

	public String getTitleIndex() {
		return titleIndex;
	}

	public void setTitleIndex(String titleIndex) {
		this.titleIndex = titleIndex;
	}

	public String getHdAttachCnt() {
		return hdAttachCnt;
	}

	public void setHdAttachCnt(String hdAttachCnt) {
		this.hdAttachCnt = hdAttachCnt;
	}

	public String getSendDateIndex() {
		return sendDateIndex;
	}

	public void setSendDateIndex(String sendDateIndex) {
		this.sendDateIndex = sendDateIndex;
	}

	public String getSendNameIndex() {
		return sendNameIndex;
	}

	public void setSendNameIndex(String sendNameIndex) {
		this.sendNameIndex = sendNameIndex;
	}

	public String getHdCirclId() {
		return hdCirclId;
	}

	public void setHdCirclId(String hdCirclId) {
		this.hdCirclId = hdCirclId;
	}

	/**
	 * Runs the configured validator rules through the superclass. On any error it saves this form
	 * under next.input.data, the same request key ReceiveSendGroupAction uses for the next
	 * screen's form. It is final, so subclasses cannot skip this step.
	 */
	public final ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {
		ActionErrors errors = super.validate(mapping, request);
		if (!errors.isEmpty()) {
			request.setAttribute("next.input.data", this);
		}
		return errors;
	}

}
