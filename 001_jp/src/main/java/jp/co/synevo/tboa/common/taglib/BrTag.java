/*
 * JSP tag that prints the str attribute with <, >, &, spaces and the fullwidth tilde replaced by
 * HTML entities and line breaks shown as <br>, and it never evaluates a tag body.
 */
package jp.co.synevo.tboa.common.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/*
 * 入力された文字をHTML用にエスケープ置換し、改行を<br>に変換した結果を表示する。
 */
public class BrTag extends TagSupport{
	/**
	 * Text to render, set through setStr.
	 */
	private String receive;
	
	public int doStartTag() throws JspException{
		String strBuffer = new String();
		StringBuffer strResult = new StringBuffer();
		for(int i = 0; i < receive.length(); i++) {
			switch(receive.charAt(i)) {
			case '<':
				strResult.append("&lt;");
				break;
			case '>':
				strResult.append("&gt;");
				break;
			// A CR always becomes <br>, and the LF case below relies on the previous character to
			// avoid a second break for CRLF.
			case '\r':
				strResult.append("<br>");
				break;
			case '\n':
				// strBuffer holds the previous character, so in CRLF the LF is written as a raw
				// newline and "a\r\nb" renders as "a<br>\nb"; a lone LF becomes <br>.
				if (receive.length() > 1 && strBuffer.equals("\r")) {
					strResult.append(receive.charAt(i));
				}
				else {
					strResult.append("<br>");
				}
				break;
			case '\uff5e':
				strResult.append("&sim;");
				break;
			case ' ':
				// Spaces become non-breaking entities, so runs of spaces are not collapsed by the
				// browser.
				strResult.append("&#160;");
				break;
			case '&':
				strResult.append("&amp;");
				break;
			default:
				strResult.append(receive.charAt(i));
			}
			strBuffer = String.valueOf(receive.charAt(i));
		}
		
		JspWriter out = pageContext.getOut();

		try{
			out.print(String.valueOf(strResult));
		}catch(Exception e){
			throw new JspException(e.getMessage());
		}

		return SKIP_BODY;
	}

	public void setStr(String str){
		receive = str;
	}
}
