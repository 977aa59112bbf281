/*
 * Drives an in-game payment screen. It wires the views in a supplied root view, shows the product
 * and its price, and lets the user choose Alipay, WeChat, platform coin or bound platform coin.
 * Construction starts the balance, discount and coupon requests. Their replies come back as
 * Messages on two Handlers: orderHandler takes discount, coupon and pay-config data, and
 * resultHandler takes balances, orders and pay results. Taps change selectedType, the discount
 * reply rewrites payPrice, and the coin pay paths check payPrice against the stored balances
 * before sending an order. Results reach the host through callback, which finishes the Activity
 * when the code is "0".
 */
package com.weldatra.paysdk.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatra.open.ApiCallback;
import com.weldatra.open.FlagControl;
import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.activity.MCDjjActivity;
import com.weldatra.paysdk.activity.MCVisitorUpdateInfo;
import com.weldatra.paysdk.activity.MCWapPayActivity;
import com.weldatra.paysdk.callback.PtbTypeCallback;
import com.weldatra.paysdk.callback.WftPayCallback;
import com.weldatra.paysdk.dialog.DialogHelper;
import com.weldatra.paysdk.dialog.MCTipDialog;
import com.weldatra.paysdk.dialog.PTBPayResultDialog;
import com.weldatra.paysdk.dialog.SelectPTBTypeDialog;
import com.weldatra.paysdk.entity.DiscountInfo;
import com.weldatra.paysdk.entity.PayConfig;
import com.weldatra.paysdk.entity.PayResult;
import com.weldatra.paysdk.entity.PriceInfo;
import com.weldatra.paysdk.entity.BalanceInfo;
import com.weldatra.paysdk.entity.WxOrderInfo;
import com.weldatra.paysdk.register.CouponListQuery;
import com.weldatra.paysdk.register.DiscountQuery;
import com.weldatra.paysdk.register.OrderPriceQuery;
import com.weldatra.paysdk.register.OrderRequest;
import com.weldatra.paysdk.register.PtbBalanceQuery;
import com.weldatra.paysdk.register.WftPayRequest;
import com.weldatra.paysdk.pay.task.DjjPayTask;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.LocalStore;
import com.weldatra.paysdk.utils.MoneyUtil;
import com.weldatra.paysdk.utils.PackageUtil;
import com.weldatra.paysdk.utils.ResourceUtil;

import java.util.Locale;

/**
 * The context given to the constructor must be an Activity, because several paths cast it to close
 * the screen, start activities for a result or reach its FragmentManager.
 */
@SuppressLint("NewApi")
public class ChoosePayModel {

    private static final String TAG = "ChoosePayModel";

    /**
     * These checkboxes show selection only through the background drawable swapped in
     * selectPayType; their checked state is not read anywhere in this class.
     */
    private CheckBox zfbCheck, wxCheck, ptbCheck, ptbBindCheck;
    private TextView djjText, payAmountText;
    private TextView userDiscountText;
    /**
     * ptbSelected picks the label of the success dialog, platform coin or bound coin, and
     * bindPtbSelected picks which price is saved to LocalStore. selectPayType sets both, and the
     * coin pay paths set them again just before the order goes out.
     */
    private boolean ptbSelected;
    private boolean bindPtbSelected; //绑定平台币是否被选中

    private LinearLayout zfbLayout, wxLayout, ptbLayout, ptbBindLayout;
    private Button payButton, ptbPayButton;
    private Context context;
    private View rootView;
    private EditText qqEdit, wxEdit;
    private PriceInfo priceInfo;
    private TextView ptbBalanceView;
    private TextView bindBalanceView;
    private TextView discountHideText;
    private ImageView djjIntroduceImage;
    private View discountView;
    private TextView djjIdText;

    /**
     * Discount in tenths, as used by onDiscount: 10 means full price and 8 means paying 80%.
     * loadDiscount resets it to 10 before the query, and it is replaced only when the reply
     * carries a real discount.
     */
    public float discountRate;
    public int couponCount; //可用的代金券数量

    /**
     * Codes for the four pay methods. They are stored in selectedType, set as tags on the rows and
     * checkboxes, and switched on in selectPayType and payPtb.
     */
    private final int typePtb = 0;
    private final int typeWx = 1;
    private final int typeZfb = 2;
    private final int typePtbBind = 3;
    /**
     * The Alipay default matches initViews, which shows the general pay button and hides the coin
     * pay button. onPayConfig may replace it once the config arrives.
     */
    private int selectedType = typeZfb; //默认选中支付宝
    /**
     * Two-decimal balance strings from the balance reply; they stay empty until onPtbBalance runs.
     */
    private String ptbBalance = "", bindBalance = "";

