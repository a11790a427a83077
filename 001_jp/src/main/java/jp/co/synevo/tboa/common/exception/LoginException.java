package jp.co.synevo.tboa.common.exception;

import net.java.dev.strutsejb.SysLevelException;

/**
 * @Project Name:　tboa
 * @Comment: Login Exception　処理用クラス
 * 
 */
public class LoginException extends SysLevelException {

	/**
	 * 引数なしのコンストラクタ
	 * 
	 */
	public LoginException() {
		// This form has an empty message ID. LoginProcess.destroyAction throws it this way when no
		// login user name was returned.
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
	public LoginException(String messageId, Throwable msg) {
		super(messageId, msg);
	}

	/**
	 * コンストラクタを定義
	 * 
	 * @param messageId
	 *            文字列
	 */
	public LoginException(String messageId) {
		super(messageId);
	}

	/**
	 * コンストラクタを定義
	 * 
	 * @param msg
	 *            Throwable
	 */
	public LoginException(Throwable msg) {
		super(msg);
	}
}
