<%@ include file="/taglibs.jspf" %>
<logic:present name="next.input.data" scope="request">
  <bean:define id="ReceiveActionForm" name="next.input.data" scope="request" toScope="request"/>
</logic:present>
<html>
<head><title>TBOA 受信回覧</title></head>
<body>
<%@ include file="/menu.jspf" %>
<h1>受信回覧</h1>
<html:form action="/ReceiveImgsrh">
  <p>
    <html:submit value="受信フォルダ" onclick="this.form.action='ReceiveImgRFolder.do'"/>
    <html:submit value="送信フォルダ" onclick="this.form.action='ReceiveImgSFolder.do'"/>
    <html:submit value="新規作成" onclick="this.form.action='ReceiveImgNew1.do'"/>
  </p>
  <p>
    期間 <html:text property="txFromYMD" size="8"/> ～ <html:text property="txToYMD" size="8"/> (yyyymmdd)
    送り主 <html:select property="sendGroup" onchange="this.form.action='ReceiveSendGroup.do';this.form.submit()">
      <html:option value="">全グループ</html:option>
      <html:optionsCollection name="jw.select.data" property="sendGrouplist"/>
    </html:select>
    <html:select property="sendUser">
      <html:option value="">全員</html:option>
      <html:optionsCollection name="jw.select.data" property="sendUserlist"/>
    </html:select>
  </p>
  <p>
    キーワード <html:text property="txKey"/>
    <html:checkbox property="cbxNoRead"/>未読
    <html:checkbox property="cbxOnlyRead"/>既読
    <html:checkbox property="cbxConfirmed"/>確認済
    <html:submit value="検索"/>
  </p>
  <table border="1">
    <tr><th></th><th>重要度</th><th>期限</th><th>件名</th><th>添付</th><th>送信日時</th><th>送り主</th><th>状態</th></tr>
    <logic:iterate id="row" name="ReceiveActionForm" property="listIndex" indexId="i">
    <tr>
      <td><input type="checkbox" name="listIndex[<%= i %>].jyucbox" value="<bean:write name="row" property="hdCirclId"/>">
        <input type="hidden" name="listIndex[<%= i %>].hdCirclId" value="<bean:write name="row" property="hdCirclId"/>">
        <input type="hidden" name="listIndex[<%= i %>].priorityIndex" value="<bean:write name="row" property="priorityIndex"/>">
        <input type="hidden" name="listIndex[<%= i %>].limitDateIndex" value="<bean:write name="row" property="limitDateIndex"/>">
        <input type="hidden" name="listIndex[<%= i %>].titleIndex" value="<bean:write name="row" property="titleIndex"/>">
        <input type="hidden" name="listIndex[<%= i %>].hdAttachCnt" value="<bean:write name="row" property="hdAttachCnt"/>">
        <input type="hidden" name="listIndex[<%= i %>].sendDateIndex" value="<bean:write name="row" property="sendDateIndex"/>">
        <input type="hidden" name="listIndex[<%= i %>].sendNameIndex" value="<bean:write name="row" property="sendNameIndex"/>">
        <input type="hidden" name="listIndex[<%= i %>].hdResOpenFlg" value="<bean:write name="row" property="hdResOpenFlg"/>">
        <input type="hidden" name="listIndex[<%= i %>].hdResConfFlg" value="<bean:write name="row" property="hdResConfFlg"/>"></td>
      <td><bean:write name="row" property="priorityIndex"/></td>
      <td><bean:write name="row" property="limitDateIndex"/></td>
      <td><html:link action="/ReceiveAtitleIndex" paramId="hdCirclId" paramName="row" paramProperty="hdCirclId"><bean:write name="row" property="titleIndex"/></html:link></td>
      <td><bean:write name="row" property="hdAttachCnt"/></td>
      <td><bean:write name="row" property="sendDateIndex"/></td>
      <td><bean:write name="row" property="sendNameIndex"/></td>
      <td><bean:write name="row" property="hdResOpenFlg"/>/<bean:write name="row" property="hdResConfFlg"/></td>
    </tr>
    </logic:iterate>
  </table>
  <p>
    <html:submit value="削除" onclick="this.form.action='ReceiveImgDel.do'"/>
    <html:submit value="最初" onclick="this.form.action='ReceiveImgFirstPage.do'"/>
    <html:submit value="前へ" onclick="this.form.action='ReceiveImgDownPage.do'"/>
    <html:submit value="次へ" onclick="this.form.action='ReceiveImgNextPage.do'"/>
    <html:submit value="最後" onclick="this.form.action='ReceiveImgLastPage.do'"/>
  </p>
</html:form>
</body>
</html>
