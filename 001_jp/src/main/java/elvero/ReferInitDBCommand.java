/*
 * Lists the distinct users stored for one ringi with TO_KIND '3' in the temporary destination
 * table. They become label/value beans under referlist, ordered by kana and then by user id. The
 * ringi id comes from the ringiId request parameter, and all request parameters pass through to
 * the result.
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

public class ReferInitDBCommand extends EJBCommand{

private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
/**
 * USER_NAME_KANA is selected because ORDER BY under DISTINCT may only use selected columns. A user
 * has one kana, so each user still yields one row.
 */
private final static String refer = "SELECT DISTINCT A_USER_TABLE.USER_NAME_KANA, A_USER_TABLE.USER_NAME_KANJI AS LABEL, A_USER_TABLE.USER_ID AS VALUE FROM A_RINGI_TO_TMP_TABLE "
	+ "JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_TO_TMP_TABLE.TO_USER_ID "
	+ "WHERE A_RINGI_TO_TMP_TABLE.RINGI_ID = ? AND A_RINGI_TO_TMP_TABLE.TO_KIND = '3' "
	+ "ORDER BY USER_NAME_KANA,VALUE";

public void executeInStateless(SessionContext ctx) throws AppLevelException{

	Map returnMap = new HashMap();

	//基準：DispatchMapの情報のみ全て持つ。以下追加情報。必要が有れば追加
	returnMap.putAll(this.getParamDTO());

	//referの内容を抽出
	List inRefer = new ArrayList();
	// ringiId fills the only placeholder as given. An id with no matching rows gives a zero-length
	// array.
	inRefer.add(returnMap.get("ringiId"));
	List optionsout = null;
	optionsout = DbQuery.i.executeQuery(DATASOURCE, refer, inRefer);
	//選択肢リストを作成
	List beanList = new ArrayList();
	Iterator it = optionsout.iterator();
	while(it.hasNext()){
		 Map dataMap = ( Map )it.next();
		 beanList.add(new LabelValueBean((String)dataMap.get("label"),(String)dataMap.get("value")));
	}
	LabelValueBean[] arrLabelBean = (LabelValueBean[])beanList.toArray( new LabelValueBean[0] );
	returnMap.put("referlist",arrLabelBean);

	this.resultDTO.putAll(returnMap);

}

public boolean isStateful() { return false; }
}
