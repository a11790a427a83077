<%@ include file="/taglibs.jspf" %>
<logic:present name="next.input.data" scope="request">
  <bean:define id="Send_detailActionForm" name="next.input.data" scope="request" toScope="request"/>
</logic:present>
<html>
<head><title>TBOA 送信回覧の詳細</title></head>
<body>
<%@ include file="/menu.jspf" %>
<h1>送信回覧の詳細</h1>
<html:form action="/Send_detailImgTopCansel">
  <html:hidden property="hdCirclId"/>
  <html:hidden property="hdSenddetail"/>
  <p>
    <html:submit value="削除" onclick="this.form.action='Send_detailImgTopDel.do'"/>
    <html:submit value="戻る" onclick="this.form.action='Send_detailImgTopCansel.do'"/>
  </p>
  <table border="1">
    <tr><th>件名</th><td><bean:write name="Send_detailActionForm" property="titleSendDetail" ignore="true"/></td></tr>
    <tr><th>重要度</th><td><bean:write name="Send_detailActionForm" property="prioritySendDetail" ignore="true"/></td></tr>
    <tr><th>送信日時</th><td><bean:write name="Send_detailActionForm" property="sendDateSendDetail" ignore="true"/></td></tr>
    <tr><th>期限</th><td><bean:write name="Send_detailActionForm" property="limitDateSendDetail" ignore="true"/></td></tr>
    <tr><th>本文</th><td><bean:write name="Send_detailActionForm" property="memoSendDetail" ignore="true"/></td></tr>
    <tr><th>添付</th><td>
      <logic:iterate id="row" name="Send_detailActionForm" property="listSendFile">
        <html:link action="/Send_detailAFileDownSend" paramId="hdPathSend" paramName="row" paramProperty="hdPathSend"><bean:write name="row" property="fileSendDetail"/></html:link><br>
      </logic:iterate>
    </td></tr>
  </table>
  <h2>宛先と回答</h2>
  <table border="1">
    <tr><th></th><th>名前</th><th>開封</th><th>確認</th><th>確認日時</th><th>回答</th></tr>
    <logic:iterate id="row" name="Send_detailActionForm" property="listTOSendDetail">
    <tr><td>TO</td><td><bean:write name="row" property="toNameSendDetail"/></td><td><bean:write name="row" property="imgtoCheckOpen"/></td>
      <td><bean:write name="row" property="imgtoCheckConf"/></td><td><bean:write name="row" property="toCheckTimeSendDetail"/></td><td><bean:write name="row" property="toMemoSendDetail"/></td></tr>
    </logic:iterate>
    <logic:iterate id="row" name="Send_detailActionForm" property="listCCSendDetail">
    <tr><td>CC</td><td><bean:write name="row" property="ccNameSendDetail"/></td><td><bean:write name="row" property="imgccCheckOpen"/></td>
      <td><bean:write name="row" property="imgccCheckConf"/></td><td><bean:write name="row" property="ccCheckTimeSendDetail"/></td><td><bean:write name="row" property="ccMemoSendDetail"/></td></tr>
    </logic:iterate>
    <logic:iterate id="row" name="Send_detailActionForm" property="listBCCSendDetail">
    <tr><td>BCC</td><td><bean:write name="row" property="bccNameSendDetail"/></td><td><bean:write name="row" property="imgbccCheckOpen"/></td>
      <td><bean:write name="row" property="imgbccCheckConf"/></td><td><bean:write name="row" property="bccCheckTimeSendDetail"/></td><td><bean:write name="row" property="bccMemoSendDetail"/></td></tr>
    </logic:iterate>
  </table>
  <p>
    <html:submit value="削除" onclick="this.form.action='Send_detailImgBottomDel.do'"/>
    <html:submit value="戻る" onclick="this.form.action='Send_detailImgBottomCansel.do'"/>
  </p>
</html:form>
</body>
</html>
