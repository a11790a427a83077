<%@ include file="/taglibs.jspf" %>
<logic:present name="next.input.data" scope="request">
  <bean:define id="MapdtlActionForm" name="next.input.data" scope="request" toScope="request"/>
</logic:present>
<html>
<head><title>TBOA 地図詳細</title></head>
<body>
<h1>地図詳細</h1>
<html:errors/>
<logic:present name="MapdtlActionForm">
<p><img src="<bean:write name="MapdtlActionForm" property="icon"/>" alt="アイコン"> <bean:write name="MapdtlActionForm" property="key"/></p>
<h2><bean:write name="MapdtlActionForm" property="title"/></h2>
<table border="1">
  <tr><th>住所</th><td>〒<bean:write name="MapdtlActionForm" property="yuubin"/> <bean:write name="MapdtlActionForm" property="jusho1"/> <bean:write name="MapdtlActionForm" property="jusho2"/></td></tr>
  <tr><th>電話</th><td><bean:write name="MapdtlActionForm" property="tel"/></td></tr>
  <tr><th>FAX</th><td><bean:write name="MapdtlActionForm" property="fax"/></td></tr>
  <tr><th>最寄駅</th><td><bean:write name="MapdtlActionForm" property="moyori1"/> <bean:write name="MapdtlActionForm" property="moyori2"/> <bean:write name="MapdtlActionForm" property="moyori3"/> <bean:write name="MapdtlActionForm" property="moyori4"/> <bean:write name="MapdtlActionForm" property="moyori5"/></td></tr>
  <tr><th>座標</th><td>東経 <bean:write name="MapdtlActionForm" property="toukei1"/> 北緯 <bean:write name="MapdtlActionForm" property="hokui1"/>
    ～ 東経 <bean:write name="MapdtlActionForm" property="toukei2"/> 北緯 <bean:write name="MapdtlActionForm" property="hokui2"/> (縮尺 <bean:write name="MapdtlActionForm" property="msize"/>)</td></tr>
</table>
<p><img src="<bean:write name="MapdtlActionForm" property="pict"/>" width="<bean:write name="MapdtlActionForm" property="pict_w"/>" height="<bean:write name="MapdtlActionForm" property="pict_h"/>" alt="地図"></p>
</logic:present>
<html:form action="/MapdtlTolst">
  <p><html:submit value="一覧へ戻る"/></p>
</html:form>
</body>
</html>
