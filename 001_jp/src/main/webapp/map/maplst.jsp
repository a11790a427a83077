<%@ include file="/taglibs.jspf" %>
<logic:present name="next.input.data" scope="request">
  <bean:define id="MaplstActionForm" name="next.input.data" scope="request" toScope="request"/>
</logic:present>
<html>
<head><title>TBOA 地図一覧</title></head>
<body>
<h1>地図一覧</h1>
<html:errors/>
<logic:present name="MaplstActionForm">
<p>
  <img src="<bean:write name="MaplstActionForm" property="skinpict"/>" width="<bean:write name="MaplstActionForm" property="skindtl_w"/>" height="<bean:write name="MaplstActionForm" property="skindtl_h"/>" alt="スキン">
  <img src="<bean:write name="MaplstActionForm" property="icon"/>" alt="アイコン">
</p>
<table border="1">
  <tr><th>都道府県</th><th>名称</th></tr>
  <logic:iterate id="row" name="MaplstActionForm" property="tizuitiran">
  <tr>
    <td><html:link action="/MaplstTodtl1" paramId="mapid" paramName="row" paramProperty="mapid"><bean:write name="row" property="title1"/></html:link></td>
    <td><html:link action="/MaplstTodtl2" paramId="mapid" paramName="row" paramProperty="mapid"><bean:write name="row" property="title2"/></html:link></td>
  </tr>
  </logic:iterate>
</table>
</logic:present>
<logic:present name="tizuitiranManager" scope="request">
<p><bean:write name="tizuitiranManager" property="page"/> / <bean:write name="tizuitiranManager" property="pageCount"/> ページ</p>
</logic:present>
<p><a href="<%= request.getContextPath() %>/map/maptop.jsp">地図トップ</a></p>
</body>
</html>
