/*
 * Holds the send-detail screen's values for Struts: string properties plus four indexed lists.
 * Each list is a lazy list that asks its factory for a new element when an index beyond its end is
 * read, so indexed request parameters can be populated in any order. The actions read hdCirclId,
 * hdSenddetail, hdPathSend and listSendFile from it, and the download action fills a fresh
 * instance for redisplay. Validation failures store the form under the request key that the
 * actions also use.
 */
package jp.co.synevo.tboa.jwarp.kairan.send_detail;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.ListUtils;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class Send_detailActionForm extends ValidatorForm {


    
    /**
     * 回覧記事CD
     */
    private String hdCirclId;
    
    /**
     * 発表本件名参照CD
     */
    private String hdSenddetail;
    
    /**
     * タイトル
     */
    private String titleSendDetail;
    
    /**
     * 優先度
     */
    private String prioritySendDetail;
    
    /**
     * 送信日
     */
    private String sendDateSendDetail;
    
    /**
     * 配信メモ
     */
    private String memoSendDetail;
    
    /**
     * 添付ファイルPATH
     */
    private String hdPathSend;
    
    /**
     * 期限日
     */
    private String limitDateSendDetail;
    
    /**
     * 添付ファイル
     */
    private List listSendFile = ListUtils.lazyList(new ArrayList(),
            new Send_detailListSendFileFactory());
    
    /**
     * Returns the live list, not a copy; the actions put it straight into their result maps.
     */
    public List getListSendFile() {
        return listSendFile;
    }
    /**
     * Replaces the lazy list with whatever is passed; null is accepted, and reset then skips this
     * list.
     */
    public void setListSendFile(List listSendFile) {
        this.listSendFile = listSendFile;
    }
    /**
     * While the list is still the lazy list, an index at or beyond its size grows it instead of
     * throwing: with size 2, index 4 fills the list to size 5 and returns the factory's element.
     * After a setter installs a plain list, the same call throws IndexOutOfBoundsException.
     */
    public Object getListSendFileitem(int index) {
        return listSendFile.get(index);
    }
    
    /**
     * 発表先
     */
    private List listTOSendDetail = ListUtils.lazyList(new ArrayList(),
            new Send_detailListTOSendDetailFactory());
    
    public List getListTOSendDetail() {
        return listTOSendDetail;
    }
    public void setListTOSendDetail(List listTOSendDetail) {
        this.listTOSendDetail = listTOSendDetail;
    }
    /**
     * Same growth rule as getListSendFileitem, for the TO list.
     */
    public Object getListTOSendDetailitem(int index) {
        return listTOSendDetail.get(index);
    }
    
    /**
     * CC
     */
    private List listCCSendDetail = ListUtils.lazyList(new ArrayList(),
            new Send_detailListCCSendDetailFactory());
    
    public List getListCCSendDetail() {
        return listCCSendDetail;
    }
    public void setListCCSendDetail(List listCCSendDetail) {
        this.listCCSendDetail = listCCSendDetail;
    }
    /**
     * Same growth rule as getListSendFileitem, for the CC list.
     */
    public Object getListCCSendDetailitem(int index) {
        return listCCSendDetail.get(index);
    }

    /**
     * BCC
     */
    private List listBCCSendDetail = ListUtils.lazyList(new ArrayList(),
            new Send_detailListBCCSendDetailFactory());
    
    public List getListBCCSendDetail() {
        return listBCCSendDetail;
    }
    public void setListBCCSendDetail(List listBCCSendDetail) {
        this.listBCCSendDetail = listBCCSendDetail;
    }
    /**
     * Same growth rule as getListSendFileitem, for the BCC list.
     */
    public Object getListBCCSendDetailitem(int index) {
        return listBCCSendDetail.get(index);
    }
    
    /*
    * Implementation of reset method. 
    * @see org.apache.struts.action.ActionForm#reset(ActionMapping,HttpServletRequest)
    */

    public void reset(ActionMapping mapping, HttpServletRequest req) {
        // ValidatorForm resets its own state first; each list is then skipped when a setter has
        // set it to null.
        super.reset(mapping, req);
        if (listSendFile != null) {
            for (int i = 0; i < listSendFile.size(); i++) {
                Send_detailListSendFileBean valueBean = (Send_detailListSendFileBean) listSendFile
                        .get(i);

            }
        }
        if (listTOSendDetail != null) {
            for (int i = 0; i < listTOSendDetail.size(); i++) {
                Send_detailListTOSendDetailBean valueBean = (Send_detailListTOSendDetailBean) listTOSendDetail
                        .get(i);

            }
        }
        if (listCCSendDetail != null) {
            for (int i = 0; i < listCCSendDetail.size(); i++) {
                Send_detailListCCSendDetailBean valueBean = (Send_detailListCCSendDetailBean) listCCSendDetail
                        .get(i);

            }
        }
        if (listBCCSendDetail != null) {
            for (int i = 0; i < listBCCSendDetail.size(); i++) {
                Send_detailListBCCSendDetailBean valueBean = (Send_detailListBCCSendDetailBean) listBCCSendDetail
                        .get(i);

            }
        }
    }
    public String getHdCirclId() {
        return hdCirclId;
    }
    public void setHdCirclId(String hdCirclId) {
        this.hdCirclId = hdCirclId;
    }
    public String getHdSenddetail() {
        return hdSenddetail;
    }
    public void setHdSenddetail(String hdSenddetail) {
        this.hdSenddetail = hdSenddetail;
    }
    public String getTitleSendDetail() {
        return titleSendDetail;
    }
    public void setTitleSendDetail(String titleSendDetail) {
        this.titleSendDetail = titleSendDetail;
    }
    public String getPrioritySendDetail() {
        return prioritySendDetail;
    }
    public void setPrioritySendDetail(String prioritySendDetail) {
        this.prioritySendDetail = prioritySendDetail;
    }
    public String getSendDateSendDetail() {
        return sendDateSendDetail;
    }
    public void setSendDateSendDetail(String sendDateSendDetail) {
        this.sendDateSendDetail = sendDateSendDetail;
    }
    public String getMemoSendDetail() {
        return memoSendDetail;
    }
    public void setMemoSendDetail(String memoSendDetail) {
        this.memoSendDetail = memoSendDetail;
    }
    /**
     * Holds the attachment path relative to the download folder; the download action re-decodes it
     * as UTF-8 and rejects values that resolve outside that folder.
     */
    public String getHdPathSend() {
        return hdPathSend;
    }
    public void setHdPathSend(String hdPathSend) {
        this.hdPathSend = hdPathSend;
    }

    public String getLimitDateSendDetail() {
        return limitDateSendDetail;
    }
    public void setLimitDateSendDetail(String limitDateSendDetail) {
        this.limitDateSendDetail = limitDateSendDetail;
    }
    
    /*
     * Implementation of validate method. 
     * @see org.apache.struts.action.ActionForm#validate(ActionMapping,HttpServletRequest)
     */
    final public ActionErrors validate(ActionMapping mapping,HttpServletRequest request){
        ActionErrors actionErrors = super.validate(mapping, request);
        // When any Validator rule fails, the form itself is stored under "next.input.data" so the
        // input page shows what was submitted; an empty result leaves the request untouched.
        if (!actionErrors.isEmpty()){
            request.setAttribute("next.input.data", this);
        }
        return actionErrors;
    }
}
