/*
 * Supplies a new empty Send_detailListBCCSendDetailBean each time a row object is requested for
 * the BCC list.
 */
package jp.co.synevo.tboa.jwarp.kairan.send_detail;

import org.apache.commons.collections.Factory;

/**
 * 回覧板送信画面タグの部品表示実装
 *
 */
public class Send_detailListBCCSendDetailFactory implements Factory {

	/**
	 * BCC一覧の1行分に対応するJava Beanを返します。
	 * return Send_detailListBCCSendDetailBean
	 */
	public Object create() {
		return new Send_detailListBCCSendDetailBean();
	}
}
