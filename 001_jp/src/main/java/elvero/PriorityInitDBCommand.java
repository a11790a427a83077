/*
 * Supplies the fixed A, B and C choices as label/value beans under prioritylist, after copying the
 * request parameters into the result. No database is read.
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

public class PriorityInitDBCommand extends EJBCommand{

//緊急度：circl_priority の値（一覧は circl_priority 昇順、新規作成時の既定値はC）。保持するテーブルが無いため固定値
private final static String[][] priority = {
	 { "A", "A" }
	,{ "B", "B" }
	,{ "C", "C" }
};

public void executeInStateless(SessionContext ctx) throws AppLevelException{

	Map returnMap = new HashMap();

	//基準：DispatchMapの情報のみ全て持つ。以下追加情報。必要が有れば追加
	returnMap.putAll(this.getParamDTO());

	//選択肢リストを作成
	List beanList = new ArrayList();
	// Array order becomes option order, so A, B and C appear in that order. Each pair gives the
	// label first and the value second.
	for(int i = 0; i < priority.length; i++){
		 beanList.add(new LabelValueBean(priority[i][0],priority[i][1]));
	}
	LabelValueBean[] arrLabelBean = (LabelValueBean[])beanList.toArray( new LabelValueBean[0] );
	returnMap.put("prioritylist",arrLabelBean);

	this.resultDTO.putAll(returnMap);

}

public boolean isStateful() { return false; }
}
