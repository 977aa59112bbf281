package com.weldatra.paysdk.register;

import android.os.Handler;

/**
 * The logged-in user's unused VIP vouchers: 114 with the list, 115 with the server's message.
 */
public class VoucherListRequest {
    public void post(Handler handler) {
        new VoucherPageRequest("vip").requestPage(handler, "0", null);
    }
}
