/*
 * Holds one row of the listAppr list as four string properties whose names match the keys the save
 * command produces: apprName, apprMemo, apprDate and apprKind. As a Struts ValidatorForm it is
 * validated by the framework. When validation reports errors, the bean stores itself in the
 * request under "next.input.data" before returning them.
 */
package jp.co.synevo.tboa.jwarp.ringi.sendedit;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class Ringi_send_editListApprBean extends ValidatorForm
{

    public Ringi_send_editListApprBean()
    {
    }

    public String getApprName()
    {
        return this.apprName;
    }

    public void setApprName(String apprName)
    {
        this.apprName = apprName;
    }

    public String getApprMemo()
    {
        return this.apprMemo;
    }

    public void setApprMemo(String apprMemo)
    {
        this.apprMemo = apprMemo;
    }

    public String getApprDate()
    {
        return this.apprDate;
    }

    public void setApprDate(String apprDate)
    {
        this.apprDate = apprDate;
    }

    public String getApprKind()
    {
        return this.apprKind;
    }

    public void setApprKind(String apprKind)
    {
        this.apprKind = apprKind;
    }

    private String apprName;

    private String apprMemo;

    /**
     * apprDate holds text already formatted by TO_CHAR in the query, not a date value.
     */
    private String apprDate;

    private String apprKind;

    public final ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
    {
        // The validation rules come from the superclass; this final override only adds the request
        // attribute when errors exist.
        ActionErrors errors = super.validate(mapping, request);
        if (!errors.isEmpty())
        {
            request.setAttribute("next.input.data", this);
        }

        return errors;
    }
}
