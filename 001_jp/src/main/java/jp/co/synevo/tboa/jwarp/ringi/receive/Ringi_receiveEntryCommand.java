/*
 * Prepares the entry screen for a user's draft ringi and makes sure a draft exists. It runs a
 * fixed chain of queries against one data source. Each query is keyed by txUserId, by the ringiId
 * found earlier, or by the count held as existFlg, and every result is merged into one map under
 * new key names. existFlg, the count of unsent version-1 drafts, steers the last three statements.
 * With no draft, a new id comes from the sequence and an empty ringi row plus an empty version-1
 * text row are inserted. With a draft, its id is kept and both inserts add nothing; the map is
 * finally copied into resultDTO.
 */
package jp.co.synevo.tboa.jwarp.ringi.receive;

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
 * Runs without conversational state (isStateful returns false), so everything for one call lives
 * in the local maps of executeInStateless.
 */
public class Ringi_receiveEntryCommand extends EJBCommand {
    
    /**
     * JNDI name of the JDBC data source; all ten statements below are sent to this same source.
     */
    private final String DATASOURCE = "java:comp/env/jdbc/jwarpDS"; 


    private static final String SELECT_USER_NAME =
        "SELECT USER_NAME_KANJI " +
        "FROM A_USER_TABLE " +
        "WHERE USER_ID = ?";    
    
    
    /**
     * Counts the user's ringi whose version-1 text is still unsent (SEND_FLG '0'); COUNT(*) is 0
     * when no draft exists and can be above 1 when several match.
     */
    private static final String CHECK_PREV =
        "SELECT COUNT(*) AS EXIST_FLG " +
        "FROM A_RINGI_TABLE " +
        "JOIN A_RINGI_TEXT_TABLE " +
        "ON A_RINGI_TEXT_TABLE.RINGI_ID = A_RINGI_TABLE.RINGI_ID " +
        "WHERE A_RINGI_TABLE.USER_ID = ? " +
        "AND A_RINGI_TEXT_TABLE.VERSION = 1 " +
        "AND A_RINGI_TEXT_TABLE.SEND_FLG = '0'";    
 
    
    /**
     * Same join and filter as CHECK_PREV, so it returns a row exactly when that count is above 0;
     * there is no ORDER BY, and when several drafts match only the first returned row is used.
     */
    private static final String SELECT_RINGI =
        "SELECT A_RINGI_TABLE.RINGI_ID, A_RINGI_TABLE.GROUP_ID, " +
        "A_RINGI_TABLE.RINGI_TITLE, A_RINGI_TEXT_TABLE.RINGI_TEXT " +
        "FROM A_RINGI_TABLE " +
        "JOIN A_RINGI_TEXT_TABLE " +
        "ON A_RINGI_TEXT_TABLE.RINGI_ID = A_RINGI_TABLE.RINGI_ID " +
        "WHERE A_RINGI_TABLE.USER_ID = ? " +
        "AND A_RINGI_TEXT_TABLE.VERSION = 1 " +
        "AND A_RINGI_TEXT_TABLE.SEND_FLG = '0'";   
    
    
    /**
     * Only version-1 attachments, ordered by ATTACHMENT_ID; when no draft exists the bound ringiId
     * is whatever the request parameters held, possibly null.
     */
    private static final String SELECT_RINGI_ATT = 
        "SELECT ATTACHMENT_ID, ATTACHMENT_NAME, ATTACHMENT_PATH " +
        "FROM A_RINGI_ATTACHMENT_TABLE " +
        "WHERE RINGI_ID = ? " +
        "AND VERSION = 1 " +
        "ORDER BY ATTACHMENT_ID";
    
    
    /**
     * TO_KIND '1' recipients; the command keeps only the first name as finAppr, whereas kinds '2'
     * and '3' are returned as whole lists.
     */
    private static final String SELECT_FINAPPR = 
        "SELECT A_USER_TABLE.USER_NAME_KANJI " +
        "FROM A_RINGI_TO_TABLE " + 
        "JOIN A_USER_TABLE " +
        "ON A_USER_TABLE.USER_ID = A_RINGI_TO_TABLE.TO_USER_ID " +
        "WHERE A_RINGI_TO_TABLE.RINGI_ID = ? " +
        "AND A_RINGI_TO_TABLE.TO_KIND = '1'";
    
    
    private static final String SELECT_APPR = 
        "SELECT A_USER_TABLE.USER_NAME_KANJI " +
        "FROM A_RINGI_TO_TABLE " + 
        "JOIN A_USER_TABLE " +
        "ON A_USER_TABLE.USER_ID = A_RINGI_TO_TABLE.TO_USER_ID " +
        "WHERE RINGI_ID = ? " +
        "AND TO_KIND = '2'";
    
    
    private static final String SELECT_REFER =
        "SELECT A_USER_TABLE.USER_NAME_KANJI " + 
        "FROM A_RINGI_TO_TABLE " +
        "JOIN A_USER_TABLE " +
        "ON A_USER_TABLE.USER_ID = A_RINGI_TO_TABLE.TO_USER_ID " +
        "WHERE RINGI_ID = ? " +
        "AND TO_KIND = '3'";
    
     
    /**
     * Chooses the working id: when the first parameter (existFlg) converts to 0, a fresh value is
     * drawn from SEQ_RINGI_ID; otherwise the second parameter (the draft's ringiId) is returned as
     * a number. For example, existFlg 0 gives the next sequence value, and existFlg 1 with ringiId
     * 42 gives 42; the format '9999999999' takes up to ten digits.
     */
    private static final String GET_RINGI_ID =
        "SELECT CASE TO_NUMBER(?,'9999999999') WHEN 0 THEN NEXTVAL('SEQ_RINGI_ID') ELSE TO_NUMBER(?,'9999999999') END AS RINGI_ID";
    

