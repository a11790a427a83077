/*
 * Holds the user edit form fields and runs Struts Validator rules on them. The validate override
 * also puts the form on the request under next.input.data whenever validation fails, so the input
 * page can redisplay the values using the same key the actions use.
 */
package jp.co.synevo.tboa.jwarp.setting.user_form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class User_formActionForm extends ValidatorForm {
    /**
    **   メンバ変数
    **
    */
    private String hdUseridList;

    private String txUseridForm;

    private String txUserNameKanji;

    private String txUserNameKana;

    /**
     * Gender starts as M, so a new form shows that choice until the user or a copy from stored
     * data sets another value.
     */
    private String rdGender= "M";

    private String allGroup;

    private String userFormGroup;

    private String hdGroup;

    private String txUserPas;

    private String upUserId;

    private String upDate;

    // getter / setter
    public String getHdUseridList(){
        return hdUseridList;
    }
    public void setHdUseridList(String hdUseridList){
        this.hdUseridList = hdUseridList;
    }

    public String getTxUseridForm(){
        return txUseridForm;
    }
    public void setTxUseridForm(String txUseridForm){
        this.txUseridForm = txUseridForm;
    }

    public String getTxUserNameKanji(){
        return txUserNameKanji;
    }
    public void setTxUserNameKanji(String txUserNameKanji){
        this.txUserNameKanji = txUserNameKanji;
    }

    public String getTxUserNameKana(){
        return txUserNameKana;
    }
    public void setTxUserNameKana(String txUserNameKana){
        this.txUserNameKana = txUserNameKana;
    }

    public String getRdGender(){
        return rdGender;
    }
    public void setRdGender(String rdGender){
        this.rdGender = rdGender;
    }

    public String getAllGroup(){
        return allGroup;
    }
    public void setAllGroup(String allGroup){
        this.allGroup = allGroup;
    }

    public String getUserFormGroup(){
        return userFormGroup;
    }
    public void setUserFormGroup(String userFormGroup){
        this.userFormGroup = userFormGroup;
    }

    public String getHdGroup(){
        return hdGroup;
    }
    public void setHdGroup(String hdGroup){
        this.hdGroup = hdGroup;
    }

    public String getTxUserPas(){
        return txUserPas;
    }
    public void setTxUserPas(String txUserPas){
        this.txUserPas = txUserPas;
    }

    public String getUpUserId(){
        return upUserId;
    }
    public void setUpUserId(String upUserId){
        this.upUserId = upUserId;
    }

    public String getUpDate(){
        return upDate;
    }
    public void setUpDate(String upDate){
        this.upDate = upDate;
    }


    /**
     * The method is final, so subclasses cannot change this behaviour; it calls the Validator
     * rules from the superclass and returns their errors unchanged, and Struts goes on to the
     * action only when that set is empty.
     */
    public final ActionErrors validate(
            ActionMapping mapping, HttpServletRequest request
        ) {
        ActionErrors actionErrors = super.validate( mapping, request );
        if( !actionErrors.isEmpty() ){
            // Only a failed validation stores the form; on success the action later puts its own
            // result form under this key.
            request.setAttribute( "next.input.data", this );
        }
        return actionErrors;
     }

}
