/*
 * Runs inside a stateless session bean to gather one record's data. It first deletes the
 * A_RINGI_TO_TMP_TABLE rows for ringiId, but only when that ringiId belongs to txUserId. It then
 * runs six queries and renames their columns with MappingUtil.changeName. Single-row queries add
 * their first row's values as top-level keys (userName; ringiId, myGroup, title, msgBody;
 * finAppr). Multi-row queries add lists under listAtt, listAppr and listRefer. Inputs come from
 * getParamDTO, and the CommonProcess under "_common" brackets the work with initCommand and
 * destroyCommand before everything is copied into resultDTO.
 */
package jp.co.synevo.tboa.jwarp.ringi.select;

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

public class Ringi_selectBackCommand extends EJBCommand {
	
	
	/** データソース */
	private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS"	;
	
	/**
	 * The subquery limits the delete to a ringiId owned by the given user, so a ringiId/user pair
	 * that does not match deletes nothing.
	 */
	private static final String DELETE_RINGI_TO_TMP =  
	"DELETE FROM A_RINGI_TO_TMP_TABLE " 
	+ "WHERE "
	+ "RINGI_ID = ? AND RINGI_ID IN (SELECT RINGI_ID FROM A_RINGI_TABLE WHERE USER_ID = ?)";
 
	private static final String SELECT_USER_NAME =  
	"SELECT USER_NAME_KANJI FROM A_USER_TABLE " 
	+ "WHERE "
	+ "USER_ID = ?";	

	/**
	 * Matches only text rows with VERSION 1 and SEND_FLG '0' that belong to the given user. If
	 * none match, the select fields are not filled.
	 */
	private static final String SELECT_RINGI =  
		"SELECT A_RINGI_TABLE.RINGI_ID, A_RINGI_TABLE.GROUP_ID, A_RINGI_TABLE.RINGI_TITLE, A_RINGI_TEXT_TABLE.RINGI_TEXT " 
		+ "FROM A_RINGI_TABLE "
		+ "JOIN A_RINGI_TEXT_TABLE "
		+ "ON A_RINGI_TEXT_TABLE.RINGI_ID = A_RINGI_TABLE.RINGI_ID "
		+ "WHERE A_RINGI_TABLE.USER_ID = ? "
		+ "AND A_RINGI_TABLE.RINGI_ID = ? "
		+ "AND A_RINGI_TEXT_TABLE.VERSION = 1 "
		+ "AND A_RINGI_TEXT_TABLE.SEND_FLG = '0'";	

	/**
	 * Ordering by ATTACHMENT_ID keeps listAtt in a stable order.
	 */
	private static final String SELECT_RINGI_ATT =
		"SELECT ATTACHMENT_ID, ATTACHMENT_NAME, ATTACHMENT_PATH FROM A_RINGI_ATTACHMENT_TABLE " 
		+ "WHERE "
		+ "RINGI_ID = ? AND VERSION = 1 ORDER BY ATTACHMENT_ID";		
	
	/**
	 * Rows with TO_KIND '1'; only the first returned row is used, as finAppr.
	 */
	private static final String SELECT_FINAPPR =
		"SELECT A_USER_TABLE.USER_NAME_KANJI "
		+ "FROM A_RINGI_TO_TABLE "
		+ "JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_TO_TABLE.TO_USER_ID "
		+ "WHERE A_RINGI_TO_TABLE.RINGI_ID = ? AND A_RINGI_TO_TABLE.TO_KIND = '1'";
	
	/**
	 * Rows with TO_KIND '2'; every row is kept, in listAppr.
	 */
	private static final String SELECT_APPR =
		"SELECT A_USER_TABLE.USER_NAME_KANJI "
		+ "FROM A_RINGI_TO_TABLE "
		+ "JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_TO_TABLE.TO_USER_ID "
		+ "WHERE RINGI_ID = ? AND TO_KIND = '2'";
	
	/**
	 * Rows with TO_KIND '3'; every row is kept, in listRefer.
	 */
	private static final String SELECT_REFER =
		"SELECT A_USER_TABLE.USER_NAME_KANJI "
		+ "FROM A_RINGI_TO_TABLE "
		+ "JOIN A_USER_TABLE ON A_USER_TABLE.USER_ID = A_RINGI_TO_TABLE.TO_USER_ID "
		+ "WHERE RINGI_ID = ? AND TO_KIND = '3'";
	
