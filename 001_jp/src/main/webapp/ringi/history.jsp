<%@ include file="/taglibs.jspf" %>
<logic:present name="next.input.data" scope="request">
  <bean:define id="Ringi_historyActionForm" name="next.input.data" scope="request" toScope="request"/>
</logic:present>
<html>
<head><title>TBOA 稟議履歴詳細</title></head>
<body>
<%@ include file="/menu.jspf" %>
<h1>稟議履歴詳細</h1>
<html:form action="/Ringi_historyBack">
  <html:hidden property="ringiId"/>
  <html:hidden property="version"/>
  <p>第<bean:write name="Ringi_historyActionForm" property="version" ignore="true"/>版 <html:submit value="戻る"/></p>
  <table border="1">
    <tr><th>表題</th><td><bean:write name="Ringi_historyActionForm" property="title" ignore="true"/></td></tr>
    <tr><th>申請者</th><td><bean:write name="Ringi_historyActionForm" property="groupName" ignore="true"/>
      <bean:write name="Ringi_historyActionForm" property="userName" ignore="true"/></td></tr>
    <tr><th>申請日時</th><td><bean:write name="Ringi_historyActionForm" property="sendDate" ignore="true"/></td></tr>
    <tr><th>本文</th><td><pre><bean:write name="Ringi_historyActionForm" property="msgBody" ignore="true"/></pre></td></tr>
  </table>
</html:form>
<h2>経路</h2>
<table border="1">
  <tr><th>種別</th><th>氏名</th><th>回答</th><th>日時</th><th>コメント</th></tr>
  <logic:iterate id="appr" name="Ringi_historyActionForm" property="listAppr">
  <tr><td>承認</td><td><bean:write name="appr" property="apprName"/></td>
    <td><logic:equal name="appr" property="apprKind" value="0">未回答</logic:equal><logic:equal name="appr" property="apprKind" value="1">承認</logic:equal><logic:equal name="appr" property="apprKind" value="2">却下</logic:equal><logic:equal name="appr" property="apprKind" value="3">確認</logic:equal></td>
    <td><bean:write name="appr" property="apprDate"/></td><td><bean:write name="appr" property="apprMemo"/></td></tr>
  </logic:iterate>
  <tr><td>決裁</td><td><bean:write name="Ringi_historyActionForm" property="finApprName" ignore="true"/></td>
    <td><logic:equal name="Ringi_historyActionForm" property="finApprKind" value="0">未回答</logic:equal><logic:equal name="Ringi_historyActionForm" property="finApprKind" value="1">承認</logic:equal><logic:equal name="Ringi_historyActionForm" property="finApprKind" value="2">却下</logic:equal><logic:equal name="Ringi_historyActionForm" property="finApprKind" value="3">確認</logic:equal></td>
    <td><bean:write name="Ringi_historyActionForm" property="finApprDate" ignore="true"/></td>
    <td><bean:write name="Ringi_historyActionForm" property="finApprMemo" ignore="true"/></td></tr>
  <logic:iterate id="refer" name="Ringi_historyActionForm" property="listRefer">
  <tr><td>同報</td><td><bean:write name="refer" property="referName"/></td>
    <td><logic:equal name="refer" property="referKind" value="0">未回答</logic:equal><logic:equal name="refer" property="referKind" value="1">承認</logic:equal><logic:equal name="refer" property="referKind" value="2">却下</logic:equal><logic:equal name="refer" property="referKind" value="3">確認</logic:equal></td>
    <td><bean:write name="refer" property="referDate"/></td><td><bean:write name="refer" property="referMemo"/></td></tr>
  </logic:iterate>
</table>
<h2>添付ファイル</h2>
<table border="1">
  <tr><th>ファイル</th><th>登録者</th><th></th></tr>
  <logic:iterate id="att" name="Ringi_historyActionForm" property="listAtt">
  <tr>
    <td><bean:write name="att" property="attName"/></td>
    <td><bean:write name="att" property="ulUserName"/></td>
    <td>
      <html:link action="/Ringi_historyDownload" paramId="hdRmAttPath" paramName="att" paramProperty="hdRmAttPath">開く</html:link>
    </td>
  </tr>
  </logic:iterate>
</table>
</body>
</html>
