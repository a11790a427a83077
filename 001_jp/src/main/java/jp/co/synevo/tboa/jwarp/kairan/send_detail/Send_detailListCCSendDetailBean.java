/*
 * Holds one CC recipient's line of the send-detail screen as five strings: the open flag, the
 * confirm flag, the name, the response text and the confirmation time. Its property names are the
 * names Send_listASendlistToDetailCommand gives the columns of its CC query (cc_bcc_flg 1). Each
 * row of listCCSendDetail therefore lines up with one of these beans.
 */
package jp.co.synevo.tboa.jwarp.kairan.send_detail;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/**
 * Send_detailの値を保持するBeanです。
 * 
 */
 
public class Send_detailListCCSendDetailBean extends ValidatorForm {
    // 開封確認

    private String imgccCheckOpen;

    // 確認

    private String imgccCheckConf;

    // 名前

    private String ccNameSendDetail;

    // 内容

    private String ccMemoSendDetail;

    // 確認時間

    private String ccCheckTimeSendDetail;

    //開封確認

    public String getImgccCheckOpen() {
        return imgccCheckOpen;
    }

    public void setImgccCheckOpen(String imgccCheckOpen) {
        this.imgccCheckOpen = imgccCheckOpen;
    }

    //確認

    public String getImgccCheckConf() {
        return imgccCheckConf;
    }

    public void setImgccCheckConf(String imgccCheckConf) {
        this.imgccCheckConf = imgccCheckConf;
    }

    //名前

    public String getCcNameSendDetail() {
        return ccNameSendDetail;
    }

    public void setCcNameSendDetail(String ccNameSendDetail) {
        this.ccNameSendDetail = ccNameSendDetail;
    }

    //内容

    public String getCcMemoSendDetail() {
        return ccMemoSendDetail;
    }

    public void setCcMemoSendDetail(String ccMemoSendDetail) {
        this.ccMemoSendDetail = ccMemoSendDetail;
    }

    //確認時間

    public String getCcCheckTimeSendDetail() {
        return ccCheckTimeSendDetail;
    }

    public void setCcCheckTimeSendDetail(String ccCheckTimeSendDetail) {
        this.ccCheckTimeSendDetail = ccCheckTimeSendDetail;
    }


    /**
     * Strutsのvalidateメソッドをラッピングします。
     * @param mapping
     * @param request
     * @return エラー
     */
    public final ActionErrors validate(
        ActionMapping mapping,
        HttpServletRequest request) {
        // ValidatorForm applies the configured Validator rules. The result is tested without a
        // null check, so an empty collection means the input passed.
        ActionErrors errors = super.validate(mapping, request);
        if (!errors.isEmpty()) {
            // Only when a rule fails is the bean stored under next.input.data, which is the same
            // key the send-list Action uses for the form it passes on.
            request.setAttribute(new String("next.input.data"), this);
        }
        return errors;
    }

}
