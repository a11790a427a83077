/*
 * Holds one attachment row of the send-detail screen. hdfileSend, hdPathSend and fileSendDetail
 * are the names Send_listASendlistToDetailCommand gives the attachment ID, path and name columns,
 * so each entry of listSendFile lines up with one of these beans.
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
 
public class Send_detailListSendFileBean extends ValidatorForm {
    // hidden

    private String hdfileSend;

    // パス

    private String hdPathSend;

    // 内容

    private String fileSendDetail;

    //hidden

    public String getHdfileSend() {
        return hdfileSend;
    }

    public void setHdfileSend(String hdfileSend) {
        this.hdfileSend = hdfileSend;
    }

    //パス

    public String getHdPathSend() {
        return hdPathSend;
    }

    public void setHdPathSend(String hdPathSend) {
        this.hdPathSend = hdPathSend;
    }

    //内容

    public String getFileSendDetail() {
        return fileSendDetail;
    }

    public void setFileSendDetail(String fileSendDetail) {
        this.fileSendDetail = fileSendDetail;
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
        ActionErrors errors = super.validate(mapping, request);
        if (!errors.isEmpty()) {
            // When the Validator rules report any error, the bean stores itself in the request
            // under next.input.data and returns the errors unchanged. Otherwise the request is
            // left untouched.
            request.setAttribute(new String("next.input.data"), this);
        }
        return errors;
    }

}
