/*
 * Loads the groups one user belongs to and returns them as label/value options under
 * userFormGrouplist. The options are returned through resultDTO together with every request
 * parameter.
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

public class UserFormGroupInitDBCommand extends EJBCommand{

private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
/**
 * This is an inner join, so a user with no group link gets no rows, and the result is an empty
 * option array rather than null.
 */
private final static String userFormGroup = "select a_group_table.group_name as name, a_group_table.group_id as value from a_group_table join a_group_user_link_table " +
		"on a_group_table.group_id=a_group_user_link_table.group_id where user_id = ?";

public void executeInStateless(SessionContext ctx) throws AppLevelException{

	Map returnMap = new HashMap();

	//基準：DispatchMapの情報のみ全て持つ。以下追加情報。必要が有れば追加
	returnMap.putAll(this.getParamDTO());

	//userFormGroupの内容を抽出
	List inUserFormGroup = new ArrayList();
	// The only placeholder is bound to the hdUseridList parameter, which is compared with user_id.
	inUserFormGroup.add(returnMap.get("hdUseridList"));
	List optionsout = null;
	optionsout = DbQuery.i.executeQuery(DATASOURCE, userFormGroup, inUserFormGroup);

	//選択肢リストを作成
	List beanList = new ArrayList();
	Iterator it = optionsout.iterator();
	while(it.hasNext()){
		 Map dataMap = ( Map )it.next();
		 // The group name becomes the label and the group id becomes the value, read under the
		 // query's aliases name and value.
		 beanList.add(new LabelValueBean((String)dataMap.get("name"),(String)dataMap.get("value")));
	}
	LabelValueBean[] arrLabelBean = (LabelValueBean[])beanList.toArray( new LabelValueBean[0] );
	returnMap.put("userFormGrouplist",arrLabelBean);

	this.resultDTO.putAll(returnMap);

}

public boolean isStateful() { return false; }

}
