<%@ include file="/taglibs.jspf" %>
<logic:present name="next.input.data" scope="request">
  <bean:define id="Send_listActionForm" name="next.input.data" scope="request" toScope="request"/>
</logic:present>
<html>
<head><title>TBOA 送信回覧</title></head>
<body>
<%@ include file="/menu.jspf" %>
<h1>送信回覧</h1>
<html:form action="/Send_listImgSel">
  <p>
    <html:submit value="受信フォルダ" onclick="this.form.action='Send_listImgRecFolder.do'"/>
    <html:submit value="送信フォルダ" onclick="this.form.action='Send_listImgSendFolder.do'"/>
    <html:submit value="新規作成" onclick="this.form.action='Send_listImgNew2.do'"/>
  </p>
  <p>
    送信日 <html:text property="txFromSenddate" size="8"/> ～ <html:text property="txToSenddate" size="8"/> (yyyymmdd)
    件名 <html:text property="srhTitle"/>
    <html:submit value="検索" onclick="this.form.action='Send_listImgSel.do'"/>
  </p>
  <table border="1">
    <tr><th></th><th>重要度</th><th>期限</th><th>件名</th><th>回覧数</th><th>確認数</th><th>送信日時</th></tr>
    <logic:iterate id="row" name="Send_listActionForm" property="listSendList" indexId="i">
    <tr>
      <td><input type="checkbox" name="listSendList[<%= i %>].cbox" value="<bean:write name="row" property="cbox"/>"></td>
      <td><bean:write name="row" property="priotirySendList"/></td>
      <td><bean:write name="row" property="limitDateSendList"/></td>
      <td><html:link action="/Send_listASendlistToDetail" paramId="hdSendlist" paramName="row" paramProperty="hdSendlist"><bean:write name="row" property="titleSendList"/></html:link></td>
      <td><bean:write name="row" property="kairanSendList"/></td>
      <td><bean:write name="row" property="kakuninSendList"/></td>
      <td><bean:write name="row" property="sendDateSendList"/></td>
    </tr>
    </logic:iterate>
  </table>
  <p>
    <html:submit value="削除" onclick="this.form.action='Send_listImgDel.do'"/>
    <html:submit value="完全削除" onclick="this.form.action='Send_listImgKill.do'"/>
    <html:submit value="最初" onclick="this.form.action='Send_listImgFirstPage.do'"/>
    <html:submit value="前へ" onclick="this.form.action='Send_listImgDownPage.do'"/>
    <html:submit value="次へ" onclick="this.form.action='Send_listImgNextPage.do'"/>
    <html:submit value="最後" onclick="this.form.action='Send_listImgLastPage.do'"/>
  </p>
</html:form>
</body>
</html>
