/*
 * A Struts validator form that holds the user ID and password entered on the top page. When the
 * configured validation reports any error, it stores itself under next.input.data so the input
 * page can redisplay what was typed.
 */
package jp.co.synevo.tboa.jwarp.top;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class TopActionForm extends ValidatorForm {

    // ===========================================
    // member variables
    // ===========================================

    private String txUserId;
    private String txPassword;

    // ===========================================
    // accessor methods
    // ===========================================

    public String getTxUserId() {
        return txUserId;
    }

    public void setTxUserId(String txUserId) {
        this.txUserId = txUserId;
    }

    public String getTxPassword() {
        return txPassword;
    }

    public void setTxPassword(String txPassword) {
        this.txPassword = txPassword;
    }

    public final ActionErrors validate(ActionMapping mapping,
            HttpServletRequest request) {
        // The rules come from the validator configuration for this form. The only addition here is
        // storing the form when errors exist.
        ActionErrors actionErrors = super.validate(mapping, request);
        // forwardするためrequestに項目の格納
        if (!actionErrors.isEmpty()) {
            request.setAttribute("next.input.data", this);
        }
        return actionErrors;
    }
}
