/*
 * Form bean with a single referrer name. validate defers to the configured validator rules and,
 * when any of them fail, puts this bean in the request under next.input.data.
 */
package jp.co.synevo.tboa.jwarp.ringi.sinki;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class Ringi_sinkiListReferBean extends ValidatorForm
{

	// 参照者名
	private String referName;

	public String getReferName() {
		return referName;
	}

	public void setReferName(String referName) {
		this.referName = referName;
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
