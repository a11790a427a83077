/*
 * Holds one row of the sent circulation list as string properties, named to match the column
 * renaming done in Send_listImgSelCommand, and is created through Send_listListSendListFactory.
 * Its validation keeps the row in the request when the validator reports errors.
 */
package jp.co.synevo.tboa.jwarp.kairan.send_list;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class Send_listListSendListBean extends ValidatorForm {

    /**
     * Filled from the circulation id, as is hdSendlist.
     */
    private String cbox;
    /**
     * These property names must match the rename targets in Send_listImgSelCommand for the query
     * values to reach these fields.
     */
    private String priotirySendList;
    private String limitDateSendList;
    private String titleSendList;
    private String kairanSendList;
    private String kakuninSendList;
    private String sendDateSendList;
    private String hdSendlist;

    public Send_listListSendListBean() {
        super();
    }

    public String getCbox() {
        return cbox;
    }

    public void setCbox(String string) {
        cbox = string;
    }


    public String getPriotirySendList() {
        return priotirySendList;
    }

    public void setPriotirySendList(String string) {
        priotirySendList = string;
    }

    public String getLimitDateSendList() {
        return limitDateSendList;
    }

    public void setLimitDateSendList(String string) {
        limitDateSendList = string;
    }

    public String getTitleSendList() {
        return titleSendList;
    }

    public void setTitleSendList(String string) {
        titleSendList = string;
    }

    public String getKairanSendList() {
        return kairanSendList;
    }

    public void setKairanSendList(String string) {
        kairanSendList = string;
    }

    public String getKakuninSendList() {
        return kakuninSendList;
    }

    public void setKakuninSendList(String string) {
        kakuninSendList = string;
    }

    public String getSendDateSendList() {
        return sendDateSendList;
    }

    public void setSendDateSendList(String string) {
        sendDateSendList = string;
    }

    public String getHdSendlist() {
        return hdSendlist;
    }

    public void setHdSendlist(String string) {
        hdSendlist = string;
    }

    /**
     * 自動入力形式チェック
     */
    public final ActionErrors validate(ActionMapping mapping,
                                 HttpServletRequest request) {

        // Runs the configured validator rules. When any fail, the bean is stored under
        // "next.input.data", the same key the actions use, so the input page can redisplay it.
        ActionErrors actionErrors = super.validate(mapping, request);

        //入力チェックエラーの場合
        if(!actionErrors.isEmpty()){
            //入力値を保持してリクエストスコープへ格納
            request.setAttribute("next.input.data",this);
        }
        // Errors are returned unchanged, so Struts handles them as usual.
        return actionErrors;
    }

}
