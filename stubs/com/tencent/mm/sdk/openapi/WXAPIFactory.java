// Stand-in for WeChat's SDK (a sign-in and payment service, not rebuilt here).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        // appId is ignored here, unlike in the SDK.
        return new IWXAPI(context);
    }
}
