/*
 * Commons Collections factory that returns a new, empty Receive_ansListTOReceiveAnsBean on each
 * create call.
 */
package jp.co.synevo.tboa.jwarp.kairan.receive_ans;

import org.apache.commons.collections.Factory;

/** 
 * 回覧閲覧-受信回答 トップページ 
 * 
 * 
 * Factory
 * 
 */
public class Receive_ansListTOReceiveAnsFactory implements Factory {

	/* create */
	public Object create() {
		return new Receive_ansListTOReceiveAnsBean();
	}
}
