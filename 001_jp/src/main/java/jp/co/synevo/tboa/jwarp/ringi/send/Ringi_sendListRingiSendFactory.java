/*
 * Gives commons-collections Factory callers a new Ringi_sendListRingiSendBean on every create
 * call.
 */
package jp.co.synevo.tboa.jwarp.ringi.send;

import org.apache.commons.collections.Factory;

/**
 * 概要　listRingiSend Factory bean設定<br>
 *
 */
public class Ringi_sendListRingiSendFactory implements Factory 
{
	public Object create()
	{
		return new Ringi_sendListRingiSendBean();
	}
}
