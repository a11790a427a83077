/*
 * Builds the user select options the same way from A_USER_TABLE. The kanji name is the label and
 * the user id is the value, ordered by kana and then by id. The array goes under allUserlist next
 * to the copied request parameters.
 */
package elvero;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;
import net.java.dev.strutsejb.db.DbQuery;

import org.apache.struts.util.LabelValueBean;

public class AllUserInitDBCommand extends EJBCommand{

private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
private final static String allUser = "SELECT A_USER_TABLE.USER_NAME_KANJI AS LABEL, A_USER_TABLE.USER_ID AS VALUE FROM A_USER_TABLE ORDER BY A_USER_TABLE.USER_NAME_KANA,VALUE";

public void executeInStateless(SessionContext ctx) throws AppLevelException{

	Map returnMap = new HashMap();

	//基準：DispatchMapの情報のみ全て持つ。以下追加情報。必要が有れば追加
	returnMap.putAll(this.getParamDTO());

	//allUserの内容を抽出
	List inAllUser = new ArrayList();
	List optionsout = null;
	optionsout = DbQuery.i.executeQuery(DATASOURCE, allUser, inAllUser);
	//選択肢リストを作成
	List beanList = new ArrayList();
	Iterator it = optionsout.iterator();
	while(it.hasNext()){
		 Map dataMap = ( Map )it.next();
		 beanList.add(new LabelValueBean((String)dataMap.get("label"),(String)dataMap.get("value")));
	}
	// No rows give a zero-length array, not null. Because the array is put after the parameters, a
	// request parameter named allUserlist is overwritten.
	LabelValueBean[] arrLabelBean = (LabelValueBean[])beanList.toArray( new LabelValueBean[0] );
	returnMap.put("allUserlist",arrLabelBean);

	this.resultDTO.putAll(returnMap);

}

public boolean isStateful() { return false; }
}
