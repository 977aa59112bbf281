// Stand-in for the WeChat SDK (com.tencent.mm.sdk), not the real SDK: the auth request message.
package com.tencent.mm.sdk.modelmsg;

public class SendAuth {
    private SendAuth() {
    }

    public static class Req {
        public String scope;
        public String state;
    }
}
