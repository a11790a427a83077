/*
 * Builds the data for a portal's map list page. executeInStateless binds the portal key to fetch
 * up to five maps and lets the PageManager passed as a parameter turn them into the shown list. It
 * renames their columns under "tizuitiran", then fetches the portal's skin fields and merges the
 * first row into the result. The caller must put "tizuitiranManager" before execution.
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import jp.co.synevo.jwarp.framework.util.MappingUtil;
import jp.co.synevo.jwarp.framework.web.PageManager;

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;
import net.java.dev.strutsejb.SysLevelException;
import net.java.dev.strutsejb.db.DbQuery;

public class MaptopToptolstCommand extends EJBCommand
{
  /**
   * データソース名称定数
   */
  private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";

    /**
     * 参照SQL文
     */
    private static final String LIST_SELECT =
      "select " +
        "a.map_id,a.pref,a.name " +
      "from a_map_table a left outer join a_potal_table b on a.potal_id = b.potal_id where trim(to_char(b.potal_id,'9999')) || trim(to_char(b.url_rnd,'9999'))=? limit 5;";
    
    /**
     * 参照SQL文
     */
    private static final String SELECT =
      "select " +
        "skinpict,skindtl_w,skindtl_h,icon " +
      "from a_potal_table where trim(to_char(potal_id,'9999')) || trim(to_char(url_rnd,'9999'))=?";

	/**
	 * セッションBeanメイン処理
	 * @param ctx SessionContext
	 * @throws AppLevelException アプリケーション例外
	 */
  public void executeInStateless(SessionContext ctx)
    throws AppLevelException
  {
    /* はじめに予約項目を追加 */
    Map returnMap = new HashMap();
    Map resultCheckMap = new HashMap();
    returnMap.put("sys_resultCheckMap",resultCheckMap);
    List resultCntList = new ArrayList();
    List resultCheckIdList = new ArrayList();
    resultCheckMap.put("cnt",resultCntList);
    resultCheckMap.put("id",resultCheckIdList);
    returnMap.putAll(getParamDTO());
    
	  //参照処理：地図一覧取得
    List inLIST_SELECT = new ArrayList();
    try {
      inLIST_SELECT.add(returnMap.get("potalid"));
    }
    catch (Exception e) {
      throw new SysLevelException(e);
    }
    
    // "limit 5" caps the rows at five before paging sees them. The key matches the trimmed
    // potal_id text followed by the trimmed url_rnd text.
    List outLIST_SELECT = DbQuery.i.executeQuery(DATASOURCE,LIST_SELECT,inLIST_SELECT);
    //ページング機能
    //PageManagerはコマンドパラメータから取得する
    outLIST_SELECT =((PageManager)getParamDTO().get("tizuitiranManager")).createViewList(outLIST_SELECT);

    //out相互エレメント変換
    returnMap.put("tizuitiran",MappingUtil.changeName("map_id=mapid,pref=title1,name=title2",outLIST_SELECT));

      //参照処理：ポータル取得
    List inSELECT = new ArrayList();
    try {
      inSELECT.add(returnMap.get("potalid"));
    }
    catch (Exception e) {
      throw new SysLevelException(e);
    }
    
    // The same portal key is bound again for this query's single placeholder.
    List outSELECT = DbQuery.i.executeQuery(DATASOURCE,SELECT,inSELECT);

    //out相互エレメント変換
    Map outSELECTMap = (outSELECT.size() > 0)
                        ?(Map)outSELECT.get(0):new HashMap();
    // Only the first portal row is used, or an empty map when none matches. The four skin fields
    // keep their names.
    returnMap.putAll(MappingUtil.changeName("skinpict=skinpict, skindtl_w=skindtl_w, skindtl_h=skindtl_h, icon=icon",outSELECTMap));
    
	// Everything is copied into the result, including the passed-in pager parameter.
	resultDTO.putAll(returnMap);

  }
  
  /**
   * Returns false; the work is done in executeInStateless.
   */
  public boolean isStateful(){
    return false;
  }
  
}
