<%@ include file="/taglibs.jspf" %>
<logic:present name="next.input.data" scope="request">
  <bean:define id="Ringi_history_listActionForm" name="next.input.data" scope="request" toScope="request"/>
</logic:present>
<html>
<head><title>TBOA 稟議履歴</title></head>
<body>
<%@ include file="/menu.jspf" %>
<h1>稟議履歴</h1>
<p><bean:write name="Ringi_history_listActionForm" property="title" ignore="true"/></p>
<table border="1">
  <tr><th>版</th><th>送信日時</th></tr>
  <logic:iterate id="row" name="Ringi_history_listActionForm" property="listRingiHistory">
  <tr><td><bean:write name="row" property="version"/></td><td><bean:write name="row" property="sendDate"/></td></tr>
  </logic:iterate>
</table>
</body>
</html>
