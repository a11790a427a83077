<%@ page session="false" %>
<%@ include file="/taglibs.jspf" %>
<html>
<head><title>TBOA</title></head>
<body>
<h1>TBOA</h1>
<p>ユーザーIDかパスワードが違います。</p>
<html:form action="/LoginErrorToTop">
  <html:submit value="ログイン画面へ"/>
</html:form>
</body>
</html>
