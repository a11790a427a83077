/*
 * Looks up the current user's display name and their unsent circulation, identified by send_flg =
 * 0. If such a circulation exists, it loads its To, Cc and Bcc recipient names and unsent
 * attachments. If none exists, it inserts a new circulation with default values and reads it back.
 * Every value collects in returnMap, which starts as a copy of the parameters (txUserId, _common
 * and an optional hdCirclid). MappingUtil.changeName renames the result columns to form property
 * names, and the finished map goes to resultDTO. initCommand runs before the first query and
 * destroyCommand after the last, both on the same map.
 */
package jp.co.synevo.tboa.jwarp.kairan.receive;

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
import net.java.dev.strutsejb.db.DbUpdate;

/**
 * 未送信の回覧を取得し、無ければ新規に作成する。
 */

public class ReceiveImgNew1Command extends EJBCommand {

	/**
	 * JNDI name of the data source used by every query and by the insert.
	 */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

	private static final String SELECT_name = "select user_name_kanji from a_user_table where user_id=?";

	/**
	 * Returns one row per unsent circulation of the user, with the current time and the limit date
	 * formatted as strings; only the first row is used below.
	 */
	private static final String SELECT_ToNew = "select to_char(NOW(),'yyyy年mm月dd日hh24時mi分')  as current_date, a.user_name_kanji, b.circulation_id, b.circl_title, b. circl_text, to_char(b.circl_limit,'yyyymmdd') as circl_limit, b.circl_priority, b.express_or_not_flg from a_user_table as a join a_circulation_table as b on a.user_id = b.user_id where a.user_id= ? and b.send_flg = 0";

	/**
	 * Recipients with cc_bcc_flg 0 become listToName; the two queries that follow use flags 1 and
	 * 2 for listCcName and listBccName.
	 */
	private static final String SELECT_ToNew2 = "select user_name_kanji from a_user_table inner join a_circl_response_table on a_user_table.user_id = a_circl_response_table.user_id where a_circl_response_table.send_flg = 0 and cc_bcc_flg=0 and a_circl_response_table.circulation_id=?;";

	private static final String SELECT_ToNew3 = "select user_name_kanji from a_user_table inner join a_circl_response_table on a_user_table.user_id = a_circl_response_table.user_id where a_circl_response_table.send_flg = 0 and cc_bcc_flg=1 and a_circl_response_table.circulation_id=?;";

	private static final String SELECT_ToNew4 = "select user_name_kanji from a_user_table inner join a_circl_response_table on a_user_table.user_id = a_circl_response_table.user_id where a_circl_response_table.send_flg = 0 and cc_bcc_flg=2 and a_circl_response_table.circulation_id=?;";

	/**
	 * Only attachments still marked unsent are listed for the circulation.
	 */
	private static final String SELECT_ToNew5 = "select attachment_name,  attachment_id, attachment_path from a_attachment_table where a_attachment_table.send_flg = 0 and a_attachment_table.circulation_id=?;";

