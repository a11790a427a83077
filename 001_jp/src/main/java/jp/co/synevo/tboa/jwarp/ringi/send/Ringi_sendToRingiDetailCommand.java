/*
 * Loads everything one ringi detail screen shows for the ringiId and version given in the command
 * parameters. It reads the header row, the attachments, the final approver's response, the
 * approvers' responses, the circulation recipients' responses and a count of responses. Each query
 * binds ringiId then version, and its columns are renamed through MappingUtil.changeName to screen
 * keys. The results are gathered in one working map that is copied into resultDTO. initCommand
 * runs before the queries and destroyCommand after them, so both see the same map.
 */
package jp.co.synevo.tboa.jwarp.ringi.send;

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

public class Ringi_sendToRingiDetailCommand extends EJBCommand{
		// データソースの名前定義
  private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

  public void executeInStateless(SessionContext ctx) throws AppLevelException {
	  // Single accumulator for the whole command: parameters, renamed query results and the check
	  // map all end up here and are copied into resultDTO at the end.
	  Map returnMap = new HashMap();
	  // Created empty before the parameters are merged, so a parameter named sys_resultCheckMap
	  // would replace it when putAll runs below.
	  Map resultCheckMap = new HashMap();									// 検索結果をcheckするMapの作成
	  returnMap.put("sys_resultCheckMap",resultCheckMap);
	  List resultCntList = new ArrayList();								// 件数用のList
	  List resultCheckIdList = new ArrayList();						// リストID用のList
	  resultCheckMap.put("cnt",resultCntList);						// 件数用のListを追加
	  resultCheckMap.put("id",resultCheckIdList);					// リストID用のListを追加

	  // Parameters are merged after the check map, so a parameter key overwrites any key already
	  // in the map; query results merged later overwrite parameters of the same name.
	  returnMap.putAll((Map) getParamDTO());
	  // The parameters must carry a CommonProcess under "_common"; if it is absent, commonProcess
	  // is null and the initCommand call fails with a NullPointerException.
	  CommonProcess commonProcess = (CommonProcess) returnMap.get("_common");
	  // CommonProcessのメソッド（initCommand）を呼び出すことで、必要であれば「event.processEventメソッドが呼び出される」
	  commonProcess.initCommand(returnMap);
// ダイレクトSQL(SELECT)の呼び出し処理(*************************★画面に反映するデータ ****************************************)
	  // パラメータに必要な情報の取得
		List inSELECT_RINGI = new ArrayList();
	  // 指定された情報を設定
	  try
	  {
			// Order matters: ringiId binds the first ? and version the second. A missing key adds
			// null rather than throwing, so the try block only wraps unexpected failures into
			// SysLevelException.
			inSELECT_RINGI.add(returnMap.get("ringiId"));
			inSELECT_RINGI.add(returnMap.get("version"));
	  }
	  catch (Exception e)
	  {
	      throw new SysLevelException(e);
	  }
	  // DBクエリーObeject(DbQuery.i)に対して、 ダイレクトで発行したいSQLと、パラメータとなるリストを渡します。 (実行時結果が格納される)
	  List outSELECT_RINGI = DbQuery.i.executeQuery(DATASOURCE,SELECT_RINGI,inSELECT_RINGI);
	  // 結果が正しく見つかったか（rowCount > 0 本当に必要か？）
	  Map outSELECT_RINGIMap = (outSELECT_RINGI.size() > 0) ? (Map)outSELECT_RINGI.get(0) : new HashMap();
	  // 読み込み元のSelect文と比較して、同じ名前のカラムだけ取り出しています。
	  outSELECT_RINGIMap = MappingUtil.changeName("ringi_title=title,group_name=groupName,user_name_kanji=userName,send_date=sendDate,ringi_text=msgBody,ringi_status=ringiStatus", outSELECT_RINGIMap);
	  // SELECT_RINGI inner-joins the user table, so a ringi whose user row is missing yields no
	  // rows; the group join is outer. With no rows the empty map adds nothing, and keys such as
	  // title and msgBody stay unset.
	  returnMap.putAll(outSELECT_RINGIMap);
// ダイレクトSQL(SELECT)の呼び出し処理（for Files）
		List inSELECT_RINGI_ATT = new ArrayList();
	  // 指定された情報を設定
	  try
	  {
			inSELECT_RINGI_ATT.add(returnMap.get("ringiId"));
			inSELECT_RINGI_ATT.add(returnMap.get("version"));
	  }
	  catch (Exception e)
	  {
	      throw new SysLevelException(e);
	  }
	  // DBクエリーObeject(DbQuery.i)に対して、 ダイレクトで発行したいSQLと、パラメータとなるリストを渡します。 (実行時結果が格納される)
	  List outSELECT_RINGI_ATT = DbQuery.i.executeQuery(DATASOURCE,SELECT_RINGI_ATT,inSELECT_RINGI_ATT);
		// listAtt is a list with one renamed map per attachment, ordered by attachment id; the
		// user join is outer, so ulUserName can be absent while ulUserId is present.
		returnMap.put("listAtt",MappingUtil.changeName("attachment_id=hdRmAttId,attachment_name=attName,attachment_path=hdRmAttPath,ul_user_id=ulUserId,user_name_kanji=ulUserName", outSELECT_RINGI_ATT));
// ダイレクトSQL(SELECT)の呼び出し処理＝＝＝＝＝ ここから最終決裁者＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
		List inSELECT_FINAPPR = new ArrayList();
	  // 指定された情報を設定
	  try
	  {
			inSELECT_FINAPPR.add(returnMap.get("ringiId"));
			inSELECT_FINAPPR.add(returnMap.get("version"));
	  }
	  catch (Exception e)
	  {
	      throw new SysLevelException(e);
	  }
	  // DBクエリーObeject(DbQuery.i)に対して、 ダイレクトで発行したいSQLと、パラメータとなるリストを渡します。 (実行時結果が格納される)
	  List outSELECT_FINAPPR = DbQuery.i.executeQuery(DATASOURCE,SELECT_FINAPPR,inSELECT_FINAPPR);
	  // 結果が正しく見つかったか（rowCount > 0 本当に必要か？）
	  Map outSELECT_FINAPPRMap = (outSELECT_FINAPPR.size() > 0) ? (Map)outSELECT_FINAPPR.get(0) : new HashMap();
	  // Only the first row is used, so if several TO_KIND '1' responses exist the rest are
	  // dropped; resDate arrives as text already formatted by TO_CHAR.
	  returnMap.putAll(MappingUtil.changeName("user_name_kanji=finApprName,res_text=finApprMemo,res_date=finApprDate,res_kind=finApprKind", outSELECT_FINAPPRMap));
	  // ＝＝＝＝＝ ここまで最終決裁者 ＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
// ダイレクトSQL(SELECT)の呼び出し処理＝＝＝＝＝ ここから決裁者＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
		List inSELECT_APPR = new ArrayList();
	  // 指定された情報を設定
	  try
	  {
			inSELECT_APPR.add(returnMap.get("ringiId"));
			inSELECT_APPR.add(returnMap.get("version"));
	  }
	  catch (Exception e)
	  {
	      throw new SysLevelException(e);
	  }
	  // DBクエリーObeject(DbQuery.i)に対して、 ダイレクトで発行したいSQLと、パラメータとなるリストを渡します。 (実行時結果が格納される)
	  List outSELECT_APPR = DbQuery.i.executeQuery(DATASOURCE,SELECT_APPR,inSELECT_APPR);
		// listAppr keeps every TO_KIND '2' response row, unlike the final approver, which is
		// reduced to one row.
		returnMap.put("listAppr",MappingUtil.changeName("user_name_kanji=apprName,res_text=apprMemo,res_date=apprDate,res_kind=apprKind", outSELECT_APPR));
	  // ＝＝＝＝＝ ここまで決裁者 ＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
// ダイレクトSQL(SELECT)の呼び出し処理＝＝＝＝＝ ここから回覧先＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
		List inSELECT_REFER = new ArrayList();
	  // 指定された情報を設定
	  try
	  {
			inSELECT_REFER.add(returnMap.get("ringiId"));
			inSELECT_REFER.add(returnMap.get("version"));
	  }
	  catch (Exception e)
	  {
	      throw new SysLevelException(e);
	  }
	  // DBクエリーObeject(DbQuery.i)に対して、 ダイレクトで発行したいSQLと、パラメータとなるリストを渡します。 (実行時結果が格納される)
	  List outSELECT_REFER = DbQuery.i.executeQuery(DATASOURCE,SELECT_REFER,inSELECT_REFER);
		// listRefer keeps every TO_KIND '3' response row in the same shape as listAppr.
		returnMap.put("listRefer",MappingUtil.changeName("user_name_kanji=referName,res_text=referMemo,res_date=referDate,res_kind=referKind", outSELECT_REFER));
	  // ＝＝＝＝＝ ここまで回覧 ＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
// ダイレクトSQL(SELECT)の呼び出し処理＝＝＝＝＝ ここからの件数を検索＝＝＝＝＝＝＝＝＝＝
		List inSELECT_RES_CNT = new ArrayList();
	  // 指定された情報を設定
	  try
	  {
			inSELECT_RES_CNT.add(returnMap.get("ringiId"));
			inSELECT_RES_CNT.add(returnMap.get("version"));
	  }
	  catch (Exception e)
	  {
	      throw new SysLevelException(e);
	  }
	  // DBクエリーObeject(DbQuery.i)に対して、 ダイレクトで発行したいSQLと、パラメータとなるリストを渡します。 (実行時結果が格納される)
	  List outSELECT_RES_CNT = DbQuery.i.executeQuery(DATASOURCE,SELECT_RES_CNT,inSELECT_RES_CNT);
	  // 結果が正しく見つかったか（rowCount > 0 本当に必要か？）
		Map outSELECT_RES_CNTMap = (outSELECT_RES_CNT.size() > 0) ? (Map)outSELECT_RES_CNT.get(0) : new HashMap();
	  // COUNT(*) without GROUP BY returns exactly one row, so resCnt is set even when no responses
	  // match (value 0). Only rows whose RES_KIND is not 0 are counted.
	  returnMap.putAll(MappingUtil.changeName("res_cnt=resCnt", outSELECT_RES_CNTMap));
	  // ＝＝＝＝＝ ここまでの件数を検索 ＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
	  // CommonProcessのメソッド（destroyCommand）を呼び出すことで、必要であれば「event.processEventメソッドが呼び出される」
	  commonProcess.destroyCommand(returnMap);
	  // Copied after destroyCommand, so anything destroyCommand puts into returnMap is also
	  // returned.
	  resultDTO.putAll(returnMap);
  }

