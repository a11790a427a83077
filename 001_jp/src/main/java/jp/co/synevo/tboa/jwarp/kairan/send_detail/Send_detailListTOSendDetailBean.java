/*
 * Holds one TO recipient's line of the send-detail screen: the open and confirm flags, the name,
 * the response text and the confirmation time, all as strings. The property names match the
 * renamed columns of the command's TO query (cc_bcc_flg 0), so each map in listTOSendDetail
 * corresponds to one bean of this type.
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
 
public class Send_detailListTOSendDetailBean extends ValidatorForm {
    // 開封確認

    private String imgtoCheckOpen;

    // 確認

    private String imgtoCheckConf;

    // 名前

    private String toNameSendDetail;

    // 内容

    private String toMemoSendDetail;

    // 確認時間

    private String toCheckTimeSendDetail;

    //開封確認

    public String getImgtoCheckOpen() {
        return imgtoCheckOpen;
    }

    public void setImgtoCheckOpen(String imgtoCheckOpen) {
        this.imgtoCheckOpen = imgtoCheckOpen;
    }

    //確認

    public String getImgtoCheckConf() {
        return imgtoCheckConf;
    }

    public void setImgtoCheckConf(String imgtoCheckConf) {
        this.imgtoCheckConf = imgtoCheckConf;
    }

    //名前

    public String getToNameSendDetail() {
        return toNameSendDetail;
    }

    public void setToNameSendDetail(String toNameSendDetail) {
        this.toNameSendDetail = toNameSendDetail;
    }

    //内容

    public String getToMemoSendDetail() {
        return toMemoSendDetail;
    }

    public void setToMemoSendDetail(String toMemoSendDetail) {
        this.toMemoSendDetail = toMemoSendDetail;
    }

    //確認時間

    public String getToCheckTimeSendDetail() {
        return toCheckTimeSendDetail;
    }

    public void setToCheckTimeSendDetail(String toCheckTimeSendDetail) {
        this.toCheckTimeSendDetail = toCheckTimeSendDetail;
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
        // The superclass runs the Validator rules for this form. The result is used without a null
        // check, and an empty collection means every rule passed.
        ActionErrors errors = super.validate(mapping, request);
        if (!errors.isEmpty()) {
            // Only on failure is the bean put in the request under next.input.data, the key the
            // send-list Action also uses. A passing validation leaves the request unchanged.
            request.setAttribute(new String("next.input.data"), this);
        }
        return errors;
    }

}
