<%@ include file="/taglibs.jspf" %>
<logic:present name="next.input.data" scope="request">
  <bean:define id="Ringi_send_detailActionForm" name="next.input.data" scope="request" toScope="request"/>
</logic:present>
<html>
<head><title>TBOA 送信済稟議詳細</title></head>
<body>
<%@ include file="/menu.jspf" %>
<h1>送信済稟議詳細</h1>
<html:form action="/Ringi_send_detailBack">
  <html:hidden property="ringiId"/>
  <html:hidden property="version"/>
  <html:hidden property="resCnt"/>
  <html:hidden property="ringiStatus"/>
  <html:hidden property="finApprKind"/>
  <p>
    <html:submit value="戻る" onclick="this.form.action='Ringi_send_detailBack.do'"/>
    <html:submit value="編集" onclick="this.form.action='Ringi_send_detailEdit.do'"/>
    <html:submit value="取消" onclick="this.form.action='Ringi_send_detailCancel.do'"/>
    <html:submit value="廃案" onclick="this.form.action='Ringi_send_detailHaian.do'"/>
    <html:submit value="削除" onclick="this.form.action='Ringi_send_detailDelete.do'"/>
    <html:submit value="履歴" onclick="this.form.action='Ringi_send_detailHistory.do'"/>
  </p>
  <table border="1">
    <tr><th>件名</th><td><bean:write name="Ringi_send_detailActionForm" property="title" ignore="true"/></td></tr>
    <tr><th>グループ</th><td><bean:write name="Ringi_send_detailActionForm" property="groupName" ignore="true"/></td></tr>
    <tr><th>申請者</th><td><bean:write name="Ringi_send_detailActionForm" property="userName" ignore="true"/></td></tr>
    <tr><th>送信日時</th><td><bean:write name="Ringi_send_detailActionForm" property="sendDate" ignore="true"/></td></tr>
    <tr><th>版</th><td><bean:write name="Ringi_send_detailActionForm" property="version" ignore="true"/></td></tr>
    <tr><th>状態</th><td>
      <logic:equal name="Ringi_send_detailActionForm" property="ringiStatus" value="1">申請中</logic:equal>
      <logic:equal name="Ringi_send_detailActionForm" property="ringiStatus" value="2">却下</logic:equal>
      <logic:equal name="Ringi_send_detailActionForm" property="ringiStatus" value="3">完了</logic:equal>
      <logic:equal name="Ringi_send_detailActionForm" property="ringiStatus" value="4">廃案</logic:equal>
    </td></tr>
    <tr><th>本文</th><td><pre><bean:write name="Ringi_send_detailActionForm" property="msgBody" ignore="true"/></pre></td></tr>
    <tr><th>添付</th><td>
      <logic:iterate id="row" name="Ringi_send_detailActionForm" property="listAtt" indexId="i">
        <bean:write name="row" property="attName"/> (<bean:write name="row" property="ulUserName"/>)
        <input type="hidden" name="listAtt[<%= i %>].attName" value="<bean:write name="row" property="attName"/>">
        <input type="hidden" name="listAtt[<%= i %>].ulUserName" value="<bean:write name="row" property="ulUserName"/>">
        <input type="hidden" name="listAtt[<%= i %>].hdRmAttPath" value="<bean:write name="row" property="hdRmAttPath"/>">
        <html:link action="/Ringi_send_detailDownload" paramId="hdRmAttPath" paramName="row" paramProperty="hdRmAttPath">取得</html:link>
        <br>
      </logic:iterate>
    </td></tr>
  </table>
  <h2>経路</h2>
  <table border="1">
    <tr><th></th><th>氏名</th><th>回答</th><th>日時</th><th>コメント</th></tr>
    <tr><td>最終承認者</td>
      <td><bean:write name="Ringi_send_detailActionForm" property="finApprName" ignore="true"/></td>
      <td><logic:equal name="Ringi_send_detailActionForm" property="finApprKind" value="0">未回答</logic:equal><logic:equal name="Ringi_send_detailActionForm" property="finApprKind" value="1">承認</logic:equal><logic:equal name="Ringi_send_detailActionForm" property="finApprKind" value="2">却下</logic:equal><logic:equal name="Ringi_send_detailActionForm" property="finApprKind" value="3">確認</logic:equal></td>
      <td><bean:write name="Ringi_send_detailActionForm" property="finApprDate" ignore="true"/></td>
      <td><bean:write name="Ringi_send_detailActionForm" property="finApprMemo" ignore="true"/></td>
    </tr>
    <logic:iterate id="row" name="Ringi_send_detailActionForm" property="listAppr">
    <tr><td>承認者</td>
      <td><bean:write name="row" property="apprName"/></td>
      <td><logic:equal name="row" property="apprKind" value="0">未回答</logic:equal><logic:equal name="row" property="apprKind" value="1">承認</logic:equal><logic:equal name="row" property="apprKind" value="2">却下</logic:equal><logic:equal name="row" property="apprKind" value="3">確認</logic:equal></td>
      <td><bean:write name="row" property="apprDate"/></td>
      <td><bean:write name="row" property="apprMemo"/></td>
    </tr>
    </logic:iterate>
    <logic:iterate id="row" name="Ringi_send_detailActionForm" property="listRefer">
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
