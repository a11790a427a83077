/*
 * Backs the map list page with the portal's skin values, a selected mapid and the "tizuitiran"
 * list of rows. The list is lazy so that indexed request parameters can fill rows that do not
 * exist yet. validate stores the form on the request when the Validator rules report errors, as
 * MapdtlActionForm does.
 */
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.ListUtils;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class MaplstActionForm extends ValidatorForm {

   private String skinpict;
   private String skindtl_w;
   private String skindtl_h;
   private String icon;
   private String mapid;
   /**
    * LazyList creates a MaplstTizuitiranBean through the factory when get is called at or beyond
    * the current size. Because of this, parameters such as tizuitiran[3].x can populate a fresh
    * form.
    */
   private List   tizuitiran = ListUtils.lazyList(
       new ArrayList(),new MaplstTizuitiranFactory());

   public List getTizuitiran(){
      return this.tizuitiran;
   }
   /**
    * A plain list passed in here replaces the lazy one, and growth on get is lost.
    */
   public void setTizuitiran(List tizuitiran){
      this.tizuitiran = tizuitiran;
   }
   public Object getTizuitiranitem(int index){
      Object elem = this.tizuitiran.get(index);
      return elem;
   }

   /**
    * Each element is cast to MaplstTizuitiranBean, so an element of any other type makes reset
    * throw ClassCastException.
    */
   public void reset(ActionMapping mapping, HttpServletRequest req) {
	  super.reset(mapping,req);
	  // リスト中の要素を走査（初期化対象の項目はない）
	  if ( this.tizuitiran != null) {
		 for (int i=0; i<this.tizuitiran.size(); i++){
		  MaplstTizuitiranBean valueBean =
          (MaplstTizuitiranBean)this.tizuitiran.get(i);
		 }
	  }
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
   public String getIcon() {
      return icon;
   }
   public void setIcon(String icon) {
      this.icon = icon;
   }
   public String getMapid() {
      return mapid;
   }
   public void setMapid(String mapid) {
      this.mapid = mapid;
   }

   public final ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
      ActionErrors actionErrors = super.validate(mapping, request);
      if (!actionErrors.isEmpty()) {
         request.setAttribute("next.input.data", this);
      }
      return actionErrors;
   }
}
