// Stand-in for WeChat's SDK (a sign-in and payment service, not rebuilt here): an auth request.
package com.tencent.mm.sdk.modelmsg;

public class SendAuth {
    public static class Req {
        public String scope;
        public String state;
    }
}
