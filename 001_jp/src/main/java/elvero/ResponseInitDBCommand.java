/*
 * Supplies the two fixed reply choices as label/value beans under responselist, with the label
 * shown and the value posted. The request parameters are copied into the result first, and nothing
 * is read from the database.
 */
package elvero;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;

import org.apache.struts.util.LabelValueBean;

public class ResponseInitDBCommand extends EJBCommand{

//返信の要否：express_or_not_flg の値（1:要 0:不要、新規作成時の既定値は0）。保持するテーブルが無いため固定値
private final static String[][] response = {
	 { "要", "1" }
	,{ "不要", "0" }
};

public void executeInStateless(SessionContext ctx) throws AppLevelException{

	Map returnMap = new HashMap();

	//基準：DispatchMapの情報のみ全て持つ。以下追加情報。必要が有れば追加
	returnMap.putAll(this.getParamDTO());

	//選択肢リストを作成
	List beanList = new ArrayList();
	// Options follow array order, so 要 with value 1 comes first and 不要 with 0 comes second.
	for(int i = 0; i < response.length; i++){
		 beanList.add(new LabelValueBean(response[i][0],response[i][1]));
	}
	LabelValueBean[] arrLabelBean = (LabelValueBean[])beanList.toArray( new LabelValueBean[0] );
	returnMap.put("responselist",arrLabelBean);

	this.resultDTO.putAll(returnMap);

}

public boolean isStateful() { return false; }
}
