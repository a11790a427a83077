/*
 * Carries one application's detail between the screen and the actions as a Struts validator form.
 * It holds scalar string properties and three lists, listAtt, listAppr and listRefer. Each list is
 * a lazy list that builds missing rows through its own factory, so indexed request parameters can
 * fill rows that do not exist yet. When validation fails, the form stores itself under
 * "next.input.data", the same key the actions read and write. The Back and Cancel actions read
 * listAtt and the ringiId, version, finApprKind, resCnt and ringiStatus properties from it.
 */
package jp.co.synevo.tboa.jwarp.ringi.senddetail;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.ListUtils;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/**
 * Ringi_send_detailActionForm.java
 * 
 * 申請詳細画面アクションフォーム
 */
public class Ringi_send_detailActionForm extends ValidatorForm {

	/**
	 * This property is not referenced by any method in this form; it is only reachable through its
	 * accessors.
	 */
	private String userName_index;  

	public String getUserName_index() {
			return userName_index;
	}
	public void setUserName_index(String userName_index) {
			this.userName_index = userName_index;
	}
	
	/** [タイトル]を表すプロパティ */
	private String title;

	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}

	/** [課名された部署]を表すプロパティ */
	private String groupName;

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getGroupName() {
		return groupName;
	}

	/** [署名された人]を表すプロパティ */
	private String userName;

	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserName() {
		return userName;
	}

	/** [起案日]を表すプロパティ */
	private String sendDate;

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}
	public String getSendDate() {
		return sendDate;
	}

	/** [本文]を表すプロパティ */
	private String msgBody;

	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}
	public String getMsgBody() {
		return msgBody;
	}

	/** [hdRmAttPathを表すプロパティ */
	private String hdRmAttPath;

	public void setHdRmAttPath(String hdRmAttPath) {
		this.hdRmAttPath = hdRmAttPath;
	}
	public String getHdRmAttPath() {
		return hdRmAttPath;
	}

	/** [終了を表すプロパティ */
	private String finApprName;

	public void setFinApprName(String finApprName) {
		this.finApprName = finApprName;
	}
	public String getFinApprName() {
		return finApprName;
	}

	private String finApprMemo;

	/** finApprMemoを表すプロパティ */
	public void setFinApprMemo(String finApprMemo) {
		this.finApprMemo = finApprMemo;
	}
	public String getFinApprMemo() {
		return finApprMemo;
	}

	/** finApprDateを表すプロパティ */
	private String finApprDate;

	public void setFinApprDate(String finApprDate) {
		this.finApprDate = finApprDate;
	}
	public String getFinApprDate() {
		return finApprDate;
	}

	/** [却下]を表すプロパティ */
	private String finApprKind;

	public void setFinApprKind(String finApprKind) {
		this.finApprKind = finApprKind;
	}
	public String getFinApprKind() {
		return finApprKind;
	}

	/** 稟議IDを表すプロパティ */
	private String ringiId;

	public void setRingiId(String ringiId) {
		this.ringiId = ringiId;
	}
	public String getRingiId() {
		return ringiId;
	}

	/** バージョン */
	private String version;

	public void setVersion(String version) {
		this.version = version;
	}
	public String getVersion() {
		return version;
	}

	/** コメントキャッシュ数 */
	private String resCnt;

	public void setResCnt(String resCnt) {
		this.resCnt = resCnt;
	}
	public String getResCnt() {
		return resCnt;
	}

	/** 実際に起案が完了しているか */
	private String ringiStatus;

	public void setRingiStatus(String ringiStatus) {
		this.ringiStatus = ringiStatus;
	}
	public String getRingiStatus() {
		return ringiStatus;
	}

	/** 編集 [リスト]を表すクラス変数 */
	private List listAtt =
		ListUtils.lazyList(new ArrayList(), new Ringi_send_detailListAttFactory());
	/** [リスト]を取得するメソッド */
	public List getListAtt() {
		// Because the list is lazy, a get at an index past its end asks the factory for a new
		// element and grows the list to fit. For example, binding listAtt[2] on an empty list
		// creates three rows.
		return listAtt;
	}
	/** [リスト]を設定するメソッド */
	public void setListAtt(List listAtt) {
		// A list passed in here replaces the lazy one. A plain list would then throw
		// IndexOutOfBoundsException for indexes past its size instead of growing.
		this.listAtt = listAtt;
	}
	/** [リスト]の１項目を取得するメソッド */
	public Object getListAttitem(int index) {
		// This indexed accessor relies on the same lazy growth. With the initial list,
		// getListAttitem(0) on an empty form returns a factory-made element rather than failing.
		return listAtt.get(index);
	}

	/** 編集 [リスト]を表すクラス変数 */
	private List listAppr =
		ListUtils.lazyList(new ArrayList(), new Ringi_send_detailListApprFactory());
	/** [リスト]を取得するメソッド */
	public List getListAppr() {
		// This list grows the same way as listAtt, with its elements created by
		// Ringi_send_detailListApprFactory.
		return listAppr;
	}
	/** [リスト]を設定するメソッド */
	public void setListAppr(List listAppr) {
		this.listAppr = listAppr;
	}
	/** [リスト]の１項目を取得するメソッド */
	public Object getListAppritem(int index) {
		return listAppr.get(index);
	}

	/** 編集 [リスト]を表すクラス変数 */
	private List listRefer =
		ListUtils.lazyList(new ArrayList(), new Ringi_send_detailListReferFactory());
	/** [リスト]を取得するメソッド */
	public List getListRefer() {
		// This list grows the same way as listAtt, with its elements created by
		// Ringi_send_detailListReferFactory.
		return listRefer;
	}
	/** [リスト]を設定するメソッド */
	public void setListRefer(List listRefer) {
		this.listRefer = listRefer;
	}
	/** [リスト]の１項目を取得するメソッド */
	public Object getListReferitem(int index) {
		return listRefer.get(index);
	}

	
	/* = メソッド ============================================================ */

	/** リセットボタン対応のresetメソッド */
	public void reset(ActionMapping mapping, HttpServletRequest req) {
		// The superclass reset runs first. The list contents are kept across requests; the loops
		// below only read each element.
		super.reset(mapping, req);

		//各リストの要素を取り出す（個別のリセット値は設定していない）
		if (listAtt != null) {
			// Each element is fetched and cast, but nothing is assigned. An element of the wrong
			// type would raise ClassCastException here.
			for (int i =0; i < listAtt.size(); i++) {
				Ringi_send_detailListAttBean valueBean =
					(Ringi_send_detailListAttBean) listAtt.get(i);
			}
		}
		if (listAppr != null) {
			for (int i =0; i < listAppr.size(); i++) {
				Ringi_send_detailListApprBean valueBean =
					(Ringi_send_detailListApprBean) listAppr.get(i);
			}
		}
		if (listRefer != null) {
			for (int i =0; i < listRefer.size(); i++) {
				Ringi_send_detailListReferBean valueBean =
					(Ringi_send_detailListReferBean) listRefer.get(i);
			}
		}
	}
	 
	/**
	 * This method is final, so subclasses cannot replace the rule that failed validation
	 * republishes the form.
	 */
	final public ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {
				
		// バリデーション実行
		ActionErrors errors = super.validate(mapping, request);
		
		// The form is exposed under "next.input.data" only when errors exist, so the input page
		// shows the rejected values. A successful validation leaves the request attribute
		// untouched.
		if (!errors.isEmpty()) {
			request.setAttribute("next.input.data", this);
		}
		return errors;
	
	}
}
