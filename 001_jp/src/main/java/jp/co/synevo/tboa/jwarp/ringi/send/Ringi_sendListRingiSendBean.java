/*
 * One row of the sent ringi list, held as a form bean with a boolean checkbox flag and five String
 * values. Its validate runs the configured rules and, if they fail, stores the bean under
 * next.input.data.
 */
package jp.co.synevo.tboa.jwarp.ringi.send;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/**
* <p>稟議 送信済み一覧の1行分
* </P>
*/
public class Ringi_sendListRingiSendBean extends ValidatorForm {
    private boolean selectCheck;//選択チェックボックス
    private String ringiId;//稟議ID
    private String version;//版数
    private String title;//タイトル
    private String sendDate;//申請日
    private String ringiStatus;//状態


    public boolean getSelectCheck() {
   	 return selectCheck;
    }
    /**
     * An unchecked checkbox sends no parameter, so this setter is not called. selectCheck then
     * keeps its previous value, which is false for a fresh bean.
     */
    public void setSelectCheck(boolean selectCheck) {
   	 this.selectCheck = selectCheck;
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

    public String getTitle() {
   	 return title;
    }
    public void setTitle(String title) {
   	 this.title = title;
    }

    public String getSendDate() {
   	 return sendDate;
    }
    public void setSendDate(String sendDate) {
   	 this.sendDate = sendDate;
    }

    public String getRingiStatus() {
   	 return ringiStatus;
    }
    public void setRingiStatus(String ringiStatus) {
   	 this.ringiStatus = ringiStatus;
    }


    public final ActionErrors validate (ActionMapping mapping,
                               HttpServletRequest request) {
    ActionErrors actionErrors = super.validate(mapping, request);
    // This is the same key string the other forms use, held here in a local constant.
    final String NEXT_INPUT_DATA = "next.input.data";
        if (!actionErrors.isEmpty()) {
	        request.setAttribute(NEXT_INPUT_DATA, this);
        }
    return actionErrors;   
    }

}
