/*
 * Row bean for listAppr that holds apprName, apprMemo, apprDate and apprKind as strings;
 * Ringi_historyListApprFactory creates one whenever the form's lazy list grows.
 */
package jp.co.synevo.tboa.jwarp.ringi.history;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/**
 * Ringi_historyListApprBeanクラス<br>
 * 当該マスタ詳細リストのバリューオブジェクトクラス<br>
 */
public class Ringi_historyListApprBean extends ValidatorForm {

	/** 承認者名*/ 
	private String apprName;
							
	/** 申請内容確認メモ*/ 
	private String apprMemo;
							
	/** 確認日時*/ 
	private String apprDate;
							
	/** 承認状態*/ 
	private String apprKind;
				
		
	public String getApprName(){
		return apprName;
	}

	public void setApprName(String apprName){
		this.apprName = apprName;
	}

	public String getApprMemo(){
		return apprMemo;
	}

	public void setApprMemo(String apprMemo){
		this.apprMemo = apprMemo;
	}

	public String getApprDate(){
		return apprDate;
	}

	public void setApprDate(String apprDate){
		this.apprDate = apprDate;
	}

	public String getApprKind(){
		return apprKind;
	}

	public void setApprKind(String apprKind){
		this.apprKind = apprKind;
	}

	/**
	 * Runs the parent validator and, when there are errors, stores this row bean rather than the
	 * enclosing form under "next.input.data", the key the actions also use; because the method is
	 * final, subclasses keep that step.
	 */
	final public ActionErrors validate(ActionMapping mapping, HttpServletRequest request){
		ActionErrors errors = super.validate(mapping, request);
		if(!errors.isEmpty()){
			request.setAttribute("next.input.data", this);
		}
		return errors;
	}
}
