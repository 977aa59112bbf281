package com.weldatra.open;

import com.weldatra.paysdk.callback.WftPayCallback;

/**
 * The order being paid and the callback of the wap pay page.
 */
public class ApiCallback {
    private static OrderInfo order;
    private static WftPayCallback wftPayCallback;

    public static OrderInfo order() {
        return order;
    }

    public static void setOrder(OrderInfo orderInfo) {
        order = orderInfo;
    }

    public static WftPayCallback getWFTWapPayCallback() {
        return wftPayCallback;
    }

    public static void setWFTWapPayCallback(WftPayCallback callback) {
        wftPayCallback = callback;
    }
}
