/*
 * Updates a user's password in a_user_table through the jwarpDS data source, run as a stateless
 * EJB command. It merges the request parameters into a result map, brackets the update with
 * CommonProcess initCommand and destroyCommand, and returns the whole map as its result.
 */
package jp.co.synevo.tboa.jwarp.personal.password;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import jp.co.synevo.jwarp.framework.web.CommonProcess;

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;
import net.java.dev.strutsejb.SysLevelException;
import net.java.dev.strutsejb.db.DbUpdate;

/**
 * パスワード変更
 */

public class PasswordImgDecPassCommand extends EJBCommand {

	/** データソース名 */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

	/**
	 * SQL
	 */

	/* パスワード変更（確認用パスワードが一致する場合のみ更新） */
	private static final String UPDATE_PASSWORD = ""
		+ "update a_user_table "
		+ "set user_pas = ? "
		+ "where user_id = ? and ? = ?";

	public void executeInStateless(SessionContext ctx) throws AppLevelException {

    	/* 返すようの配列の宣言 */
		Map returnMap = new HashMap();

		/* 0件のID保持用 */
		Map resultCheckMap = new HashMap();
		// The check structure is added before the parameters are merged, so a parameter named
		// sys_resultCheckMap would replace it.
		returnMap.put("sys_resultCheckMap", resultCheckMap);
		List resultCntList = new ArrayList();
		List resultCheckIdList = new ArrayList();
		resultCheckMap.put("cnt", resultCntList);
		resultCheckMap.put("id", resultCheckIdList);

		returnMap.putAll(this.getParamDTO());
		CommonProcess _common = (CommonProcess)returnMap.get("_common");
		_common.initCommand(returnMap);

    	/* SQL文（更新文）の引数設定 */
    	List inUPDATE_PASSWORD = new ArrayList();
    	try {
    		// Bind order follows the placeholders: new password, user id, then password and
    		// password2 for the final comparison, so unequal values match no row and nothing is
    		// updated.
    		inUPDATE_PASSWORD.add(returnMap.get("password"));
    		inUPDATE_PASSWORD.add(returnMap.get("txUserId"));
    		inUPDATE_PASSWORD.add(returnMap.get("password"));
    		inUPDATE_PASSWORD.add(returnMap.get("password2"));
    	} catch (Exception e) {
    		throw new SysLevelException(e);
    	}

    	/* SQL実行：更新文 */
    	DbUpdate.i.executeUpdate(DATASOURCE, UPDATE_PASSWORD, inUPDATE_PASSWORD.toArray());

		_common.destroyCommand(returnMap);

		// The caller receives every entry of returnMap, including the original parameters.
		this.resultDTO.putAll(returnMap);
	}

	/** セッションBeanタイプのセッション管理を指定する */
	public boolean isStateful() {
		return false;
	}
}
