/*
 * Shows a payment receipt in a DialogFragment. The nested Builder collects the price, product, pay
 * type, order id and two listeners. Its show method hands the Builder itself to a new fragment.
 * onCreateDialog then fills four labelled TextViews from that Builder and attaches the
 * close-button and key listeners.
 */
package com.weldatra.paysdk.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldatra.paysdk.utils.ResourceUtil;

/**
 * The paid coin order: price, product, pay type and order id, with a close button.
 */
public class PTBPayResultDialog extends DialogFragment {
    /**
     * Set only by Builder.show, which must run before the dialog is created. It is held as a plain
     * field and is not stored in the fragment arguments.
     */
    private Builder builder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        View view = View.inflate(context, ResourceUtil.getLayoutId(context, "dialog_ptb_pay_result"), null);
        // Each label is a fixed prefix followed by the raw value. For example, price "6" shows
        // 支付金额:6, and a field never set shows the text "null".
        text(view, "txt_result_price", "支付金额:" + builder.price);
        text(view, "txt_result_product", "商品名称:" + builder.productName);
        text(view, "txt_result_type", "支付方式:" + builder.payType);
        text(view, "txt_result_order", "订单号:" + builder.orderId);
        // With no click listener set, the close button has no action of its own.
        view.findViewById(ResourceUtil.getId(context, "btn_result_close")).setOnClickListener(builder.clickListener);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        // The key listener can catch keys such as back while the dialog is shown; if none was set,
        // keys get the default handling.
        dialog.setOnKeyListener(builder.keyListener);
        return dialog;
    }

    /**
     * Resolves the id with the view's own context, so the helper needs no Context parameter.
     */
    private static void text(View view, String id, String text) {
        ((TextView) view.findViewById(ResourceUtil.getId(view.getContext(), id))).setText(text);
    }

    public static class Builder {
        private String price;
        private String productName;
        private String payType;
        private String orderId;
        private DialogInterface.OnKeyListener keyListener;
        private View.OnClickListener clickListener;

        public Builder setPrice(String price) { this.price = price; return this; }
        public Builder setProductName(String productName) { this.productName = productName; return this; }
        public Builder setPayType(String payType) { this.payType = payType; return this; }
        public Builder setOrderId(String orderId) { this.orderId = orderId; return this; }
        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) { keyListener = listener; return this; }
        public Builder setOnClickListener(View.OnClickListener listener) { clickListener = listener; return this; }

        public PTBPayResultDialog show(Context context, FragmentManager manager) {
            PTBPayResultDialog dialog = new PTBPayResultDialog();
            dialog.builder = this;
            // Unlike MCTipDialog, pending transactions are not run here, so the fragment is
            // attached later on the main thread.
            dialog.show(manager, "PTBPayResultDialog");
            return dialog;
        }
    }
}
