package jp.co.synevo.tboa.common.exception;

import net.java.dev.strutsejb.AppLevelException;

/**
 * @Project Name:　tboa
 * @Comment: EJBから発行するエラーメッセージ処理
 * 
 */
public class DBAppException extends AppLevelException {

	/**
	 * コンストラクタを定義
	 * 
	 * @param messageId
	 *            文字列
	 * @param msg
	 *            Throwable
	 */
	public DBAppException(String messageId, Throwable msg) {
		// This is application-level, whereas the auth, login and session-timeout exceptions extend
		// SysLevelException.
		super(messageId, msg);
	}

	/**
	 * コンストラクタを定義
	 * 
	 * @param messageId
	 *            文字列
	 */
	public DBAppException(String messageId) {
		super(messageId);
	}

	/**
	 * コンストラクタを定義
	 * 
	 * @param msg
	 *            Throwable
	 */
	public DBAppException(Throwable msg) {
		super(msg);
	}
}
