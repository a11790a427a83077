<%@ include file="/taglibs.jspf" %>
<logic:present name="next.input.data" scope="request">
  <bean:define id="MaptopActionForm" name="next.input.data" scope="request" toScope="request"/>
</logic:present>
<html>
<head><title>TBOA 地図</title></head>
<body>
<h1>地図</h1>
<html:errors/>
<html:form action="/MaptopToptolst">
  <p>ポータルID <html:text property="potalid"/> <html:submit value="地図一覧"/></p>
</html:form>
</body>
</html>