    /**
     * INSERT ... SELECT with WHERE ? = 0 writes one row only when the bound existFlg is 0 and no
     * row otherwise, so an existing draft is not duplicated; the new row has group 0, an empty
     * title and MAX_VERSION 0.
     */
    private static final String INSERT_RINGI =
        "INSERT INTO A_RINGI_TABLE ( RINGI_ID, GROUP_ID, USER_ID, RINGI_TITLE, MAX_VERSION, HAIAN_FLG, DELETE_FLG, INS_USER_ID, INS_DATE, UP_USER_ID, UP_DATE ) SELECT TO_NUMBER(?,'9999999999'),0,?,'',0,'0','0',?,NOW(),?,NOW() WHERE ? = 0";
    
    
    /**
     * Guarded the same way; adds an empty version-1 text with SEND_FLG '0', which is exactly what
     * CHECK_PREV and SELECT_RINGI match on the next call.
     */
    private static final String INSERT_RINGI_TEXT =
        "INSERT INTO A_RINGI_TEXT_TABLE ( RINGI_ID, VERSION, RINGI_TEXT, SEND_FLG, RINGI_STATUS, INS_USER_ID, INS_DATE, UP_USER_ID, UP_DATE ) SELECT TO_NUMBER(?,'9999999999'),1,'','0','0',?,NOW(),?,NOW() WHERE ? = 0";
 
    
    /**
     * Order matters: ringiId from SELECT_RINGI feeds the four child queries, existFlg and that
     * ringiId feed GET_RINGI_ID, and its result replaces ringiId before the inserts bind it.
     */
    public void executeInStateless(javax.ejb.SessionContext ctx) throws AppLevelException {
        Map returnMap = new HashMap();
        // resultCheckMap and its cnt and id lists are placed in the result empty; nothing in this
        // method fills them.
        Map resultCheckMap = new HashMap();
        
        returnMap.put("sys_resultCheckMap", resultCheckMap);
        List resultCntList = new ArrayList();
        List resultCheckIdList = new ArrayList();
        resultCheckMap.put("cnt", resultCntList);
        resultCheckMap.put("id", resultCheckIdList);  
        
        // Request parameters are merged after sys_resultCheckMap is added, so a parameter under
        // that key would replace it.
        returnMap.putAll( (Map)this.getParamDTO() );
        
        CommonProcess commonProcess = (CommonProcess)returnMap.get("_common");
        // initCommand here and destroyCommand at the end bracket all the database work on the same
        // map.
        commonProcess.initCommand( returnMap );
        
        List listParams0 = new ArrayList();
        try{
            listParams0.add(returnMap.get("txUserId"));
        }catch(Exception e){
            throw new SysLevelException(e);
        }
        List<Map> list0 = DbQuery.i.executeQuery( DATASOURCE, SELECT_USER_NAME, listParams0 );
        // When the user has no row, an empty map is merged and userName stays unset.
        Map map0 = list0.size()>0?(Map)list0.get(0):new HashMap();

        returnMap.putAll( MappingUtil.changeName( "user_name_kanji=userName",map0 ) );      
        
        List listParams1 = new ArrayList();
        try{
            listParams1.add(returnMap.get("txUserId"));            
        }catch(Exception e){
            throw new SysLevelException(e);
        }
        List<Map> list1 = DbQuery.i.executeQuery( DATASOURCE, CHECK_PREV, listParams1 );
        // COUNT(*) always yields exactly one row, so existFlg is set on every call.
        Map map1 = list1.size()>0?(Map)list1.get(0):new HashMap();

        returnMap.putAll( MappingUtil.changeName( "exist_flg=existFlg",map1 ) );    
        
        List listParams2 = new ArrayList();
        try{
            listParams2.add(returnMap.get("txUserId"));
        }catch(Exception e){
            throw new SysLevelException(e);
        }
        List<Map> list2 = DbQuery.i.executeQuery( DATASOURCE, SELECT_RINGI, listParams2 );
        Map map2 = list2.size()>0?(Map)list2.get(0):new HashMap();

        // With no draft, nothing is merged here and ringiId keeps any value passed in with the
        // request.
        returnMap.putAll( MappingUtil.changeName( "ringi_id=ringiId,group_id=myGroup,ringi_title=title,ringi_text=msgBody",map2 ) );        
        
        List listParams3 = new ArrayList();
        try{
            listParams3.add(returnMap.get("ringiId"));
        }catch(Exception e){
            throw new SysLevelException(e);
        }
        List<Map> list3 = DbQuery.i.executeQuery( DATASOURCE, SELECT_RINGI_ATT, listParams3 );

        // List results are stored whole under one key, while single-row results are merged key by
        // key into the map.
        returnMap.put( "listAtt", MappingUtil.changeName( "attachment_id=hdRmAttId,attachment_name=attName,attachment_path=hdRmAttPath",list3 ) );          
        
        List listParams4 = new ArrayList();
        try{
            listParams4.add(returnMap.get("ringiId"));
        }catch(Exception e){
            throw new SysLevelException(e);
        }
        List<Map> list4 = DbQuery.i.executeQuery( DATASOURCE, SELECT_FINAPPR, listParams4 );
        Map map4 = list4.size()>0?(Map)list4.get(0):new HashMap();

        returnMap.putAll( MappingUtil.changeName( "user_name_kanji=finAppr",map4 ) );        
        
        List listParams5 = new ArrayList();
        try{
            listParams5.add(returnMap.get("ringiId"));
        }catch(Exception e){
            throw new SysLevelException(e);
        }
        List<Map> list5 = DbQuery.i.executeQuery( DATASOURCE, SELECT_APPR, listParams5 );

        returnMap.put( "listAppr", MappingUtil.changeName( "user_name_kanji=apprName",list5 ) );          
        
        List listParams6 = new ArrayList();
        try{
            listParams6.add(returnMap.get("ringiId"));
        }catch(Exception e){
            throw new SysLevelException(e);
        }
        List<Map> list6 = DbQuery.i.executeQuery( DATASOURCE, SELECT_REFER, listParams6 );

        returnMap.put( "listRefer", MappingUtil.changeName( "user_name_kanji=referName",list6 ) );          
        
        List listParams7 = new ArrayList();
        try{
            listParams7.add(returnMap.get("existFlg"));
            listParams7.add(returnMap.get("ringiId"));            
        }catch(Exception e){
            throw new SysLevelException(e);            
        }
        List<Map> list7 = DbQuery.i.executeQuery( DATASOURCE, GET_RINGI_ID, listParams7 );
        Map map7 = list7.size()>0?(Map)list7.get(0):new HashMap();
        
        // Replaces ringiId with the chosen id, new or existing, so both inserts and the returned
        // map carry it.
        returnMap.putAll( MappingUtil.changeName( "ringi_id=ringiId",map7 ) );
        
        List listParams8 = new ArrayList();
        try{
            listParams8.add(returnMap.get("ringiId"));
            listParams8.add(returnMap.get("txUserId"));
            listParams8.add(returnMap.get("txUserId"));
            listParams8.add(returnMap.get("txUserId"));
            listParams8.add(returnMap.get("existFlg"));
        }catch(Exception e){
            throw new SysLevelException(e);            
        }
        // Bind order follows the statement: id, USER_ID, INS_USER_ID, UP_USER_ID, then existFlg
        // for the WHERE guard.
        DbUpdate.i.executeUpdate( DATASOURCE, INSERT_RINGI, listParams8.toArray() );
        
        List listParams9 = new ArrayList();
        try{
            listParams9.add(returnMap.get("ringiId"));
            listParams9.add(returnMap.get("txUserId"));
            listParams9.add(returnMap.get("txUserId"));
            listParams9.add(returnMap.get("existFlg"));            
        }catch(Exception e){
            throw new SysLevelException(e);            
        }
        DbUpdate.i.executeUpdate( DATASOURCE, INSERT_RINGI_TEXT, listParams9.toArray() );        
        
        commonProcess.destroyCommand(returnMap);  
        // The attachment and recipient lists in the result were read before a new id was assigned,
        // so for a new draft they were looked up with the earlier ringiId value.
        resultDTO.putAll(returnMap);
        
        
    }
    
    public boolean isStateful() {
        return false;
    }
}
