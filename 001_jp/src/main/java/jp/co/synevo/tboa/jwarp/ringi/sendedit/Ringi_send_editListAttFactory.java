/*
 * Creates a new, empty Ringi_send_editListAttBean on each create call, for the Commons Collections
 * Factory interface.
 */
package jp.co.synevo.tboa.jwarp.ringi.sendedit;

import org.apache.commons.collections.Factory;

public class Ringi_send_editListAttFactory implements Factory
{

    public Object create()
    {
        return new Ringi_send_editListAttBean();
    }

}
