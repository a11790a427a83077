/*
 * Builds the group select options: the request parameters are copied into a new map, one query
 * without parameters on jwarpDS returns each group's name and id ordered by id, each row becomes a
 * label/value bean, and the bean array is added under allGrouplist before the whole map is merged
 * into resultDTO.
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

public class AllGroupInitDBCommand extends EJBCommand{

private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
private final static String allGroup = "SELECT A_GROUP_TABLE.GROUP_NAME AS LABEL, A_GROUP_TABLE.GROUP_ID AS VALUE FROM A_GROUP_TABLE ORDER BY A_GROUP_TABLE.GROUP_ID";

public void executeInStateless(SessionContext ctx) throws AppLevelException{

	Map returnMap = new HashMap();

	//基準：DispatchMapの情報のみ全て持つ。以下追加情報。必要が有れば追加
	returnMap.putAll(this.getParamDTO());

	//allGroupの内容を抽出
	List inAllGroup = new ArrayList();
	List optionsout = null;
	optionsout = DbQuery.i.executeQuery(DATASOURCE, allGroup, inAllGroup);
	//選択肢リストを作成
	List beanList = new ArrayList();
	Iterator it = optionsout.iterator();
	while(it.hasNext()){
		 Map dataMap = ( Map )it.next();
		 // Rows are read by the lower-case keys label and value. Each value must be a String or
		 // null, or the cast throws.
		 beanList.add(new LabelValueBean((String)dataMap.get("label"),(String)dataMap.get("value")));
	}
	LabelValueBean[] arrLabelBean = (LabelValueBean[])beanList.toArray( new LabelValueBean[0] );
	returnMap.put("allGrouplist",arrLabelBean);

	this.resultDTO.putAll(returnMap);

}

public boolean isStateful() { return false; }
}
