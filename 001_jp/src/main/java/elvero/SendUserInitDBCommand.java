/*
 * Lists the users of one group, or of all groups, as select options under sendUserlist, with the
 * request parameters copied through. The group comes from the sendGroup parameter. The query
 * left-joins users to their group links and keeps rows whose group KANRI_KBN is not '9' or is
 * null. DISTINCT then merges a user who is reached through several groups.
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

public class SendUserInitDBCommand extends EJBCommand{

private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
private final static String sendUser = "SELECT DISTINCT USER_NAME_KANA, A_USER_TABLE.USER_NAME_KANJI AS LABEL, A_USER_TABLE.USER_ID AS VALUE FROM A_USER_TABLE "
	+ "LEFT OUTER JOIN A_GROUP_USER_LINK_TABLE ON A_GROUP_USER_LINK_TABLE.USER_ID = A_USER_TABLE.USER_ID "
	+ "LEFT OUTER JOIN A_GROUP_TABLE ON A_GROUP_TABLE.GROUP_ID = A_GROUP_USER_LINK_TABLE.GROUP_ID WHERE "
	+ "(A_GROUP_TABLE.GROUP_ID = ? OR ? = '' OR COALESCE(?) IS NULL) AND "
	+ "(A_GROUP_TABLE.KANRI_KBN != '9' OR A_GROUP_TABLE.KANRI_KBN IS NULL) "
	+ "ORDER BY USER_NAME_KANA,VALUE";

public void executeInStateless(SessionContext ctx) throws AppLevelException{

	Map returnMap = new HashMap();

	//基準：DispatchMapの情報のみ全て持つ。以下追加情報。必要が有れば追加
	returnMap.putAll(this.getParamDTO());

	//sendUserの内容を抽出
	List inSendUser = new ArrayList();
	// The three placeholders are all bound to the same sendGroup value. When it is null or empty,
	// the group test passes for every row, so users of all groups and users with no group at all
	// are listed.
	inSendUser.add(returnMap.get("sendGroup"));
	inSendUser.add(returnMap.get("sendGroup"));
	inSendUser.add(returnMap.get("sendGroup"));
	List optionsout = null;
	optionsout = DbQuery.i.executeQuery(DATASOURCE, sendUser, inSendUser);
	//選択肢リストを作成
	List beanList = new ArrayList();
	Iterator it = optionsout.iterator();
	while(it.hasNext()){
		 Map dataMap = ( Map )it.next();
		 beanList.add(new LabelValueBean((String)dataMap.get("label"),(String)dataMap.get("value")));
	}
	LabelValueBean[] arrLabelBean = (LabelValueBean[])beanList.toArray( new LabelValueBean[0] );
	returnMap.put("sendUserlist",arrLabelBean);

	this.resultDTO.putAll(returnMap);

}

public boolean isStateful() { return false; }
}
