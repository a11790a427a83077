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
public class Receive_ansListCCReceiveAnsBean extends ValidatorForm {

	/**
	 * CC公開日フラグ
	 */
	private String hdccOpenFlg;
	
	/**
	 * CC確認日フラグ
	 */
	private String hdccConfFlg;
	
	/**
	 * 名前
	 */
	private String ccNameReceiveAns;

	/**
	 * 一言
	 */
	private String ccMemoReceiveAns;
	
	/**
	 * 確認日時
	 */
	private String ccCheckTimeReceiveAns;

	/**
	 * CC公開日フラグ
	 * @return hdccOpenFlg
	 */
	public String getHdccOpenFlg() {
		// The flags are held as strings exactly as set; no parsing or range check happens here.
		return hdccOpenFlg;
	}

	/**
	 * CC公開日フラグ
	 * @param hdccOpenFlg セットする hdccOpenFlg
	 */
	public void setHdccOpenFlg(String hdccOpenFlg) {
		this.hdccOpenFlg = hdccOpenFlg;
	}
	
	
	
	/**
	 * CC確認日フラグ
	 * @return hdccConfFlg
	 */
	public String getHdccConfFlg() {
		return hdccConfFlg;
	}

	/**
	 * CC確認日フラグ
	 * @param hdccConfFlg セットする hdccConfFlg
	 */
	public void setHdccConfFlg(String hdccConfFlg) {
		this.hdccConfFlg = hdccConfFlg;
	}
	
	/**
	 * 名前
	 * @return ccNameReceiveAns
	 */
	public String getCcNameReceiveAns() {
		return ccNameReceiveAns;
	}

	/**
	 * 名前
	 * @param ccNameReceiveAns セットする ccNameReceiveAns
	 */
	public void setCcNameReceiveAns(String ccNameReceiveAns) {
		this.ccNameReceiveAns = ccNameReceiveAns;
	}

	/**
	 * 一言
	 * @return ccMemoReceiveAns
	 */
	public String getCcMemoReceiveAns() {
		return ccMemoReceiveAns;
	}

	/**
	 * 一言
	 * @param ccMemoReceiveAns セットする ccMemoReceiveAns
	 */
	public void setCcMemoReceiveAns(String ccMemoReceiveAns) {
		this.ccMemoReceiveAns = ccMemoReceiveAns;
	}
	
	/**
	 * 確認日時
	 * @return ccCheckTimeReceiveAns
	 */
	public String getCcCheckTimeReceiveAns() {
		return ccCheckTimeReceiveAns;
	}

	/**
	 * 確認日時
	 * @param ccCheckTimeReceiveAns セットする ccCheckTimeReceiveAns
	 */
	public void setCcCheckTimeReceiveAns(String ccCheckTimeReceiveAns) {
		this.ccCheckTimeReceiveAns = ccCheckTimeReceiveAns;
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
