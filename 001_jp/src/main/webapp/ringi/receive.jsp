<%@ include file="/taglibs.jspf" %>
<logic:present name="next.input.data" scope="request">
  <bean:define id="Ringi_receiveActionForm" name="next.input.data" scope="request" toScope="request"/>
</logic:present>
<html>
<head><title>TBOA 受信稟議</title></head>
<body>
<%@ include file="/menu.jspf" %>
<h1>受信稟議</h1>
<html:form action="/Ringi_receiveSearch">
  <p>
    <html:submit value="新規" onclick="this.form.action='Ringi_receiveEntry.do'"/>
    <html:submit value="受信一覧" onclick="this.form.action='Ringi_receiveToRingiReceive.do'"/>
    <html:submit value="送信一覧" onclick="this.form.action='Ringi_receiveToRingiSend.do'"/>
  </p>
  <p>
    表題 <html:text property="srhTitle"/>
    本文 <html:text property="srhText"/>
    申請日 <html:text property="srhSendDateFrom" size="8"/> ～ <html:text property="srhSendDateTo" size="8"/> (yyyymmdd)
  </p>
  <p>
    <html:checkbox property="srhSinsei"/>申請中
    <html:checkbox property="srhKyakka"/>却下
    <html:checkbox property="srhKanryou"/>完了
    <html:checkbox property="srhHaian"/>廃案
    種別 <html:select property="srhDouhou">
      <html:optionsCollection name="jw.select.data" property="srhDouhoulist"/>
    </html:select>
    申請者 <html:select property="srhGroup" onchange="this.form.action='Ringi_receiveSrhGroup.do'; this.form.submit()">
      <html:option value="">全グループ</html:option>
      <html:optionsCollection name="jw.select.data" property="srhGrouplist"/>
    </html:select>
    <html:select property="srhSendUser">
      <html:option value="">全員</html:option>
      <html:optionsCollection name="jw.select.data" property="srhSendUserlist"/>
    </html:select>
    <html:submit value="検索"/>
  </p>
  <p>
    <html:submit value="削除" onclick="this.form.action='Ringi_receiveDelete.do'"/>
    <html:submit value="先頭" onclick="this.form.action='Ringi_receiveFirstPage.do'"/>
    <html:submit value="前へ" onclick="this.form.action='Ringi_receivePrevPage.do'"/>
    <html:submit value="次へ" onclick="this.form.action='Ringi_receiveNextPage.do'"/>
    <html:submit value="最後" onclick="this.form.action='Ringi_receiveLastPage.do'"/>
    <logic:present name="listRingiReceiveManager" scope="request">
      <bean:write name="listRingiReceiveManager" property="page"/> / <bean:write name="listRingiReceiveManager" property="pageCount"/> ページ
    </logic:present>
  </p>
  <table border="1">
    <tr><th></th><th>表題</th><th>申請日時</th><th>申請者</th><th>状態</th><th>回答</th></tr>
    <logic:present name="Ringi_receiveActionForm">
    <logic:iterate id="row" name="Ringi_receiveActionForm" property="listRingiReceive" indexId="i">
    <tr>
      <td><input type="checkbox" name="listRingiReceive[<%= i %>].selectCheck" value="true">
        <input type="hidden" name="listRingiReceive[<%= i %>].ringiId" value="<bean:write name="row" property="ringiId"/>">
        <input type="hidden" name="listRingiReceive[<%= i %>].title" value="<bean:write name="row" property="title"/>">
        <input type="hidden" name="listRingiReceive[<%= i %>].recDate" value="<bean:write name="row" property="recDate"/>">
        <input type="hidden" name="listRingiReceive[<%= i %>].sender" value="<bean:write name="row" property="sender"/>">
        <input type="hidden" name="listRingiReceive[<%= i %>].version" value="<bean:write name="row" property="version"/>">
        <input type="hidden" name="listRingiReceive[<%= i %>].ringiStatus" value="<bean:write name="row" property="ringiStatus"/>">
        <input type="hidden" name="listRingiReceive[<%= i %>].resKind" value="<bean:write name="row" property="resKind"/>"></td>
      <td><a href="<html:rewrite action="/Ringi_receiveToRingiDetail"/>?ringiId=<bean:write name="row" property="ringiId"/>&amp;version=<bean:write name="row" property="version"/>"><bean:write name="row" property="title"/></a></td>
      <td><bean:write name="row" property="recDate"/></td>
      <td><bean:write name="row" property="sender"/></td>
      <td>
        <logic:equal name="row" property="ringiStatus" value="1">申請中</logic:equal>
        <logic:equal name="row" property="ringiStatus" value="2">却下</logic:equal>
        <logic:equal name="row" property="ringiStatus" value="3">完了</logic:equal>
        <logic:equal name="row" property="ringiStatus" value="4">廃案</logic:equal>
      </td>
      <td>
        <logic:equal name="row" property="resKind" value="0">未回答</logic:equal>
        <logic:equal name="row" property="resKind" value="1">承認</logic:equal>
        <logic:equal name="row" property="resKind" value="2">却下</logic:equal>
        <logic:equal name="row" property="resKind" value="3">確認</logic:equal>
      </td>
    </tr>
    </logic:iterate>
    </logic:present>
  </table>
</html:form>
</body>
</html>
