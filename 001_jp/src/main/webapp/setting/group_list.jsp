<%@ include file="/taglibs.jspf" %>
<logic:present name="next.input.data" scope="request">
  <bean:define id="Group_listActionForm" name="next.input.data" scope="request" toScope="request"/>
</logic:present>
<html>
<head><title>TBOA グループ一覧</title></head>
<body>
<%@ include file="/menu.jspf" %>
<h1>グループ一覧</h1>
<html:form action="/Group_listBtSrh">
  <p>
    グループ名 <html:text property="srhGroupName"/>
    <html:submit value="検索"/>
  </p>
  <p>
    <html:submit value="最初" onclick="this.form.action='Group_listFirst.do'"/>
    <html:submit value="前へ" onclick="this.form.action='Group_listPrev.do'"/>
    <html:submit value="次へ" onclick="this.form.action='Group_listNext.do'"/>
    <html:submit value="最後" onclick="this.form.action='Group_listLast.do'"/>
    <logic:present name="listGroupManager" scope="session">
      <bean:write name="listGroupManager" property="page" scope="session"/> / <bean:write name="listGroupManager" property="pageCount" scope="session"/>
    </logic:present>
  </p>
  <table border="1">
    <tr><th>削除</th><th>グループID</th><th>グループ名</th><th>管理権限</th></tr>
    <logic:iterate id="row" name="Group_listActionForm" property="listGroup" indexId="i">
    <tr>
      <td><input type="checkbox" name="listGroup[<%= i %>].selectCheck" value="true">
          <input type="hidden" name="listGroup[<%= i %>].groupId" value="<bean:write name="row" property="groupId"/>"></td>
      <td><bean:write name="row" property="groupId"/></td>
      <td><html:link action="/Group_listToGroupForm" paramId="groupId" paramName="row" paramProperty="groupId"><bean:write name="row" property="groupName"/></html:link></td>
      <td><logic:equal name="row" property="kanriKbn" value="0">なし</logic:equal><logic:notEqual name="row" property="kanriKbn" value="0">あり</logic:notEqual></td>
    </tr>
    </logic:iterate>
  </table>
  <p>
    <html:submit value="削除" onclick="this.form.action='Group_listBtDelete.do'"/>
    <html:submit value="新規登録" onclick="this.form.action='Group_listBtEntry.do'"/>
    <html:submit value="戻る" onclick="this.form.action='Group_listImgBack.do'"/>
  </p>
</html:form>
</body>
</html>
