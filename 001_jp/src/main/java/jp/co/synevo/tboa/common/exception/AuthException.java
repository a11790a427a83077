package jp.co.synevo.tboa.common.exception;

import net.java.dev.strutsejb.SysLevelException;

/**
 * @Project Name:　tboa
 * 
 */
public class AuthException extends SysLevelException {

	/**
	 * 引数なしのコンストラクタ
	 * 
	 */
	public AuthException() {
		// This form has an empty message ID. GeneralProcess throws it this way on any user ID,
		// password or session ID mismatch.
		super("");
	}

	/**
	 * コンストラクタを定義
	 * 
	 * @param messageId
	 *            文字列
	 * @param msg
	 *            Throwable
	 */
	public AuthException(String messageId, Throwable msg) {
		super(messageId, msg);
	}

	/**
	 * コンストラクタを定義
	 * 
	 * @param messageId
	 *            文字列
	 */
	public AuthException(String messageId) {
		super(messageId);
	}

	/**
	 * コンストラクタを定義
	 * 
	 * @param msg
	 *            Throwable
	 */
	public AuthException(Throwable msg) {
		super(msg);
	}
}
