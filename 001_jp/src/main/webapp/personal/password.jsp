<%@ include file="/taglibs.jspf" %>
<logic:present name="next.input.data" scope="request">
  <bean:define id="PasswordActionForm" name="next.input.data" scope="request" toScope="request"/>
</logic:present>
<html>
<head><title>TBOA パスワード変更</title></head>
<body>
<%@ include file="/menu.jspf" %>
<h1>パスワード変更</h1>
<html:form action="/PasswordImgDecPass">
  <p>新しいパスワード <html:password property="password"/></p>
  <p>確認用パスワード <html:password property="password2"/></p>
  <p><html:submit value="決定"/></p>
</html:form>
<p><html:link action="/PasswordABackPers">戻る</html:link></p>
</body>
</html>
