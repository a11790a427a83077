<%@ include file="/taglibs.jspf" %>
<logic:present name="next.input.data" scope="request">
  <bean:define id="Ringi_selectActionForm" name="next.input.data" scope="request" toScope="request"/>
</logic:present>
<html>
<head><title>TBOA 経路設定</title></head>
<body>
<%@ include file="/menu.jspf" %>
<h1>経路設定</h1>
<html:form action="/Ringi_selectSelect">
  <html:hidden property="ringiId"/>
  <p>
    <html:submit value="決定"/>
    <html:submit value="戻る" onclick="this.form.action='Ringi_selectBack.do'"/>
  </p>
  <table border="1">
    <tr>
      <td>
        グループ <html:select property="group">
          <html:option value="">全グループ</html:option>
          <html:optionsCollection name="jw.select.data" property="grouplist"/>
        </html:select>
        <html:submit value="表示" onclick="this.form.action='Ringi_selectGroup.do'"/><br>
        <html:select property="toUser" multiple="true" size="10">
          <html:optionsCollection name="jw.select.data" property="toUserlist"/>
        </html:select>
      </td>
      <td>
        <html:submit value="最終承認者に設定" onclick="this.form.action='Ringi_selectSetFinAppr.do'"/><br>
        <html:submit value="承認者に追加" onclick="this.form.action='Ringi_selectAddAppr.do'"/><br>
        <html:submit value="参照者に追加" onclick="this.form.action='Ringi_selectAddRefer.do'"/>
      </td>
      <td>
        最終承認者: <bean:write name="Ringi_selectActionForm" property="finAppr" ignore="true"/><br>
        承認者<br>
        <html:select property="appr" multiple="true" size="5">
          <html:optionsCollection name="jw.select.data" property="apprlist"/>
        </html:select>
        <html:submit value="削除" onclick="this.form.action='Ringi_selectDeleteAppr.do'"/><br>
        参照者<br>
        <html:select property="refer" multiple="true" size="5">
          <html:optionsCollection name="jw.select.data" property="referlist"/>
        </html:select>
        <html:submit value="削除" onclick="this.form.action='Ringi_selectDeleteRefer.do'"/>
      </td>
    </tr>
  </table>
</html:form>
</body>
</html>
