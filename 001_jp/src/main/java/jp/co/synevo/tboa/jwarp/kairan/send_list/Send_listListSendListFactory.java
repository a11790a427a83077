/*
 * Creates a new, empty Send_listListSendListBean on each call, for commons-collections code that
 * builds list elements on demand.
 */
package jp.co.synevo.tboa.jwarp.kairan.send_list;

import org.apache.commons.collections.Factory;

/**
 * 送信一覧Listの要素となるBeanを生成するクラス。
 */
public class Send_listListSendListFactory implements Factory {

    public Object create() {

        //ObjectFormを生成する
        return (Object)new Send_listListSendListBean();
    }

}
