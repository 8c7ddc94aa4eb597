/*
 * Sends a Volley POST that creates an order on the Razorpay API; the JSON object is the request
 * body, and Volley hands the parsed reply or the error to the given listeners.
 */
package com.lorrilix.prideplex.payment.razorpay_sdk

import android.util.Base64

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONObject

class RazorpayOrderRequest(
    private val jsonObject: JSONObject,
    listener: Response.Listener<JSONObject?>,
    errorListener: Response.ErrorListener
) :
    JsonObjectRequest(
        Method.POST,
        "https://api.razorpay.com/v1/orders",
        jsonObject,
        listener,
        errorListener
    ) {

    /**
     * Volley calls this while sending the request; the headers carry a JSON content type and Basic
     * credentials made from the colon-joined key id and secret, Base64 encoded without line
     * wrapping.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        headers["Content-Type"] = "application/json"
        val auth = "YOUR_RAZORPAY_KEY_ID:YOUR_RAZORPAY_KEY_SECRET"
        headers["Authorization"] = "Basic " + Base64.encodeToString(
            auth.toByteArray(),
            Base64.NO_WRAP
        )
        return headers
    }
}
