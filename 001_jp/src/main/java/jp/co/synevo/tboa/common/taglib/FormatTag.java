package jp.co.synevo.tboa.common.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * JSP tag that takes a string from a scoped attribute (or one of its bean properties), or from the
 * literal value attribute as a fallback. It escapes <, > and & and turns line breaks into <br>. It
 * also inserts <br> after every charInRow characters counted since the last break. Nothing from
 * the tag body is evaluated.
 */
public class FormatTag extends TagSupport {

	private String name;
	private String property;
	/**
	 * Maximum characters per row before a forced <br>; an escaped character counts as one.
	 */
	private int charInRow = 80;
	/**
	 * Fallback text used when name is unset or the lookup yields nothing.
	 */
	private String value = "";

	public int doStartTag() throws JspException{
		String str = this.getStrValue();
		String pre = null;
		StringBuffer result = new StringBuffer();
		int count = 0;
		for(int i = 0; i < str.length(); i++) {
			switch(str.charAt(i)) {
			case '<':
				result.append("&lt;");
				break;
			case '>':
				result.append("&gt;");
				break;
			case '\r':
				result.append("<br>");
				// Set to -1 so that the count++ after the switch starts the new line at 0.
				count = -1;
				break;
			case '\n':
				// pre holds the previous character, so the LF of a CRLF pair is written raw and
				// the CR alone produces the break.
				if (pre != null && pre.equals("\r")) {
					result.append(str.charAt(i));
				}
				else {
					result.append("<br>");
				}
				count = -1;
				break;
			case '&':
				result.append("&amp;");
				break;
			default:
				result.append(str.charAt(i));
			}
			pre = String.valueOf(str.charAt(i));
			count++;
			// With charInRow 3, "abcdef" gives "abc<br>def<br>": a break also follows the last
			// character when the length is an exact multiple.
			if (count >= charInRow) {
				result.append("<br>");
				count = 0;
			}
		}

		JspWriter out = pageContext.getOut();
		try{
			out.print(String.valueOf(result));
		}catch(Exception e){
			throw new JspException(e.getMessage());
		}
		return SKIP_BODY;
	}

	/**
	 * Looks in page, request, session and application scope in that order, and falls back to value
	 * whenever the chain yields nothing.
	 */
	private String getStrValue() {
		if (name == null || name.equals("")) {
			return value;
		}
		Object target = pageContext.getAttribute(name);
		if (target == null) {
			target = pageContext.getRequest().getAttribute(name);
		}
		if (target == null) {
			target = pageContext.getSession().getAttribute(name);
		}
		if (target == null) {
			target = pageContext.getServletContext().getAttribute(name);
		}
		if (target == null) {
			return value;
		}
		Object obj = null;
		if (property != null && !property.equals("")) {
			try {
				// Any failure to read the property, including a missing getter, falls back to
				// value instead of failing the page.
				obj = PropertyUtils.getProperty(target, property);
			} catch (Exception e) {
				return value;
			}
		} else {
			obj = target;
		}
		if (obj == null) {
			return value;
		}
		// Non-string values are rendered through their toString.
		return obj.toString(); 
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProperty(String property) {
		this.property = property;
	}
	
	public void setCharInRow(int charInRow) {
		this.charInRow = charInRow;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
}
