/*
 * Supplies a new empty Ringi_historyListApprBean each time the form's listAppr grows to a new
 * index.
 */
package jp.co.synevo.tboa.jwarp.ringi.history;

import org.apache.commons.collections.Factory;

/**
 * Ringi_historyListApprFactoryクラス<br>
 * 当該マスタ詳細リストのファクトリークラス<br>
 */
public class Ringi_historyListApprFactory implements Factory {
	/** ファクトリーメソッド*/
	public Object create() {
		return new Ringi_historyListApprBean();
	}
}
