package jp.co.synevo.tboa.jwarp.ringi.send;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.ListUtils;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/**
 * Form for the sent-ringi list screen. It holds the search conditions, the target ringi and the
 * rows of the list.
 */
public class Ringi_sendActionForm extends ValidatorForm {

	// 入力パラメータ
	private String userName_index;
	private String srhTitle;
	private String srhText;
	private String srhSendDateFrom;
	private String srhSendDateTo;
	private String srhSinsei;
	private String srhKyakka;
	private String srhKanryou;
	private String srhHaian;
	private String ringiId;
	private String version;

	// 一覧パラメータ
	private List listRingiSend = ListUtils.lazyList(new ArrayList(), new Ringi_sendListRingiSendFactory());


	/**
	 * @return Returns the listRingiSend.
	 */
	public List getListRingiSend() {
		return listRingiSend;
	}

	/**
	 * @param listRingiSend The listRingiSend to set.
	 */
	public void setListRingiSend(List listRingiSend) {
		this.listRingiSend = listRingiSend;
	}

	/**
	 * Indexed access for Struts. The lazy list creates rows through the factory when an index past
	 * its end is requested, so submitted row parameters can fill it. A list passed to
	 * setListRingiSend does not grow this way.
	 */
	public Object getListRingiSenditem(int index) {
		return this.listRingiSend.get(index);
	}


	/**
	 * リセット
	 * 
	 * @param mapping ActionMapping
	 * @param req HttpServletRequest
	 */
	public void reset(ActionMapping mapping, HttpServletRequest req){
	    
	    //SUPER RESET
	    super.reset(mapping, req);

	    // チェックを全て解除
	    if ( listRingiSend != null ) {
	        // Every check is cleared before the request is populated, because unchecked boxes are
	        // not submitted and would otherwise keep true. Any element that is not a
	        // Ringi_sendListRingiSendBean throws ClassCastException here.
	        for (int i = 0; i < listRingiSend.size(); i++) {
	            Ringi_sendListRingiSendBean valueBean = (Ringi_sendListRingiSendBean)listRingiSend.get(i);
	            valueBean.setSelectCheck(false);
	        }
	    }
	}


	/**
	 * @return Returns the userName_index.
	 */
	public String getUserName_index() {
		return userName_index;
	}

	/**
	 * @param userName_index The userName_index to set.
	 */
	public void setUserName_index(String userName_index) {
		this.userName_index = userName_index;
	}

	/**
	 * @return Returns the srhTitle.
	 */
	public String getSrhTitle() {
		return srhTitle;
	}

	/**
	 * @param srhTitle The srhTitle to set.
	 */
	public void setSrhTitle(String srhTitle) {
		this.srhTitle = srhTitle;
	}

	/**
	 * @return Returns the srhText.
	 */
	public String getSrhText() {
		return srhText;
	}

	/**
	 * @param srhText The srhText to set.
	 */
	public void setSrhText(String srhText) {
		this.srhText = srhText;
	}

	/**
	 * @return Returns the srhSendDateFrom.
	 */
	public String getSrhSendDateFrom() {
		return srhSendDateFrom;
	}

	/**
	 * @param srhSendDateFrom The srhSendDateFrom to set.
	 */
	public void setSrhSendDateFrom(String srhSendDateFrom) {
		this.srhSendDateFrom = srhSendDateFrom;
	}

	/**
	 * @return Returns the srhSendDateTo.
	 */
	public String getSrhSendDateTo() {
		return srhSendDateTo;
	}

	/**
	 * @param srhSendDateTo The srhSendDateTo to set.
	 */
	public void setSrhSendDateTo(String srhSendDateTo) {
		this.srhSendDateTo = srhSendDateTo;
	}

	/**
	 * @return Returns the srhSinsei.
	 */
	public String getSrhSinsei() {
		return srhSinsei;
	}

	/**
	 * @param srhSinsei The srhSinsei to set.
	 */
	public void setSrhSinsei(String srhSinsei) {
		this.srhSinsei = srhSinsei;
	}

	/**
	 * @return Returns the srhKyakka.
	 */
	public String getSrhKyakka() {
		return srhKyakka;
	}

	/**
	 * @param srhKyakka The srhKyakka to set.
	 */
	public void setSrhKyakka(String srhKyakka) {
		this.srhKyakka = srhKyakka;
	}

	/**
	 * @return Returns the srhKanryou.
	 */
	public String getSrhKanryou() {
		return srhKanryou;
	}

	/**
	 * @param srhKanryou The srhKanryou to set.
	 */
	public void setSrhKanryou(String srhKanryou) {
		this.srhKanryou = srhKanryou;
	}

	/**
	 * @return Returns the srhHaian.
	 */
	public String getSrhHaian() {
		return srhHaian;
	}


	/**
	 * @param srhHaian The srhHaian to set.
	 */
	public void setSrhHaian(String srhHaian) {
		this.srhHaian = srhHaian;
	}

	/**
	 * @return Returns the ringiId.
	 */
	public String getRingiId() {
		return ringiId;
	}


	/**
	 * @param ringiId The ringiId to set.
	 */
	public void setRingiId(String ringiId) {
		this.ringiId = ringiId;
	}

	/**
	 * @return Returns the version.
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version The version to set.
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * 独自バリデート(FORMの永続化用)
	 * 
	 * @param mapping ActionMapping
	 * @param request HttpServletRequest
	 * @return ActionErrors
	 */
	final public ActionErrors validate( ActionMapping mapping,
								HttpServletRequest request ) {

		ActionErrors actionErrors = super.validate(mapping, request);

        // On errors the form is stored under the same key the actions use, so the input page shows
        // the entered values again. The method is final, so subclasses cannot drop this.
        if( !actionErrors.isEmpty() ) {
            // バリデートエラー時にこのFormを永続化
            request.setAttribute("next.input.data", this);
        }

		return actionErrors;
	}


}
