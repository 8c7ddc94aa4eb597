/*
 * Sends a GET to a URL supplied by the caller through Volley and hands the parsed JSON reply to
 * the listener. It adds Basic authentication, built from a fixed key-id:secret pair, to each
 * request.
 */
package com.lorrilix.prideplex.payment.razorpay_sdk

import android.util.Base64
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class CheckPaymentStatusRequest(
    url: String?,
    listener: Response.Listener<JSONObject?>,
    errorListener: Response.ErrorListener
) :
    JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"

        // (username:password)
        val credentials = "RAZORPAY_KEY_ID:RAZORPAY_KEY_SECRET"
        // NO_WRAP keeps the Base64 output on one line, because a wrapped encoding would put a
        // newline inside the Authorization header value.
        val base64EncodedCredentials =
            Base64.encodeToString(credentials.toByteArray(), Base64.NO_WRAP)
        headers["Authorization"] = "Basic $base64EncodedCredentials"
        return headers
    }
}
