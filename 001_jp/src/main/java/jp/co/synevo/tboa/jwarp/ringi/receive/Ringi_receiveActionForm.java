package jp.co.synevo.tboa.jwarp.ringi.receive;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.ListUtils;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/**
 * Form for the received ringi list screen. It holds the search criteria, the row list, and the id
 * and version of a single ringi.
 */
public class Ringi_receiveActionForm extends ValidatorForm{

	//ユーザ名
	private String userName;
	//タイトル
	private String srhTitle;
	//文面
	private String srhText;
	//送信日(From)
	private String srhSendDateFrom;
	//送信日(To)
	private String srhSendDateTo;
	//稟議文書種別(申請)
	private boolean srhSinsei;
	//稟議文書種別(却下)
	private boolean srhKyakka;
	//稟議文書種別(完了)
	private boolean srhKanryou;
	//稟議文書種別(配案)
	private boolean srhHaian;
	//締切依頼
	private String srhDouhou;
	//送信元グループ
	private String srhGroup;
	//送信元ユーザ
	private String srhSendUser;
	//稟議ID
	private String ringiId;
	//バージョン
	private String version;
	//一覧
	private List listRingiReceive = ListUtils.lazyList(new ArrayList(), new Ringi_receiveListRingiReceiveFactory());

	/**
	 * @return listRingiReceive を戻します。
	 */
	public List getListRingiReceive() {
		return listRingiReceive;
	}
	/**
	 * @param listRingiReceive listRingiReceive を設定。
	 */
	public void setListRingiReceive(List listRingiReceive) {
		// Replacing the list with one that is not lazy stops rows from being created on demand for
		// submitted indexes.
		this.listRingiReceive = listRingiReceive;
	}
	/**
	 * Indexed read for one row. Because the list is lazy, an index past its size creates a row
	 * through the factory, so Struts can fill in names like listRingiReceive[3].selectCheck.
	 */
	public Object getListRingiReceiveitem(int index){
		return listRingiReceive.get(index);
	}
	/**
	 * Clears every row's check before population. Unticked checkboxes are not submitted, so
	 * without this a row checked earlier would stay checked.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest req) {
		super.reset(mapping, req);
		if (listRingiReceive != null) {
			for (int i = 0; i < listRingiReceive.size(); i++) {
				// Every element must be a Ringi_receiveListRingiReceiveBean, or this cast fails.
				Ringi_receiveListRingiReceiveBean valueBean = (Ringi_receiveListRingiReceiveBean) listRingiReceive.get(i);
				valueBean.setSelectCheck(false);
			}
		}
	}

	/**
	 * @return userName を戻します。
	 */
	public String getUserName() {
		return userName;
	}
	/**
	 * @param userName userName を設定。
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * @return srhTitle を戻します。
	 */
	public String getSrhTitle() {
		return srhTitle;
	}
	/**
	 * @param srhTitle srhTitle を設定。
	 */
	public void setSrhTitle(String srhTitle) {
		this.srhTitle = srhTitle;
	}
	/**
	 * @return srhText を戻します。
	 */
	public String getSrhText() {
		return srhText;
	}
	/**
	 * @param srhText srhText を設定。
	 */
	public void setSrhText(String srhText) {
		this.srhText = srhText;
	}
	/**
	 * @return srhSendDateFrom を戻します。
	 */
	public String getSrhSendDateFrom() {
		return srhSendDateFrom;
	}
	/**
	 * @param srhSendDateFrom srhSendDateFrom を設定。
	 */
	public void setSrhSendDateFrom(String srhSendDateFrom) {
		this.srhSendDateFrom = srhSendDateFrom;
	}
	/**
	 * @return srhSendDateTo を戻します。
	 */
	public String getSrhSendDateTo() {
		return srhSendDateTo;
	}
	/**
	 * @param srhSendDateTo srhSendDateTo を設定。
	 */
	public void setSrhSendDateTo(String srhSendDateTo) {
		this.srhSendDateTo = srhSendDateTo;
	}
	/**
	 * @return srhSinsei を戻します。
	 */
	public boolean getSrhSinsei() {
		return srhSinsei;
	}
	/**
	 * @param srhSinsei srhSinsei を設定。
	 */
	public void setSrhSinsei(boolean srhSinsei) {
		this.srhSinsei = srhSinsei;
	}
	/**
	 * @return srhKyakka を戻します。
	 */
	public boolean getSrhKyakka() {
		return srhKyakka;
	}
	/**
	 * @param srhKyakka srhKyakka を設定。
	 */
	public void setSrhKyakka(boolean srhKyakka) {
		this.srhKyakka = srhKyakka;
	}
	/**
	 * @return srhKanryou を戻します。
	 */
	public boolean getSrhKanryou() {
		return srhKanryou;
	}
	/**
	 * @param srhKanryou srhKanryou を設定。
	 */
	public void setSrhKanryou(boolean srhKanryou) {
		this.srhKanryou = srhKanryou;
	}
	/**
	 * @return srhHaian を戻します。
	 */
	public boolean getSrhHaian() {
		return srhHaian;
	}
	/**
	 * @param srhHaian srhHaian を設定。
	 */
	public void setSrhHaian(boolean srhHaian) {
		this.srhHaian = srhHaian;
	}
	/**
	 * @return srhDouhou を戻します。
	 */
	public String getSrhDouhou() {
		return srhDouhou;
	}
	/**
	 * @param srhDouhou srhDouhou を設定。
	 */
	public void setSrhDouhou(String srhDouhou) {
		this.srhDouhou = srhDouhou;
	}
	/**
	 * @return srhGroup を戻します。
	 */
	public String getSrhGroup() {
		return srhGroup;
	}
	/**
	 * @param srhGroup srhGroup を設定。
	 */
	public void setSrhGroup(String srhGroup) {
		this.srhGroup = srhGroup;
	}
	/**
	 * @return srhSendUser を戻します。
	 */
	public String getSrhSendUser() {
		return srhSendUser;
	}
	/**
	 * @param srhSendUser srhSendUser を設定。
	 */
	public void setSrhSendUser(String srhSendUser) {
		this.srhSendUser = srhSendUser;
	}
	/**
	 * @return ringiId を戻します。
	 */
	public String getRingiId() {
		return ringiId;
	}
	/**
	 * @param ringiId ringiId を設定。
	 */
	public void setRingiId(String ringiId) {
		this.ringiId = ringiId;
	}
	/**
	 * @return version を戻します。
	 */
	public String getVersion() {
		return version;
	}
	/**
	 * @param version version を設定。
	 */
	public void setVersion(String version) {
		this.version = version;
	}

    /**
     * 値バリデート後、 validateが正常終了し入力チェックエラーに対し入力状態に戻るようrequestスコープに値を保存する。<br>
     */
    public final ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

       ActionErrors actionErrors = super.validate(mapping, request);

       // The form itself is stored under the key the actions also use, but only on errors. This
       // lets the input page redisplay what the user typed.
       if(!actionErrors.isEmpty()){
           request.setAttribute("next.input.data", this);
       }

       return actionErrors;
    }

}
