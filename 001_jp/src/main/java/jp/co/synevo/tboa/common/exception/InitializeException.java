package jp.co.synevo.tboa.common.exception;

/**
 * @Project Name:　tboa
 * @Comment: 初期化(プロパティファイルの読み込み)エラー処理用クラス
 * 
 */
public class InitializeException extends Exception {

	/**
	 * コンストラクタを定義
	 * 
	 * @param messageId
	 *            文字列
	 */
	public InitializeException(String messageId) {
		super(messageId);
	}
}
