/*
 * Stand-in for Razorpay's custom-checkout class com.razorpay.Razorpay, which the checkout 1.6.33
 * artifact does not include. No payment service is reached from here: it offers a plain set of
 * payment methods (card, UPI, a few wallets and net-banking banks) so that the app's own payment
 * screens run, and every submitted payment fails (unpaid). Only a test may make a payment succeed,
 * through the static test hook (never called by the app).
 */
package com.razorpay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Razorpay {
    /** The methods offered to every caller, in the shape Razorpay's payment-methods answer has. */
    private static final String PAYMENT_METHODS = "{\"card\":true,\"upi\":true,"
            + "\"wallet\":{\"paytm\":true,\"phonepe\":true,\"freecharge\":true},"
            + "\"netbanking\":{\"HDFC\":\"HDFC Bank\",\"ICIC\":\"ICICI Bank\",\"SBIN\":\"State Bank of India\"}}";

    private static String testPaymentId;
    private static String testSignature;

    private final Activity activity;
    private final String keyId;
    private WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Razorpay(Activity activity, String keyId) {
        this.activity = activity;
        this.keyId = keyId;
    }

    /** Test hook: makes submit() report success with this payment id and signature; null = fail. */
    public static void setTestPaymentSuccess(String paymentId, String signature) {
        testPaymentId = paymentId;
        testSignature = signature;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void getPaymentMethods(final PaymentMethodsCallback callback) {
        mainHandler.post(() -> callback.onPaymentMethodsReceived(PAYMENT_METHODS));
    }

    /** Logo of a wallet; none is known without the payment service. */
    public String getWalletSqLogoUrl(String walletCode) {
        return null;
    }

    /** Logo of a bank; none is known without the payment service. */
    public String getBankLogoUrl(String bankCode) {
        return null;
    }

    /**
     * Razorpay's own class runs the payment in the WebView given to setWebView; this stub never
     * uses that WebView and answers only from the test hook.
     */
    public void submit(JSONObject payload, final PaymentResultWithDataListener listener) {
        final PaymentData paymentData = new PaymentData();
        final String orderId = payload.optString("order_id", null);
        paymentData.setOrderId(orderId);
        paymentData.setUserEmail(payload.optString("email", null));
        paymentData.setUserContact(payload.optString("contact", null));
        final String paymentId = testPaymentId;
        final String signature = testSignature;
        mainHandler.post(() -> {
            try {
                if (paymentId != null && orderId != null) {
                    JSONObject data = new JSONObject();
                    data.put("razorpay_payment_id", paymentId);
                    data.put("razorpay_order_id", orderId);
                    data.put("razorpay_signature", signature);
                    paymentData.setPaymentId(paymentId);
                    paymentData.setSignature(signature);
                    paymentData.setData(data);
                    listener.onPaymentSuccess(paymentId, paymentData);
                } else {
                    JSONObject error = new JSONObject();
                    error.put("code", "BAD_REQUEST_ERROR");
                    error.put("description", "Payment failed: the payment service cannot be reached");
                    JSONObject response = new JSONObject();
                    response.put("error", error);
                    paymentData.setData(response);
                    listener.onPaymentError(Checkout.NETWORK_ERROR, response.toString(), paymentData);
                }
            } catch (JSONException e) {
                listener.onPaymentError(Checkout.NETWORK_ERROR, "{\"error\":{\"description\":\"" + e.getMessage() + "\"}}", paymentData);
            }
        });
    }

    /** The installed apps that handle upi:// payment links. */
    public static void getAppsWhichSupportUpi(Activity activity, UpiSupportedAppsCallback callback) {
        PackageManager pm = activity.getPackageManager();
        Intent upiIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay"));
        List<ApplicationDetails> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(upiIntent, 0)) {
            apps.add(new ApplicationDetails(String.valueOf(info.loadLabel(pm)), info.activityInfo.packageName));
        }
        callback.onReceiveUpiSupportedApps(apps);
    }
}
