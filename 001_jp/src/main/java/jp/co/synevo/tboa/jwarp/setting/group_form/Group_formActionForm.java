/*
 * Struts form for editing a group. It holds the group id and name, kanriKbn, allUser,
 * groupFormUser and the hdGroupId, hdUser, upUserId and upDate values, each as a single String
 * bound by name from request parameters. Nothing is checked here beyond the configured validator
 * rules, and a failure stores the form in the request as next.input.data.
 */
package jp.co.synevo.tboa.jwarp.setting.group_form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class Group_formActionForm extends ValidatorForm {
    /**
    **   メンバ変数
    **
    */
    private String groupId;

    private String groupName;

    private String kanriKbn;

    private String allUser;

    private String groupFormUser;

    private String hdGroupId;

    private String hdUser;

    private String upUserId;

    private String upDate;

    // getter / setter
    public String getGroupId(){
        return groupId;
    }
    public void setGroupId(String groupId){
        this.groupId = groupId;
    }

    public String getGroupName(){
        return groupName;
    }
    public void setGroupName(String groupName){
        this.groupName = groupName;
    }

    public String getKanriKbn(){
        return kanriKbn;
    }
    public void setKanriKbn(String kanriKbn){
        this.kanriKbn = kanriKbn;
    }

    public String getAllUser(){
        return allUser;
    }
    public void setAllUser(String allUser){
        this.allUser = allUser;
    }

    public String getGroupFormUser(){
        return groupFormUser;
    }
    public void setGroupFormUser(String groupFormUser){
        this.groupFormUser = groupFormUser;
    }

    public String getHdGroupId(){
        return hdGroupId;
    }
    public void setHdGroupId(String hdGroupId){
        this.hdGroupId = hdGroupId;
    }

    public String getHdUser(){
        return hdUser;
    }
    public void setHdUser(String hdUser){
        this.hdUser = hdUser;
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
     * Final, so no subclass can override this step or leave it out.
     */
    public final ActionErrors validate(
            ActionMapping mapping, HttpServletRequest request
        ) {
        ActionErrors actionErrors = super.validate( mapping, request );
        // Only a non-empty error set triggers the store. On success the request is left untouched.
        if( !actionErrors.isEmpty() ){
            request.setAttribute( "next.input.data", this );
        }
        return actionErrors;
     }

}
