package jp.co.synevo.tboa.jwarp.ringi.recdetail;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.ListUtils;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;
import org.apache.struts.validator.ValidatorForm;

/**
 *
 * Ringi_receive_detailActionFormクラスです。
 */
public class Ringi_receive_detailActionForm extends ValidatorForm {

	private String userName_index;
	/** タイトル */
	private String title;
	/** グループ名 */
	private String groupName;
	/** ユーザ名 */
	private String userName;
	/** 起案発信日時 */
	private String sendDate;
	/** 起案文 */
	private String dspMsgBody;
	/** 回答メッセージ */
	private String resMsg;
	/** 添付ファイル */
	private FormFile upFile;
	private String hdRmAttPath;
	/** 最終承認者 */
	private String finApprName;
	/** 備考 */
	private String finApprMemo;
	/** 起案処理日時 */
	private String finApprDate;
	/** 最終承認種別 */
	private String finApprKind;
	/** 起案ID */
	private String ringiId;
	/** バージョン */
	private String version;
	/**
	 * The approval action copies this into its result map unchanged, as it does toKind, haianFlg,
	 * ringiStatus, rmAttId and rmAttPath.
	 */
	private String sendUserId;
	/** 通知回答区分 */
	private String resKind;
	private String toKind;
	/** 配安通知フラグ */
	private String haianFlg;
	/** 起案状態 */
	private String ringiStatus;
	/** ファイルDLキー */
	private String rmAttId;
	/** ファイルパス */
	private String rmAttPath;
	/** 添付ファイル */
	private List listAtt = ListUtils.lazyList(new ArrayList(), new Ringi_receive_detailListAttFactory());
	/**
	 * listAtt starts as a commons-collections lazy list. A get(index) past the end grows the list
	 * and fills the slot from Ringi_receive_detailListAttFactory, so Struts can populate indexed
	 * fields such as listAtt[2] without sizing the list first.
	 */
	public List getListAtt() {
		return listAtt;
	}
	/**
	 * The list passed in replaces the lazy one. If it is a plain list, indexed population past its
	 * size throws IndexOutOfBoundsException instead of growing.
	 */
	public void setListAtt(List listAtt) {
		this.listAtt = listAtt;
	}
	/**
	 * On the lazy list, an index past the end grows the list instead of throwing. For example,
	 * index 3 on an empty list gives size four: only slot 3 gets a factory item, and slots 0 to 2
	 * stay null until each is read.
	 */
	public Object getListAttitem(int index) {
		return (Object) listAtt.get(index);
	}


	/** 承認者 */
	private List listAppr = ListUtils.lazyList(new ArrayList(), new Ringi_receive_detailListApprFactory());
	/**
	 * Same lazy growth as listAtt, with items from Ringi_receive_detailListApprFactory.
	 */
	public List getListAppr() {
		return listAppr;
	}
	public void setListAppr(List listAppr) {
		this.listAppr = listAppr;
	}
	public Object getListAppritem(int index) {
		return (Object) listAppr.get(index);
	}
	/** 供覧者 */
	private List listRefer = ListUtils.lazyList(new ArrayList(), new Ringi_receive_detailListReferFactory());

	/**
	 * Same lazy growth as listAtt, with items from Ringi_receive_detailListReferFactory.
	 */
	public List getListRefer() {
		return listRefer;
	}
	public void setListRefer(List listRefer) {
		this.listRefer = listRefer;
	}
	public Object getListReferitem(int index) {
		return (Object) listRefer.get(index);
	}

