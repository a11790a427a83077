<%@ include file="/taglibs.jspf" %>
<logic:present name="next.input.data" scope="request">
  <bean:define id="Personal_setActionForm" name="next.input.data" scope="request" toScope="request"/>
</logic:present>
<html>
<head><title>TBOA 個人設定</title></head>
<body>
<%@ include file="/menu.jspf" %>
<h1>個人設定</h1>
<p><html:link action="/Personal_setAPwd">パスワード変更</html:link></p>
<html:form action="/Personal_setAPwdButton">
  <html:submit value="パスワード変更"/>
</html:form>
</body>
</html>
