<%@ page session="false" %>
<%@ include file="/taglibs.jspf" %>
<%-- The login page ends the session of the last login, so that a logout is final. --%>
<% if (request.getSession(false) != null) request.getSession(false).invalidate(); %>
<html>
<head><title>TBOA ログイン</title></head>
<body>
<h1>TBOA</h1>
<html:errors/>
<html:form action="/TopToMain">
  <p>ユーザーID <html:text property="txUserId"/></p>
  <p>パスワード <html:password property="txPassword"/></p>
  <p><html:submit value="ログイン"/></p>
</html:form>
</body>
</html>
