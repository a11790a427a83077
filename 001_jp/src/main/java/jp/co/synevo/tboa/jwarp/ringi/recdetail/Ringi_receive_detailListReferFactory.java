/*
 * Factory that returns a new, empty Ringi_receive_detailListReferBean on every create call.
 */
package jp.co.synevo.tboa.jwarp.ringi.recdetail;

public class Ringi_receive_detailListReferFactory implements
		org.apache.commons.collections.Factory {
	public Object create() {
		return new Ringi_receive_detailListReferBean();
	}
}
