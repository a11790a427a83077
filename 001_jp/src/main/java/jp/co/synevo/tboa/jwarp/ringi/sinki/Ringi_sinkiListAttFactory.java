/*
 * Creates a new Ringi_sinkiListAttBean on each create call.
 */
package jp.co.synevo.tboa.jwarp.ringi.sinki;

import org.apache.commons.collections.Factory;

public class Ringi_sinkiListAttFactory implements Factory
{
	public Object create()
	{
		return new Ringi_sinkiListAttBean();
	}

}
