// Stand-in for WeChat's SDK (a sign-in and payment service, not rebuilt here): asks the device for
// the WeChat app and hands requests to it as Intents.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * A class here, an interface in the SDK.
 */
public class IWXAPI {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final Context context;
    private String appId;

    IWXAPI(Context context) {
        this.context = context;
    }

    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isWXAppSupportAPI() {
        // Checks only installation here; the SDK also checks WeChat's version.
        return isWXAppInstalled();
    }

    public boolean sendReq(SendAuth.Req req) {
        if (appId == null || !isWXAppInstalled()) {
            return false;
        }
        context.startActivity(new Intent().setPackage(WECHAT_PACKAGE).putExtra("appId", appId)
                .putExtra("scope", req.scope).putExtra("state", req.state));
        return true;
    }
}
