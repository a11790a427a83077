/*
 * Creates a new, empty Ringi_receiveListRingiReceiveBean each time create() is called through the
 * commons-collections Factory interface.
 */
package jp.co.synevo.tboa.jwarp.ringi.receive;

import org.apache.commons.collections.Factory;

/**
* <p>稟議マニュアルA 
* </P>
*/
public class Ringi_receiveListRingiReceiveFactory implements Factory{
    public Object create() {
        return new Ringi_receiveListRingiReceiveBean();
    }

}
