/*
 * On cancel from the selection screen, drops the pending a_proto_table rows of one circulation,
 * then reloads that circulation as stored so the new-message screen can be drawn again unchanged.
 * Its inputs come from getParamDTO: hdCirclid, txUserId and the CommonProcess under _common. Each
 * query's rows are renamed by MappingUtil.changeName into screen key names and gathered in one
 * map, which is finally copied into resultDTO. initCommand runs before the database work and
 * destroyCommand after it, both on that same map.
 */
package jp.co.synevo.tboa.jwarp.kairan.new_select;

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
 * Holds no per-call state; every value of a run lives in the local map built by
 * executeInStateless.
 */
public class New_selectImgTopCanselCommand extends EJBCommand{
	
	/** データソース名(DI) */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

	/* 削除用プロトデータテーブルを削除するSQL */
	private static final String DELETE_proto = "delete from a_proto_table where circulation_id = ? and circulation_id in (select circulation_id from a_circulation_table where user_id = ?)";

	/* キャンセル時に新規メッセージ作成画面で表示する現在日時とユーザ名を、ユーザテーブルより取得するためのSQL */
	private static final String SELECT_ToNew =
			"select to_char(NOW(),'yyyy年mm月dd日hh24時mi分') as current_date, user_name_kanji from a_user_table where user_id= ?";

	/* キャンセル時に新規メッセージ作成画面で表示する情報を、回覧情報テーブルより取得するためのSQL */
	private static final String SELECT_ToNew1 =
			"select circulation_id, circl_title, circl_text, to_char(circl_limit,'yyyymmdd') as circl_limit, circl_priority, express_or_not_flg from a_circulation_table where send_flg = 0 and user_id = ? and circulation_id = ?";

	/* キャンセル時に新規メッセージ作成画面で表示する宛先TOの情報を、回覧宛先テーブルより取得するためのSQL */
	private static final String SELECT_ToNew2 =
			"select user_name_kanji from a_user_table inner join a_circl_response_table " +
			"on a_user_table.user_id = a_circl_response_table.user_id " +
			"where a_circl_response_table.send_flg = 0 and cc_bcc_flg=0 " +
			"and a_circl_response_table.circulation_id=?;";

	/* キャンセル時に新規メッセージ作成画面で表示する宛先CCの情報を、回覧宛先テーブルより取得するためのSQL */
	private static final String SELECT_ToNew3 =
			"select user_name_kanji from a_user_table inner join a_circl_response_table " +
			"on a_user_table.user_id = a_circl_response_table.user_id " +
			"where a_circl_response_table.send_flg = 0 and cc_bcc_flg=1 and a_circl_response_table.circulation_id=?;";

	/* キャンセル時に新規メッセージ作成画面で表示する宛先BCCの情報を、回覧宛先テーブルより取得するためのSQL */
	private static final String SELECT_ToNew4 =
			"select user_name_kanji from a_user_table inner join a_circl_response_table " +
			"on a_user_table.user_id = a_circl_response_table.user_id " +
			"where a_circl_response_table.send_flg = 0 and cc_bcc_flg=2 and a_circl_response_table.circulation_id=?;";

	/* キャンセル時に新規メッセージ作成画面で表示する情報を、回覧添付ファイルテーブルより取得するためのSQL */
	private static final String SELECT_ToNew5 =
			"select attachment_name, attachment_id, attachment_path from a_attachment_table " +
			"where a_attachment_table.send_flg = 0 and a_attachment_table.circulation_id=?";

