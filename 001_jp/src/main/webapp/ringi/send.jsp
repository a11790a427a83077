<%@ include file="/taglibs.jspf" %>
<logic:present name="next.input.data" scope="request">
  <bean:define id="Ringi_sendActionForm" name="next.input.data" scope="request" toScope="request"/>
</logic:present>
<html>
<head><title>TBOA 送信済稟議</title></head>
<body>
<%@ include file="/menu.jspf" %>
<h1>送信済稟議</h1>
<html:form action="/Ringi_sendSearch">
  <p>
    <html:submit value="新規" onclick="this.form.action='Ringi_sendEntry.do'"/>
    <html:submit value="受信稟議" onclick="this.form.action='Ringi_sendToRingiReceive.do'"/>
    <html:submit value="送信済稟議" onclick="this.form.action='Ringi_sendToRingiSend.do'"/>
  </p>
  <p>
    件名 <html:text property="srhTitle"/>
    本文 <html:text property="srhText"/>
    送信日 <html:text property="srhSendDateFrom" size="8"/> ～ <html:text property="srhSendDateTo" size="8"/> (yyyymmdd)
  </p>
  <p>
    <html:checkbox property="srhSinsei" value="1"/>申請中
    <html:checkbox property="srhKyakka" value="2"/>却下
    <html:checkbox property="srhKanryou" value="3"/>完了
    <html:checkbox property="srhHaian" value="4"/>廃案
    <html:submit value="検索"/>
  </p>
  <p>
    <html:submit value="削除" onclick="this.form.action='Ringi_sendDelete.do'"/>
    <html:submit value="|&lt;" onclick="this.form.action='Ringi_sendFirstPage.do'"/>
    <html:submit value="&lt;" onclick="this.form.action='Ringi_sendPrevPage.do'"/>
    <logic:present name="listRingiSendManager" scope="request">
      <bean:write name="listRingiSendManager" property="page"/> / <bean:write name="listRingiSendManager" property="pageCount"/>
    </logic:present>
    <html:submit value="&gt;" onclick="this.form.action='Ringi_sendNextPage.do'"/>
    <html:submit value="&gt;|" onclick="this.form.action='Ringi_sendLastPage.do'"/>
  </p>
  <table border="1">
    <tr><th></th><th>件名</th><th>版</th><th>送信日時</th><th>状態</th></tr>
    <logic:iterate id="row" name="Ringi_sendActionForm" property="listRingiSend" indexId="i">
    <tr>
      <td>
        <input type="checkbox" name="listRingiSend[<%= i %>].selectCheck" value="true">
        <input type="hidden" name="listRingiSend[<%= i %>].ringiId" value="<bean:write name="row" property="ringiId"/>">
        <input type="hidden" name="listRingiSend[<%= i %>].version" value="<bean:write name="row" property="version"/>">
      </td>
      <td><a href="<html:rewrite action="/Ringi_sendToRingiDetail"/>?ringiId=<bean:write name="row" property="ringiId"/>&amp;version=<bean:write name="row" property="version"/>"><bean:write name="row" property="title"/></a></td>
      <td><bean:write name="row" property="version"/></td>
      <td><bean:write name="row" property="sendDate"/></td>
      <td>
        <logic:equal name="row" property="ringiStatus" value="0">起案中</logic:equal>
        <logic:equal name="row" property="ringiStatus" value="1">申請中</logic:equal>
        <logic:equal name="row" property="ringiStatus" value="2">却下</logic:equal>
        <logic:equal name="row" property="ringiStatus" value="3">完了</logic:equal>
        <logic:equal name="row" property="ringiStatus" value="4">廃案</logic:equal>
      </td>
    </tr>
    </logic:iterate>
  </table>
</html:form>
</body>
</html>
