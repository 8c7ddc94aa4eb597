/*
 * Stand-in for Razorpay's custom-checkout callback com.razorpay.PaymentMethodsCallback, which the
 * checkout 1.6.33 artifact does not include. Receives the answer of Razorpay.getPaymentMethods().
 */
package com.razorpay;

public interface PaymentMethodsCallback {
    /** The payment methods as a JSON object text (keys such as upi, card, wallet, netbanking). */
    void onPaymentMethodsReceived(String result);

    void onError(String error);
}
