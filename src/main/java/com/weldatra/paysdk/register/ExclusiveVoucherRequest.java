package com.weldatra.paysdk.register;

import android.os.Handler;

import com.weldatra.paysdk.config.ApiUrls;
import com.weldatra.paysdk.http.HttpRequest;

import java.util.HashMap;

/**
 * The vouchers of this game the logged-in user can receive: 117 with the list, 118 with the
 * server's message.
 */
public class ExclusiveVoucherRequest {
    public void request(Handler handler) {
        HttpRequest.query(ApiUrls.getInstance().url("Voucher/receivable"), new HashMap<String, String>(), handler, 117, 118,
                VoucherPageRequest.VOUCHERS);
    }
}
