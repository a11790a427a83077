/*
 * Holds one attachment row as a validator form: its name, ID and path. It also keeps the row for
 * redisplay when validation fails.
 */
package jp.co.synevo.tboa.jwarp.ringi.sinki;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class Ringi_sinkiListAttBean extends ValidatorForm
{

	// 添付ファイル名
	private String attName;
	
	// 添付ファイルID
	private String hdRmAttId;

	// 添付ファイルパス
	private String hdRmAttPath;

	public String getAttName() {
		return attName;
	}

	public void setAttName(String attName) {
		this.attName = attName;
	}

	public String getHdRmAttId() {
		return hdRmAttId;
	}

	public void setHdRmAttId(String hdRmAttId) {
		this.hdRmAttId = hdRmAttId;
	}

	public String getHdRmAttPath() {
		return hdRmAttPath;
	}

	public void setHdRmAttPath(String hdRmAttPath) {
		this.hdRmAttPath = hdRmAttPath;
	}

	/**
	 * Runs the configured validator rules and returns their errors unchanged. On any error, it
	 * stores this bean under next.input.data so the input page can show it again.
	 */
	public final ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request)
	{
		ActionErrors errors = super.validate(mapping, request);

		// 入力値チェックの結果、エラーが発生した場合
		if (!errors.isEmpty())
		{
			// フォームをリクエストに格納
			request.setAttribute("next.input.data", this);
		}

		return errors;
	}
	
}
