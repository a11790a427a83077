<%@ include file="/taglibs.jspf" %>
<logic:present name="next.input.data" scope="request">
  <bean:define id="User_formActionForm" name="next.input.data" scope="request" toScope="request"/>
</logic:present>
<html>
<head><title>TBOA ユーザー登録</title>
<script type="text/javascript">
function moveGroup(from, to) {
  for (var k = from.options.length - 1; k >= 0; k--) {
    if (from.options[k].selected) to.appendChild(from.options[k]);
  }
}
function setHdGroup(form) {
  var ids = [];
  for (var k = 0; k < form.userFormGroup.options.length; k++) ids.push(form.userFormGroup.options[k].value);
  form.hdGroup.value = ids.join(",");
  return true;
}
</script>
</head>
<body>
<%@ include file="/menu.jspf" %>
<h1>ユーザー登録</h1>
<html:form action="/User_formBtDecide" onsubmit="return setHdGroup(this)">
  <logic:empty name="User_formActionForm" property="hdUseridList">
    <p>ユーザーID <html:text property="txUseridForm"/></p>
  </logic:empty>
  <logic:notEmpty name="User_formActionForm" property="hdUseridList">
    <p>ユーザーID <bean:write name="User_formActionForm" property="txUseridForm"/><html:hidden property="txUseridForm"/></p>
  </logic:notEmpty>
  <p>パスワード <html:password property="txUserPas"/></p>
  <p>氏名 <html:text property="txUserNameKanji"/></p>
  <p>フリガナ <html:text property="txUserNameKana"/></p>
  <p>性別 <html:radio property="rdGender" value="M"/>男 <html:radio property="rdGender" value="F"/>女</p>
  <table>
    <tr><th>全グループ</th><th></th><th>所属グループ</th></tr>
    <tr>
      <td><html:select property="allGroup" multiple="true" size="10">
        <logic:present name="jw.select.data" property="allGrouplist"><html:optionsCollection name="jw.select.data" property="allGrouplist"/></logic:present>
      </html:select></td>
      <td>
        <input type="button" value="追加 →" onclick="moveGroup(this.form.allGroup, this.form.userFormGroup)"><br>
        <input type="button" value="← 外す" onclick="moveGroup(this.form.userFormGroup, this.form.allGroup)">
      </td>
      <td><html:select property="userFormGroup" multiple="true" size="10">
        <logic:present name="jw.select.data" property="userFormGrouplist"><html:optionsCollection name="jw.select.data" property="userFormGrouplist"/></logic:present>
      </html:select></td>
    </tr>
  </table>
  <html:hidden property="hdGroup"/>
  <html:hidden property="hdUseridList"/>
  <html:hidden property="upUserId"/>
  <html:hidden property="upDate"/>
  <p>
    <logic:empty name="User_formActionForm" property="hdUseridList">
      <html:submit value="登録"/>
    </logic:empty>
    <logic:notEmpty name="User_formActionForm" property="hdUseridList">
      <html:submit value="更新" onclick="this.form.action='User_formBtUpdate.do'"/>
    </logic:notEmpty>
    <html:submit value="戻る" onclick="this.form.action='User_formImgBack.do'"/>
  </p>
</html:form>
</body>
</html>
