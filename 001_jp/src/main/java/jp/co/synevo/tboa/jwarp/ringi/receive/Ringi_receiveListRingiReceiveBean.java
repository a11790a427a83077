/*
 * Form bean for one row of the listRingiReceive list: a selection checkbox plus the title,
 * received date, sender, ringiId, version, ringiStatus and resKind, all held as plain properties.
 * Validation runs through the Struts Validator. When it fails, the bean puts itself into the
 * request so the input screen can be shown again.
 */
package jp.co.synevo.tboa.jwarp.ringi.receive;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/**
* <p>稟議マニュアルA 
* </P>
*/
public class Ringi_receiveListRingiReceiveBean extends ValidatorForm {
    private boolean selectCheck;//検索-選択チェックボックス
    private String title;//タイトル

    private String recDate;//受信日

    private String sender;//差出人
    private String ringiId;//稟議ID
    private String version;
    private String ringiStatus;
    private String resKind;


    /**
     * A boolean getter named with "get" instead of "is"; JavaBeans introspection accepts either
     * name for a boolean property.
     */
    public boolean getSelectCheck() {
   	 return selectCheck;
    }
    public void setSelectCheck(boolean selectCheck) {
   	 this.selectCheck = selectCheck;
    }

    public String getTitle() {
   	 return title;
    }
    public void setTitle(String title) {
   	 this.title = title;
    }

    public String getRecDate() {
   	 return recDate;
    }
    public void setRecDate(String recDate) {
   	 this.recDate = recDate;
    }

    public String getSender() {
   	 return sender;
    }
    public void setSender(String sender) {
   	 this.sender = sender;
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


    public String getRingiStatus() {
   	 return ringiStatus;
    }
    public void setRingiStatus(String ringiStatus) {
   	 this.ringiStatus = ringiStatus;
    }

    public String getResKind() {
   	 return resKind;
    }
    public void setResKind(String resKind) {
   	 this.resKind = resKind;
    }


    /**
     * This method is final, so subclasses cannot change how errors are reported or how the bean is
     * put into the request.
     */
    public final ActionErrors validate (ActionMapping mapping,
                               HttpServletRequest request) {
    ActionErrors actionErrors = super.validate(mapping, request);
    final String NEXT_INPUT_DATA = "next.input.data";
        // Only when validation fails is the bean stored under next.input.data, the same key the
        // receive actions use to pass a form to the next screen.
        if (!actionErrors.isEmpty()) {
	        request.setAttribute(NEXT_INPUT_DATA, this);
        }
    return actionErrors;   
    }

}
