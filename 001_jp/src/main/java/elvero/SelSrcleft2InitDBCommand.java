/*
 * Lists the distinct users in A_PROTO_TABLE for one circulation whose CC_BCC_FLG is '1'. They
 * become label/value beans under selSrcleft2list, ordered by kana and then by user id. The
 * circulation id is read from the hdCirclid request parameter, and every request parameter is also
 * copied into the result.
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

public class SelSrcleft2InitDBCommand extends EJBCommand{

private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
/**
 * DISTINCT collapses repeated rows for one user. The kana column is selected so that the ORDER BY
 * may use it.
 */
private final static String selSrcleft2 = "SELECT DISTINCT A_USER_TABLE.USER_NAME_KANA, A_USER_TABLE.USER_NAME_KANJI AS LABEL, A_USER_TABLE.USER_ID AS VALUE FROM A_PROTO_TABLE "
	+ "JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_PROTO_TABLE.USER_ID "
	+ "WHERE A_PROTO_TABLE.CIRCULATION_ID = ? AND A_PROTO_TABLE.CC_BCC_FLG = '1' "
	+ "ORDER BY USER_NAME_KANA,VALUE";

public void executeInStateless(SessionContext ctx) throws AppLevelException{

	Map returnMap = new HashMap();

	//基準：DispatchMapの情報のみ全て持つ。以下追加情報。必要が有れば追加
	returnMap.putAll(this.getParamDTO());

	//selSrcleft2の内容を抽出
	List inSelSrcleft2 = new ArrayList();
	// hdCirclid fills the only placeholder. An id with no matching rows yields a zero-length
	// array.
	inSelSrcleft2.add(returnMap.get("hdCirclid"));
	List optionsout = null;
	optionsout = DbQuery.i.executeQuery(DATASOURCE, selSrcleft2, inSelSrcleft2);
	//選択肢リストを作成
	List beanList = new ArrayList();
	Iterator it = optionsout.iterator();
	while(it.hasNext()){
		 Map dataMap = ( Map )it.next();
		 beanList.add(new LabelValueBean((String)dataMap.get("label"),(String)dataMap.get("value")));
	}
	LabelValueBean[] arrLabelBean = (LabelValueBean[])beanList.toArray( new LabelValueBean[0] );
	returnMap.put("selSrcleft2list",arrLabelBean);

	this.resultDTO.putAll(returnMap);

}

public boolean isStateful() { return false; }
}
