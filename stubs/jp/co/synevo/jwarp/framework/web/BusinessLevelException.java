// Stand-in for the jWarp framework's BusinessLevelException (the maker's framework, not served):
// an input error shown with a message key and its replacement values.
package jp.co.synevo.jwarp.framework.web;

import net.java.dev.strutsejb.AppLevelException;

public class BusinessLevelException extends AppLevelException {

	private final String messageKey;

	private final Object[] replaceArray;

	public BusinessLevelException(String messageKey, Object[] replaceArray) {
		super(messageKey);
		this.messageKey = messageKey;
		this.replaceArray = replaceArray;
	}

	public String getMessageKey() {
		return messageKey;
	}

	public Object[] getReplaceArray() {
		return replaceArray;
	}
}
