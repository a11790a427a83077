<%@ include file="/taglibs.jspf" %>
<logic:present name="next.input.data" scope="request">
  <bean:define id="New_selectActionForm" name="next.input.data" scope="request" toScope="request"/>
</logic:present>
<html>
<head><title>TBOA 宛先選択</title></head>
<body>
<%@ include file="/menu.jspf" %>
<h1>宛先選択</h1>
<html:form action="/New_selectImgTopSelect">
  <html:hidden property="hdCirclid"/>
  <p>
    <html:submit value="決定" onclick="this.form.action='New_selectImgTopSelect.do'"/>
    <html:submit value="全てクリア" onclick="this.form.action='New_selectImgTopAllclear.do'"/>
    <html:submit value="キャンセル" onclick="this.form.action='New_selectImgTopCansel.do'"/>
  </p>
  <table border="1">
    <tr>
      <td>
        グループ
        <html:select property="kairanGroup" onchange="this.form.action='New_selectKairanGroup.do';this.form.submit()">
          <html:option value="">全グループ</html:option>
          <html:optionsCollection name="jw.select.data" property="kairanGrouplist"/>
        </html:select>
        <html:submit value="表示" onclick="this.form.action='New_selectKairanGroup.do'"/><br>
        <html:select property="src_right" multiple="true" size="12">
          <html:optionsCollection name="jw.select.data" property="src_rightlist"/>
        </html:select>
      </td>
      <td>
        <html:submit value="TO に追加" onclick="this.form.action='New_selectImgR1.do'"/><br>
        <html:submit value="TO から外す" onclick="this.form.action='New_selectImgL1.do'"/><br><br>
        <html:submit value="CC に追加" onclick="this.form.action='New_selectImgR2.do'"/><br>
        <html:submit value="CC から外す" onclick="this.form.action='New_selectImgL2.do'"/><br><br>
        <html:submit value="BCC に追加" onclick="this.form.action='New_selectImgR3.do'"/><br>
        <html:submit value="BCC から外す" onclick="this.form.action='New_selectImgL3.do'"/>
      </td>
      <td>
        TO<br>
        <html:select property="selSrcleft1" multiple="true" size="4">
          <html:optionsCollection name="jw.select.data" property="selSrcleft1list"/>
        </html:select><br>
        CC<br>
        <html:select property="selSrcleft2" multiple="true" size="4">
          <html:optionsCollection name="jw.select.data" property="selSrcleft2list"/>
        </html:select><br>
        BCC<br>
        <html:select property="selSrcleft3" multiple="true" size="4">
          <html:optionsCollection name="jw.select.data" property="selSrcleft3list"/>
        </html:select>
      </td>
    </tr>
  </table>
</html:form>
</body>
</html>
