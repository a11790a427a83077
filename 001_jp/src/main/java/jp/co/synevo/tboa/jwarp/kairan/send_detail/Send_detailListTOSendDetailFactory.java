/*
 * Returns a new, empty Send_detailListTOSendDetailBean from every create() call, through the
 * commons-collections Factory interface.
 */
package jp.co.synevo.tboa.jwarp.kairan.send_detail;

import org.apache.commons.collections.Factory;

/**
 * Factory for <code>Send_detailListTOSendDetailBean</code> objects.
 * 
 */
public class Send_detailListTOSendDetailFactory implements Factory {
    public Object create() {
        return new Send_detailListTOSendDetailBean();
    }
}
