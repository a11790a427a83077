/*
 * Row bean for listAtt that holds attName, ulUserName and hdRmAttPath as strings;
 * Ringi_historyListAttFactory creates one as the form's lazy list grows.
 */
package jp.co.synevo.tboa.jwarp.ringi.history;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/**
 * Ringi_historyListAttBeanクラス<br>
 * 当該マスタ詳細リストのバリューオブジェクトクラス<br>
 */
public class Ringi_historyListAttBean extends ValidatorForm {

	/** 添付ファイル名*/ 
	private String attName;
							
	/** アップロードユーザ名*/ 
	private String ulUserName;
							
	/** 実際のパス名*/ 
	private String hdRmAttPath;
				
		
	public String getAttName(){
		return attName;
	}

	public void setAttName(String attName){
		this.attName = attName;
	}

	public String getUlUserName(){
		return ulUserName;
	}

	public void setUlUserName(String ulUserName){
		this.ulUserName = ulUserName;
	}

	public String getHdRmAttPath(){
		return hdRmAttPath;
	}

	public void setHdRmAttPath(String hdRmAttPath){
		this.hdRmAttPath = hdRmAttPath;
	}

	/**
	 * Works like the form's validate, but on any error this bean, not the enclosing form, is
	 * stored under "next.input.data" before the errors are returned.
	 */
	final public ActionErrors validate(ActionMapping mapping, HttpServletRequest request){
		ActionErrors errors = super.validate(mapping, request);
		if(!errors.isEmpty()){
			request.setAttribute("next.input.data", this);
		}
		return errors;
	}
}
