/*
 * Loads the data for a ringi's history page: its title, plus every sent version (SEND_FLG '1') in
 * descending version order. Both queries are keyed only by ringiId. Results are merged into a map
 * that starts as a copy of the parameters, framed by the CommonProcess initCommand and
 * destroyCommand calls, and copied into resultDTO.
 */
package jp.co.synevo.tboa.jwarp.ringi.senddetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import jp.co.synevo.jwarp.framework.util.MappingUtil;
import jp.co.synevo.jwarp.framework.web.CommonProcess;

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;
import net.java.dev.strutsejb.SysLevelException;
import net.java.dev.strutsejb.db.DbQuery;

/**
 * COMMANDクラス Ringi_send_detailHistoryCommand
 *
 */
public class Ringi_send_detailHistoryCommand extends EJBCommand {

	/** データソース名 */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

	/*--------------------以下 SQL Query ------------------------------*/

	/** SELECT 回覧表題  */
	private static final String SELECT_RINGI_TITLE
	 = "SELECT RINGI_TITLE FROM A_RINGI_TABLE "
	+	"WHERE RINGI_ID = ?";


	/** SELECT 回覧履歴リスト  */
	private static final String SELECT_RINGI_LIST
	 = "SELECT RINGI_ID, VERSION, TO_CHAR(SEND_DATE,'YYYY年MM月DD日 HH24:MI:SS') AS SEND_DATE "
	+	"FROM A_RINGI_TEXT_TABLE "
	+	"WHERE RINGI_ID = ? AND SEND_FLG = '1' "
	+	"ORDER BY VERSION DESC";


	/**
	 * コンストラクター Ringi_send_detailHistoryCommand
	 *
	 */
	public Ringi_send_detailHistoryCommand() {
		super();
	}

	/**
	 * コマンドを実行します。<br>
	 * 業務ロジックを記述してください。<br>
	 * <br>
	 *
	 * @param ctx SessionContext
	 * @throws AppLevelException
	 */
	public void executeInStateless(SessionContext ctx) throws AppLevelException{
		/* 入出力用マップ */
		Map returnMap = new HashMap();

		/* SQL結果チェック用マップ */
		Map resultCheckMap = new HashMap();
		returnMap.put("sys_resultCheckMap", resultCheckMap);

		List resultCntList = new ArrayList();	 /*影響件数がセットされるリスト*/
		List resultCheckIdList = new ArrayList();/*発行したSQLのIDがセットされるリスト*/

		resultCheckMap.put("cnt", resultCntList);
		resultCheckMap.put("id", resultCheckIdList);
		/* 引数のParamDTOをコピー */
		returnMap.putAll(this.getParamDTO());

		/** 共通処理コール */
		CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");
		// The "_common" parameter must be present; a null here throws NullPointerException.
		commonProcess.initCommand(returnMap);

		/* SELECT 回覧表題  */
		List inSELECT_RINGI_TITLE = new ArrayList();
		try {
			inSELECT_RINGI_TITLE.add(returnMap.get("ringiId"));
		} catch (Exception e) {
			throw new SysLevelException( e );
		}
		List outSELECT_RINGI_TITLE = DbQuery.i.executeQuery(DATASOURCE, SELECT_RINGI_TITLE, inSELECT_RINGI_TITLE);
		// If no ringi row matches, an empty map is used, so "title" is simply missing rather than
		// causing an error.
		Map outSELECT_RINGI_TITLEMap = outSELECT_RINGI_TITLE.size() > 0 ? (Map)outSELECT_RINGI_TITLE.get(0) : new HashMap();
		// Only ringi_title is listed, so the title is exposed as "title".
		returnMap.putAll(MappingUtil.changeName("ringi_title=title", outSELECT_RINGI_TITLEMap));
		/* SELECT 回覧履歴リスト  */
		List inSELECT_RINGI_LIST = new ArrayList();
		try {
			inSELECT_RINGI_LIST.add(returnMap.get("ringiId"));
		} catch (Exception e) {
			throw new SysLevelException( e );
		}
		List outSELECT_RINGI_LIST = DbQuery.i.executeQuery(DATASOURCE, SELECT_RINGI_LIST, inSELECT_RINGI_LIST);
		// Rows are already ordered newest first by the query, for example versions 3, 2, 1.
		returnMap.put("listRingiHistory", MappingUtil.changeName("ringi_id=ringiId,version=version,send_date=sendDate", outSELECT_RINGI_LIST));

		/** 共通後処理コール */
		commonProcess.destroyCommand(returnMap);

		/*出力用DTOへセット*/
		this.resultDTO.putAll(returnMap);
	}

	/**
	 * 状態保有Bean かどうかの宣言をします。<br>
	 * ステートレスセッションBeanの場合は、 false を返して下さい。<br>
	 * （このメソッドは変更しないで下さい。）<br>
	 *
	 * @return false
	 */
	public boolean isStateful(){
		return false;
	}

}
