package jp.co.synevo.tboa.common.exception;

import javax.servlet.ServletException;

/**
 * @Project Name:　tboa
 * @Comment: PlugIn初期化エラー処理用クラス
 * 
 */
public class PluginException extends ServletException {

	/**
	 * コンストラクタを定義
	 * 
	 * @param msg
	 *            Throwable
	 */
	public PluginException(Throwable msg) {
		super(msg);
	}
}
