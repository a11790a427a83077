/*
 * Struts form bean for the circular answer screen, holding hidden IDs, display fields, the reply
 * memo and four indexed lists. Each list starts as a commons-collections lazy list: reading an
 * index past the end makes the factory create elements up to that index. Request parameters such
 * as listAttachment[2].x can therefore be populated without presizing the list. validate delegates
 * to the validator framework. On errors it stores this form under next.input.data, the request
 * attribute the actions in this package also fill for redisplay.
 */
package jp.co.synevo.tboa.jwarp.kairan.receive_ans;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.ListUtils;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class Receive_ansActionForm extends ValidatorForm {

	/*
	 * Hiddenフィールド
	 */
	private String hdCirclId;		/* 回覧ID */
	private String hdCirclResId;		/* 回覧明細ID */
	private String hdResConfFlg;		/* 確認済みフラグ */

	/*
	 * 上部の表示項目
	 */
	private String titleReceiveAns;		//回覧ヘッダ
	private String priorityReceiveAns;		//重要度
	private String makeNameReceiveAns;		//発信者名
	private String makeDateReceiveAns;		//発信日時
	private String memoReceiveAns;		//回覧内容
	/**
	 * Holds a path relative to the attachment directory; Receive_ansAFileReceiveAction re-decodes
	 * it from ISO-8859-1 to UTF-8 and rejects values that resolve outside that directory.
	 */
	private String hdPathReceive;		//ファイルパス通し


	/*
	 * 返信処理項目
	 */
	private String limitDateReceiveAns;		//受信期限
	/**
	 * Each of the three actions in this package copies memo into its result map, and the confirm
	 * action also sends it to its command under the key "memo".
	 */
	private String memo;		/* メモ */
	private String ansMemoReceiveDetail;		//回答メモ　削除用

	/*
	 * 結果リスト
	 */

	/**　リスト：添付ファイル **/

	private List listAttachment = ListUtils.lazyList(new ArrayList(), new Receive_ansListAttachmentFactory());
	/**
	 * Returns the list itself, not a copy; every action in this package puts this same list object
	 * into its result map.
	 */
	public java.util.List getListAttachment() {
		return this.listAttachment;
	}
	/**
	 * A list passed in here replaces the lazy one, so index reads past its end follow that list's
	 * own rules and may throw instead of creating elements.
	 */
	public void setListAttachment(java.util.List listAttachment) {
		this.listAttachment = listAttachment;
	}
	/**
	 * While the lazy list is in place, an index beyond the current size grows the list with
	 * factory-made beans and returns the new element; for example, on an empty list, index 2
	 * creates three elements.
	 */
	public Object getListAttachmentitem(int index) {
		return this.listAttachment.get(index);
	}
	/**　リスト：メンバ情報 **/

	private List listMemberReceiveAns = ListUtils.lazyList(new ArrayList(), new Receive_ansListMemberReceiveAnsFactory());
	public java.util.List getListMemberReceiveAns() {
		return this.listMemberReceiveAns;
	}
	public void setListMemberReceiveAns(java.util.List listMemberReceiveAns) {
		this.listMemberReceiveAns = listMemberReceiveAns;
	}
	public Object getListMemberReceiveAnsitem(int index) {
		return this.listMemberReceiveAns.get(index);
	}
	/**　リスト：To **/

	private List listTOReceiveAns = ListUtils.lazyList(new ArrayList(), new Receive_ansListTOReceiveAnsFactory());
	public java.util.List getListTOReceiveAns() {
		return this.listTOReceiveAns;
	}
	public void setListTOReceiveAns(java.util.List listTOReceiveAns) {
		this.listTOReceiveAns = listTOReceiveAns;
	}
	public Object getListTOReceiveAnsitem(int index) {
		return this.listTOReceiveAns.get(index);
	}
	/**　リスト：CC **/

	private List listCCReceiveAns = ListUtils.lazyList(new ArrayList(), new Receive_ansListCCReceiveAnsFactory());
	public java.util.List getListCCReceiveAns() {
		return this.listCCReceiveAns;
	}
	public void setListCCReceiveAns(java.util.List listCCReceiveAns) {
		this.listCCReceiveAns = listCCReceiveAns;
	}
	public Object getListCCReceiveAnsitem(int index) {
		return this.listCCReceiveAns.get(index);
	}

	/**
	 * Calls the superclass reset, then walks each non-null list and casts every element to its
	 * bean type. No property is assigned, so list contents and field values stay as they are. An
	 * element of another type makes the cast throw ClassCastException.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		super.reset(mapping, request);
		if (listAttachment != null) {
			for (int i = 0; i < listAttachment.size(); i++) {
				Receive_ansListAttachmentBean valueBean = (Receive_ansListAttachmentBean) listAttachment.get(i);

			}
		}
		if (listMemberReceiveAns != null) {
			for (int i = 0; i < listMemberReceiveAns.size(); i++) {
				Receive_ansListMemberReceiveAnsBean valueBean = (Receive_ansListMemberReceiveAnsBean) listMemberReceiveAns.get(i);

			}
		}
		if (listTOReceiveAns != null) {
			for (int i = 0; i < listTOReceiveAns.size(); i++) {
				Receive_ansListTOReceiveAnsBean valueBean = (Receive_ansListTOReceiveAnsBean) listTOReceiveAns.get(i);

			}
		}
		if (listCCReceiveAns != null) {
			for (int i = 0; i < listCCReceiveAns.size(); i++) {
				Receive_ansListCCReceiveAnsBean valueBean = (Receive_ansListCCReceiveAnsBean) listCCReceiveAns.get(i);

			}
		}
		return;
	}

	/****************************************
	 *　Getter & Setter
	 ****************************************/

	/**
	 *　回覧ID
	 */
	public String getHdCirclId() {
		return hdCirclId;
	}
	public void setHdCirclId(String hdCirclId) {
		this.hdCirclId = hdCirclId;
	}

	/**
	 *　回覧明細ID
	 */
	public String getHdCirclResId() {
		return hdCirclResId;
	}
	public void setHdCirclResId(String hdCirclResId) {
		this.hdCirclResId = hdCirclResId;
	}

	/**
	 *　確認済みフラグ
	 */
	public String getHdResConfFlg() {
		return hdResConfFlg;
	}
	public void setHdResConfFlg(String hdResConfFlg) {
		this.hdResConfFlg = hdResConfFlg;
	}

	/**
	 *　回覧ヘッダ
	 */
	public String getTitleReceiveAns() {
		return titleReceiveAns;
	}
	public void setTitleReceiveAns(String titleReceiveAns) {
		this.titleReceiveAns = titleReceiveAns;
	}

	/**
	 *　重要度
	 */
	public String getPriorityReceiveAns() {
		return priorityReceiveAns;
	}
	public void setPriorityReceiveAns(String priorityReceiveAns) {
		this.priorityReceiveAns = priorityReceiveAns;
	}

	/**
	 *　発信者名
	 */
	public String getMakeNameReceiveAns() {
		return makeNameReceiveAns;
	}
	public void setMakeNameReceiveAns(String makeNameReceiveAns) {
		this.makeNameReceiveAns = makeNameReceiveAns;
	}

	/**
	 *　発信日時
	 */
	public String getMakeDateReceiveAns() {
		return makeDateReceiveAns;
	}
	public void setMakeDateReceiveAns(String makeDateReceiveAns) {
		this.makeDateReceiveAns = makeDateReceiveAns;
	}

	/**
	 *　回覧内容
	 */
	public String getMemoReceiveAns() {
		return memoReceiveAns;
	}
	public void setMemoReceiveAns(String memoReceiveAns) {
		this.memoReceiveAns = memoReceiveAns;
	}

	/**
	 *　ファイルパス通し
	 */
	public String getHdPathReceive() {
		return hdPathReceive;
	}
	public void setHdPathReceive(String hdPathReceive) {
		this.hdPathReceive = hdPathReceive;
	}

	/**
	 *　受信期限
	 */
	public String getLimitDateReceiveAns() {
		return limitDateReceiveAns;
	}
	public void setLimitDateReceiveAns(String limitDateReceiveAns) {
		this.limitDateReceiveAns = limitDateReceiveAns;
	}

	/**
	 *　メモ　
	 */
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 *　回答メモ　削除用
	 */
	public String getAnsMemoReceiveDetail() {
		return ansMemoReceiveDetail;
	}
	public void setAnsMemoReceiveDetail(String ansMemoReceiveDetail) {
		this.ansMemoReceiveDetail = ansMemoReceiveDetail;
	}

    /* (非 Javadoc)
	 * @see org.apache.struts.action.ActionForm#validate(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
	 */
	final public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		ActionErrors errors = super.validate(mapping, request);
		if (!errors.isEmpty()) {
			//入力チェックエラー
			request.setAttribute("next.input.data", this);
		}
		return errors;
	}

}
