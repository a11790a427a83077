/*
 * EJB command that runs, for one circulation, a delete of the a_proto_table rows of each user id
 * in selSrcleft1 whose cc_bcc_flg is '0'. A row is removed only when its circulation_id also
 * appears in a_circulation_table for the current user. Parameters arrive through getParamDTO, and
 * the CommonProcess in _common is called before and after the deletes. The whole of commandData,
 * parameters included, is returned as the result.
 */
package jp.co.synevo.tboa.jwarp.kairan.new_select;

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

public class New_selectImgL1Command extends EJBCommand {
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

	/**
	 * Bind order is circulation id, target user id, then the current user id used by the subquery.
	 */
	private static final String DELETE_L = "delete from a_proto_table where circulation_id = ? and user_id =? And cc_bcc_flg='0' and circulation_id in (select circulation_id from a_circulation_table where user_id = ?)";

	/** (非 Javadoc)
	 * @see net.java.dev.strutsejb.EJBCommand#executeInStateless(javax.ejb.SessionContext)
	 */
	public void executeInStateless(SessionContext ctx) throws AppLevelException {

		Map commandData = new HashMap();
		Map resultCheckMap = new HashMap();
		// The result-check map holds cnt and id lists that start empty; the deletes below add
		// nothing to them.
		commandData.put("sys_resultCheckMap", resultCheckMap);
		List resultCntList = new ArrayList();
		List resultCheckIdList = new ArrayList();
		resultCheckMap.put("cnt", resultCntList);
		resultCheckMap.put("id", resultCheckIdList);

		// 使用ﾊﾟﾗﾒｯﾀ前編集
		commandData.putAll(getParamDTO());
		// 共通呼び出し
		CommonProcess commonProcess = (CommonProcess)commandData.get("_common");
		// initCommand sees the parameters already merged in, because getParamDTO was copied first.
		commonProcess.initCommand(commandData);

		// メイン処理：開始
		{
			// 選択されたユーザーごとにa_proto_tableから削除
			{
				String[] selSrcleft1DELETE_L = (String[])commandData.get("selSrcleft1");
				// A null array means nothing was selected and no delete runs. For example,
				// {"u1","u2"} runs two separate deletes, one per user id.
				if(selSrcleft1DELETE_L != null){
					for(int i = 0; i < selSrcleft1DELETE_L.length; i++){
						List inDELETE_L = new ArrayList();
						try{
						inDELETE_L.add(commandData.get("hdCirclid"));
						inDELETE_L.add(selSrcleft1DELETE_L[i]);
						inDELETE_L.add(commandData.get("txUserId"));
						}catch(Exception e){
							// Any failure while building the bind list is rethrown as
							// SysLevelException.
							throw new SysLevelException(e);
						}
						DbUpdate.i.executeUpdate(DATASOURCE, DELETE_L, inDELETE_L.toArray());
					}
				}
			}

		}// メイン処理：終了

		// 共通処理終了
		commonProcess.destroyCommand(commandData);

		// 使用結果DTOの作成
		resultDTO.putAll(commandData);
	}

	/** (非 Javadoc)
	 * @see net.java.dev.strutsejb.EJBCommand#isStateful()
	 */
	public boolean isStateful() {
		return false;
	}

}
