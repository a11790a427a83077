<%@ include file="/taglibs.jspf" %>
<logic:present name="next.input.data" scope="request">
  <bean:define id="NewActionForm" name="next.input.data" scope="request" toScope="request"/>
</logic:present>
<html>
<head><title>TBOA 回覧作成</title></head>
<body>
<%@ include file="/menu.jspf" %>
<h1>回覧作成</h1>
<html:form action="/NewTopStart" enctype="multipart/form-data">
  <html:hidden property="hdCirclid"/>
  <html:hidden property="rmAttId" value=""/>
  <html:hidden property="rmAttPath" value=""/>
  <p>
    <html:submit value="宛先選択" onclick="this.form.action='NewTopSentaku.do'"/>
    <html:submit value="送信" onclick="this.form.action='NewTopStart.do'"/>
    <html:submit value="キャンセル" onclick="this.form.action='NewTopCansel.do'"/>
  </p>
  <table border="1">
    <tr><th>作成日時</th><td><bean:write name="NewActionForm" property="makeDateNew" ignore="true"/></td></tr>
    <tr><th>作成者</th><td><bean:write name="NewActionForm" property="makeNameNew" ignore="true"/></td></tr>
    <tr><th>宛先 (TO)</th><td>
      <logic:iterate id="row" name="NewActionForm" property="listToName"><bean:write name="row" property="dpToName"/> </logic:iterate>
    </td></tr>
    <tr><th>CC</th><td>
      <logic:iterate id="row" name="NewActionForm" property="listCcName"><bean:write name="row" property="dpCcName"/> </logic:iterate>
    </td></tr>
    <tr><th>BCC</th><td>
      <logic:iterate id="row" name="NewActionForm" property="listBccName"><bean:write name="row" property="dpBccName"/> </logic:iterate>
    </td></tr>
    <tr><th>件名</th><td><html:text property="title1" size="60"/></td></tr>
    <tr><th>重要度</th><td>
      <html:select property="priority"><html:optionsCollection name="jw.select.data" property="prioritylist"/></html:select>
    </td></tr>
    <tr><th>期限</th><td><html:text property="txNewSenddate" size="8"/> (yyyymmdd)</td></tr>
    <tr><th>返信</th><td>
      <html:select property="response"><html:optionsCollection name="jw.select.data" property="responselist"/></html:select>
    </td></tr>
    <tr><th>本文</th><td><html:textarea property="messege" cols="60" rows="8"/></td></tr>
    <tr><th>添付</th><td>
      <logic:iterate id="row" name="NewActionForm" property="listTenpu" indexId="i">
        <bean:write name="row" property="dpTenpu"/>
        <input type="submit" value="削除" onclick="this.form.rmAttId.value='<bean:write name="row" property="hdRmAttId"/>';this.form.rmAttPath.value='<bean:write name="row" property="attPath"/>';this.form.action='NewImgDelFile.do'">
        <br>
      </logic:iterate>
      <html:file property="tmpfile"/>
      <html:submit value="添付" onclick="this.form.action='NewImgfile.do'"/>
    </td></tr>
  </table>
  <p>
    <html:submit value="保存" onclick="this.form.action='NewImgBottomHozon.do'"/>
    <html:submit value="破棄" onclick="this.form.action='NewImgBottomHaki.do'"/>
  </p>
</html:form>
</body>
</html>
