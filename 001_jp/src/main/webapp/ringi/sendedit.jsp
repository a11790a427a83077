<%@ include file="/taglibs.jspf" %>
<logic:present name="next.input.data" scope="request">
  <bean:define id="Ringi_send_editActionForm" name="next.input.data" scope="request" toScope="request"/>
</logic:present>
<html>
<head><title>TBOA 稟議再申請</title></head>
<body>
<%@ include file="/menu.jspf" %>
<h1>稟議再申請</h1>
<html:form action="/Ringi_send_editHozon" enctype="multipart/form-data">
  <html:hidden property="ringiId"/>
  <html:hidden property="version"/>
  <html:hidden property="nextVersion"/>
  <html:hidden property="finApprKind"/>
  <html:hidden property="rmAttId"/>
  <html:hidden property="rmAttPath"/>
  <p>
    <html:submit value="保存" onclick="this.form.action='Ringi_send_editHozon.do'"/>
    <html:submit value="再申請" onclick="this.form.action='Ringi_send_editSaisinsei.do'"/>
    <html:submit value="破棄" onclick="this.form.action='Ringi_send_editHaki.do'"/>
    <html:submit value="履歴" onclick="this.form.action='Ringi_send_editHistory.do'"/>
    <html:submit value="戻る" onclick="this.form.action='Ringi_send_editBack.do'"/>
  </p>
  <table border="1">
    <tr><th>件名</th><td><bean:write name="Ringi_send_editActionForm" property="title" ignore="true"/></td></tr>
    <tr><th>グループ</th><td><bean:write name="Ringi_send_editActionForm" property="groupName" ignore="true"/></td></tr>
    <tr><th>申請者</th><td><bean:write name="Ringi_send_editActionForm" property="userName" ignore="true"/></td></tr>
    <tr><th>日時</th><td><bean:write name="Ringi_send_editActionForm" property="sendDate" ignore="true"/></td></tr>
    <tr><th>版</th><td><bean:write name="Ringi_send_editActionForm" property="nextVersion" ignore="true"/></td></tr>
    <tr><th>本文</th><td><html:textarea property="msgBody" cols="60" rows="8"/></td></tr>
    <tr><th>添付</th><td>
      <logic:iterate id="row" name="Ringi_send_editActionForm" property="listAtt" indexId="i">
        <bean:write name="row" property="attName"/>
        <input type="hidden" name="listAtt[<%= i %>].attName" value="<bean:write name="row" property="attName"/>">
        <input type="hidden" name="listAtt[<%= i %>].hdRmAttId" value="<bean:write name="row" property="hdRmAttId"/>">
        <input type="hidden" name="listAtt[<%= i %>].hdRmAttPath" value="<bean:write name="row" property="hdRmAttPath"/>">
        <html:link action="/Ringi_send_editDownload" paramId="hdRmAttPath" paramName="row" paramProperty="hdRmAttPath">取得</html:link>
        <input type="submit" value="削除" onclick="this.form.rmAttId.value='<bean:write name="row" property="hdRmAttId"/>'; this.form.rmAttPath.value='<bean:write name="row" property="hdRmAttPath"/>'; this.form.action='Ringi_send_editRemove.do'">
        <br>
      </logic:iterate>
      <html:file property="upFile"/>
      <html:submit value="添付" onclick="this.form.action='Ringi_send_editUpload.do'"/>
    </td></tr>
  </table>
  <h2>経路</h2>
  <table border="1">
    <tr><th></th><th>氏名</th><th>回答</th><th>日時</th><th>コメント</th></tr>
    <tr><td>最終承認者</td>
      <td><bean:write name="Ringi_send_editActionForm" property="finApprName" ignore="true"/></td>
      <td><logic:equal name="Ringi_send_editActionForm" property="finApprKind" value="0">未回答</logic:equal><logic:equal name="Ringi_send_editActionForm" property="finApprKind" value="1">承認</logic:equal><logic:equal name="Ringi_send_editActionForm" property="finApprKind" value="2">却下</logic:equal><logic:equal name="Ringi_send_editActionForm" property="finApprKind" value="3">確認</logic:equal></td>
      <td><bean:write name="Ringi_send_editActionForm" property="finApprDate" ignore="true"/></td>
      <td><bean:write name="Ringi_send_editActionForm" property="finApprMemo" ignore="true"/></td>
    </tr>
    <logic:iterate id="row" name="Ringi_send_editActionForm" property="listAppr">
    <tr><td>承認者</td>
      <td><bean:write name="row" property="apprName"/></td>
      <td><logic:equal name="row" property="apprKind" value="0">未回答</logic:equal><logic:equal name="row" property="apprKind" value="1">承認</logic:equal><logic:equal name="row" property="apprKind" value="2">却下</logic:equal><logic:equal name="row" property="apprKind" value="3">確認</logic:equal></td>
      <td><bean:write name="row" property="apprDate"/></td>
      <td><bean:write name="row" property="apprMemo"/></td>
    </tr>
    </logic:iterate>
    <logic:iterate id="row" name="Ringi_send_editActionForm" property="listRefer">
    <tr><td>参照者</td>
      <td><bean:write name="row" property="referName"/></td>
      <td><logic:equal name="row" property="referKind" value="0">未回答</logic:equal><logic:equal name="row" property="referKind" value="1">承認</logic:equal><logic:equal name="row" property="referKind" value="2">却下</logic:equal><logic:equal name="row" property="referKind" value="3">確認</logic:equal></td>
      <td><bean:write name="row" property="referDate"/></td>
      <td><bean:write name="row" property="referMemo"/></td>
    </tr>
    </logic:iterate>
  </table>
</html:form>
</body>
</html>
