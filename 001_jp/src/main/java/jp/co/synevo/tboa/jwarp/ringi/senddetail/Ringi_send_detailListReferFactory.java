/*
 * Builds a new, empty Ringi_send_detailListReferBean on every create() call, for
 * commons-collections code that needs fresh elements.
 */
package jp.co.synevo.tboa.jwarp.ringi.senddetail;

import org.apache.commons.collections.Factory;

public class Ringi_send_detailListReferFactory implements Factory {

	/*
	 * (非 Javadoc)
	 * @see org.apache.commons.collections.Factory#create()
	 */
	public Object create() {
		return new Ringi_send_detailListReferBean();
	}
}
