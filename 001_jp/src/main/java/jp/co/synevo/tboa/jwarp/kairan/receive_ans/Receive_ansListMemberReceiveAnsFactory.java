/*
 * Commons Collections factory whose create call returns a new Receive_ansListMemberReceiveAnsBean
 * each time.
 */
package jp.co.synevo.tboa.jwarp.kairan.receive_ans;

import org.apache.commons.collections.Factory;

/** 
 * 回覧閲覧-回覧内容参照 トップページ 
 * 
 * 
 * Factory
 * 
 */
public class Receive_ansListMemberReceiveAnsFactory implements Factory {

	/* create */
	public Object create() {
		return new Receive_ansListMemberReceiveAnsBean();
	}
}
