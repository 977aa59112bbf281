// Stand-in for the WeChat SDK (com.tencent.mm.sdk), not the real SDK: the API handle used to send an auth request.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public interface IWXAPI {
    boolean sendReq(SendAuth.Req req);
}
