/*
 * Holds the history screen's request data as a Struts validator form: string fields plus three
 * lists that create their elements on demand through their factories. Struts fills indexed
 * properties such as listAppr[2].apprName through the list getters, and the lazy lists grow to the
 * requested index instead of failing. The back and download actions read listAtt, finApprKind,
 * ringiId and version from this form, and the download action also reads hdRmAttPath. When
 * validation fails, the form puts itself in the request under "next.input.data", the same key the
 * actions use for the next screen's data.
 */
package jp.co.synevo.tboa.jwarp.ringi.history;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.ListUtils;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class Ringi_historyActionForm extends ValidatorForm {
	
	private String title;
	private String groupName;
	private String userName;
	private String sendDate;
	private String msgBody;
	private String hdRmAttPath;
	private String finApprName;
	private String finApprMemo;
	private String finApprDate;
	private String finApprKind;
	private String ringiId;
	private String version;

	/* *************************************************************
	 * 添付ファイル用リスト
	 * ************************************************************* */ 
		   						   		   
	private List listAtt = ListUtils.lazyList(new ArrayList(),
		new Ringi_historyListAttFactory());
		
	/* Getter */
	public List getListAtt(){
			return listAtt;
	}
			
	/* Setter */
	public void setListAtt(List listAtt){
			// Replacing the list drops the lazy wrapper unless the caller passes one, so later
			// indexed access past the end would throw instead of adding a
			// Ringi_historyListAttBean.
			this.listAtt = listAtt;
	}
			
	/**
	 * インデックス指定でListの要素取得
	 * @param index インデックス値
	 * @return Object 要素内部データ
	 */
	public Object getListAttitem(int index) {
			// Because listAtt is lazy, an index at or beyond the size grows the list up to that
			// index and returns a new bean there; e.g. on an empty list, index 2 leaves three
			// slots, and the first two are filled only when they are read.
			return listAtt.get(index); 
	}
					   
    /* *************************************************************
     * 承認者用リスト
     * ************************************************************* */ 
			   						   		   
	private List listAppr = ListUtils.lazyList(new ArrayList(),
		new Ringi_historyListApprFactory());
		
	/* Getter */
	public List getListAppr(){
			return listAppr;
	}
			
	/* Setter */
	public void setListAppr(List listAppr){
			this.listAppr = listAppr;
	}
			
	/**
	 * インデックス指定でListの要素取得
	 * @param index インデックス値
	 * @return Object
	 */
	public Object getListAppritem(int index) {
			// Grows on demand the same way as getListAttitem, but fills in
			// Ringi_historyListApprBean objects.
			return listAppr.get(index); 
	}
					   
    /* *************************************************************
     * 合議者用リスト
     * ************************************************************* */ 
			   						   		   
	private List listRefer = ListUtils.lazyList(new ArrayList(),
		new Ringi_historyListReferFactory());
		
	/* Getter */
	public List getListRefer(){
			return listRefer;
	}
			
	/* Setter */
	public void setListRefer(List listRefer){
			this.listRefer = listRefer;
	}
			
	/**
	 * インデックス指定でListの要素取得
	 * @param index インデックス値
	 * @return Object
	 */
	public Object getListReferitem(int index) {
			// Grows on demand the same way as getListAttitem, but fills in
			// Ringi_historyListReferBean objects.
			return listRefer.get(index); 
	}
					   										  										  										  										  										  										  
	public void reset(ActionMapping mapping, HttpServletRequest req){
		super.reset(mapping, req);
							
		// The null checks cover lists replaced with null through the setters; each element is cast
		// to its bean type, so a list holding other objects makes reset throw ClassCastException.
		if(listAtt != null){
			for(int i = 0; i < listAtt.size(); i++){
					Ringi_historyListAttBean valueBean = (Ringi_historyListAttBean)listAtt.get(i);
			}
		}			
		
		if(listAppr != null){
			for(int i = 0; i < listAppr.size(); i++){
					Ringi_historyListApprBean valueBean = (Ringi_historyListApprBean)listAppr.get(i);
			}
		}			
		
		if(listRefer != null){
			for(int i = 0; i < listRefer.size(); i++){
					Ringi_historyListReferBean valueBean = (Ringi_historyListReferBean)listRefer.get(i);
			}
		}			
		
	}

	public String getTitle(){
		return title;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
			
	public String getGroupName(){
		return groupName;
	}
				
	public void setGroupName(String groupName){
		this.groupName = groupName;
	}
			
	public String getUserName(){
		return userName;
	}
	
	public void setUserName(String userName){
		this.userName = userName;
	}
			
	public String getSendDate(){
		return sendDate;
	}
	
	public void setSendDate(String sendDate){
		this.sendDate = sendDate;
	}
			
	public String getMsgBody(){
		return msgBody;
	}
	
	public void setMsgBody(String msgBody){
		this.msgBody = msgBody;
	}
			
	public String getHdRmAttPath(){
		return hdRmAttPath;
	}
	
	public void setHdRmAttPath(String hdRmAttPath){
		this.hdRmAttPath = hdRmAttPath;
	}
											
	public String getFinApprName(){
		return finApprName;
	}
			
	public void setFinApprName(String finApprName){
		this.finApprName = finApprName;
	}
						
	public String getFinApprMemo(){
		return finApprMemo;
	}
			
	public void setFinApprMemo(String finApprMemo){
		this.finApprMemo = finApprMemo;
	}
						
	public String getFinApprDate(){
		return finApprDate;
	}
			
	public void setFinApprDate(String finApprDate){
		this.finApprDate = finApprDate;
	}
										
										
	public String getFinApprKind(){
		return finApprKind;
	}
			
	public void setFinApprKind(String finApprKind){
		this.finApprKind = finApprKind;
	}
													
	public String getRingiId(){
		return ringiId;
	}
			
	public void setRingiId(String ringiId){
		this.ringiId = ringiId;
	}
												
	public String getVersion(){
		return version;
	}
			
	public void setVersion(String version){
		this.version = version;
	}
					

	/**
	 * Runs the parent validator rules; when any fail, this form is stored under "next.input.data"
	 * so the input page can be filled from it, and the errors are returned unchanged. Because the
	 * method is final, subclasses cannot skip that step.
	 */
	final public ActionErrors validate(ActionMapping mapping, HttpServletRequest request){
		ActionErrors errors = super.validate(mapping, request);
		if(!errors.isEmpty()){
			request.setAttribute("next.input.data", this);
		}
		return errors;
	}

}
