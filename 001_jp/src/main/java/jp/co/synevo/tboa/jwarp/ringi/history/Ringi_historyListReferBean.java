/*
 * Row bean for listRefer that holds referName, referMemo, referDate and referKind as strings;
 * Ringi_historyListReferFactory creates one whenever the form's lazy list reaches a new index.
 */
package jp.co.synevo.tboa.jwarp.ringi.history;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/**
 * Ringi_historyListReferBeanクラス<br>
 * 当該マスタ詳細リストのバリューオブジェクトクラス<br>
 */
public class Ringi_historyListReferBean extends ValidatorForm {

	/** 合議者名*/ 
	private String referName;
							
	/** 内容確認メモ*/ 
	private String referMemo;
							
	/** 確認日時*/ 
	private String referDate;
							
	/** 合議状態*/ 
	private String referKind;
				
		
	public String getReferName(){
		return referName;
	}

	public void setReferName(String referName){
		this.referName = referName;
	}

	public String getReferMemo(){
		return referMemo;
	}

	public void setReferMemo(String referMemo){
		this.referMemo = referMemo;
	}

	public String getReferDate(){
		return referDate;
	}

	public void setReferDate(String referDate){
		this.referDate = referDate;
	}

	public String getReferKind(){
		return referKind;
	}

	public void setReferKind(String referKind){
		this.referKind = referKind;
	}

	/**
	 * Calls the parent validator; if it reports any error, this row bean is put in the request
	 * under "next.input.data", and the errors are returned unchanged.
	 */
	final public ActionErrors validate(ActionMapping mapping, HttpServletRequest request){
		ActionErrors errors = super.validate(mapping, request);
		if(!errors.isEmpty()){
			request.setAttribute("next.input.data", this);
		}
		return errors;
	}
}
