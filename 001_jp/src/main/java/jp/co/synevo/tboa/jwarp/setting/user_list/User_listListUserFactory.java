/*
 * Creates a new, empty user list row bean on each create call.
 */
package jp.co.synevo.tboa.jwarp.setting.user_list;

import org.apache.commons.collections.Factory;

public class User_listListUserFactory implements Factory {
	public Object create() {
		return new User_listListUserBean();
	}
}
