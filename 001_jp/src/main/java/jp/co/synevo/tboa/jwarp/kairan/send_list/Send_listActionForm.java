/*
 * Struts form for the sent-circulation list. It holds the date-range and title search fields, the
 * hidden ID of the chosen row and the result list. Send_listASendlistToDetailAction reads these
 * fields to build its command map. validate stores the form under next.input.data when a Validator
 * rule fails.
 */
package jp.co.synevo.tboa.jwarp.kairan.send_list;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.ListUtils;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/**
 * Send_listの値を保持するBeanです。
 * 
 */

public class Send_listActionForm extends ValidatorForm {
    // 開始

    private String txFromSenddate;

    // 終了

    private String txToSenddate;

    // 件名

    private String srhTitle;

    // hidden


    private String hdSendlist;

    // 検索してきたデータ (Bean)

    private List listSendList =
        ListUtils.lazyList(new ArrayList(), new Send_listListSendListFactory());

    //検索してきたデータ (Bean)

    public List getListSendList() {
        return listSendList;
    }

    public void setListSendList(List listSendList) {
        this.listSendList = listSendList;
    }

    /**indexを指定してListのitemを取得するための、Getterメソッド。
     * @param index
     * @return Object
     */
    public Object getListSendListitem(int index) {
        // While listSendList is still the lazy list created with the field, an index at or beyond
        // its size grows the list with new beans from Send_listListSendListFactory instead of
        // throwing. A negative index still throws.
        return listSendList.get(index);
    }

    /* (非 Javadoc)
     * @see org.apache.struts.action.ActionForm#reset(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
     */
    public void reset(ActionMapping mapping, HttpServletRequest req) {
        // The superclass reset runs first. listSendList is not replaced here, so rows already in
        // the list remain when the form is filled again.
        super.reset(mapping, req);
        if ( listSendList != null ) {
            for ( int i = 0; i < listSendList.size(); i++) {
                Send_listListSendListBean valueBean = (Send_listListSendListBean) listSendList.get(i);
            }
        }
    }

    //開始

    public String getTxFromSenddate() {
        return txFromSenddate;
    }

    public void setTxFromSenddate(String txFromSenddate) {
        this.txFromSenddate = txFromSenddate;
    }

    //終了

    public String getTxToSenddate() {
        return txToSenddate;
    }

    public void setTxToSenddate(String txToSenddate) {
        this.txToSenddate = txToSenddate;
    }

    //件名

    public String getSrhTitle() {
        return srhTitle;
    }

    public void setSrhTitle(String srhTitle) {
        this.srhTitle = srhTitle;
    }

    //hidden

    public String getHdSendlist() {
        return hdSendlist;
    }

    /**
     * hdSendlist is the circulation ID that the detail command binds to its queries.
     */
    public void setHdSendlist(String hdSendlist) {
        this.hdSendlist = hdSendlist;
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
            // When validation fails, the form itself goes back under next.input.data, and the
            // errors are returned unchanged.
            request.setAttribute(new String("next.input.data"), this);
        }
        return errors;
    }

}