	/**
	 * The three lists are not cleared here, so items bound on an earlier request stay in place for
	 * as long as this form instance is reused.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		super.reset(mapping, request);

		//添付ファイル
		if (listAtt != null) {
			for (int i = 0; i < listAtt.size(); i++) {
				Ringi_receive_detailListAttBean att = (Ringi_receive_detailListAttBean) listAtt.get(i);
			}
		}

		//承認者
		if (listAppr != null) {
			for (int i = 0; i < listAppr.size(); i++) {
				Ringi_receive_detailListApprBean appr = (Ringi_receive_detailListApprBean) listAppr.get(i);
			}
		}

		//供覧者
		if (listRefer != null) {
			for (int i = 0; i < listRefer.size(); i++) {
				Ringi_receive_detailListReferBean refer = (Ringi_receive_detailListReferBean) listRefer.get(i);
			}
		}
	}

	/*
	 * @return Returns the userName_index.
	 */
	public String getUserName_index() {
		return userName_index;
	}
	/**
	 * @param userName_index The userName_index to set.
	 */
	public void setUserName_index(String userName_index) {
		this.userName_index = userName_index;
	}
	public String getTitle() {
		return title;
	}
	/**
	 * @param title The title to set.
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/*
	 * @return Returns the groupName.
	 */
	public String getGroupName() {
		return groupName;
	}
	/**
	 * @param groupName The groupName to set.
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	/*
	 * @return Returns the userName.
	 */
	public String getUserName() {
		return userName;
	}
	/**
	 * @param userName The userName to set.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/*
	 * @return Returns the sendDate.
	 */
	public String getSendDate() {
		return sendDate;
	}
	/**
	 * @param sendDate The sendDate to set.
	 */
	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}
	/*
	 * @return Returns the dspMsgBody.
	 */
	public String getDspMsgBody() {
		return dspMsgBody;
	}
	/**
	 * @param dspMsgBody The dspMsgBody to set.
	 */
	public void setDspMsgBody(String dspMsgBody) {
		this.dspMsgBody = dspMsgBody;
	}
	/*
	 * @return Returns the resMsg.
	 */
	public String getResMsg() {
		return resMsg;
	}
	/**
	 * @param resMsg The resMsg to set.
	 */
	public void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}
	/*
	 * @return Returns the upFile.
	 */
	public FormFile getUpFile() {
		return upFile;
	}
	/**
	 * @param upFile The upFile to set.
	 */
	public void setUpFile(FormFile upFile) {
		this.upFile = upFile;
	}
	/**
	 * @return hdRmAttPath を戻します。
	 */
	public String getHdRmAttPath() {
		return hdRmAttPath;
	}
	/**
	 * @param hdRmAttPath hdRmAttPath を設定。
	 */
	public void setHdRmAttPath(String hdRmAttPath) {
		this.hdRmAttPath = hdRmAttPath;
	}
	/*
	 * @return Returns the finApprName.
	 */
	public String getFinApprName() {
		return finApprName;
	}
	/**
	 * @param finApprName The finApprName to set.
	 */
	public void setFinApprName(String finApprName) {
		this.finApprName = finApprName;
	}
	/*
	 * @return Returns the finApprMemo.
	 */
	public String getFinApprMemo() {
		return finApprMemo;
	}
	/**
	 * @param finApprMemo The finApprMemo to set.
	 */
	public void setFinApprMemo(String finApprMemo) {
		this.finApprMemo = finApprMemo;
	}
	/*
	 * @return Returns the finApprDate.
	 */
	public String getFinApprDate() {
		return finApprDate;
	}
	/**
	 * @param finApprDate The finApprDate to set.
	 */
	public void setFinApprDate(String finApprDate) {
		this.finApprDate = finApprDate;
	}
	/*
	 * @return Returns the finApprKind.
	 */
	public String getFinApprKind() {
		return finApprKind;
	}
	/**
	 * @param finApprKind The finApprKind to set.
	 */
	public void setFinApprKind(String finApprKind) {
		this.finApprKind = finApprKind;
	}
	/*
	 * @return Returns the ringiId.
	 */
	public String getRingiId() {
		return ringiId;
	}
	/**
	 * @param ringiId The ringiId to set.
	 */
	public void setRingiId(String ringiId) {
		this.ringiId = ringiId;
	}
	/*
	 * @return Returns the version.
	 */
	public String getVersion() {
		return version;
	}
	/**
	 * @param version The version to set.
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * @return sendUserId を戻します。
	 */
	public String getSendUserId() {
		return sendUserId;
	}
	/**
	 * @param sendUserId sendUserId を設定。
	 */
	public void setSendUserId(String sendUserId) {
		this.sendUserId = sendUserId;
	}
	/**
	 * @return resKind を戻します。
	 */
	public String getResKind() {
		return resKind;
	}
	/**
	 * @param resKind resKind を設定。
	 */
	public void setResKind(String resKind) {
		this.resKind = resKind;
	}
	/**
	 * @return toKind を戻します。
	 */
	public String getToKind() {
		return toKind;
	}
	/**
	 * @param toKind toKind を設定。
	 */
	public void setToKind(String toKind) {
		this.toKind = toKind;
	}
	/**
	 * @return haianFlg を戻します。
	 */
	public String getHaianFlg() {
		return haianFlg;
	}
	/**
	 * @param haianFlg haianFlg を設定。
	 */
	public void setHaianFlg(String haianFlg) {
		this.haianFlg = haianFlg;
	}
	/**
	 * @return ringiStatus を戻します。
	 */
	public String getRingiStatus() {
		return ringiStatus;
	}
	/**
	 * @param ringiStatus ringiStatus を設定。
	 */
	public void setRingiStatus(String ringiStatus) {
		this.ringiStatus = ringiStatus;
	}


	/**
	 * @return rmAttId を戻します。
	 */
	public String getRmAttId() {
		return rmAttId;
	}
	/**
	 * @param rmAttId rmAttId を設定。
	 */
	public void setRmAttId(String rmAttId) {
		this.rmAttId = rmAttId;
	}
	/**
	 * @return rmAttPath を戻します。
	 */
	public String getRmAttPath() {
		return rmAttPath;
	}
	/**
	 * @param rmAttPath rmAttPath を設定。
	 */
	public void setRmAttPath(String rmAttPath) {
		this.rmAttPath = rmAttPath;
	}
	/**
	 * Final, so subclasses keep this behaviour. On any validation error the form is stored under
	 * next.input.data, the same request key the approval action fills when it forwards to failed.
	 */
	public final ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

		ActionErrors errors = super.validate(mapping, request);
		if (!errors.isEmpty()) {
			request.setAttribute("next.input.data", this);
		}
		return errors;
	}

}
