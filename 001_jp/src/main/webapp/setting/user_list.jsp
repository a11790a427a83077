<%@ include file="/taglibs.jspf" %>
<logic:present name="next.input.data" scope="request">
  <bean:define id="User_listActionForm" name="next.input.data" scope="request" toScope="request"/>
</logic:present>
<html>
<head><title>TBOA ユーザー一覧</title></head>
<body>
<%@ include file="/menu.jspf" %>
<h1>ユーザー一覧</h1>
<html:form action="/User_listBtSrh">
  <p>
    ユーザーID <html:text property="txUserIdList"/>
    ユーザー名 <html:text property="txUserName"/>
    グループ <html:select property="srhAllGroup">
      <html:option value="">全グループ</html:option>
      <logic:present name="jw.select.data" property="srhAllGrouplist"><html:optionsCollection name="jw.select.data" property="srhAllGrouplist"/></logic:present>
    </html:select>
    <html:submit value="検索"/>
  </p>
  <p>
    <html:submit value="最初" onclick="this.form.action='User_listFirst.do'"/>
    <html:submit value="前へ" onclick="this.form.action='User_listPrev.do'"/>
    <html:submit value="次へ" onclick="this.form.action='User_listNext.do'"/>
    <html:submit value="最後" onclick="this.form.action='User_listLast.do'"/>
    <logic:present name="listUserManager" scope="session">
      <bean:write name="listUserManager" property="page" scope="session"/> / <bean:write name="listUserManager" property="pageCount" scope="session"/>
    </logic:present>
  </p>
  <table border="1">
    <tr><th>削除</th><th>ユーザーID</th><th>ユーザー名</th></tr>
    <logic:iterate id="row" name="User_listActionForm" property="listUser" indexId="i">
    <tr>
      <td><input type="checkbox" name="listUser[<%= i %>].cboxUseridList" value="<bean:write name="row" property="cboxUseridList"/>">
          <input type="hidden" name="listUser[<%= i %>].hdUseridList" value="<bean:write name="row" property="hdUseridList"/>"></td>
      <td><html:link action="/User_listAUseridList" paramId="hdUseridList" paramName="row" paramProperty="hdUseridList"><bean:write name="row" property="dploginidList"/></html:link></td>
      <td><bean:write name="row" property="dpUserName"/></td>
    </tr>
    </logic:iterate>
  </table>
  <p>
    <html:submit value="削除" onclick="this.form.action='User_listBtDelete.do'"/>
    <html:submit value="新規登録" onclick="this.form.action='User_listBtEntry.do'"/>
    <html:submit value="戻る" onclick="this.form.action='User_listImgBack.do'"/>
  </p>
</html:form>
</body>
</html>
