<%@ include file="/taglibs.jspf" %>
<logic:present name="next.input.data" scope="request">
  <bean:define id="Ringi_receiveActionForm" name="next.input.data" scope="request" toScope="request"/>
</logic:present>
<html>
<head><title>TBOA 受信稟議</title></head>
<body>
<%@ include file="/menu.jspf" %>
<h1>受信稟議</h1>
<html:form action="/Ringi_receiveEntry">
  <html:submit value="新規"/>
  <html:submit value="送信済" onclick="this.form.action='Ringi_receiveToRingiSend.do'"/>
</html:form>
</body>
</html>
