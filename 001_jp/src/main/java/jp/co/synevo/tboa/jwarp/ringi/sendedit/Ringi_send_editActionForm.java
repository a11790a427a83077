/*
 * Carries the input of the ringi send-edit screen: header strings, an optional uploaded file, and
 * three row lists (attachments, approvers, references) that Struts fills from indexed request
 * parameters. Each list is a commons-collections lazy list with its own factory, so a row is
 * created the first time its index is read. validate runs the configured rules and, on failure,
 * leaves the form in the request under "next.input.data"; Ringi_send_editBackAction reads ringiId,
 * version and other fields from it.
 */
package jp.co.synevo.tboa.jwarp.ringi.sendedit;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.ListUtils;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;
import org.apache.struts.validator.ValidatorForm;

public class Ringi_send_editActionForm extends ValidatorForm {

	private String userName_index;

	private String title;

	private String groupName;

	private String userName;

	private String sendDate;

	private String msgBody;

	/**
	 * Set by Struts from a multipart request field; it stays null if the request never supplies
	 * it.
	 */
	private FormFile upFile;

	private String hdRmAttPath;

	private String finApprName;

	private String finApprMemo;

	private String finApprDate;

	private String finApprKind;

	/**
	 * ringiId and version are read by Ringi_send_editBackAction both into its result map and,
	 * through PropertyUtils, as parameters of the back command.
	 */
	private String ringiId;

	private String version;

	private String nextVersion;

	private String rmAttId;

	private String rmAttPath;

	// Ringi_send_editListAttBeanリストを保持する
	private List listAtt = ListUtils.lazyList(new ArrayList(), new Ringi_send_editListAttFactory());

	/**
	 * Ringi_send_editListAttBeanリストを取得します
	 * 
	 * @return listAttリスト を戻します
	 */
	public List getListAtt() {
		return listAtt;
	}

	/**
	 * Ringi_send_editListAttBeanリストを設定します
	 * 
	 * @param listAtt
	 *            設定する listAtt
	 */
	public void setListAtt(List listAtt) {
		// Replacing the list drops the lazy wrapper unless the caller passes one, so later reads
		// past the end throw IndexOutOfBoundsException instead of growing the list.
		this.listAtt = listAtt;
	}

	public Object getListAttitem(int index) {
		// On the default lazy list, asking for an index past the end grows the list and fills that
		// slot with a new bean from Ringi_send_editListAttFactory; e.g. on an empty list get(2)
		// leaves size 3 with the new bean at index 2 and nulls at 0 and 1 until those are read.
		return this.listAtt.get(index);
	}

	// Ringi_send_editListApprBeanリストを保持する
	private List listAppr = ListUtils.lazyList(new ArrayList(), new Ringi_send_editListApprFactory());

	/**
	 * Ringi_send_editListApprBeanリストを取得します
	 * 
	 * @return listApprリスト を戻します
	 */
	public List getListAppr() {
		return listAppr;
	}

	/**
	 * Ringi_send_editListApprBeanリストを設定します
	 * 
	 * @param listAppr
	 *            設定する listAppr
	 */
	public void setListAppr(List listAppr) {
		this.listAppr = listAppr;
	}

	public Object getListAppritem(int index) {
		// Same lazy growth as getListAttitem, with rows from Ringi_send_editListApprFactory.
		return this.listAppr.get(index);
	}

	// Ringi_send_editListReferBeanリストを保持する
	private List listRefer = ListUtils.lazyList(new ArrayList(), new Ringi_send_editListReferFactory());

	/**
	 * Ringi_send_editListReferBeanリストを取得します
	 * 
	 * @return listReferリスト を戻します
	 */
	public List getListRefer() {
		return listRefer;
	}

	/**
	 * Ringi_send_editListReferBeanリストを設定します
	 * 
	 * @param listRefer
	 *            設定する listRefer
	 */
	public void setListRefer(List listRefer) {
		this.listRefer = listRefer;
	}

	public Object getListReferitem(int index) {
		// Same lazy growth, with rows from Ringi_send_editListReferFactory.
		return this.listRefer.get(index);
	}

	public void reset(ActionMapping mapping, HttpServletRequest req) {
		// Lets ValidatorForm reset its own state first; the row lists themselves are kept, not
		// cleared or replaced.
		super.reset(mapping, req);
		// Each loop reads every row and casts it to its bean type, so a row of another type throws
		// ClassCastException here while a null row passes; the null checks cover a setter having
		// stored null.
		if (listAtt != null) {
			for (int i = 0; i < listAtt.size(); i++) {
				Ringi_send_editListAttBean valueBean = (Ringi_send_editListAttBean) listAtt.get(i);
			}
		}
		if (listAppr != null) {
			for (int i = 0; i < listAppr.size(); i++) {
				Ringi_send_editListApprBean valueBean = (Ringi_send_editListApprBean) listAppr
						.get(i);
			}
		}
		if (listRefer != null) {
			for (int i = 0; i < listRefer.size(); i++) {
				Ringi_send_editListReferBean valueBean = (Ringi_send_editListReferBean) listRefer
						.get(i);
			}
		}
	}

	public String getUserName_index() {
		return userName_index;
	}

	public void setUserName_index(String userName_index) {
		this.userName_index = userName_index;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getMsgBody() {
		return msgBody;
	}

	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}

	public FormFile getUpFile() {
		return upFile;
	}

	public void setUpFile(FormFile upFile) {
		this.upFile = upFile;
	}

	public String getHdRmAttPath() {
		return hdRmAttPath;
	}

	public void setHdRmAttPath(String hdRmAttPath) {
		this.hdRmAttPath = hdRmAttPath;
	}

	public String getFinApprName() {
		return finApprName;
	}

	public void setFinApprName(String finApprName) {
		this.finApprName = finApprName;
	}

	public String getFinApprMemo() {
		return finApprMemo;
	}

	public void setFinApprMemo(String finApprMemo) {
		this.finApprMemo = finApprMemo;
	}

	public String getFinApprDate() {
		return finApprDate;
	}

	public void setFinApprDate(String finApprDate) {
		this.finApprDate = finApprDate;
	}

	public String getFinApprKind() {
		return finApprKind;
	}

	public void setFinApprKind(String finApprKind) {
		this.finApprKind = finApprKind;
	}

	public String getRingiId() {
		return ringiId;
	}

	public void setRingiId(String ringiId) {
		this.ringiId = ringiId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getNextVersion() {
		return nextVersion;
	}

	public void setNextVersion(String nextVersion) {
		this.nextVersion = nextVersion;
	}

	public String getRmAttId() {
		return rmAttId;
	}

	public void setRmAttId(String rmAttId) {
		this.rmAttId = rmAttId;
	}

	public String getRmAttPath() {
		return rmAttPath;
	}

	public void setRmAttPath(String rmAttPath) {
		this.rmAttPath = rmAttPath;
	}

	/*
	 * (非 Javadoc)
	 * @see org.apache.struts.validator.ValidatorForm#validate(org.apache.struts.action.ActionMapping,
	 *      javax.servlet.http.HttpServletRequest)
	 */
	public final ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		// Errors come only from the configured validator rules; when any exist the form is kept in
		// the request under "next.input.data" so the failure page can redisplay it.
		final ActionErrors errors = super.validate(mapping, request);
		if (!errors.isEmpty()) {
			request.setAttribute("next.input.data", this);
		}
		return errors;
	}
}
