/*
 * Holds one row of the listAtt attachment list as the string properties attName, hdRmAttId and
 * hdRmAttPath, matching keys produced by the save command. When Struts validation reports errors,
 * validate stores this bean in the request under "next.input.data" before returning them.
 */
package jp.co.synevo.tboa.jwarp.ringi.sendedit;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class Ringi_send_editListAttBean extends ValidatorForm
{

    public Ringi_send_editListAttBean()
    {
    }

    public String getAttName()
    {
        return this.attName;
    }

    public void setAttName(String attName)
    {
        this.attName = attName;
    }

    public String getHdRmAttId()
    {
        return this.hdRmAttId;
    }

    public void setHdRmAttId(String hdRmAttId)
    {
        this.hdRmAttId = hdRmAttId;
    }

    public String getHdRmAttPath()
    {
        return this.hdRmAttPath;
    }

    public void setHdRmAttPath(String hdRmAttPath)
    {
        this.hdRmAttPath = hdRmAttPath;
    }

    private String attName;

    private String hdRmAttId;

    private String hdRmAttPath;

    public final ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
    {
        // The rules are the superclass's; this final override only records the bean on failure.
        ActionErrors errors = super.validate(mapping, request);
        if (!errors.isEmpty())
        {
            request.setAttribute("next.input.data", this);
        }

        return errors;
    }
}
