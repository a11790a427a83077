/*
 * Holds the fields of a compose screen for Struts: string fields, one uploaded file, and four row
 * lists for attachments, To, CC and BCC. Each list starts as a commons-collections lazy list whose
 * factory creates a row bean on demand, so indexed request parameters can fill rows without the
 * list being sized first. validate runs the validator rules and, on any error, puts this form in
 * the request under "next.input.data" so the input page can show the entered values again.
 */
package jp.co.synevo.tboa.jwarp.kairan.newly;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.ListUtils;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;
import org.apache.struts.validator.ValidatorForm;

public class NewActionForm extends ValidatorForm {

	private String hdCirclid;

	private String makeDateNew;

	private String priority;

	private String makeNameNew;

	private String title1;

	private String messege;

	private String response;

	/**
	 * Uploaded file bound by Struts multipart handling; unlike the other fields it is not a
	 * string.
	 */
	private FormFile tmpfile;

	private String hdFile;

	private String rmAttId;

//	 添付一覧用のbeanリスト（参照時に要素を生成）
	private List listTenpu = ListUtils.lazyList(new ArrayList(), new NewListTenpuFactory());

	/**
	 * Returns the field itself, so callers that add or change rows change this form's list.
	 */
	public List getListTenpu(){
		return this.listTenpu;
	}
	/**
	 * The given list replaces the lazy one as is, so it grows on demand only if it is itself lazy.
	 */
	public void setListTenpu(List listTenpu){
		this.listTenpu = listTenpu;
	}

	/**
	 * Reading through the lazy list does not fail for an index at or past the end. On an empty
	 * list, index 2 grows the list to size 3, creates the row at 2, and leaves slots 0 and 1 null
	 * until they are read, when they too get a new row.
	 */
	public Object getListTenpuitem(int idx){
		return this.listTenpu.get(idx);
	}

	private String rmAttPath;

//	宛先一覧用のbeanリスト（参照時に要素を生成）
	private List listToName = ListUtils.lazyList(new ArrayList(), new NewListToNameFactory());

	public List getListToName(){
		return this.listToName;
	}
	public void setListToName(List listToName){
		this.listToName = listToName;
	}

	/**
	 * Same on-demand growth as getListTenpuitem, applied to the To rows.
	 */
	public Object getListToNameitem(int idx){
		return this.listToName.get(idx);
	}

//	CC一覧用のbeanリスト（参照時に要素を生成）
	private List listCcName = ListUtils.lazyList(new ArrayList(), new NewListCcNameFactory());

	public List getListCcName(){
		return this.listCcName;
	}
	public void setListCcName(List listCcName){
		this.listCcName = listCcName;
	}

	public Object getListCcNameitem(int idx){
		return this.listCcName.get(idx);
	}

//	BCC一覧用のbeanリスト（参照時に要素を生成）
	private List listBccName = ListUtils.lazyList(new ArrayList(), new NewListBccNameFactory());

	public List getListBccName(){
		return this.listBccName;
	}
	public void setListBccName(List listBccName){
		this.listBccName = listBccName;
	}

	public Object getListBccNameitem(int idx){
		return this.listBccName.get(idx);
	}

	private String txNewSenddate;


	/**
	 * リセット
	 * @param mapping マッピング
	 * @param req リクエスト
	 */
	public void reset(ActionMapping mapping, HttpServletRequest req) {
		super.reset(mapping,req);
		if(this.listTenpu != null){
			for(int i = 0;i < listTenpu.size();i++){
				NewListTenpuBean item =(NewListTenpuBean)listTenpu.get(i);
			}
		}
		if(this.listToName != null){
			for(int i = 0;i < listToName.size();i++){
				NewListToNameBean item =(NewListToNameBean)listToName.get(i);
			}
		}
		if(this.listCcName != null){
			for(int i = 0;i < listCcName.size();i++){
				NewListCcNameBean item =(NewListCcNameBean)listCcName.get(i);
			}
		}
		if(this.listBccName != null){
			for(int i = 0;i < listBccName.size();i++){
				NewListBccNameBean item =(NewListBccNameBean)listBccName.get(i);
			}
		}

	}

	public String getHdCirclid(){
		return this.hdCirclid;
	}
	public void setHdCirclid(String hdCirclid){
		this.hdCirclid = hdCirclid;
	}

	public String getMakeDateNew(){
		return this.makeDateNew;
	}
	public void setMakeDateNew(String makeDateNew){
		this.makeDateNew = makeDateNew;
	}

	public String getPriority(){
		return this.priority;
	}
	public void setPriority(String priority){
		this.priority = priority;
	}

	public String getMakeNameNew(){
		return this.makeNameNew;
	}
	public void setMakeNameNew(String makeNameNew){
		this.makeNameNew = makeNameNew;
	}

	public String getTitle1(){
		return this.title1;
	}
	public void setTitle1(String title1){
		this.title1 = title1;
	}

	public String getMessege(){
		return this.messege;
	}
	public void setMessege(String messege){
		this.messege = messege;
	}

	public String getResponse(){
		return this.response;
	}
	public void setResponse(String response){
		this.response = response;
	}


	public FormFile getTmpfile(){
		return this.tmpfile;
	}
	public void setTmpfile(FormFile tmpfile){
		this.tmpfile = tmpfile;
	}


	public String getHdFile(){
		return this.hdFile;
	}
	public void setHdFile(String hdFile){
		this.hdFile = hdFile;
	}

	public String getRmAttId(){
		return this.rmAttId;
	}
	public void setRmAttId(String rmAttId){
		this.rmAttId = rmAttId;
	}


	public String getRmAttPath(){
		return this.rmAttPath;
	}
	public void setRmAttPath(String rmAttPath){
		this.rmAttPath = rmAttPath;
	}

	public String getTxNewSenddate(){
		return this.txNewSenddate;
	}
	public void setTxNewSenddate(String txNewSenddate){
		this.txNewSenddate = txNewSenddate;
	}

	/**
	 * バリデーション
	 * @param mapping マッピング
	 * @param request リクエスト
	 * @return エラー情報
	 */
	public final ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		// The parent runs the validator rules configured for this form and mapping; an empty
		// result means the input passed.
		ActionErrors errors = super.validate(mapping, request);
		if (!errors.isEmpty()){
			// Stored under the key the actions use for redisplay, so the returned input page
			// receives this form with its entered values.
			request.setAttribute("next.input.data", this);
		}
		return errors;
	}
}
