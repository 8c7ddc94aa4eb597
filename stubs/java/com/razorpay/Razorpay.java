/*
 * Stand-in for Razorpay's custom-checkout class com.razorpay.Razorpay, which the checkout 1.6.33
 * artifact does not include. No payment service is reached from here, so it gives the unpaid
 * answer: the payment methods are reported unavailable and every submitted payment fails. Only a
 * test may script other answers, through the static test hooks (never called by the app).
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
    private static String testPaymentMethods;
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

    /** Test hook: the payment-methods JSON getPaymentMethods() answers with; null = unavailable. */
    public static void setTestPaymentMethods(String methodsJson) {
        testPaymentMethods = methodsJson;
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
        final String methods = testPaymentMethods;
        mainHandler.post(() -> {
            if (methods != null) {
                callback.onPaymentMethodsReceived(methods);
            } else {
                callback.onError("Payment methods are not available: the payment service cannot be reached");
            }
        });
    }

    /** Logo of a wallet; none is known without the payment service. */
    public String getWalletSqLogoUrl(String walletCode) {
        return null;
    }

    /** Logo of a bank; none is known without the payment service. */
    public String getBankLogoUrl(String bankCode) {
        return null;
    }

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
