<%@ include file="/taglibs.jspf" %>
<logic:present name="next.input.data" scope="request">
  <bean:define id="Ringi_sinkiActionForm" name="next.input.data" scope="request" toScope="request"/>
</logic:present>
<html>
<head><title>TBOA 稟議起案</title></head>
<body>
<%@ include file="/menu.jspf" %>
<h1>稟議起案</h1>
<html:form action="/Ringi_sinkiHozon" enctype="multipart/form-data">
  <html:hidden property="ringiId"/>
  <html:hidden property="rmAttId"/>
  <html:hidden property="rmAttPath"/>
  <p>
    <html:submit value="保存" onclick="this.form.action='Ringi_sinkiHozon.do'"/>
    <html:submit value="申請" onclick="this.form.action='Ringi_sinkiSinsei.do'"/>
    <html:submit value="破棄" onclick="this.form.action='Ringi_sinkiHaki.do'"/>
    <html:submit value="戻る" onclick="this.form.action='Ringi_sinkiBack.do'"/>
  </p>
  <table border="1">
    <tr><th>申請者</th><td><bean:write name="Ringi_sinkiActionForm" property="userName" ignore="true"/></td></tr>
    <tr><th>起案日</th><td><bean:write name="Ringi_sinkiActionForm" property="sendDate" ignore="true"/></td></tr>
    <tr><th>グループ</th><td>
      <html:select property="myGroup">
        <html:optionsCollection name="jw.select.data" property="myGrouplist"/>
      </html:select>
    </td></tr>
    <tr><th>件名</th><td><html:text property="title" size="60"/></td></tr>
    <tr><th>本文</th><td><html:textarea property="msgBody" cols="60" rows="8"/></td></tr>
    <tr><th>添付</th><td>
      <logic:iterate id="row" name="Ringi_sinkiActionForm" property="listAtt" indexId="i">
        <bean:write name="row" property="attName"/>
        <input type="hidden" name="listAtt[<%= i %>].attName" value="<bean:write name="row" property="attName"/>">
        <input type="hidden" name="listAtt[<%= i %>].hdRmAttId" value="<bean:write name="row" property="hdRmAttId"/>">
        <input type="hidden" name="listAtt[<%= i %>].hdRmAttPath" value="<bean:write name="row" property="hdRmAttPath"/>">
        <html:link action="/Ringi_sinkiDownload" paramId="hdRmAttPath" paramName="row" paramProperty="hdRmAttPath">取得</html:link>
        <input type="submit" value="削除" onclick="this.form.rmAttId.value='<bean:write name="row" property="hdRmAttId"/>'; this.form.rmAttPath.value='<bean:write name="row" property="hdRmAttPath"/>'; this.form.action='Ringi_sinkiRemove.do'">
        <br>
      </logic:iterate>
      <html:file property="upFile"/>
      <html:submit value="添付" onclick="this.form.action='Ringi_sinkiUpload.do'"/>
    </td></tr>
    <tr><th>経路</th><td>
      最終承認者: <bean:write name="Ringi_sinkiActionForm" property="finAppr" ignore="true"/><br>
      承認者:
      <logic:iterate id="row" name="Ringi_sinkiActionForm" property="listAppr"><bean:write name="row" property="apprName"/> </logic:iterate><br>
      参照者:
      <logic:iterate id="row" name="Ringi_sinkiActionForm" property="listRefer"><bean:write name="row" property="referName"/> </logic:iterate><br>
      <html:submit value="経路設定" onclick="this.form.action='Ringi_sinkiKeiro.do'"/>
    </td></tr>
  </table>
</html:form>
</body>
</html>
