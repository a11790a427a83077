/*
 * Holds the values of a map detail screen as plain Strings that Struts fills through the setters
 * and pages read through the getters. Validation is done by the ValidatorForm superclass from the
 * rules configured for this form. When those rules report errors, the form stores itself on the
 * request under "next.input.data", the same attribute the actions use to pass a form to the next
 * page. MaplstTodtl1Action creates one of these forms and fills it by property name from its
 * command result map with BeanUtil.copyProperties.
 */
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class MapdtlActionForm extends ValidatorForm {

   /**
    * Every field is a String and holds the value exactly as it was sent or copied, with no parsing
    * or trimming. Sizes, widths and heights such as msize, pict_w or map_h1 are therefore text,
    * and any number conversion has to happen where the value is used. A field stays null until its
    * setter is called.
    */
   private String toukei1;
   private String hokui1;
   private String toukei2;
   private String hokui2;
   private String msize;
   private String icon;
   private String pict;
   private String skinpict;
   private String skindtl_w;
   private String skindtl_h;
   private String pict_w;
   private String pict_h;
   private String face_1;
   private String face_2;
   private String face_3;
   private String color_1;
   private String color_2;
   private String color_3;
   private String map_w1;
   private String map_w2;
   private String map_h1;
   private String map_h2;
   private String title;
   private String yuubin;
   private String jusho1;
   private String jusho2;
   private String tel;
   private String fax;
   private String moyori1;
   private String moyori2;
   private String moyori3;
   private String moyori4;
   private String moyori5;
   private String key;

   /**
    * The accessors follow JavaBean naming, so Struts population and BeanUtils copying find each
    * one by property name. For example, setSkindtl_w is property "skindtl_w", which matches the
    * request parameter or result-map key of that name. If an accessor is renamed, that key is
    * silently no longer copied.
    */
   public String getToukei1() {
      return toukei1;
   }
   public void setToukei1(String toukei1) {
      this.toukei1 = toukei1;
   }
   public String getHokui1() {
      return hokui1;
   }
   public void setHokui1(String hokui1) {
      this.hokui1 = hokui1;
   }
   public String getToukei2() {
      return toukei2;
   }
   public void setToukei2(String toukei2) {
      this.toukei2 = toukei2;
   }
   public String getHokui2() {
      return hokui2;
   }
   public void setHokui2(String hokui2) {
      this.hokui2 = hokui2;
   }
   public String getMsize() {
      return msize;
   }
   public void setMsize(String msize) {
      this.msize = msize;
   }
   public String getIcon() {
      return icon;
   }
   public void setIcon(String icon) {
      this.icon = icon;
   }
   public String getPict() {
      return pict;
   }
   public void setPict(String pict) {
      this.pict = pict;
   }
   public String getSkinpict() {
      return skinpict;
   }
   public void setSkinpict(String skinpict) {
      this.skinpict = skinpict;
   }
   public String getSkindtl_w() {
      return skindtl_w;
   }
   public void setSkindtl_w(String skindtl_w) {
      this.skindtl_w = skindtl_w;
   }
   public String getSkindtl_h() {
      return skindtl_h;
   }
   public void setSkindtl_h(String skindtl_h) {
      this.skindtl_h = skindtl_h;
   }
   public String getPict_w() {
      return pict_w;
   }
   public void setPict_w(String pict_w) {
      this.pict_w = pict_w;
   }
   public String getPict_h() {
      return pict_h;
   }
   public void setPict_h(String pict_h) {
      this.pict_h = pict_h;
   }
   public String getFace_1() {
      return face_1;
   }
   public void setFace_1(String face_1) {
      this.face_1 = face_1;
   }
   public String getFace_2() {
      return face_2;
   }
   public void setFace_2(String face_2) {
      this.face_2 = face_2;
   }
   public String getFace_3() {
      return face_3;
   }
   public void setFace_3(String face_3) {
      this.face_3 = face_3;
   }
   public String getColor_1() {
      return color_1;
   }
   public void setColor_1(String color_1) {
      this.color_1 = color_1;
   }
   public String getColor_2() {
      return color_2;
   }
   public void setColor_2(String color_2) {
      this.color_2 = color_2;
   }
   public String getColor_3() {
      return color_3;
   }
   public void setColor_3(String color_3) {
      this.color_3 = color_3;
   }
   public String getMap_w1() {
      return map_w1;
   }
   public void setMap_w1(String map_w1) {
      this.map_w1 = map_w1;
   }
   public String getMap_w2() {
      return map_w2;
   }
   public void setMap_w2(String map_w2) {
      this.map_w2 = map_w2;
   }
   public String getMap_h1() {
      return map_h1;
   }
   public void setMap_h1(String map_h1) {
      this.map_h1 = map_h1;
   }
   public String getMap_h2() {
      return map_h2;
   }
   public void setMap_h2(String map_h2) {
      this.map_h2 = map_h2;
   }
   public String getTitle() {
      return title;
   }
   public void setTitle(String title) {
      this.title = title;
   }
   public String getYuubin() {
      return yuubin;
   }
   public void setYuubin(String yuubin) {
      this.yuubin = yuubin;
   }
   public String getJusho1() {
      return jusho1;
   }
   public void setJusho1(String jusho1) {
      this.jusho1 = jusho1;
   }
   public String getJusho2() {
      return jusho2;
   }
   public void setJusho2(String jusho2) {
      this.jusho2 = jusho2;
   }
   public String getTel() {
      return tel;
   }
   public void setTel(String tel) {
      this.tel = tel;
   }
   public String getFax() {
      return fax;
   }
   public void setFax(String fax) {
      this.fax = fax;
   }
   public String getMoyori1() {
      return moyori1;
   }
   public void setMoyori1(String moyori1) {
      this.moyori1 = moyori1;
   }
   public String getMoyori2() {
      return moyori2;
   }
   public void setMoyori2(String moyori2) {
      this.moyori2 = moyori2;
   }
   public String getMoyori3() {
      return moyori3;
   }
   public void setMoyori3(String moyori3) {
      this.moyori3 = moyori3;
   }
   public String getMoyori4() {
      return moyori4;
   }
   public void setMoyori4(String moyori4) {
      this.moyori4 = moyori4;
   }
   public String getMoyori5() {
      return moyori5;
   }
   public void setMoyori5(String moyori5) {
      this.moyori5 = moyori5;
   }
   public String getKey() {
      return key;
   }
   public void setKey(String key) {
      this.key = key;
   }

   /**
    * The method is final, so subclasses keep this behaviour. super.validate runs the configured
    * Validator rules. If they return any error, the form puts itself on the request so the input
    * page can show the entered values again. If there are no errors, nothing is stored, and the
    * empty ActionErrors lets Struts go on to the action.
    */
   public final ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
      ActionErrors actionErrors = super.validate(mapping, request);
      if (!actionErrors.isEmpty()) {
         request.setAttribute("next.input.data", this);
      }
      return actionErrors;
   }
}