	/**
	 * The new row takes its id from the sequence seq_circulation_id, zero flags, priority 'C', and
	 * a limit date 30 days after the current date.
	 */
	private static final String INSERT = "insert into a_circulation_table (circulation_id,user_id,delete_flg,express_or_not_flg,send_flg, circl_priority, circl_limit) values (nextval('seq_circulation_id'), ?, 0, 0, 0, 'C',current_date + 30)";
	/**
	 * Same text as SELECT_ToNew; it reads back the row just inserted, so the reply has the same
	 * shape in both branches.
	 */
	private static final String SELECT_ToNew6 = "select to_char(NOW(),'yyyy年mm月dd日hh24時mi分')  as current_date, a.user_name_kanji, b.circulation_id, b.circl_title, b. circl_text, to_char(b.circl_limit,'yyyymmdd') as circl_limit, b.circl_priority, b.express_or_not_flg from a_user_table as a join a_circulation_table as b on a.user_id = b.user_id where a.user_id= ? and b.send_flg = 0";
	public void executeInStateless(SessionContext ctx)
			throws AppLevelException {

		Map returnMap = new HashMap();
		// Parameters are copied first so that query results put later can overwrite keys of the
		// same name, such as hdCirclid.
		returnMap.putAll(this.getParamDTO());

		// 共通処理オブジェクト取得
		CommonProcess commonProcess = (CommonProcess) returnMap
				.get("_common");

		// 開始処理
		commonProcess.initCommand(returnMap);

		// ユーザ名の取得
		List inSELECT_name = new ArrayList();

		try {
			// Any failure while building the bind list is wrapped as SysLevelException.
			inSELECT_name.add(returnMap.get("txUserId"));

		} catch (Exception e) {
			throw new SysLevelException(e);
		}

		List outSELECT_name = DbQuery.i.executeQuery(
				this.DATASOURCE,
				SELECT_name,
				inSELECT_name);
		Map outSELECT_nameMap;
		// With no matching user, an empty map is renamed instead, so userName_index gets no value
		// from this query.
		outSELECT_nameMap = (outSELECT_name.size() > 0) ? (Map) outSELECT_name
				.get(0) : new HashMap();

		returnMap.putAll(MappingUtil.changeName(
			"user_name_kanji=userName_index",
			outSELECT_nameMap));

		List inSELECT_ToNew = new ArrayList();

		try {
			inSELECT_ToNew.add(returnMap.get("txUserId"));

		} catch (Exception e) {
			throw new SysLevelException(e);
		}

		// 未送信の回覧を取得
		List outSELECT_ToNew = DbQuery.i.executeQuery(
				this.DATASOURCE,
				SELECT_ToNew,
				inSELECT_ToNew);
		Map outSELECT_ToNewMap;
		outSELECT_ToNewMap = (outSELECT_ToNew.size() > 0) ? (Map) outSELECT_ToNew
				.get(0) : new HashMap();

		// circulation_id becomes hdCirclid, and the recipient and attachment queries below bind
		// that value.
		returnMap.putAll(MappingUtil
				.changeName(
						"current_date=makeDateNew, user_name_kanji=makeNameNew, circulation_id=hdCirclid, circl_title=title1, circl_text=messege, circl_limit=txNewSenddate, circl_priority=priority , express_or_not_flg=response",
						outSELECT_ToNewMap));

		List inSELECT_ToNew2;
		List outSELECT_ToNew2;
		List inSELECT_ToNew3;
		List outSELECT_ToNew3;
		List inSELECT_ToNew4;
		List outSELECT_ToNew4;
		List inSELECT_ToNew5;
		List outSELECT_ToNew5;

		// A non-empty result means a draft already exists and only its details are loaded;
		// otherwise a new one is created.
		if (outSELECT_ToNew.size() > 0){
			inSELECT_ToNew2 = new ArrayList();
			try {
				inSELECT_ToNew2.add(returnMap.get("hdCirclid"));

			} catch (Exception e) {
				throw new SysLevelException(e);
			}

			outSELECT_ToNew2 = DbQuery.i.executeQuery(
					this.DATASOURCE,
					SELECT_ToNew2,
					inSELECT_ToNew2);

			// changeName here is applied to the whole row list, and the renamed list is stored
			// under listToName.
			returnMap.put("listToName",MappingUtil.changeName("user_name_kanji=dpToName",outSELECT_ToNew2));

		inSELECT_ToNew3 = new ArrayList();

		try {
			inSELECT_ToNew3.add(returnMap.get("hdCirclid"));

		} catch (Exception e) {
			throw new SysLevelException(e);
		}

		outSELECT_ToNew3 = DbQuery.i.executeQuery(
				this.DATASOURCE,
				SELECT_ToNew3,
				inSELECT_ToNew3);

		returnMap.put("listCcName",MappingUtil.changeName("user_name_kanji=dpCcName",outSELECT_ToNew3));

		inSELECT_ToNew4 = new ArrayList();

		try {
			inSELECT_ToNew4.add(returnMap.get("hdCirclid"));

		} catch (Exception e) {
			throw new SysLevelException(e);
		}

		outSELECT_ToNew4 = DbQuery.i.executeQuery(
				this.DATASOURCE,
				SELECT_ToNew4,
				inSELECT_ToNew4);

		returnMap.put("listBccName",MappingUtil.changeName("user_name_kanji=dpBccName",outSELECT_ToNew4));

		inSELECT_ToNew5 = new ArrayList();

		try {
			inSELECT_ToNew5.add(returnMap.get("hdCirclid"));

		} catch (Exception e) {
			throw new SysLevelException(e);
		}

		outSELECT_ToNew5 = DbQuery.i.executeQuery(
				this.DATASOURCE,
				SELECT_ToNew5,
				inSELECT_ToNew5);

		// Each attachment row is renamed to dpTenpu, hdRmAttId and attPath for the list on the
		// page.
		returnMap.put("listTenpu",MappingUtil.changeName("attachment_name=dpTenpu ,attachment_id=hdRmAttId, attachment_path=attPath",outSELECT_ToNew5));
		}
		else{

			List inINSERT = new ArrayList();

			try {
				inINSERT.add(returnMap.get("txUserId"));

			} catch (Exception e) {
				throw new SysLevelException(e);
			}

			// The insert binds only the user id; everything else in the row comes from the SQL
			// defaults shown in INSERT.
			DbUpdate.i.executeUpdate(this.DATASOURCE, this.INSERT, inINSERT
					.toArray());


			// 新規作成した回覧を取得
			List inSELECT_ToNew6 = new ArrayList();

			try {
				inSELECT_ToNew6.add(returnMap.get("txUserId"));

			} catch (Exception e) {
				throw new SysLevelException(e);
			}

			List outSELECT_ToNew6 = DbQuery.i.executeQuery(
					this.DATASOURCE,
					SELECT_ToNew6,
					inSELECT_ToNew6);
			Map outSELECT_ToNew6Map;
			// After a successful insert the user has an unsent row, so this normally yields the
			// new circulation; an empty result leaves the fields unset.
			outSELECT_ToNew6Map = (outSELECT_ToNew6.size() > 0) ? (Map) outSELECT_ToNew6
					.get(0) : new HashMap();

			returnMap.putAll(MappingUtil
					.changeName(
							"current_date=makeDateNew, user_name_kanji=makeNameNew, circulation_id=hdCirclid, circl_title=title1, circl_text=messege, circl_limit=txNewSenddate, circl_priority=priority, express_or_not_flg=response",
							outSELECT_ToNew6Map));

		}
		// 終了処理
		commonProcess.destroyCommand(returnMap);

		// The whole map, including the parameters copied at the start, becomes the command's
		// result.
		this.resultDTO.putAll(returnMap);

	}

	/**
	 * Reports the command as not stateful, matching its executeInStateless implementation.
	 */
	public boolean isStateful() {
		return false;
	}

}
