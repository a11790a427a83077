<%@ page session="false" %>
<%@ include file="/taglibs.jspf" %>
<html>
<head><title>TBOA</title></head>
<body>
<h1>TBOA</h1>
<p>システムエラーが起きました。</p>
<html:form action="/SystemErrorToTop">
  <html:submit value="ログイン画面へ"/>
</html:form>
</body>
</html>
