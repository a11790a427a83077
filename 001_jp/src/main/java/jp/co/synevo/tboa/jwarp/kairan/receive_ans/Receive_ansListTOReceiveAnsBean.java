package jp.co.synevo.tboa.jwarp.kairan.receive_ans;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/** 
 * 回覧閲覧-受信回答_回答者の情報 
 * 
 * 
 */
public class Receive_ansListTOReceiveAnsBean extends ValidatorForm {

	/**
	 * 公開日フラグ
	 */
	private String hdOpenFlg;
	
	/**
	 * 確認日フラグ
	 */
	private String hdConfFlg;
	
	/**
	 * 名前
	 */
	private String toNameReceiveAns;

	/**
	 * 一言
	 */
	private String toMemoReceiveAns;
	
	/**
	 * 確認日時
	 */
	private String toCheckTimeReceiveAns;

	/**
	 * 公開日フラグ
	 * @return hdOpenFlg
	 */
	public String getHdOpenFlg() {
		// The flags are held as strings exactly as set; no parsing or range check happens here.
		return hdOpenFlg;
	}

	/**
	 * 公開日フラグ
	 * @param hdOpenFlg セットする hdOpenFlg
	 */
	public void setHdOpenFlg(String hdOpenFlg) {
		this.hdOpenFlg = hdOpenFlg;
	}
	
	
	
	/**
	 * 確認日フラグ
	 * @return hdConfFlg
	 */
	public String getHdConfFlg() {
		return hdConfFlg;
	}

	/**
	 * 確認日フラグ
	 * @param hdConfFlg セットする hdConfFlg
	 */
	public void setHdConfFlg(String hdConfFlg) {
		this.hdConfFlg = hdConfFlg;
	}
	
	/**
	 * 名前
	 * @return toNameReceiveAns
	 */
	public String getToNameReceiveAns() {
		return toNameReceiveAns;
	}

	/**
	 * 名前
	 * @param toNameReceiveAns セットする toNameReceiveAns
	 */
	public void setToNameReceiveAns(String toNameReceiveAns) {
		this.toNameReceiveAns = toNameReceiveAns;
	}

	/**
	 * 一言
	 * @return toMemoReceiveAns
	 */
	public String getToMemoReceiveAns() {
		return toMemoReceiveAns;
	}

	/**
	 * 一言
	 * @param toMemoReceiveAns セットする toMemoReceiveAns
	 */
	public void setToMemoReceiveAns(String toMemoReceiveAns) {
		this.toMemoReceiveAns = toMemoReceiveAns;
	}
	
	/**
	 * 確認日時
	 * @return toCheckTimeReceiveAns
	 */
	public String getToCheckTimeReceiveAns() {
		return toCheckTimeReceiveAns;
	}

	/**
	 * 確認日時
	 * @param toCheckTimeReceiveAns セットする toCheckTimeReceiveAns
	 */
	public void setToCheckTimeReceiveAns(String toCheckTimeReceiveAns) {
		this.toCheckTimeReceiveAns = toCheckTimeReceiveAns;
	}

	/* validate */
	@Override
	public final ActionErrors validate(ActionMapping mapping, HttpServletRequest req) {

		// The framework's validation runs first; this form adds no rules, and the errors are
		// returned unchanged.
		ActionErrors errs = super.validate(mapping, req);

		// Only when there are errors is this form stored in the request under next.input.data. An
		// empty result leaves the request untouched.
		if (!errs.isEmpty()) {
			req.setAttribute("next.input.data", this);
		}

		return errs;
	}

};
