<%@ page session="false" %>
<%@ include file="/taglibs.jspf" %>
<html>
<head><title>TBOA</title></head>
<body>
<h1>TBOA</h1>
<p>セッションが切れました。もう一度ログインしてください。</p>
<html:form action="/NoSessionToTop">
  <html:submit value="ログイン画面へ"/>
</html:form>
</body>
</html>
