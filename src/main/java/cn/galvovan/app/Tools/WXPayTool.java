package cn.galvovan.app.Tools;

import android.content.Context;
import android.util.Log;

import stubs.billing.BillingStandIn;

/**
 * WeChat payment of an order. The order goes to the payment service (here the billing stand-in);
 * the answer reaches the calling screen like PayTool's: through
 * PayTool.ZFBReturnJinBeiCodeInterface when the screen implements it, 0 paid, 2 not paid.
 */
public class WXPayTool {
    private final Context context;

    public WXPayTool(Context context) {
        this.context = context;
    }

    public void pay_WX(String body, String price, String orderNo) {
        String orderInfo = "orderNo=" + orderNo
                + "&body=" + body
                + "&price=" + price;
        Log.i("WXPayTool", orderInfo);
        boolean paid = BillingStandIn.pay(orderInfo);
        PayTool.report(context, paid ? 0 : 2);
    }
}
