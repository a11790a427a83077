/*
 * Supplies a new empty Ringi_historyListAttBean for each index the form's listAtt grows to.
 */
package jp.co.synevo.tboa.jwarp.ringi.history;

import org.apache.commons.collections.Factory;

/**
 * Ringi_historyListAttFactoryクラス<br>
 * 当該マスタ詳細リストのファクトリークラス<br>
 */
public class Ringi_historyListAttFactory implements Factory {
	/** ファクトリーメソッド*/
	public Object create() {
		return new Ringi_historyListAttBean();
	}
}
