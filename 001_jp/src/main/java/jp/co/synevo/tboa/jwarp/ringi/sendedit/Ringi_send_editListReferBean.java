/*
 * Holds one row of the listRefer list as four string properties whose names match the keys the
 * save command produces: referName, referMemo, referDate and referKind. As a Struts ValidatorForm
 * it is validated by the framework. When validation reports errors, the bean stores itself in the
 * request under "next.input.data" before returning them.
 */
package jp.co.synevo.tboa.jwarp.ringi.sendedit;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class Ringi_send_editListReferBean extends ValidatorForm
{

    public Ringi_send_editListReferBean()
    {
    }

    public String getReferName()
    {
        return this.referName;
    }

    public void setReferName(String referName)
    {
        this.referName = referName;
    }

    public String getReferMemo()
    {
        return this.referMemo;
    }

    public void setReferMemo(String referMemo)
    {
        this.referMemo = referMemo;
    }

    public String getReferDate()
    {
        return this.referDate;
    }

    public void setReferDate(String referDate)
    {
        this.referDate = referDate;
    }

    public String getReferKind()
    {
        return this.referKind;
    }

    public void setReferKind(String referKind)
    {
        this.referKind = referKind;
    }

    private String referName;

    private String referMemo;

    /**
     * referDate holds text already formatted by TO_CHAR in the query, not a date value.
     */
    private String referDate;

    private String referKind;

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
