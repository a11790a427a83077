<%@ include file="/taglibs.jspf" %>
<html>
<head><title>TBOA メニュー</title></head>
<body>
<%@ include file="/menu.jspf" %>
<h1>メニュー</h1>
<p>ログイン: <bean:write name="skey" property="loginTime" scope="session" ignore="true"/></p>
</body>
</html>
