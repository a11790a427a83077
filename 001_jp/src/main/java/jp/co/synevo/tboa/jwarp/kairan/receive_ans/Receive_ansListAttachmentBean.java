/*
 * Struts form bean for one attachment row, holding the file value plus a hidden path and
 * attachment id. validate defers to the configured validator rules; when errors are found, it also
 * puts this bean into the request so the input can be redisplayed.
 */
package jp.co.synevo.tboa.jwarp.kairan.receive_ans;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/**
 * 回覧閲覧-受信回答_トップページ 添付 <br>
 * 
 * 
 */
public class Receive_ansListAttachmentBean extends ValidatorForm {

	/** 
	 * ファイル
	 * 
	 */
	private String fileReceiveAns;
	
	private String hdPathReceive;
	
	private String hdAttachmentId;

	public String getFileReceiveAns() {
		return fileReceiveAns;
	}

	public void setFileReceiveAns(String fileReceiveAns) {
		this.fileReceiveAns = fileReceiveAns;
	}

	public String getHdPathReceive() {
		return hdPathReceive;
	}

	public void setHdPathReceive(String hdPathReceive) {
		this.hdPathReceive = hdPathReceive;
	}

	public String getHdAttachmentId() {
		return hdAttachmentId;
	}

	public void setHdAttachmentId(String hdAttachmentId) {
		this.hdAttachmentId = hdAttachmentId;
	}

	/* validate */
	@Override
	public final ActionErrors validate(ActionMapping mapping, HttpServletRequest req) {

		ActionErrors errs = super.validate(mapping, req);

		if (!errs.isEmpty()) {
			// The key "next.input.data" is set only when errors exist, so an absent attribute
			// means validation passed.
			req.setAttribute("next.input.data", this);
		}

		return errs;
	}

};
