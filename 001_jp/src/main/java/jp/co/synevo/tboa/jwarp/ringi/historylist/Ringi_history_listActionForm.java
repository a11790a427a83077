package jp.co.synevo.tboa.jwarp.ringi.historylist;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.ListUtils;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/** 
 * <p>ActionForm base class for the 決裁文書管理 - 過去履歴画面.
 * <p>
 */
public class Ringi_history_listActionForm extends ValidatorForm {
	//タイトル
	private String title;
	//文書ID
	private String ringiId;
	//バージョン
	private String version;
	






	/**
	 * The lazy list creates a new history bean through the factory whenever an index past the end
	 * is requested. Indexed request parameters can then be populated without sizing the list
	 * first.
	 */
	private List listRingiHistory = ListUtils.lazyList(new ArrayList()
		,new Ringi_history_listListRingiHistoryFactory());
	public List getListRingiHistory(){ return this.listRingiHistory; }
	public void setListRingiHistory(List value){ this.listRingiHistory = value; }
	/**
	 * Reading past the end grows the lazy list up to that index, so a non-negative index never
	 * throws here.
	 */
	public Object getListRingiHistoryitem(int index){ return listRingiHistory.get(index); } 

	/** 
	 * Method reset
	 * @param mapping
	 * @param req
	 */
	public void reset(ActionMapping mapping, HttpServletRequest req) {

	
		super.reset(mapping, req);

		for (int i=0; listRingiHistory!=null && i<listRingiHistory.size(); ++i) {
			Ringi_history_listListRingiHistoryBean valueBean = (Ringi_history_listListRingiHistoryBean)listRingiHistory.get(i);

		}

	
	}

	/** 
	 * Returns タイトル.
	 * @return String
	 */
	public String getTitle() {
		return title;
	}
	/** 
	 * Set タイトル.
	 * @param title タイトル
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/** 
	 * Returns 文書ID.
	 * @return String
	 */
	public String getRingiId() {
		return ringiId;
	}
	/** 
	 * Set 文書ID.
	 * @param ringiId 文書ID
	 */
	public void setRingiId(String ringiId) {
		this.ringiId = ringiId;
	}
	/** 
	 * Returns バージョン.
	 * @return String
	 */
	public String getVersion() {
		return version;
	}
	/** 
	 * Set バージョン.
	 * @param version バージョン
	 */
	public void setVersion(String version) {
		this.version = version;
	}







	// --------------------------------------------------------- Methods

	/** 
	 * Method validate
	 * @param mapping
	 * @param req
	 * @return ActionErrors
	 */
	public final ActionErrors validate(
		ActionMapping mapping,
		HttpServletRequest req) {
                
	
		//ValidatorForm#validate(ActionMapping, HttpServletRequest)を実行してvalidateする
		ActionErrors errors = super.validate(mapping, req);
                
		//validate時のformの情報をrequestに保存
		if(!errors.isEmpty()) {
			// The form is stored only when validation fails. It uses the same request key as the
			// action's NEXT_INPUT_DATA.
			req.setAttribute("next.input.data", this);
		}

	
		return errors;	
	}
}
