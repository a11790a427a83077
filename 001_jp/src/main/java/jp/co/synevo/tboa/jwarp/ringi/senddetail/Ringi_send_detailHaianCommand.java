/*
 * Withdraws one ringi for the logged-in user, then reruns that user's sent-ringi search so the
 * list page can be redrawn. executeInStateless runs four write statements in a fixed order, each
 * keyed by ringiId and txUserId. It sets HAIAN_FLG on A_RINGI_TABLE and deletes the text and
 * attachment rows of the version after the one given. It then sets RINGI_STATUS to '4' on the
 * given version. Next it runs the filtered search, trims the rows to the current page with the
 * PageManager passed in, and copies everything into resultDTO between the CommonProcess init and
 * destroy calls.
 */
package jp.co.synevo.tboa.jwarp.ringi.senddetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import jp.co.synevo.jwarp.framework.util.MappingUtil;
import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.jwarp.framework.web.PageManager;

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;
import net.java.dev.strutsejb.SysLevelException;
import net.java.dev.strutsejb.db.DbQuery;
import net.java.dev.strutsejb.db.DbUpdate;

/**
 * COMMANDクラス Ringi_send_detailHaianCommand
 *
 */
public class Ringi_send_detailHaianCommand extends EJBCommand {
	/** データソース名 */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

	/*--------------------以下 SQL Query ------------------------------*/
	/** UPDATE案件テーブル NEW */
	private static final String UPDATE_RINGI_HAIAN
	 = "UPDATE A_RINGI_TABLE SET HAIAN_FLG = '1',UP_USER_ID = ?,UP_DATE = NOW() "
		+	"WHERE RINGI_ID = ? AND USER_ID = ?";

	/** DELETE NEXTVERSION 申請テーブル */
	private static final String DELETE_RINGI_NEXT
	 = "DELETE FROM A_RINGI_TEXT_TABLE WHERE RINGI_ID = ? AND VERSION = TO_NUMBER(?,'9999999999')+1 "
	+	"AND RINGI_ID IN (SELECT RINGI_ID FROM A_RINGI_TABLE WHERE USER_ID = ?)";

	/** DELETE NEXTVERSION 添付ファイル */
	private static final String DELETE_RINGI_ATT_NEXT
	 = "DELETE FROM A_RINGI_ATTACHMENT_TABLE WHERE RINGI_ID = ? AND VERSION = TO_NUMBER(?,'9999999999')+1 "
	+	"AND RINGI_ID IN (SELECT RINGI_ID FROM A_RINGI_TABLE WHERE USER_ID = ?)";

	/** UPDATE案件状態 */
	private static final String UPDATE_RINGI_STATUS
	 = "UPDATE A_RINGI_TEXT_TABLE SET "
	+	"RINGI_STATUS = '4' "
	+	"WHERE RINGI_ID = ? AND VERSION = ? "
	+	"AND RINGI_ID IN (SELECT RINGI_ID FROM A_RINGI_TABLE WHERE USER_ID = ?)";