    /**
     * Built with the no-argument Handler constructor during field initialisation. The object must
     * therefore be constructed on a thread with a Looper, normally the UI thread, and its messages
     * are handled on that thread.
     */
    private Handler orderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 80 is the pay config, 82 the discount and 121 the coupon amount text.
            // Codes 81, 83 and 128 carry an error string that is only toasted.
            switch (msg.what) {
                case 80:
                    onPayConfig((PayConfig) msg.obj);
                    break;
                case 81:
                    ToastUtil.show(context, (String) msg.obj);


                    break;
                case 82:
                    onDiscount((DiscountInfo) msg.obj);
                    break;
                case 83:
                    ToastUtil.show(context, (String) msg.obj);
                    break;
                case 128:
                    ToastUtil.show(context, (String) msg.obj);
                    break;
                case 121:
                    onCouponCount((String) msg.obj);
                    break;
            }
        }


    };

    /**
     * Read from the current order when the object is built, before the constructor body runs,
     * because field initialisers run first. payPrice starts equal to it, so coin payments are
     * checked against the full price until a discount reply lowers it.
     */
    public String goodsPrice = ApiCallback.order().getGoodsPriceYuan(); //商品原价
    private String payPrice = goodsPrice; //实际支付折后价格


    /**
     * init has to run first so that initViews and the queries can use context and rootView.
     * initViews starts the balance check, possibly after a re-login, and then the discount and
     * coupon queries follow.
     */
    public ChoosePayModel(Context context, View view) {
        init(context, view);
        initViews();

        loadDiscount();
        loadCoupons();
    }

    //返回按钮
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callback("-1");
            ((Activity) context).finish();
        }
    };

    /**
     * Handles the general pay button, used for Alipay and WeChat. Accounts whose name starts with
     * "yk_" are sent to MCVisitorUpdateInfo and the screen closes instead of paying.
     */
    private View.OnClickListener payListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.i(TAG, "start pay");
            if (SessionManager.getInstance().getAccount().startsWith("yk_")) {

                new AlertDialog.Builder(context)
                        .setTitle("请您尽快绑定游客账号")
                        .setMessage("游客账号容易丢失且没有保障，\n请您尽快前往个人中心设置用户名，\n用正式用户名和密码登录游戏!")
                        .setCancelable(false)
                        .setPositiveButton("立即前往", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, MCVisitorUpdateInfo.class);
                                context.startActivity(intent);
                                ((Activity) context).finish();
                            }
                        })
                        .show();
            } else {
                // The button acts only while FlagControl.flag is true. This class sets the flag
                // when the balance reply arrives or fails, when a WeChat order fails and when
                // WeChat is not installed. It clears the flag once a payment starts, so later taps
                // are ignored until one of those events.
                if (FlagControl.flag) {
                    // A bound phone number is required before paying; without one the user is only
                    // offered a confirm dialog.
                    if (TextUtils.isEmpty(SessionManager.getInstance().getPhone())) {
                        DialogHelper.showConfirm(context, "提示",
                                "为保障用户账户安全，您需要先绑定手机密保才可以进行充值，请点击去绑定！",
                                context, "去绑定", "取消", true);
                    } else {
                        // When a re-login is needed, bindPhoneThenPay returns before doPay runs,
                        // and the flag is cleared either way.
                        bindPhoneThenPay();
                        FlagControl.flag = false;
                    }
                }
            }

        }
    };
    /**
     * Shared by the four method rows, their checkboxes and the coin pay button. Rows and
     * checkboxes are told apart by view id, not by the tags set in initViews. selectPayType runs
     * after every branch, so the visuals are refreshed even after a coin pay tap.
     */
    private View.OnClickListener payTypeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.i(TAG, "select pay type");

            if (SessionManager.getInstance().getAccount().startsWith("yk_")) {

                new AlertDialog.Builder(context)
                        .setTitle("请您尽快绑定游客账号")
                        .setMessage("游客账号容易丢失且没有保障，\n请您尽快前往个人中心设置用户名，\n用正式用户名和密码登录游戏!")
                        .setCancelable(false)
                        .setPositiveButton("立即前往", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, MCVisitorUpdateInfo.class);
                                context.startActivity(intent);
                                ((Activity) context).finish();
                            }
                        })
                        .show();
            } else {
                // The coin pay button does not check FlagControl.flag. It pays from the current
                // selection through payPtb, but still requires a bound phone.
                if (v.getId() == ptbPayButton.getId()) {
                    if (TextUtils.isEmpty(SessionManager.getInstance().getPhone())) {
                        DialogHelper.showConfirm(context, "提示",
                                "为保障用户账户安全，您需要先绑定手机密保才可以进行充值，请点击去绑定！",
                                context, "去绑定", "取消", true);
                    } else
                        payPtb();
                } else if (v.getId() == ptbLayout.getId() || v.getId() == ptbCheck.getId()) {
                    selectedType = typePtb;
                } else if (v.getId() == wxLayout.getId() || v.getId() == wxCheck.getId()) {
                    selectedType = typeWx;
                } else if (v.getId() == zfbLayout.getId() || v.getId() == zfbCheck.getId()) {
                    selectedType = typeZfb;
                } else if (v.getId() == ptbBindLayout.getId() || v.getId() == ptbBindCheck.getId()) {
                    selectedType = typePtbBind;
                }
                selectPayType(selectedType);
            }

        }
    };
    /**
     * Shows the fixed coupon rules. The text says platform-coin payments cannot use coupons, which
     * matches payOrder sending no coupon id.
     */
    private View.OnClickListener djjIntroListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogHelper.showNotice(context, "提示",
                    "1.平台币充值无法使用代金券，支付宝和微信可使用\n" +
                            "\n" +
                            "2.提交订单后代金券即为使用状态，如未关闭订单页面,可继续使用\n" +
                            "\n" +
                            "3.在使用代金券抵扣后，如最终金额为0时，需支付0.01元\n" +
                            "\n" +
                            "4.实际支付金额=（道具原价-代金券额度）*折扣\n" +
                            "\n" +
                            "5.最终解释权归示例平台所有",
                    context, "知道了");
        }
    };
    /**
     * Opens the coupon picker with the undiscounted order price as "initMoney". Request code 1
     * lets the host Activity's result handling tell this reply apart.
     */
    private View.OnClickListener djjListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, MCDjjActivity.class);
            intent.putExtra("initMoney", ApiCallback.order().getGoodsPriceYuan());
            ((Activity) context).startActivityForResult(intent, 1);
        }
    };

    /**
     * Registered globally through ApiCallback in payWeChat. Code "0" means the WeChat pay page
     * opened; it is passed on, and callback finishes the Activity. Any other code is reported as
     * "-1", and the screen is closed here.
     */
    private WftPayCallback wftPayCallback = new WftPayCallback() {
        @Override
        public void onResult(String code) {
            Logger.d(TAG, "fun # wftPayCallback code = " + code);
            if (code.equals("0")) {
                //微信支付跳转成功，传递0
                callback(code);

            } else {
                //支付失败
                Log.e(TAG, "onResult: 微信支付失败-1|code:" + code);
                callback("-1");
                ((Activity) context).finish();

            }
        }
    };
    /**
     * Holds the most recent loading dialog. Each showLoading replaces the reference, and
     * dismissLoading closes whichever dialog it holds.
     */
    MCTipDialog tipDialog;

    /**
     * View ids are resolved by name through findId, so the layout must contain every named id;
     * otherwise findViewById returns null and the calls below throw. Checkbox backgrounds are not
     * set here; they first change when selectPayType runs after a pay-config reply or a tap.
     */
    private void initViews() {
        //平台币
        ptbLayout = (LinearLayout) rootView.findViewById(findId("ll_ptb"));
        ptbCheck = (CheckBox) rootView.findViewById(findId("cb_ptb"));
        ptbBalanceView = (TextView) rootView.findViewById(findId("number_ptb"));
        ptbCheck.setTag(typePtb);
        ptbLayout.setTag(typePtb);
        ptbCheck.setOnClickListener(payTypeListener);
        ptbLayout.setOnClickListener(payTypeListener);


        //支付宝
        zfbLayout = (LinearLayout) rootView.findViewById(findId("ll_zfb"));
        zfbCheck = (CheckBox) rootView.findViewById(findId("cb_zfb"));
        zfbCheck.setTag(typeZfb);
        zfbLayout.setTag(typeZfb);
        zfbCheck.setOnClickListener(payTypeListener);
        zfbLayout.setOnClickListener(payTypeListener);
        //微信支付
        wxLayout = (LinearLayout) rootView.findViewById(findId("ll_wx"));
        wxCheck = (CheckBox) rootView.findViewById(findId("cb_wx"));
        wxLayout.setTag(typeWx);
        wxCheck.setTag(typeWx);
        wxCheck.setOnClickListener(payTypeListener);
        wxLayout.setOnClickListener(payTypeListener);

        //绑定平台币
        ptbBindLayout = (LinearLayout) rootView.findViewById(findId("ll_ptb_bb"));
        ptbBindCheck = (CheckBox) rootView.findViewById(findId("cb_ptb_bb"));
        bindBalanceView = (TextView) rootView.findViewById(findId("number_ptb_bb"));
        ptbBindCheck.setTag(typePtbBind);
        ptbBindLayout.setTag(typePtbBind);
        ptbBindCheck.setOnClickListener(payTypeListener);
        ptbBindLayout.setOnClickListener(payTypeListener);

        payButton = (Button) rootView.findViewById(findId("btn_mc_pay"));
        payButton.setVisibility(View.VISIBLE);
        payButton.setOnClickListener(payListener);

        ptbPayButton = (Button) rootView.findViewById(findId("btn_mc_ptb_pay"));
        ptbPayButton.setVisibility(View.GONE);
        ptbPayButton.setOnClickListener(payTypeListener);

        djjText = (TextView) rootView.findViewById(findId("txt_mch_djj"));
        djjText.setOnClickListener(djjListener);

        payAmountText = (TextView) rootView.findViewById(findId("txt_mch_yf"));

        userDiscountText = (TextView) rootView.findViewById(findId("txt_mch_user_discount"));
        userDiscountText.setVisibility(View.GONE);
        discountView = rootView.findViewById(findId("view_mch_user_discount"));
        discountView.setVisibility(View.GONE);

        discountHideText = (TextView) rootView.findViewById(findId("txt_mch_user_discount_hide"));

        djjIdText = (TextView) rootView.findViewById(findId("tv_djj_id_hidden"));

        djjIntroduceImage = (ImageView) rootView.findViewById(findId("tv_djj_introduce"));
        djjIntroduceImage.setOnClickListener(djjIntroListener);

        //平台币
        ptbBalanceView = (TextView) rootView.findViewById(findId("number_ptb"));
        //绑币
        bindBalanceView = (TextView) rootView.findViewById(findId("number_ptb_bb"));
        qqEdit = (EditText) this.rootView.findViewById(findId("edit_mch_qq"));
        wxEdit = (EditText) this.rootView.findViewById(findId("edit_mch_wx"));
        TextView productName = (TextView) this.rootView.findViewById(findId("tv_goodname"));
        TextView priceText = (TextView) this.rootView.findViewById(findId("textView5"));
        productName.setText(ApiCallback.order().getProductName());
        // Shows the original order price. The discounted amount goes to payAmountText in
        // onDiscount.
        priceText.setText(ApiCallback.order().getGoodsPriceYuan() + "元");
        //返回按钮
        ImageView backButton = (ImageView) this.rootView.findViewById(findId("iv_mch_pay_back"));
        backButton.setOnClickListener(backListener);

        Logger.v(TAG, "account: " + SessionManager.getInstance().getAccount());
        //检查后查询余额
        checkPtbLogin();
    }

    /**
     * Resets all four checkboxes to the unselected drawable and the buttons to the general pay
     * state, then marks the chosen method. Coin types swap in the coin pay button, while Alipay
     * and WeChat keep the general button. The drawables are looked up by name in the host package.
     * An unknown code leaves everything reset and neither flag changed.
     */
    private void selectPayType(int selectedType) {

        Logger.i(TAG, "selectPayType:" + selectedType);
        int checkedSrc = context.getResources().getIdentifier("mch_checkbox_pressed", "drawable", context.getPackageName());
        int uncheckedSrc = context.getResources().getIdentifier("mch_selectptb_unselected", "drawable", context.getPackageName());
        ptbCheck.setBackgroundResource(uncheckedSrc);
        zfbCheck.setBackgroundResource(uncheckedSrc);
        wxCheck.setBackgroundResource(uncheckedSrc);
        ptbBindCheck.setBackgroundResource(uncheckedSrc);
        payButton.setVisibility(View.VISIBLE);
        ptbPayButton.setVisibility(View.GONE);
        payButton.setText("立即支付");
        switch (selectedType) {
            case typePtb:
                ptbCheck.setBackgroundResource(checkedSrc);
                payButton.setVisibility(View.GONE);
                ptbPayButton.setVisibility(View.VISIBLE);

                ptbSelected = true;
                bindPtbSelected = false;
                break;
            case typeZfb:
                ptbSelected = false;
                bindPtbSelected = false;
                zfbCheck.setBackgroundResource(checkedSrc);
                break;
            case typeWx:
                ptbSelected = false;
                bindPtbSelected = false;
                wxCheck.setBackgroundResource(checkedSrc);
                break;
            case typePtbBind:
                ptbBindCheck.setBackgroundResource(checkedSrc);
                payButton.setVisibility(View.GONE);
                ptbPayButton.setVisibility(View.VISIBLE);

                ptbSelected = false;
                bindPtbSelected = true;
                break;
        }
    }

    private void init(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    /**
     * Hides the disabled methods and picks a default in the order Alipay, then WeChat, then
     * platform coin. A null config changes nothing.
     */
    private void onPayConfig(PayConfig config) {
        if (null != config) {
            Logger.i(TAG, config.toString());

            zfbLayout.setVisibility(config.isAlipayEnabled() ? View.VISIBLE : View.GONE);
            wxLayout.setVisibility(config.isWeixinEnabled() ? View.VISIBLE : View.GONE);

            // Example: with Alipay off and WeChat on, the first line gives typeWx and the second
            // keeps it; with both off, the result is typePtb.
            selectedType = config.isWeixinEnabled() ? typeWx : typePtb;
            selectedType = config.isAlipayEnabled() ? typeZfb : selectedType;
            selectPayType(selectedType);
        }
    }

    /**
     * Discount type 0 or a rate of 10 both mean no discount, and neither payPrice nor discountRate
     * is changed. Otherwise payPrice becomes goodsPrice × rate / 10, rounded to two decimals.
     */
    private void onDiscount(DiscountInfo discountInfo) {

        if (0 == discountInfo.getDiscountType() || 10f == discountInfo.getDiscount()) {
            userDiscountText.setVisibility(View.VISIBLE);
            discountView.setVisibility(View.VISIBLE);
            userDiscountText.setText("0");
            discountHideText.setText(String.valueOf(10));
        } else {
            discountRate = discountInfo.getDiscount();

            //更新折后价格
            payPrice = String.format(Locale.US, "%.2f", (Float.parseFloat(goodsPrice) * discountRate) / 10);

            // This text is shown when the discount type is neither 1 nor 2.
            String discountText = "折扣:--";
            // 折扣类型，0：无折扣；1首充折扣；2续充折扣
            if (1 == discountInfo.getDiscountType()) {
                discountText = "首充折扣:" + discountInfo.getDiscount(); //首充
            } else if (2 == discountInfo.getDiscountType()) {
                discountText = "续充折扣:" + discountInfo.getDiscount(); //续充
            }

            userDiscountText.setText(discountText);
            userDiscountText.setVisibility(View.VISIBLE);
            discountView.setVisibility(View.VISIBLE);
            discountHideText.setText(String.valueOf(discountRate));
            payAmountText.setText(payPrice);

        }
        // priceInfo is rebuilt on both branches. The order-price query is started only here, after
        // the discount is known, and its reply arrives on orderHandler.
        priceInfo = new PriceInfo();
        priceInfo.setGoodsPrice(goodsPrice);
        priceInfo.setPayPrice(payPrice);
        payAmountText.setText(payPrice);
        new OrderPriceQuery().query(orderHandler);

    }

    /**
     * 微信支付
     */
    private void payWeChat(String djjId, String qq, String wx) {
        ApiCallback.setWFTWapPayCallback(wftPayCallback);
        WftPayRequest wftPay = new WftPayRequest();
        wftPay.setProductName(ApiCallback.order().getProductName());
        wftPay.setTotalFee(ApiCallback.order().getGoodsPriceYuan());
        wftPay.setDjjId(djjId);
        wftPay.setQq(qq);
        wftPay.setWx(wx);

        wftPay.setProductDesc(ApiCallback.order().getProductDesc());
        wftPay.setExtendInfo(ApiCallback.order().getExtendInfo());
        wftPay.setPayType("1");
        wftPay.setRoleName(ApiCallback.order().getRoleName());
        wftPay.setServerName(ApiCallback.order().getServerName());

        wftPay.request(resultHandler);

        showLoading("给微信下单...");
    }

    /**
     * Resetting the rate to 10 before the query means a reply without a discount leaves the full
     * price in place.
     */
    private void loadDiscount() {
        //获取折扣信息
        discountRate = 10f;
        new DiscountQuery().query(orderHandler);
    }

    /**
     * 刷新平台币余额
     */
    private void onPtbBalance(Object msg) {
        FlagControl.flag = true;
        BalanceInfo userPtb = (BalanceInfo) msg;
        Logger.v(TAG, "userPtb.getPtbMoney(): " + userPtb.getPtbMoney());
        ptbBalance = String.format(Locale.US, "%.2f", userPtb.getPtbMoney());
        bindBalance = String.format(Locale.US, "%.2f", userPtb.getBindPtbMoney());

        ptbBalanceView.setText("平台币余额:" + (ptbBalance.equals("") ? "0" : ptbBalance));
        bindBalanceView.setText("绑币余额:" + (bindBalance.equals("") ? "0" : bindBalance));
    }

    /**
     * couponCount is reset before the query. The reply arrives on orderHandler as code 121 and
     * only updates the coupon text.
     */
    private void loadCoupons() {
        couponCount = 0;
        new CouponListQuery().query(orderHandler);
    }

    /**
     * A count of "0" shows the no-coupon text; any other string is shown as the highest usable
     * coupon amount in yuan.
     */
    private void onCouponCount(String count) {
        if (!count.equals("0")) {
            djjText.setText("未选代金券，最高" + count + "元可用>");
        } else {
            djjText.setText("暂无可用代金券");
        }

    }

    /**
     * Alipay goes through payDjj and WeChat through payWeChat, and both pass the coupon id from
     * the hidden djjIdText. Coin types do nothing here, because they are paid from the coin pay
     * button.
     */
    private void doPay() {
        Logger.i(TAG, "selectType = " + selectedType);
        if (typeZfb == selectedType) {
            payDjj();
        } else if (typeWx == selectedType) {
            payWeChat(
                    djjIdText.getText().toString().trim(),
                    qqEdit.getText().toString().trim(),
                    wxEdit.getText().toString().trim()
            );
        }

    }

    /**
     * Needs context to be an Activity for its FragmentManager. The dialog stays open until
     * dismissLoading is called.
     */
    private void showLoading(String msg) {

        tipDialog = new MCTipDialog.Builder()
                .setMessage(msg)
                .show(context, ((Activity) context).getFragmentManager());
    }


    /**
     * The coupon id and contact fields are trimmed before being handed to DjjPayTask together with
     * the Activity.
     */
    private void payDjj() {
        String djjId = djjIdText.getText().toString().trim();
        new DjjPayTask((Activity) context).pay(djjId, qqEdit.getText().toString().trim(), wxEdit.getText().toString().trim());
    }

    private void showToast(String message) {
        ToastUtil.show(context, message);
        Logger.d(TAG, message);
    }

    /**
     * Resolves a view id from its resource name through ResourceUtil instead of a generated R
     * constant.
     */
    private int findId(String id) {
        return ResourceUtil.getResourceId(context, "id", id);
    }

    /**
     * 查询个人平台币余额，用于展示个人平台币信息
     */

    private void queryPtbBalance() {
        showLoading("获取平台币信息..");
        Logger.v(TAG, "queryUserPtbMoney: 获取平台币");
        new PtbBalanceQuery().query(resultHandler);
    }

    /**
     * Checks only for a user id. With one, it pays at once; otherwise it re-logs in and pays only
     * if that succeeds, toasting a login prompt on failure. The bindPhone field is only logged.
     */
    private void bindPhoneThenPay() {
        Logger.d(TAG, "Bind_Phone: " + SessionManager.getInstance().bindPhone);
        if (TextUtils.isEmpty(SessionManager.getInstance().getUserId())) {
            ReLoginHelper.ReLoginCallback callback = new ReLoginHelper.ReLoginCallback() {
                @Override
                public void onResult(boolean flag) {
                    Logger.d(TAG, "reLogin res = " + flag);
                    if (flag) {
                        doPay();
                    } else {
                        showToast("请登录");
                    }

                }
            };
            new ReLoginHelper(context).reLogin(callback);
        } else {
            doPay();
        }
    }

    /**
     * 进入支付界面检查登录
     */
    private void checkPtbLogin() {
        if (!TextUtils.isEmpty(SessionManager.getInstance().getUserId())) {
            Logger.v(TAG, "checkPtbPay: 123");
            queryPtbBalance();
        } else {
            ReLoginHelper.ReLoginCallback callback = new ReLoginHelper.ReLoginCallback() {
                @Override
                public void onResult(boolean flag) {
                    Logger.d(TAG, "reLogin res = " + flag);
                    if (flag) {
                        Logger.v(TAG, "reLoginResult: 123");
                        queryPtbBalance();
                    } else {
                        showToast("请登录");
                    }

                }
            };
            new ReLoginHelper(context).reLogin(callback);
        }
    }

    private void dismissLoading() {
        if (tipDialog != null)
            tipDialog.dismiss();
    }

    private void payPtb() {
        // Both balances start as empty strings and only become numbers in onPtbBalance. parseMoney
        // reads "" as 0, so before the balance query has succeeded neither balance is enough.
        float price = Float.parseFloat(payPrice);
        float ptbMon = MoneyUtil.parseMoney(ptbBalance);
        float bindMon = MoneyUtil.parseMoney(bindBalance);
        // Example: payPrice "4.80" with ptbBalance "5.00" gives 5.00 − 4.80 ≥ 0 and sends order
        // type "1". With bindBalance "3.00", the bound-coin branch shows the shortage alert
        // instead. Alipay and WeChat codes match no case and do nothing.
        switch (selectedType) {
            case typePtb:
                if (ptbMon - price >= 0) {
                    ptbSelected = true;
                    payOrder("1");
                } else {
                    DialogHelper.showAlert(context, "提示", "平台币余额不足", context, "确定");
                }
                break;
            case typePtbBind:
                if (bindMon - price >= 0) {
                    ptbSelected = false;
                    payOrder("2");

                } else {
                    DialogHelper.showAlert(context, "提示", "绑定平台币余额不足", context, "确定");
                }
                break;
        }
    }

    /**
     * Status "1" means success. The saved and shown price is goodsPrice for bound coin and
     * payPrice otherwise, so a discount is recorded only for platform coin. The dialog label
     * follows ptbSelected. Any other status, or a null result, toasts the server message or a
     * default text and reports "-1" without closing the screen.
     */
    protected void onPtbPayResult(Object msg) {

        PayResult payResult = (PayResult) msg;
        dismissLoading();
        if (payResult != null && payResult.getStatus().equals("1")) {
            String price;
            if (bindPtbSelected) price = goodsPrice;
            else price = payPrice;
            LocalStore.init(context);
            // LocalStore is initialised with this context before each save of the order id, the
            // "PtbPay" tag and the amount.
            LocalStore.save(payResult.getOrderId(), "PtbPay", Float.parseFloat(price));
            if (ptbSelected) {
                new PTBPayResultDialog.Builder().setPrice(price)
                        .setProductName(ApiCallback.order().getProductName())
                        .setPayType("平台币")
                        .setOrderId(payResult.getOrderId())
                        .setOnKeyListener(keyListener)
                        .setOnClickListener(closeListener)
                        .show(context, ((Activity) context).getFragmentManager());
            } else {
                new PTBPayResultDialog.Builder().setPrice(price)
                        .setProductName(ApiCallback.order().getProductName())
                        .setPayType("绑币")
                        .setOrderId(payResult.getOrderId())
                        .setOnKeyListener(keyListener)
                        .setOnClickListener(closeListener)
                        .show(context, ((Activity) context).getFragmentManager());
            }
        } else {
            showToast(payResult == null || TextUtils.isEmpty(payResult.getMsg()) ? "支付失败" : payResult.getMsg());
            callback("-1");
        }

    }

    /**
     * Closes the coin-type dialog with state loss allowed, so it still works after the Activity
     * has saved its state.
     */
    View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectTypeDialog.dismissAllowingStateLoss();
        }
    };

    /**
     * Reports success, and callback then finishes the Activity.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callback("0");
        }

    };

    /**
     * Paired with closeListener on the success dialog, so leaving it by a key or by its button
     * both report "0".
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // The result is reported once a key is released. Returning false lets the dialog still
            // handle the key itself after the result is reported.
            if (event.getAction() == KeyEvent.ACTION_UP) callback("0");
            return false;
        }
    };


     SelectPTBTypeDialog selectTypeDialog;

    /**
     * Coin choice from the type dialog: isGameType true pays with bound coin (order type "2") and
     * false with platform coin ("1"). The balance checks match payPtb, and bindPtbSelected is set
     * from the choice before the check, for onPtbPayResult to read.
     */
    private PtbTypeCallback ptbTypeCallback = new PtbTypeCallback() {
        @Override
        public void onSelect(View v, boolean isGameType) {
            Logger.d(TAG, "fun#selectPtbTypeCallback  isGameType = " + isGameType);
            bindPtbSelected = isGameType;
            //判断绑币余额和平台币余额是否足够
            float price = Float.parseFloat(payPrice);
            if (isGameType) {
                if (MoneyUtil.parseMoney(bindBalance) - price >= 0) {
                    ptbSelected = false;
                    payOrder("2");
                } else {
                    DialogHelper.showAlert(context, "提示", "绑定平台币余额不足", context, "确定");
                }
            } else {
                if (MoneyUtil.parseMoney(ptbBalance) - price >= 0) {
                    ptbSelected = true;
                    payOrder("1");
                } else {
                    DialogHelper.showAlert(context, "提示", "平台币余额不足", context, "确定");
                }
            }
        }
    };

    /**
     * Every message first dismisses the loading dialog, so the dialog from showLoading closes on
     * the first reply of any kind. Codes: 23 is a login prompt, 24 and 25 are balance success and
     * failure, 22 is the coin pay result, and 34 and 35 are WeChat order info and failure.
     */
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            dismissLoading();
            Logger.v(TAG, "handleMessage: " + msg.what);
            switch (msg.what) {
                case 23:
                    //请登录
                    showToast((String) msg.obj);
                    break;

                case 25:
                    //获取平台币失败
                    showToast("获取平台币出现异常：" + msg.obj);
                    FlagControl.flag = true;

                    break;
                case 24:
                    //获取平台币成功
                    onPtbBalance(msg.obj);
                    break;
                case 22:
                    //平台币支付结果
                    onPtbPayResult(msg.obj);
                    break;

                case 35:
                    dismissLoading();
                    showToast("支付失败:" + msg.obj);
                    FlagControl.flag = true;
                    break;


                case 34:
                    dismissLoading();
                    // The WeChat order is handed to MCWapPayActivity only when WeChat is
                    // installed. Otherwise the flag is restored so the pay button can be tapped
                    // again.
                    if (!PackageUtil.isWeixinInstalled(context)) {
                        //未安装微信
                        ToastUtil.show(context, "没有安装微信");

                        FlagControl.flag = true;
                        break;
                    }

                    WxOrderInfo order = (WxOrderInfo) msg.obj;
                    Intent intent = new Intent(context, MCWapPayActivity.class);
                    intent.putExtra("WXOrderInfo", order);
                    context.startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Builds a coin order from the current order data. The total fee is the original goods price,
     * payType is "1" for platform coin or "2" for bound coin, and the trimmed QQ and WeChat fields
     * are added; no coupon id is sent. The result arrives on resultHandler as code 22, which also
     * closes the loading dialog.
     */
    public final void payOrder(String payType) {
        OrderRequest orderRequest = new OrderRequest();
        orderRequest.setProductName(ApiCallback.order().getProductName());
        orderRequest.setTotalFee(ApiCallback.order().getGoodsPriceYuan());
        orderRequest.setProductDesc(ApiCallback.order().getProductDesc());
        orderRequest.setExtendInfo(ApiCallback.order().getExtendInfo());
        orderRequest.setPayType(payType); //1 平台币
        orderRequest.setQq(qqEdit.getText().toString().trim());
        orderRequest.setWx(wxEdit.getText().toString().trim());

        orderRequest.request(resultHandler);

        showLoading("正在交易...");

    }

    /**
     * Passes the code to the callback held by PayCallbackManager. Only "0" finishes the Activity,
     * so callers that report "-1" must close the screen themselves when needed.
     */
    protected void callback(String result) {
        PayCallbackManager.getInstance().getCallback().callback(result);
        if (result.equals("0")) {
            ((Activity) context).finish();
        }
    }
}