	/**
	 * ビジネスメソッド
	 * 
	 * @see net.java.dev.strutsejb.BusinessLogic#executeInStateless(javax.ejb.SessionContext)
	 */
	public void executeInStateless(SessionContext ctx) throws AppLevelException {
		Map returnMap = new HashMap() ;		// パラメータとしてアクセスするためのデータを格納するMap
		Map resultCheckMap = new HashMap() ;
		// The check map is added before the parameters are merged, so a parameter with the key
		// "sys_resultCheckMap" would replace it.
		returnMap.put("sys_resultCheckMap", resultCheckMap) ;		// 戻り値チェック用Map
		List resultCntList = new ArrayList() ;		// 戻り値の件数チェック用リスト
		List resultCheckIdList = new ArrayList() ;	// 戻り値の項目チェック用リスト
		resultCheckMap.put("cnt", resultCntList) ;
		resultCheckMap.put("id", resultCheckIdList) ;
		
		// Brings in txUserId, ringiId and _common as placed by the calling action.
		returnMap.putAll(getParamDTO()) ;			// コマンドDTOからMapに値をもたせる
		CommonProcess commonProcess = (CommonProcess)returnMap.get("_common") ;
		// "_common" must be present, otherwise this call throws NullPointerException.
		commonProcess.initCommand(returnMap) ;
		
	/**
	  * DELETE文　A_RINGI_TO_TMP_TABLE
	  */
		List inDELETE_RINGI_TO_TMP = new ArrayList() ;
 		
		// クエリーの?にセットする値
		try	{
			inDELETE_RINGI_TO_TMP.add(returnMap.get("ringiId")) ;
			inDELETE_RINGI_TO_TMP.add(returnMap.get("txUserId")) ;
		}
		catch (Exception e)	{
			// Any failure while building parameters is rethrown as SysLevelException.
			throw new SysLevelException(e) ;
		}
  
		// The delete runs before the queries in the same invocation. Its affected-row count is not
		// used.
		DbUpdate.i.executeUpdate(DATASOURCE,
					DELETE_RINGI_TO_TMP,
					inDELETE_RINGI_TO_TMP.toArray());
     
		
		/**
		 * SELECT文　A_USER_TABLE
		 */
 		
		List inSELECT_USER_NAME = new ArrayList() ;
 		
		// クエリーの?にセットする値
		try	{
			inSELECT_USER_NAME.add(returnMap.get("txUserId")) ;	
		}
		catch (Exception e)	{
			throw new SysLevelException(e) ;
		}
  
		List outSELECT_USER_NAME = DbQuery.i.executeQuery(DATASOURCE,
					SELECT_USER_NAME,
					inSELECT_USER_NAME);
		
		// If no user row is found, an empty map is passed on instead of failing on get(0).
		Map outSELECT_USER_NAMEMap = outSELECT_USER_NAME.size() > 0 ? (Map)outSELECT_USER_NAME.get(0) : new HashMap() ;	// パラメータとしてアクセスするためのデータを格納するMap
		returnMap.putAll(MappingUtil.changeName("user_name_kanji=userName", outSELECT_USER_NAMEMap)) ;
		
		
		/**
		 * SELECT文　A_RINGI_TABLE, A_RINGI_TEXT_TABLE
		 */
 		
		List inSELECT_RINGI = new ArrayList() ;
 		
		// クエリーの?にセットする値
		try	{
			inSELECT_RINGI.add(returnMap.get("txUserId")) ;	
			inSELECT_RINGI.add(returnMap.get("ringiId")) ;
		}
		catch (Exception e)	{
			throw new SysLevelException(e) ;
		}
  
		List outSELECT_RINGI = DbQuery.i.executeQuery(DATASOURCE,
					SELECT_RINGI,
					inSELECT_RINGI);
		
		Map outSELECT_RINGIMap = outSELECT_RINGI.size() > 0 ? (Map)outSELECT_RINGI.get(0) : new HashMap() ;	// パラメータとしてアクセスするためのデータを格納するMap
		// When a row is found, its ringi_id replaces the ringiId parameter in returnMap. Later
		// queries then bind that value.
		returnMap.putAll(MappingUtil.changeName("ringi_id=ringiId,group_id=myGroup,ringi_title=title,ringi_text=msgBody", outSELECT_RINGIMap)) ;
		

		/**
		 * SELECT文　A_RINGI_ATTACHMENT_TABLE
		 */

		List inSELECT_RINGI_ATT = new ArrayList() ;
 		
		// クエリーの?にセットする値
		try	{
			inSELECT_RINGI_ATT.add(returnMap.get("ringiId")) ;
		}
		catch (Exception e)	{
			throw new SysLevelException(e) ;
		}
 
		List outSELECT_RINGI_ATT = DbQuery.i.executeQuery(DATASOURCE,
					SELECT_RINGI_ATT,
					inSELECT_RINGI_ATT);
		// The rename spec is applied to the whole result list, giving one entry per attachment
		// row.
		returnMap.put("listAtt", MappingUtil.changeName("attachment_id=hdRmAttId,attachment_name=attName,attachment_path=hdRmAttPath", outSELECT_RINGI_ATT)) ;
					
	
		/**
		 * SELECT文①　A_RINGI_TO_TABLE  ・・・　FIN_APPR
		 */
		List inSELECT_FINAPPR = new ArrayList() ;
 		
		// クエリーの?にセットする値
		try	{
			inSELECT_FINAPPR.add(returnMap.get("ringiId")) ;	// ringiId
		}
		catch (Exception e)	{
			throw new SysLevelException(e) ;
		}
  
		List outSELECT_FINAPPR = DbQuery.i.executeQuery(DATASOURCE,
					SELECT_FINAPPR,
					inSELECT_FINAPPR);
		
		Map outSELECT_FINAPPRMap = outSELECT_FINAPPR.size() > 0 ? (Map)outSELECT_FINAPPR.get(0) : new HashMap() ;	// パラメータとしてアクセスするためのデータを格納するMap
		// Only the first matching row is taken, so with two TO_KIND '1' rows the second is
		// ignored.
		returnMap.putAll(MappingUtil.changeName("user_name_kanji=finAppr", outSELECT_FINAPPRMap)) ;
		
		
		/**
		 * SELECT文②　A_RINGI_TO_TABLE  ・・・　APPR複数
		 */
		List inSELECT_APPR = new ArrayList() ;
 		
		// クエリーの?にセットする値
		try	{
			inSELECT_APPR.add(returnMap.get("ringiId")) ;
		}
		catch (Exception e)	{
			throw new SysLevelException(e) ;
		}
  
		List outSELECT_APPR = DbQuery.i.executeQuery(DATASOURCE,
					SELECT_APPR,
					inSELECT_APPR);
		returnMap.put("listAppr", MappingUtil.changeName("user_name_kanji=apprName", outSELECT_APPR)) ;
		
		
		/**
		 * SELECT文③　A_RINGI_TO_TABLE  ・・・　REFER
		 */
		List inSELECT_REFER = new ArrayList() ;
 		
							// クエリーの?にセットする値(必須)
		try	{
			inSELECT_REFER.add(returnMap.get("ringiId")) ;
		}
		catch (Exception e)	{
			throw new SysLevelException(e) ;
		}
  
		List outSELECT_REFER = DbQuery.i.executeQuery(DATASOURCE,
					SELECT_REFER,
					inSELECT_REFER);
		returnMap.put("listRefer", MappingUtil.changeName("user_name_kanji=referName", outSELECT_REFER)) ;
					

		/** 後処理 */
		commonProcess.destroyCommand(returnMap) ;
		
		// resultDTO carries the merged map back through BusinessDelegate to the action.
		resultDTO.putAll(returnMap) ;										// Mapの内容をコマンドDTOに反映
	}

	/**
	 * このビジネスロジックの状態を判定します。
	 * ｓtateless session beanの場合は、必ずfalseを返却してください。
	 * @return boolean false
	 */
	public boolean isStateful() {
		// Always false, so the command runs in the stateless path, executeInStateless.
		return false ;
	}
}