	/** SELECT 送信した回覧トルリスト */
	private static final String SELECT_TO_RINGI_LIST
	 = "SELECT A_RINGI_TABLE.RINGI_ID, A_RINGI_TABLE.MAX_VERSION, A_RINGI_TABLE.RINGI_TITLE, "
	+		"TO_CHAR(A_RINGI_TEXT_TABLE.SEND_DATE,'YYYY年MM月DD日 HH24時MI分') AS SEND_DATE, "
	+		"A_RINGI_TEXT_TABLE.RINGI_STATUS "
	+	"FROM A_RINGI_TABLE JOIN A_RINGI_TEXT_TABLE "
	+		"ON A_RINGI_TABLE.RINGI_ID = A_RINGI_TEXT_TABLE.RINGI_ID "
	+		"AND A_RINGI_TABLE.MAX_VERSION = A_RINGI_TEXT_TABLE.VERSION "
	+	"WHERE A_RINGI_TABLE.USER_ID = ? "
	+		"AND A_RINGI_TABLE.DELETE_FLG = '0' "
	+		"AND (A_RINGI_TABLE.RINGI_TITLE LIKE '%' || ? || '%' OR COALESCE(?) IS NULL) "
	+		"AND (A_RINGI_TEXT_TABLE.RINGI_TEXT LIKE '%' || ? || '%' OR COALESCE(?) IS NULL) "
	+		"AND (A_RINGI_TEXT_TABLE.SEND_DATE >= TO_DATE(?,'YYYYMMDD') OR COALESCE(?) IS NULL OR ? = '') "
	+		"AND (A_RINGI_TEXT_TABLE.SEND_DATE < (TO_DATE(?,'YYYYMMDD') + 1) OR COALESCE(?) IS NULL OR ? = '') "
	+		"AND (COALESCE(?,?,?,?) IS NULL OR (A_RINGI_TEXT_TABLE.RINGI_STATUS = ? OR A_RINGI_TEXT_TABLE.RINGI_STATUS = ? OR A_RINGI_TEXT_TABLE.RINGI_STATUS = ? OR A_RINGI_TEXT_TABLE.RINGI_STATUS = ?) ) "
	+	"ORDER BY A_RINGI_TEXT_TABLE.SEND_DATE DESC";




