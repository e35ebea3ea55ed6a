/*
 * Stand-in for the payment SDKs (the Alipay and WeChat Pay apps and their client libraries) that
 * Tools.PayTool and Tools.WXPayTool hand an order to. No payment is made here: every order is
 * answered unpaid, so the app's failure branch runs. Only a test may switch it to paid, with
 * BillingStandIn.setPaid(true) (and back with setPaid(false)).
 */
package stubs.billing;

public final class BillingStandIn {
    private static volatile boolean paid = false;

    private BillingStandIn() {
    }

    /**
     * For tests only: whether the following orders are answered paid.
     */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /**
     * Takes the order text and answers whether it was paid: false unless a test set paid.
     */
    public static boolean pay(String order) {
        return paid;
    }
}
