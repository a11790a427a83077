/*
 * Loads one map's detail for a portal key and map id and returns it, renamed, as the command
 * result. executeInStateless seeds a map with a reserved result-check entry and merges in the
 * caller's parameters. It then runs a two-branch UNION query, keeps the first row and merges the
 * renamed columns on top before copying everything into resultDTO. The UNION takes msize from the
 * map row when it is set and from the portal row when it is null, so a map gets one size either
 * way.
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import jp.co.synevo.jwarp.framework.util.MappingUtil;

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;
import net.java.dev.strutsejb.SysLevelException;
import net.java.dev.strutsejb.db.DbQuery;

public class MaplstTodtl1Command extends EJBCommand
{
  /**
   * データソース名称定数
   */
  private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS";
  
  
    /**
     * 参照SQL文
     */
    private static final String SELECT_DTL =
      "select " +
        "a.name,a.post_no,a.adress1,a.adress2,a.tel,a.fax,a.toukei1,a.hokui1,a.toukei2,a.hokui2,a.picture, " +
        "a.msize,b.icon,b.skinpict,b.skindtl_w,b.skindtl_h,b.pict_w,b.pict_h,b.face_1,b.face_2,b.face_3," +
        "b.color_1,b.color_2,b.color_3 ," +
        "b.skindtl_w-b.pict_w as map_w1,b.skindtl_w-b.pict_w-5 as map_w2," +
        "400-b.skindtl_h/2+b.pict_h as map_h1,395-b.skindtl_h/2+b.pict_h as map_h2, " +
        "a.moyori1,a.moyori2,a.moyori3,a.moyori4,a.moyori5,b.cs_name " +
      "from a_map_table a left outer join a_potal_table b on a.potal_id = b.potal_id " +
      "where trim(to_char(b.potal_id,'9999')) || trim(to_char(b.url_rnd,'9999'))=? and a.map_id=? " +
        "and a.msize is not null " +
      "union " +
      "select a.name,a.post_no,a.adress1,a.adress2,a.tel,a.fax,a.toukei1,a.hokui1,a.toukei2,a.hokui2,a.picture, " +
        "b.msize,b.icon,b.skinpict,b.skindtl_w,b.skindtl_h,b.pict_w,b.pict_h,b.face_1,b.face_2,b.face_3," +
        "b.color_1,b.color_2,b.color_3 ," +
        "b.skindtl_w-b.pict_w as map_w1,b.skindtl_w-b.pict_w-5 as map_w2," +
        "400-b.skindtl_h/2+b.pict_h as map_h1,395-b.skindtl_h/2+b.pict_h as map_h2, " +
        "a.moyori1,a.moyori2,a.moyori3,a.moyori4,a.moyori5,b.cs_name " +
      "from a_map_table a left outer join a_potal_table b on a.potal_id = b.potal_id "+
      "where trim(to_char(b.potal_id,'9999')) || trim(to_char(b.url_rnd,'9999'))=? and a.map_id=? " +
        "and a.msize is null";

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
    // The reserved "sys_resultCheckMap" entry holds empty "cnt" and "id" lists. Parameters are
    // merged afterwards, so a parameter with that key would replace it.
    Map resultCheckMap = new HashMap();
    returnMap.put("sys_resultCheckMap",resultCheckMap);
    List resultCntList = new ArrayList();
    List resultCheckIdList = new ArrayList();
    resultCheckMap.put("cnt",resultCntList);
    resultCheckMap.put("id",resultCheckIdList);
    returnMap.putAll(getParamDTO());
    
	  //参照処理：地図詳細取得
    List inSELECT_DTL = new ArrayList();
    // The bind order must follow the four placeholders: potalid and mapid for the branch with
    // msize set, then the same pair for the branch with msize null. Any failure here is rethrown
    // as SysLevelException.
    try {
      inSELECT_DTL.add(returnMap.get("potalid"));
      inSELECT_DTL.add(returnMap.get("mapid"));
      inSELECT_DTL.add(returnMap.get("potalid"));
      inSELECT_DTL.add(returnMap.get("mapid"));
    }
    catch (Exception e) {
      throw new SysLevelException(e);
    }

    // The key is compared with the trimmed potal_id text followed by the trimmed url_rnd text, so
    // potal_id 12 with url_rnd 345 matches "12345". With skindtl_w 600 and pict_w 100, map_w1 is
    // 500 and map_w2 495. With skindtl_h 300 and pict_h 50, map_h1 is 400 - 150 + 50 = 300 and
    // map_h2 is 295.
    List outSELECT_DTL = DbQuery.i.executeQuery(DATASOURCE,SELECT_DTL,inSELECT_DTL);
    // Only the first row is used, and an empty map stands in when nothing matches. The renaming
    // turns name into title, post_no into yuubin, adress1 and adress2 into jusho1 and jusho2,
    // picture into pict and cs_name into key, and keeps the other names.
    Map outSELECT_DTLMap = (outSELECT_DTL.size() > 0)
                        ?(Map)outSELECT_DTL.get(0):new HashMap();
    //out相互エレメント変換
    returnMap.putAll(MappingUtil.changeName("name=title, post_no=yuubin, adress1=jusho1, adress2=jusho2, "
	+"tel=tel, fax=fax, toukei1=toukei1, hokui1=hokui1, toukei2=toukei2, hokui2=hokui2, picture=pict, "
	+"msize=msize, icon=icon, skinpict=skinpict, skindtl_w=skindtl_w, skindtl_h=skindtl_h, "
	+"pict_w=pict_w, pict_h=pict_h, face_1=face_1, face_2=face_2, face_3=face_3, "
	+"color_1=color_1, color_2=color_2, color_3=color_3, map_w1=map_w1, map_w2=map_w2, "
	+"map_h1=map_h1, map_h2=map_h2, moyori1=moyori1, moyori2=moyori2, moyori3=moyori3, "
	+"moyori4=moyori4, moyori5=moyori5, cs_name=key",outSELECT_DTLMap));
    
	// The renamed columns were merged after the parameters, so they win on any shared key.
	resultDTO.putAll(returnMap);

  }

  
  /**
   * Returns false; all of the command's work is done in executeInStateless.
   */
  public boolean isStateful(){
    return false;
  }
  
}
