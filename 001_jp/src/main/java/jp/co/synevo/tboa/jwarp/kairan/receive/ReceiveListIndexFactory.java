/*
 * Returns a new, empty ReceiveListIndexBean on every create call, for code that builds list rows
 * through a Commons Collections Factory.
 */
package jp.co.synevo.tboa.jwarp.kairan.receive;

import org.apache.commons.collections.Factory;

/**
 * 受信回覧板一覧画面のファクトリクラス
 */
public class ReceiveListIndexFactory implements Factory {

	/**
	 * BeansのFactoryメソッド。
	 * 
	 * @return 新しいReceiveListIndexBean
	 */
	public Object create() {
		return new ReceiveListIndexBean();
	}
}
