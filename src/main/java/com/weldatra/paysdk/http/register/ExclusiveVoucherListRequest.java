package com.weldatra.paysdk.http.register;

import com.weldatra.paysdk.register.VoucherPageRequest;

/**
 * Pages of the logged-in user's exclusive vouchers, answered as VoucherPageRequest answers.
 */
public class ExclusiveVoucherListRequest extends VoucherPageRequest {
    public ExclusiveVoucherListRequest() {
        super("exclusive");
    }
}
