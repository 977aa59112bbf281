// Stand-in for the WeChat SDK (com.tencent.mm.sdk), not the real SDK: sendReq only starts the WeChat app's auth screen.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context ctx, String appId) {
        return req -> {
            Intent intent = new Intent("com.tencent.mm.action.AUTH")
                    .putExtra("appid", appId)
                    .putExtra("scope", req.scope)
                    .putExtra("state", req.state);
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
            return true;
        };
    }
}
