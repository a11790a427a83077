<%@ include file="/taglibs.jspf" %>
<logic:present name="next.input.data" scope="request">
  <bean:define id="Set_menuActionForm" name="next.input.data" scope="request" toScope="request"/>
</logic:present>
<html>
<head><title>TBOA 設定</title></head>
<body>
<%@ include file="/menu.jspf" %>
<h1>設定</h1>
<ul>
  <li><html:link action="/Set_menuAToGroup">グループ設定</html:link></li>
  <li><html:link action="/Set_menuAToList">ユーザー設定</html:link></li>
</ul>
</body>
</html>