  /**
   * Reports the command as not stateful; executeInStateless is the entry point this class
   * implements.
   */
  public boolean isStateful() {
    return false;
  }

  // ↓ここからがSELECT文を定義
	private static final String SELECT_RINGI=
"SELECT " +
"A_RINGI_TABLE.RINGI_TITLE, " +
"A_GROUP_TABLE.GROUP_NAME, " +
"A_USER_TABLE.USER_NAME_KANJI, " +
"TO_CHAR(A_RINGI_TEXT_TABLE.SEND_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS SEND_DATE, " +
"A_RINGI_TEXT_TABLE.RINGI_TEXT, " +
"A_RINGI_TEXT_TABLE.RINGI_STATUS " +
"FROM " +
"A_RINGI_TABLE " +
"JOIN " +
"A_RINGI_TEXT_TABLE " +
"ON A_RINGI_TEXT_TABLE.RINGI_ID = A_RINGI_TABLE.RINGI_ID " +
"LEFT OUTER JOIN A_GROUP_TABLE " +
"ON A_RINGI_TABLE.GROUP_ID = A_GROUP_TABLE.GROUP_ID " +
"JOIN A_USER_TABLE " +
"ON A_RINGI_TABLE.USER_ID = A_USER_TABLE.USER_ID " +
"WHERE " +
"A_RINGI_TABLE.RINGI_ID = ? " +
"AND " +
"A_RINGI_TEXT_TABLE.VERSION = ?";

