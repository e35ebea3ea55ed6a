package cn.galvovan.app.Tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Locale;

import stubs.billing.BillingStandIn;

/**
 * Alipay payment of an order. The order goes to the payment service (here the billing stand-in);
 * its answer reaches the calling screen on the main thread through ZFBReturnJinBeiCodeInterface,
 * when the screen implements it: 0 paid, 2 not paid.
 */
public class PayTool {

    public interface ZFBReturnJinBeiCodeInterface {
        void returnJinBeiCode(int code);
    }

    private final Context context;

    public PayTool(Context context) {
        this.context = context;
    }

    public void initOrderInfo_ZFB(String subject, String body, double price, String orderNo) {
        String orderInfo = "orderNo=" + orderNo
                + "&subject=" + subject
                + "&body=" + body
                + "&price=" + String.format(Locale.US, "%.2f", price);
        Log.i("PayTool", orderInfo);
        boolean paid = BillingStandIn.pay(orderInfo);
        report(context, paid ? 0 : 2);
    }

    /**
     * Hands the result code to the screen on the main thread.
     */
    static void report(final Context context, final int code) {
        if (!(context instanceof ZFBReturnJinBeiCodeInterface)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ((ZFBReturnJinBeiCodeInterface) context).returnJinBeiCode(code);
            }
        });
    }
}
