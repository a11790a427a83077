package jp.co.synevo.tboa.jwarp.ringi.historylist;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/** 
 * <p>List item bean for the 決裁文書管理 - 稟議履歴画面.
 * <p>
 */
public class Ringi_history_listListRingiHistoryBean extends ValidatorForm {
	//送信日時
	private String sendDate;
	//文書ID
	private String ringiId;
	//バージョン
	private String version;
	






	/** 
	 * Returns 送信日時.
	 * @return String
	 */
	public String getSendDate() {
		return sendDate;
	}
	/** 
	 * Set 送信日時.
	 * @param sendDate 送信日時
	 */
	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}
	/** 
	 * Returns 文書ID.
	 * @return String
	 */
	public String getRingiId() {
		return ringiId;
	}
	/** 
	 * Set 文書ID.
	 * @param ringiId 文書ID
	 */
	public void setRingiId(String ringiId) {
		// These row values are separate from the form's own ringiId and version. The action sends
		// only the form's values to the command.
		this.ringiId = ringiId;
	}
	/** 
	 * Returns バージョン.
	 * @return String
	 */
	public String getVersion() {
		return version;
	}
	/** 
	 * Set バージョン.
	 * @param version バージョン
	 */
	public void setVersion(String version) {
		this.version = version;
	}







	// --------------------------------------------------------- Methods

	/** 
	 * Method validate
	 * @param mapping
	 * @param req
	 * @return ActionErrors
	 */
	public final ActionErrors validate(
		ActionMapping mapping,
		HttpServletRequest req) {
                
	
		//ValidatorForm#validate(ActionMapping, HttpServletRequest)を実行してvalidateする
		ActionErrors errors = super.validate(mapping, req);
                
		//validate時のformの情報をrequestに保存
		if(!errors.isEmpty()) {
			// This stores the row bean itself, not the enclosing form. A later store under the
			// same key replaces it.
			req.setAttribute("next.input.data", this);
		}

	
		return errors;	
	}
}
