/*
 * Form bean with one potalid String. When the configured validator rules report errors, validate
 * puts the form in the request as next.input.data and returns the same errors.
 */
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class MaptopActionForm extends ValidatorForm {

   private String potalid;

   public String getPotalid() {
      return potalid;
   }
   public void setPotalid(String potalid) {
      this.potalid = potalid;
   }

   public final ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
      ActionErrors actionErrors = super.validate(mapping, request);
      if (!actionErrors.isEmpty()) {
         request.setAttribute("next.input.data", this);
      }
      return actionErrors;
   }
}
