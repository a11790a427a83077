package jp.co.synevo.tboa.common.exception;

import net.java.dev.strutsejb.SysLevelException;

/**
 * @Project Name:　tboa
 * @Comment: Session Exception　処理用クラス
 * 
 */
public class SessionTimeOutException extends SysLevelException {

	/**
	 * 引数なしのコンストラクタ
	 * 
	 */
	public SessionTimeOutException() {
		// GeneralProcess uses this form when cookies, the session or its skey map are missing.
		super("SessionTimeOutException ");
	}

	/**
	 * コンストラクタを定義
	 * 
	 * @param msg
	 *            文字列
	 */
	public SessionTimeOutException(String msg) {
		super(msg);
	}
}
