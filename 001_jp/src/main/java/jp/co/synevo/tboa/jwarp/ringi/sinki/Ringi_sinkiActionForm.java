/*
 * Holds the fields of a ringi form for Struts and validates them with the Validator framework in
 * validate. Three lazily growing lists (listAtt, listAppr, listRefer) let indexed request
 * parameters create beans on demand through their factories. The back and download actions copy
 * the title, group, body, upload and attachment fields out of this form into a map. When
 * validation fails, the form puts itself into the request under next.input.data, the same key the
 * actions use for the form to show next.
 */
package jp.co.synevo.tboa.jwarp.ringi.sinki;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.ListUtils;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;
import org.apache.struts.validator.ValidatorForm;

public class Ringi_sinkiActionForm extends ValidatorForm {

	private String userName_index;
	private String title;
	private String myGroup;
	private String userName;
	/**
	 * Defaults to the date the form object is built, written as a four-digit year and a two-digit
	 * month and day joined by 年, 月 and 日. A submitted sendDate replaces it through setSendDate.
	 */
	private String sendDate = new SimpleDateFormat("yyyy年MM月dd日")
			.format(new Date());
	private String msgBody;
	private org.apache.struts.upload.FormFile upFile;
	private String hdRmAttPath;
	private String finAppr;
	private String ringiId;
	private String rmAttId;
	private String rmAttPath;

	/**
	 * lazyList grows on get. On an empty list, get(2) pads indices 0 and 1 with null and creates a
	 * bean at index 2 from the factory, so indexed parameters can be filled in any order; the
	 * padded slots get beans when they are read.
	 */
	private List listAtt = ListUtils.lazyList(new ArrayList(),
			new Ringi_sinkiListAttFactory());

	public java.util.List getListAtt() {
		return listAtt;
	}

	/**
	 * A list passed in replaces the lazy wrapper. If it is a plain ArrayList, get past its end
	 * throws IndexOutOfBoundsException instead of growing.
	 */
	public void setListAtt(java.util.List listAtt) {
		this.listAtt = listAtt;
	}

	/**
	 * Because the list is lazy, any non-negative index returns a bean rather than failing.
	 */
	public java.lang.Object getListAttitem(int index) {
		return this.listAtt.get(index);
	}

	private List listAppr = ListUtils.lazyList(new ArrayList(),
			new Ringi_sinkiListApprFactory());

	public java.util.List getListAppr() {
		return listAppr;
	}

	public void setListAppr(java.util.List listAppr) {
		this.listAppr = listAppr;
	}

	public java.lang.Object getListAppritem(int index) {
		return this.listAppr.get(index);
	}

	private List listRefer = ListUtils.lazyList(new ArrayList(),
			new Ringi_sinkiListReferFactory());

	public java.util.List getListRefer() {
		return listRefer;
	}

	public void setListRefer(java.util.List listRefer) {
		this.listRefer = listRefer;
	}

	public java.lang.Object getListReferitem(int index) {
		return this.listRefer.get(index);
	}

	public void reset(ActionMapping mapping, HttpServletRequest req) {

		super.reset(mapping, req);

		if (listAtt != null) {
			for (int i = 0; i < listAtt.size(); i++) {
				Ringi_sinkiListAttBean valueBean = (Ringi_sinkiListAttBean) listAtt
						.get(i);
			}
		}

		if (listAppr != null) {
			for (int i = 0; i < listAppr.size(); i++) {
				Ringi_sinkiListApprBean valueBean = (Ringi_sinkiListApprBean) listAppr
						.get(i);
			}
		}

		if (listRefer != null) {
			for (int i = 0; i < listRefer.size(); i++) {
				Ringi_sinkiListReferBean valueBean = (Ringi_sinkiListReferBean) listRefer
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

	public String getMyGroup() {
		return myGroup;
	}

	public void setMyGroup(String myGroup) {
		this.myGroup = myGroup;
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

	public org.apache.struts.upload.FormFile getUpFile() {
		return upFile;
	}

	public void setUpFile(org.apache.struts.upload.FormFile upFile) {
		this.upFile = upFile;
	}

	public String getHdRmAttPath() {
		return hdRmAttPath;
	}

	public void setHdRmAttPath(String hdRmAttPath) {
		this.hdRmAttPath = hdRmAttPath;
	}

	public String getFinAppr() {
		return finAppr;
	}

	public void setFinAppr(String finAppr) {
		this.finAppr = finAppr;
	}

	public String getRingiId() {
		return ringiId;
	}

	public void setRingiId(String ringiId) {
		this.ringiId = ringiId;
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

	/**
	 * Runs the Validator rules for this mapping first, then returns their errors unchanged.
	 * Because the method is final, subclasses cannot replace the step that stores the form.
	 */
	public final ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {
		ActionErrors actionErrors = super.validate(mapping, request);
		if (!actionErrors.isEmpty()) {
			request.setAttribute("next.input.data", this);
		}
		return actionErrors;
	}
}
