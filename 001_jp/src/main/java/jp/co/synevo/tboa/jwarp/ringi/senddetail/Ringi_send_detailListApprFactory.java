/*
 * Commons-collections Factory that creates empty approval-entry beans.
 */
package jp.co.synevo.tboa.jwarp.ringi.senddetail;

import org.apache.commons.collections.Factory;

/**
 * JavaBeansクラス Ringi_send_detailListApprFactory
 *
 */
public class Ringi_send_detailListApprFactory implements Factory {

	public Object create() {

		// Each call returns a new instance, so entries never share state.
		return new Ringi_send_detailListApprBean();
	}

}