	/**
	 * Attachment rows for one ringi and version, with the uploader's name joined by UL_USER_ID.
	 */
	private static final String SELECT_RINGI_ATT=
"SELECT " +
"A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_ID, " +
"A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_NAME, " +
"A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_PATH, " +
"A_RINGI_ATTACHMENT_TABLE.UL_USER_ID, " +
"A_USER_TABLE.USER_NAME_KANJI " +
"FROM A_RINGI_ATTACHMENT_TABLE " +
"LEFT OUTER JOIN A_USER_TABLE " +
"ON A_RINGI_ATTACHMENT_TABLE.UL_USER_ID = A_USER_TABLE.USER_ID " +
"WHERE A_RINGI_ATTACHMENT_TABLE.RINGI_ID = ? " +
"AND A_RINGI_ATTACHMENT_TABLE.VERSION = ? " +
"ORDER BY A_RINGI_ATTACHMENT_TABLE.ATTACHMENT_ID";

	/**
	 * Responses whose responder is a TO_KIND '1' recipient of the same ringi; the join matches on
	 * both ringi id and responder id.
	 */
	private static final String SELECT_FINAPPR =
"SELECT " +
"A_USER_TABLE.USER_NAME_KANJI, " +
"A_RINGI_RES_TABLE.RES_TEXT, " +
"TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS RES_DATE, " +
"A_RINGI_RES_TABLE.RES_KIND " +
"FROM A_RINGI_RES_TABLE " +
"JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID " +
"AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID " +
"LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID " +
"WHERE A_RINGI_RES_TABLE.RINGI_ID = ? " +
"AND A_RINGI_RES_TABLE.VERSION = ? " +
"AND A_RINGI_TO_TABLE.TO_KIND = '1'";