    /**
     * EJBCommand の実装.<br>
     *
     * <p>パラメータ名は、jp.co.synevo.jwarp.framework.util.MappingUtilによって対応づけられる。</p>
     * @param ctx セッションコンテキスト
     * @exception AppLevelException JWARPで吸収する；アプリケーションレベルの例外（検査例外）
     */
	@SuppressWarnings("unchecked")
	public void executeInStateless(SessionContext ctx)
    	throws AppLevelException {

        // Collects parameters and query results under screen key names; a later put with the same
        // key replaces an earlier one, and the whole map becomes resultDTO at the end.
        Map returnMap = new HashMap();

        // The check map and its cnt and id lists are created empty and this method adds nothing to
        // them, so they reach resultDTO only in that empty form.
        Map resultCheckMap = new HashMap();
        returnMap.put("sys_resultCheckMap", resultCheckMap);
        List resultCntList = new ArrayList();
        List resultCheckIdList = new ArrayList();
        resultCheckMap.put("cnt", resultCntList);
        resultCheckMap.put("id", resultCheckIdList);

        // ActionFormから渡されたDTOを取得する
        returnMap.putAll(getParamDTO());

        // The action must pass the CommonProcess under _common; without it the cast yields null
        // and initCommand throws NullPointerException.
        CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");
        commonProcess.initCommand(returnMap);

        /* 削除用プロトデータテーブルから該当する入力情報を削除する処理 */
        //================================================================
        List inDELETE_proto = new ArrayList();
        // The order of the adds matches DELETE_proto's placeholders: circulation id first, user id
        // second. The catch turns any failure while collecting the values into a
        // SysLevelException.
        try{
             inDELETE_proto.add(
               returnMap.get("hdCirclid"));
             inDELETE_proto.add(
               returnMap.get("txUserId"));
        } catch(Exception e){
           throw new SysLevelException(e);
        }
       	// The subquery limits the delete to a circulation whose user_id is the current user, so
       	// with another user's id zero rows go; the row count is not checked, so zero rows is not
       	// treated as an error.
       	DbUpdate.i.executeUpdate(DATASOURCE, DELETE_proto, inDELETE_proto.toArray());
        //================================================================

        /* ユーザテーブル、回覧テーブル、回覧宛先テーブル、回覧添付テーブルから
         * キャンセル時に新規メッセージ作成画面で表示する情報を取得し、それを各「hd一覧値」に格納する処理 */
        //===========================================================================
        List inSELECT_ToNew = new ArrayList();
        // SELECT_ToNew reads a_user_table by user_id alone, so only the user id is bound.
        try{
            inSELECT_ToNew.add(
                returnMap.get("txUserId"));
        } catch(Exception e){
           throw new SysLevelException(e);
        }
        // Only the first row is used; if the user id matches no row, an empty map goes to
        // changeName instead of an exception being raised.
        List outSELECT_ToNew = DbQuery.i.executeQuery(DATASOURCE, SELECT_ToNew, inSELECT_ToNew);
        Map outSELECT_ToNewMap = (outSELECT_ToNew.size() > 0)?
                (Map)outSELECT_ToNew.get(0) : new HashMap();
        // current_date is computed by the database's NOW() and formatted as year, month, day, hour
        // and minute with kanji unit marks, so the shown time is the database server's clock.
        returnMap.putAll(MappingUtil.changeName("current_date=makeDateNew, user_name_kanji=makeNameNew", outSELECT_ToNewMap));
        //============================================================================
        List inSELECT_ToNew1 = new ArrayList();
        // The order matches SELECT_ToNew1: user id first, then circulation id.
        try{
            inSELECT_ToNew1.add(
                returnMap.get("txUserId"));
            inSELECT_ToNew1.add(
                returnMap.get("hdCirclid"));
        } catch(Exception e){
           throw new SysLevelException(e);
        }
        // Matches only an unsent circulation (send_flg 0) owned by this user; for a sent or
        // another user's circulation the row list is empty and the empty map is used.
        List outSELECT_ToNew1 = DbQuery.i.executeQuery(DATASOURCE, SELECT_ToNew1, inSELECT_ToNew1);
        Map outSELECT_ToNew1Map = (outSELECT_ToNew1.size() > 0)?
                (Map)outSELECT_ToNew1.get(0) : new HashMap();
        // circl_limit arrives as an eight-digit string, four digits of year then two each of month
        // and day; circulation_id writes back the same id the query was filtered by, under
        // hdCirclid.
        returnMap.putAll(MappingUtil.changeName(
                "circulation_id=hdCirclid, " +
                "circl_title=title1, " +
                "circl_text=messege, " +
                "circl_limit=txNewSenddate, " +
                "circl_priority=priority, " +
                "express_or_not_flg=response", outSELECT_ToNew1Map));
        //============================================================================
        List inSELECT_ToNew2 = new ArrayList();
        try{
            inSELECT_ToNew2.add(
                returnMap.get("hdCirclid"));
        } catch(Exception e){
           throw new SysLevelException(e);
        }
        // cc_bcc_flg 0 selects the TO recipients; each row's user_name_kanji becomes dpToName and
        // the renamed list is stored whole under listToName, empty when the circulation has none.
        List outSELECT_ToNew2 = DbQuery.i.executeQuery(DATASOURCE, SELECT_ToNew2, inSELECT_ToNew2);
        returnMap.put("listToName",MappingUtil.changeName("user_name_kanji=dpToName",outSELECT_ToNew2));
        //============================================================================
        List inSELECT_ToNew3 = new ArrayList();
        try{
            inSELECT_ToNew3.add(
                returnMap.get("hdCirclid"));
        } catch(Exception e){
           throw new SysLevelException(e);
        }
        // Same as the TO query but with cc_bcc_flg 1, giving the CC name list under listCcName.
        List outSELECT_ToNew3 = DbQuery.i.executeQuery(DATASOURCE, SELECT_ToNew3, inSELECT_ToNew3);
        returnMap.put("listCcName",MappingUtil.changeName("user_name_kanji=dpCcName",outSELECT_ToNew3));
        //============================================================================
        List inSELECT_ToNew4 = new ArrayList();
        try{
            inSELECT_ToNew4.add(
                returnMap.get("hdCirclid"));
        } catch(Exception e){
           throw new SysLevelException(e);
        }
        // cc_bcc_flg 2 gives the BCC name list, stored under listBccName.
        List outSELECT_ToNew4 = DbQuery.i.executeQuery(DATASOURCE, SELECT_ToNew4, inSELECT_ToNew4);
        returnMap.put("listBccName",MappingUtil.changeName("user_name_kanji=dpBccName",outSELECT_ToNew4));
        //============================================================================
        List inSELECT_ToNew5 = new ArrayList();
        try{
            inSELECT_ToNew5.add(
                returnMap.get("hdCirclid"));
        } catch(Exception e){
           throw new SysLevelException(e);
        }
        // Only unsent attachments are listed; each row keeps its name, id and path under dpTenpu,
        // hdRmAttId and attPath for the screen.
        List outSELECT_ToNew5 = DbQuery.i.executeQuery(DATASOURCE, SELECT_ToNew5, inSELECT_ToNew5);
        returnMap.put("listTenpu",MappingUtil.changeName(
                "attachment_name=dpTenpu, " +
                "attachment_id=hdRmAttId, " +
                "attachment_path=attPath",outSELECT_ToNew5));
        //===========================================================================

        commonProcess.destroyCommand(returnMap);

        // 共通で画面からは利用されない項目が、Map内にいるので、その点も含めてDTOとする
        resultDTO.putAll(returnMap);

    }

    /**
     * 実行結果のステート<br>
     *
     * DBへの操作などを行っているときは、falseとする
     *
     * @return 上記に記載の通り　（falseとする）
     */
	public boolean isStateful(){
        return false;
    }

}
