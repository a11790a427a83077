<%@ include file="/taglibs.jspf" %>
<logic:present name="next.input.data" scope="request">
  <bean:define id="Receive_ansActionForm" name="next.input.data" scope="request" toScope="request"/>
</logic:present>
<html>
<head><title>TBOA 回覧の確認</title></head>
<body>
<%@ include file="/menu.jspf" %>
<h1>回覧の確認</h1>
<html:form action="/Receive_ansImgTopKakunin">
  <html:hidden property="hdCirclId"/>
  <html:hidden property="hdCirclResId"/>
  <html:hidden property="hdResConfFlg"/>
  <p>
    <html:submit value="確認" onclick="this.form.action='Receive_ansImgTopKakunin.do'"/>
    <html:submit value="戻る" onclick="this.form.action='Receive_ansImgTopCansel.do'"/>
  </p>
  <table border="1">
    <tr><th>件名</th><td><bean:write name="Receive_ansActionForm" property="titleReceiveAns" ignore="true"/></td></tr>
    <tr><th>重要度</th><td><bean:write name="Receive_ansActionForm" property="priorityReceiveAns" ignore="true"/></td></tr>
    <tr><th>送り主</th><td><bean:write name="Receive_ansActionForm" property="makeNameReceiveAns" ignore="true"/></td></tr>
    <tr><th>送信日時</th><td><bean:write name="Receive_ansActionForm" property="makeDateReceiveAns" ignore="true"/></td></tr>
    <tr><th>期限</th><td><bean:write name="Receive_ansActionForm" property="limitDateReceiveAns" ignore="true"/></td></tr>
    <tr><th>宛先</th><td>
      <logic:iterate id="row" name="Receive_ansActionForm" property="listMemberReceiveAns"><bean:write name="row" property="member"/> </logic:iterate>
    </td></tr>
    <tr><th>本文</th><td><bean:write name="Receive_ansActionForm" property="memoReceiveAns" ignore="true"/></td></tr>
    <tr><th>添付</th><td>
      <logic:iterate id="row" name="Receive_ansActionForm" property="listAttachment">
        <html:link action="/Receive_ansAFileReceive" paramId="hdPathReceive" paramName="row" paramProperty="hdPathReceive"><bean:write name="row" property="fileReceiveAns"/></html:link><br>
      </logic:iterate>
    </td></tr>
    <tr><th>回答</th><td>
      <bean:write name="Receive_ansActionForm" property="ansMemoReceiveDetail" ignore="true"/><br>
      <html:textarea property="memo" cols="60" rows="4"/>
    </td></tr>
  </table>
  <h2>他の宛先の回答</h2>
  <table border="1">
    <tr><th></th><th>名前</th><th>開封</th><th>確認</th><th>確認日時</th><th>回答</th></tr>
    <logic:iterate id="row" name="Receive_ansActionForm" property="listTOReceiveAns">
    <tr><td>TO</td><td><bean:write name="row" property="toNameReceiveAns"/></td><td><bean:write name="row" property="hdOpenFlg"/></td>
      <td><bean:write name="row" property="hdConfFlg"/></td><td><bean:write name="row" property="toCheckTimeReceiveAns"/></td><td><bean:write name="row" property="toMemoReceiveAns"/></td></tr>
    </logic:iterate>
    <logic:iterate id="row" name="Receive_ansActionForm" property="listCCReceiveAns">
    <tr><td>CC</td><td><bean:write name="row" property="ccNameReceiveAns"/></td><td><bean:write name="row" property="hdccOpenFlg"/></td>
      <td><bean:write name="row" property="hdccConfFlg"/></td><td><bean:write name="row" property="ccCheckTimeReceiveAns"/></td><td><bean:write name="row" property="ccMemoReceiveAns"/></td></tr>
    </logic:iterate>
  </table>
  <p>
    <html:submit value="確認" onclick="this.form.action='Receive_ansImgBottomKakunin.do'"/>
    <html:submit value="戻る" onclick="this.form.action='Receive_ansImgBottomCansel.do'"/>
  </p>
</html:form>
</body>
</html>
