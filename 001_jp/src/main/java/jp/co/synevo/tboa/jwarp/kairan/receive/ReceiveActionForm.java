package jp.co.synevo.tboa.jwarp.kairan.receive;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.ListUtils;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/**
 * Struts form for the received-circulation screen. It carries the search conditions and the list
 * rows, and field validation is inherited from ValidatorForm.
 */
public class ReceiveActionForm extends ValidatorForm {

    private String			hdCirclResId;			//非表示.ツールリンク参照用.回覧・お知らせ番号
    private String			hdToUserValue;			//非表示.ツールリンク参照用.送り主ユーザID
    private String			txFromYMD;				//TEXT.開始日
    private String			txToYMD;				//TEXT.終了日
    private String			sendGroup;				//OPTION.送り主_グループ
    private String			sendUser;				//OPTION.送り主_ユーザ
    private String			txKey;					//TEXT.キーワード
    private boolean			cbxNoRead;				//CHECKBOX.未読のみ
    private boolean			cbxOnlyRead;			//CHECKBOX.既読も含む
    private boolean			cbxConfirmed;			//CHECKBOX.確認のみ
    private String			hdCirclId;				//参照
    
    /**
     * The lazy list builds a new element from ReceiveListIndexFactory when get(index) is past the
     * end. This lets indexed request parameters such as listIndex[n].x bind without sizing the
     * list first.
     */
    private List            listIndex = ListUtils.lazyList(new ArrayList(), new ReceiveListIndexFactory());

    // 一覧
    public List getListIndex() {
        return listIndex;
    }

    // 一覧
    public void setListIndex(List list) {
        // A list passed here replaces the lazy one, so indexed binding past its size no longer
        // grows it.
        this.listIndex = list;
    }

    // 一覧
    public Object getListIndexitem(int index) {
        // With the default lazy list, an index past the end grows the list instead of throwing.
        return listIndex.get(index);
    }

    public void reset(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
        super.reset(actionMapping, httpServletRequest);

        if (listIndex != null) {
            for (int i = 0; i < listIndex.size(); i++) {
                ReceiveListIndexBean valueBean;
                valueBean = (ReceiveListIndexBean)listIndex.get(i);
            }
        }
    }

	/**
	 * @return hdCirclResId を戻します。
	 */
	public String getHdCirclResId() {
		return hdCirclResId;
	}
	/**
	 * @param hdCirclResId hdCirclResId を設定。
	 */
	public void setHdCirclResId(String hdCirclResId) {
		this.hdCirclResId = hdCirclResId;
	}
	/**
	 * @return hdToUserValue を戻します。
	 */
	public String getHdToUserValue() {
		return hdToUserValue;
	}
	/**
	 * @param hdToUserValue hdToUserValue を設定。
	 */
	public void setHdToUserValue(String hdToUserValue) {
		this.hdToUserValue = hdToUserValue;
	}
	/**
	 * @return txFromYMD を戻します。
	 */
	public String getTxFromYMD() {
		return txFromYMD;
	}
	/**
	 * @param txFromYMD txFromYMD を設定。
	 */
	public void setTxFromYMD(String txFromYMD) {
		this.txFromYMD = txFromYMD;
	}
	/**
	 * @return txToYMD を戻します。
	 */
	public String getTxToYMD() {
		return txToYMD;
	}
	/**
	 * @param txToYMD txToYMD を設定。
	 */
	public void setTxToYMD(String txToYMD) {
		this.txToYMD = txToYMD;
	}
	/**
	 * @return sendGroup を戻します。
	 */
	public String getSendGroup() {
		return sendGroup;
	}
	/**
	 * @param sendGroup sendGroup を設定。
	 */
	public void setSendGroup(String sendGroup) {
		this.sendGroup = sendGroup;
	}
	/**
	 * @return sendUser を戻します。
	 */
	public String getSendUser() {
		return sendUser;
	}
	/**
	 * @param sendUser sendUser を設定。
	 */
	public void setSendUser(String sendUser) {
		this.sendUser = sendUser;
	}
	/**
	 * @return txKey を戻します。
	 */
	public String getTxKey() {
		return txKey;
	}
	/**
	 * @param txKey txKey を設定。
	 */
	public void setTxKey(String txKey) {
		this.txKey = txKey;
	}
	/**
	 * @return cbxNoRead を戻します。
	 */
	public boolean getCbxNoRead() {
		return cbxNoRead;
	}
	/**
	 * @param cbxNoRead cbxNoRead を設定。
	 */
	public void setCbxNoRead(boolean cbxNoRead) {
		this.cbxNoRead = cbxNoRead;
	}
	/**
	 * @return cbxOnlyRead を戻します。
	 */
	public boolean getCbxOnlyRead() {
		return cbxOnlyRead;
	}
	/**
	 * @param cbxOnlyRead cbxOnlyRead を設定。
	 */
	public void setCbxOnlyRead(boolean cbxOnlyRead) {
		this.cbxOnlyRead = cbxOnlyRead;
	}
	/**
	 * @return cbxConfirmed を戻します。
	 */
	public boolean getCbxConfirmed() {
		return cbxConfirmed;
	}
	/**
	 * @param cbxConfirmed cbxConfirmed を設定。
	 */
	public void setCbxConfirmed(boolean cbxConfirmed) {
		this.cbxConfirmed = cbxConfirmed;
	}
	/**
	 * @return hdCirclId を戻します。
	 */
	public String getHdCirclId() {
		return hdCirclId;
	}
	/**
	 * @param hdCirclId hdCirclId を設定。
	 */
	public void setHdCirclId(String hdCirclId) {
		this.hdCirclId = hdCirclId;
	}
	/**
	 * validate時、エラーの場合、再入力用のデータを格納。
	 * @param mapping actionMapping
	 * @param request HttpServletRequest
	 * @return ActionErrors
	 */
	public final ActionErrors validate(final ActionMapping mapping, final HttpServletRequest request) {
		ActionErrors actionErrors = super.validate(mapping, request);
		// On any validation error the form itself is stored under the same "next.input.data" key
		// the action uses. The input page can then redisplay what was typed.
		if( ! actionErrors.isEmpty() ) {
			request.setAttribute("next.input.data",this);
		}
		return actionErrors; 
	}
}
