<%@ include file="/taglibs.jspf" %>
<logic:present name="next.input.data" scope="request">
  <bean:define id="Ringi_receive_detailActionForm" name="next.input.data" scope="request" toScope="request"/>
</logic:present>
<bean:define id="loginUserId" name="skey" property="txUserId" scope="session" type="java.lang.String"/>
<html>
<head><title>TBOA 受信稟議詳細</title></head>
<body>
<%@ include file="/menu.jspf" %>
<h1>受信稟議詳細</h1>
<html:form action="/Ringi_receive_detailBack">
  <html:hidden property="ringiId"/>
  <html:hidden property="version"/>
  <html:hidden property="sendUserId"/>
  <html:hidden property="resKind"/>
  <html:hidden property="toKind"/>
  <html:hidden property="haianFlg"/>
  <html:hidden property="ringiStatus"/>
  <html:hidden property="finApprKind"/>
  <table border="1">
    <tr><th>表題</th><td><bean:write name="Ringi_receive_detailActionForm" property="title" ignore="true"/></td></tr>
    <tr><th>申請者</th><td><bean:write name="Ringi_receive_detailActionForm" property="groupName" ignore="true"/>
      <bean:write name="Ringi_receive_detailActionForm" property="userName" ignore="true"/></td></tr>
    <tr><th>申請日時</th><td><bean:write name="Ringi_receive_detailActionForm" property="sendDate" ignore="true"/></td></tr>
    <tr><th>状態</th><td>
      <logic:equal name="Ringi_receive_detailActionForm" property="ringiStatus" value="1">申請中</logic:equal>
      <logic:equal name="Ringi_receive_detailActionForm" property="ringiStatus" value="2">却下</logic:equal>
      <logic:equal name="Ringi_receive_detailActionForm" property="ringiStatus" value="3">完了</logic:equal>
      <logic:equal name="Ringi_receive_detailActionForm" property="ringiStatus" value="4">廃案</logic:equal>
    </td></tr>
    <tr><th>本文</th><td><pre><bean:write name="Ringi_receive_detailActionForm" property="dspMsgBody" ignore="true"/></pre></td></tr>
  </table>
  <h2>経路</h2>
  <table border="1">
    <tr><th>種別</th><th>氏名</th><th>回答</th><th>日時</th><th>コメント</th></tr>
    <logic:iterate id="appr" name="Ringi_receive_detailActionForm" property="listAppr">
    <tr><td>承認</td><td><bean:write name="appr" property="apprName"/></td>
      <td><logic:equal name="appr" property="apprKind" value="0">未回答</logic:equal><logic:equal name="appr" property="apprKind" value="1">承認</logic:equal><logic:equal name="appr" property="apprKind" value="2">却下</logic:equal><logic:equal name="appr" property="apprKind" value="3">確認</logic:equal></td>
      <td><bean:write name="appr" property="apprDate"/></td><td><bean:write name="appr" property="apprMemo"/></td></tr>
    </logic:iterate>
    <tr><td>決裁</td><td><bean:write name="Ringi_receive_detailActionForm" property="finApprName" ignore="true"/></td>
      <td><logic:equal name="Ringi_receive_detailActionForm" property="finApprKind" value="0">未回答</logic:equal><logic:equal name="Ringi_receive_detailActionForm" property="finApprKind" value="1">承認</logic:equal><logic:equal name="Ringi_receive_detailActionForm" property="finApprKind" value="2">却下</logic:equal><logic:equal name="Ringi_receive_detailActionForm" property="finApprKind" value="3">確認</logic:equal></td>
      <td><bean:write name="Ringi_receive_detailActionForm" property="finApprDate" ignore="true"/></td>
      <td><bean:write name="Ringi_receive_detailActionForm" property="finApprMemo" ignore="true"/></td></tr>
    <logic:iterate id="refer" name="Ringi_receive_detailActionForm" property="listRefer">
    <tr><td>同報</td><td><bean:write name="refer" property="referName"/></td>
      <td><logic:equal name="refer" property="referKind" value="0">未回答</logic:equal><logic:equal name="refer" property="referKind" value="1">承認</logic:equal><logic:equal name="refer" property="referKind" value="2">却下</logic:equal><logic:equal name="refer" property="referKind" value="3">確認</logic:equal></td>
      <td><bean:write name="refer" property="referDate"/></td><td><bean:write name="refer" property="referMemo"/></td></tr>
    </logic:iterate>
  </table>
  <h2>回答</h2>
  <p>コメント<br><html:textarea property="resMsg" cols="60" rows="4"/></p>
  <p>
    <logic:equal name="Ringi_receive_detailActionForm" property="resKind" value="0">
      <logic:equal name="Ringi_receive_detailActionForm" property="ringiStatus" value="1">
        <logic:notEqual name="Ringi_receive_detailActionForm" property="toKind" value="3">
          <html:submit value="承認" onclick="this.form.action='Ringi_receive_detailApproval.do'"/>
          <html:submit value="却下" onclick="this.form.action='Ringi_receive_detailDrop.do'"/>
        </logic:notEqual>
      </logic:equal>
      <logic:equal name="Ringi_receive_detailActionForm" property="toKind" value="3">
        <html:submit value="確認" onclick="this.form.action='Ringi_receive_detailConfirm.do'"/>
      </logic:equal>
    </logic:equal>
    <html:submit value="削除" onclick="this.form.action='Ringi_receive_detailDelete.do'"/>
    <html:submit value="履歴" onclick="this.form.action='Ringi_receive_detailHistory.do'"/>
    <html:submit value="戻る"/>
  </p>
</html:form>
<h2>添付ファイル</h2>
<table border="1">
  <tr><th>ファイル</th><th>登録者</th><th></th></tr>
  <logic:iterate id="att" name="Ringi_receive_detailActionForm" property="listAtt">
  <tr>
    <td><bean:write name="att" property="attName"/></td>
    <td><bean:write name="att" property="ulUserName"/></td>
    <td>
      <html:link action="/Ringi_receive_detailDownload" paramId="hdRmAttPath" paramName="att" paramProperty="hdRmAttPath">開く</html:link>
      <logic:equal name="att" property="ulUserId" value="<%= loginUserId %>">
      <html:form action="/Ringi_receive_detailRemove">
        <html:hidden name="Ringi_receive_detailActionForm" property="ringiId"/>
        <html:hidden name="Ringi_receive_detailActionForm" property="version"/>
        <html:hidden name="Ringi_receive_detailActionForm" property="sendUserId"/>
        <input type="hidden" name="rmAttId" value="<bean:write name="att" property="hdRmAttId"/>">
        <input type="hidden" name="rmAttPath" value="<bean:write name="att" property="hdRmAttPath"/>">
        <html:submit value="削除"/>
      </html:form>
      </logic:equal>
    </td>
  </tr>
  </logic:iterate>
</table>
<html:form action="/Ringi_receive_detailUpload" enctype="multipart/form-data">
  <html:hidden property="ringiId"/>
  <html:hidden property="version"/>
  <html:hidden property="sendUserId"/>
  <html:file property="upFile"/>
  <html:submit value="添付"/>
</html:form>
</body>
</html>