	/**
	 * Same as SELECT_FINAPPR except that it selects TO_KIND '2' recipients.
	 */
	private static final String SELECT_APPR =
"SELECT " +
"A_USER_TABLE.USER_NAME_KANJI, " +
"A_RINGI_RES_TABLE.RES_TEXT, " +
"TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS RES_DATE, " +
"A_RINGI_RES_TABLE.RES_KIND " +
"FROM A_RINGI_RES_TABLE " +
"JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID " +
"AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID " +
"LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID " +
"WHERE A_RINGI_RES_TABLE.RINGI_ID = ? " +
"AND A_RINGI_RES_TABLE.VERSION = ? " +
"AND A_RINGI_TO_TABLE.TO_KIND = '2'";

	/**
	 * Same as SELECT_FINAPPR except that it selects TO_KIND '3' recipients.
	 */
	private static final String SELECT_REFER =
"SELECT " +
"A_USER_TABLE.USER_NAME_KANJI, " +
"A_RINGI_RES_TABLE.RES_TEXT, " +
"TO_CHAR(A_RINGI_RES_TABLE.RES_DATE,'yyyy年mm月dd日 hh24:mi:ss') AS RES_DATE, " +
"A_RINGI_RES_TABLE.RES_KIND " +
"FROM A_RINGI_RES_TABLE " +
"JOIN A_RINGI_TO_TABLE ON A_RINGI_RES_TABLE.RINGI_ID = A_RINGI_TO_TABLE.RINGI_ID " +
"AND A_RINGI_RES_TABLE.RES_USER_ID = A_RINGI_TO_TABLE.TO_USER_ID " +
"LEFT OUTER JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_RES_TABLE.RES_USER_ID " +
"WHERE A_RINGI_RES_TABLE.RINGI_ID = ? " +
"AND A_RINGI_RES_TABLE.VERSION = ? " +
"AND A_RINGI_TO_TABLE.TO_KIND = '3'";

	/**
	 * Counts response rows for the ringi and version whose RES_KIND is non-zero; rows with
	 * RES_KIND 0 are excluded.
	 */
	private static final String SELECT_RES_CNT =
"SELECT COUNT(*) AS RES_CNT " +
"FROM A_RINGI_RES_TABLE " +
"WHERE RINGI_ID = ? " +
"AND VERSION = ? " +
"AND RES_KIND != 0";
}
