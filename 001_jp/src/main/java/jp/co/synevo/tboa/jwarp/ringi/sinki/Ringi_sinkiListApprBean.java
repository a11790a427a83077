/*
 * Form bean with a single approver name. validate defers to the configured validator rules and,
 * when any of them fail, puts this bean in the request under next.input.data.
 */
package jp.co.synevo.tboa.jwarp.ringi.sinki;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class Ringi_sinkiListApprBean extends ValidatorForm
{

	// 承認者名
	private String apprName;

	public String getApprName() {
		return apprName;
	}

	public void setApprName(String apprName) {
		this.apprName = apprName;
	}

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

		// The errors go back exactly as the parent produced them, whether empty or not.
		return errors;
	}
	
}
