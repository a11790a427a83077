<%@ include file="/taglibs.jspf" %>
<logic:present name="next.input.data" scope="request">
  <bean:define id="Group_formActionForm" name="next.input.data" scope="request" toScope="request"/>
</logic:present>
<html>
<head><title>TBOA グループ登録</title>
<script type="text/javascript">
function moveUser(from, to) {
  for (var k = from.options.length - 1; k >= 0; k--) {
    if (from.options[k].selected) to.appendChild(from.options[k]);
  }
}
function setHdUser(form) {
  var ids = [];
  for (var k = 0; k < form.groupFormUser.options.length; k++) ids.push(form.groupFormUser.options[k].value);
  form.hdUser.value = ids.join(",");
  return true;
}
</script>
</head>
<body>
<%@ include file="/menu.jspf" %>
<h1>グループ登録</h1>
<html:form action="/Group_formBtDecide" onsubmit="return setHdUser(this)">
  <logic:empty name="Group_formActionForm" property="hdGroupId">
    <p>グループID <html:text property="groupId" size="10"/></p>
  </logic:empty>
  <logic:notEmpty name="Group_formActionForm" property="hdGroupId">
    <p>グループID <bean:write name="Group_formActionForm" property="groupId"/><html:hidden property="groupId"/></p>
  </logic:notEmpty>
  <p>グループ名 <html:text property="groupName"/></p>
  <p>管理権限 <html:radio property="kanriKbn" value="0"/>なし <html:radio property="kanriKbn" value="1"/>あり</p>
  <table>
    <tr><th>全ユーザー</th><th></th><th>メンバー</th></tr>
    <tr>
      <td><html:select property="allUser" multiple="true" size="10">
        <logic:present name="jw.select.data" property="allUserlist"><html:optionsCollection name="jw.select.data" property="allUserlist"/></logic:present>
      </html:select></td>
      <td>
        <input type="button" value="追加 →" onclick="moveUser(this.form.allUser, this.form.groupFormUser)"><br>
        <input type="button" value="← 外す" onclick="moveUser(this.form.groupFormUser, this.form.allUser)">
      </td>
      <td><html:select property="groupFormUser" multiple="true" size="10">
        <logic:present name="jw.select.data" property="groupFormUserlist"><html:optionsCollection name="jw.select.data" property="groupFormUserlist"/></logic:present>
      </html:select></td>
    </tr>
  </table>
  <html:hidden property="hdUser"/>
  <html:hidden property="hdGroupId"/>
  <html:hidden property="upUserId"/>
  <html:hidden property="upDate"/>
  <p>
    <logic:empty name="Group_formActionForm" property="hdGroupId">
      <html:submit value="登録"/>
    </logic:empty>
    <logic:notEmpty name="Group_formActionForm" property="hdGroupId">
      <html:submit value="更新" onclick="this.form.action='Group_formBtUpdate.do'"/>
    </logic:notEmpty>
    <html:submit value="戻る" onclick="this.form.action='Group_formImgBack.do'"/>
  </p>
</html:form>
</body>
</html>
