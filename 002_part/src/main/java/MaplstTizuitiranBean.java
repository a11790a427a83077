/*
 * Form bean in the default package holding mapid, title1 and title2 as Strings. validate adds one
 * step to the configured validator rules: it puts the bean in the request under next.input.data
 * when errors come back.
 */
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class MaplstTizuitiranBean extends ValidatorForm {

   private String mapid;
   private String title1;
   private String title2;

   public String getMapid() {
      return mapid;
   }
   public void setMapid(String mapid) {
      this.mapid = mapid;
   }
   public String getTitle1() {
      return title1;
   }
   public void setTitle1(String title1) {
      this.title1 = title1;
   }
   public String getTitle2() {
      return title2;
   }
   public void setTitle2(String title2) {
      this.title2 = title2;
   }

   /**
    * Final, so no subclass can drop that step.
    */
   public final ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
      ActionErrors actionErrors = super.validate(mapping, request);
      if (!actionErrors.isEmpty()) {
         request.setAttribute("next.input.data", this);
      }
      return actionErrors;
   }
}