	/**
	 * コンストラクター Ringi_send_detailHaianCommand
	 *
	 */
	public Ringi_send_detailHaianCommand() {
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
		// The check map is added before the paramDTO copy, so a parameter named sys_resultCheckMap
		// would replace it.
		returnMap.put("sys_resultCheckMap", resultCheckMap);

		List resultCntList = new ArrayList();	 /*影響件数がセットされるリスト*/
		List resultCheckIdList = new ArrayList();/*発行したSQLのIDがセットされるリスト*/

		resultCheckMap.put("cnt", resultCntList);
		resultCheckMap.put("id", resultCheckIdList);
		/* 引数のParamDTOをコピー */
		returnMap.putAll(this.getParamDTO());

		/** 共通処理コール */
		CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");
		// "_common" must be supplied by the caller; if it is absent the cast gives null and this
		// call throws NullPointerException.
		commonProcess.initCommand(returnMap);

		/* UPDATE RINGI_TABLE NEW */
		List inUPDATE_RINGI_HAIAN = new ArrayList();

		// Any exception while building a bind list is rethrown as SysLevelException; the same
		// pattern repeats for every statement below.
		try {
			inUPDATE_RINGI_HAIAN.add(returnMap.get("txUserId"));
			inUPDATE_RINGI_HAIAN.add(returnMap.get("ringiId"));
			// txUserId is bound twice: once as the updater and once in the WHERE clause, so only
			// the owner's row changes.
			inUPDATE_RINGI_HAIAN.add(returnMap.get("txUserId"));
		} catch (Exception e) {
			throw new SysLevelException( e );
		}

		DbUpdate.i.executeUpdate(DATASOURCE, UPDATE_RINGI_HAIAN, inUPDATE_RINGI_HAIAN.toArray());

		/* DELETE NEXTVERSION 申請テーブル */
		List inDELETE_RINGI_NEXT = new ArrayList();

		try {
			inDELETE_RINGI_NEXT.add(returnMap.get("ringiId"));
			// version is bound as text and converted with TO_NUMBER before adding one, so version
			// "3" deletes the rows with VERSION 4.
			inDELETE_RINGI_NEXT.add(returnMap.get("version"));
			inDELETE_RINGI_NEXT.add(returnMap.get("txUserId"));
		} catch (Exception e) {
			throw new SysLevelException( e );
		}

		// The ownership subquery on A_RINGI_TABLE means another user's ringiId matches no rows,
		// and nothing is deleted.
		DbUpdate.i.executeUpdate(DATASOURCE, DELETE_RINGI_NEXT, inDELETE_RINGI_NEXT.toArray());

		/* DELETE NEXTVERSION 添付ファイル */
		List inDELETE_RINGI_ATT_NEXT = new ArrayList();

		try {
			inDELETE_RINGI_ATT_NEXT.add(returnMap.get("ringiId"));
			inDELETE_RINGI_ATT_NEXT.add(returnMap.get("version"));
			inDELETE_RINGI_ATT_NEXT.add(returnMap.get("txUserId"));
		} catch (Exception e) {
			throw new SysLevelException( e );
		}

		DbUpdate.i.executeUpdate(DATASOURCE, DELETE_RINGI_ATT_NEXT, inDELETE_RINGI_ATT_NEXT.toArray());

		/* UPDATE RINGI_STATUS */
		List inUPDATE_RINGI_STATUS = new ArrayList();

		try {
			inUPDATE_RINGI_STATUS.add(returnMap.get("ringiId"));
			// Unlike the deletes, this binds version as-is against VERSION, so the status change
			// hits the current version itself.
			inUPDATE_RINGI_STATUS.add(returnMap.get("version"));
			inUPDATE_RINGI_STATUS.add(returnMap.get("txUserId"));
		} catch (Exception e) {
			throw new SysLevelException( e );
		}

		DbUpdate.i.executeUpdate(DATASOURCE, UPDATE_RINGI_STATUS, inUPDATE_RINGI_STATUS.toArray());

		/* SELECT 送信した回覧トルリスト */
		List inSELECT_TO_RINGI_LIST = new ArrayList();
		// The 19 binds must follow the placeholder order: user, title twice, text twice, date-from
		// three times, date-to three times, then the four status values twice.
		try {
			inSELECT_TO_RINGI_LIST.add(returnMap.get("txUserId"));
			// The second copy feeds COALESCE(?) IS NULL, so a null title turns that filter off.
			inSELECT_TO_RINGI_LIST.add(returnMap.get("srhTitle"));
			inSELECT_TO_RINGI_LIST.add(returnMap.get("srhTitle"));
			inSELECT_TO_RINGI_LIST.add(returnMap.get("srhText"));
			inSELECT_TO_RINGI_LIST.add(returnMap.get("srhText"));
			// The date filters are also turned off by an empty string, so srhSendDateFrom ""
			// applies no lower bound.
			inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateFrom"));
			inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateFrom"));
			inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateFrom"));
			inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateTo"));
			inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateTo"));
			inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSendDateTo"));
			// If all four status values are null, the status filter is skipped; otherwise a row
			// matches any one that is set.
			inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSinsei"));
			inSELECT_TO_RINGI_LIST.add(returnMap.get("srhKyakka"));
			inSELECT_TO_RINGI_LIST.add(returnMap.get("srhKanryou"));
			inSELECT_TO_RINGI_LIST.add(returnMap.get("srhHaian"));
			inSELECT_TO_RINGI_LIST.add(returnMap.get("srhSinsei"));
			inSELECT_TO_RINGI_LIST.add(returnMap.get("srhKyakka"));
			inSELECT_TO_RINGI_LIST.add(returnMap.get("srhKanryou"));
			inSELECT_TO_RINGI_LIST.add(returnMap.get("srhHaian"));

		} catch (Exception e) {
			throw new SysLevelException( e );
		}
		List outSELECT_TO_RINGI_LIST = DbQuery.i.executeQuery(DATASOURCE, SELECT_TO_RINGI_LIST, inSELECT_TO_RINGI_LIST);
		/* 表示ページ分のリストに絞り込む */
		PageManager listRingiSendManager = (PageManager)(this.getParamDTO().get("listRingiSendManager"));
		// The PageManager is read from the original paramDTO; createViewList narrows the full
		// result to the rows for the page being shown.
		outSELECT_TO_RINGI_LIST = listRingiSendManager.createViewList(outSELECT_TO_RINGI_LIST);
		// The mapping string pairs each SQL column with the property name the page reads, so
		// max_version is exposed as version.
		returnMap.put("listRingiSend", MappingUtil.changeName("ringi_id=ringiId,max_version=version,ringi_title=title,send_date=sendDate,ringi_status=ringiStatus", outSELECT_TO_RINGI_LIST));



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
		// Returning false declares this command stateless, which matches executeInStateless being
		// the entry point.
		return false;
	}

}
