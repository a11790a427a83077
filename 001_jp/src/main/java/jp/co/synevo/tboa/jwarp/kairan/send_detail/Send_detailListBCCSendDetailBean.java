/*
 * Struts form bean for one BCC row on the send-detail screen. It holds the open and confirm image
 * values, the recipient name, the memo and the confirm date as strings.
 * Send_detailListBCCSendDetailFactory creates one per row. validate runs the Struts Validator
 * rules and, when any fail, stores this bean under "next.input.data", the key the actions in this
 * package use for redisplay.
 */
package jp.co.synevo.tboa.jwarp.kairan.send_detail;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/**
 * 回覧詳細（一覧）画面（一覧）画面タグの部品表示実装
 *
 */
public class Send_detailListBCCSendDetailBean extends ValidatorForm {

	private String imgbccCheckOpen;//BCC詳細画面開封情報画像
	private String imgbccCheckConf;//BCC詳細画面確認情報画像
	private String bccNameSendDetail;//BCC詳細画面送信先氏名
	private String bccMemoSendDetail;//BCC詳細画面メモ
	private String bccCheckTimeSendDetail;//BCC詳細画面確認日

	public String getImgbccCheckOpen(){
		return imgbccCheckOpen;
	}
	public void setImgbccCheckOpen(String imgbccCheckOpen){
		this.imgbccCheckOpen=imgbccCheckOpen;
	}

	public String getImgbccCheckConf(){
		return imgbccCheckConf;
	}
	public void setImgbccCheckConf(String imgbccCheckConf){
		this.imgbccCheckConf=imgbccCheckConf;
	}

	public String getBccNameSendDetail(){
		return bccNameSendDetail;
	}
	public void setBccNameSendDetail(String bccNameSendDetail){
		this.bccNameSendDetail=bccNameSendDetail;
	}

	public String getBccMemoSendDetail(){
		return bccMemoSendDetail;
	}
	public void setBccMemoSendDetail(String bccMemoSendDetail){
		this.bccMemoSendDetail=bccMemoSendDetail;
	}

	public String getBccCheckTimeSendDetail(){
		return bccCheckTimeSendDetail;
	}
	public void setBccCheckTimeSendDetail(String bccCheckTimeSendDetail){
		this.bccCheckTimeSendDetail=bccCheckTimeSendDetail;
	}

	/**
	 * リクエストデータを検証します。<br>
	 * エラーがある場合は、このフォームを入力データとしてリクエストへ設定します。
	 */
	public final ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

		// Validation rules come from the Validator configuration for this mapping; the bean adds
		// none of its own.
		ActionErrors actionErrors = super.validate( mapping, request);
		if( !actionErrors.isEmpty() ){
			// Only on failure: a clean result leaves the request attribute untouched.
			request.setAttribute( "next.input.data", this );
		}

		return actionErrors;
	}
}
