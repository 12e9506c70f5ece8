/* Stand-in for the customer-service chat SDK (not served by a registry): which service cloud the chat uses. */
package com.moor.imkf.requesturl;

public class RequestUrl {
    public static final int ALIYUN_REQUEST = 1;

    public static void setRequestBasic(int basic) {
    }
}
