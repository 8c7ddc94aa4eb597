/*
 * Hosts the pack-selection navigation screens and runs two payment paths: a Razorpay checkout
 * drawn in a WebView, and a Google Play Billing purchase. A Razorpay result comes either from the
 * SDK callbacks or, for UPI, from a 10-second poll of the order's payments. Both routes then
 * append to the shared companion log array, notify the backend webhook, redeem any selected
 * coupon, and upload the logs. For Play Billing, onCreate connects the client, the setup callback
 * checks active subscriptions to set allow_buy, and a chosen SKU is queried, bought, acknowledged,
 * consumed and reported. Backend calls made through ApiCall return to onResponse/onError keyed by
 * request code: 1 is purchase info, 2 is coupon redeem, 3 is log upload.
 */
package com.lorrilix.prideplex.payment.razorpay_sdk

import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.application.NexgTvApplication
import com.lorrilix.prideplex.interfaces.ApiResponseListener
import com.lorrilix.prideplex.payment.SelectPackActivity
import com.lorrilix.prideplex.payment.model.OrderStatus.OrderStatus
import com.lorrilix.prideplex.subscription.MySubscriptionActivity
import com.lorrilix.prideplex.utils.ApiCall
import com.lorrilix.prideplex.utils.ApiConstants
import com.lorrilix.prideplex.utils.AppConstants
import com.lorrilix.prideplex.utils.AppSharedPrefrence
import com.lorrilix.prideplex.utils.Utils
import com.google.gson.Gson
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import com.razorpay.Razorpay

import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale

import kotlin.text.Charsets

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The activity implements every billing listener interface, so this single instance receives every
 * BillingClient callback it registers. ApiResponseListener routes results from ApiCall back here
 * by request code.
 */
class PacksActivity : AppCompatActivity(), ApiResponseListener, PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener, ConsumeResponseListener, AcknowledgePurchaseResponseListener, PurchaseHistoryResponseListener {

    var skuList = ArrayList<String>()
    private var billingClient: BillingClient? = null
    /**
     * Set by onSkuDetailsResponse to the first SKU returned, or to null when the query returns
     * none. onPurchasesUpdated compares its sku with the purchase's productId before handling the
     * purchase.
     */
    private var skuDetails: SkuDetails? = null
    /**
     * Stays false until the subscription query in queryPurchases answers. It becomes true only
     * when that query returns no purchases, so a tap before billing setup finishes shows the
     * "already active" alert.
     */
    private var allow_buy = false
    /**
     * Holds the purchase time in epoch milliseconds as a string. handlePurchase writes it before
     * calling sendPurchaseInfoToServer, which reads it with !!.
     */
    private var purchaseDate: String? = null
    private val TAG = PacksActivity::class.java.simpleName

    private var mProgressDialog: ProgressDialog? = null
    private var razorpay: Razorpay? = null
    private var navHostFragment: NavHostFragment? = null
    private var profileJsonObject: JSONObject? = null
    /**
     * An empty string means the profile had no value. A mobile number takes precedence over the
     * email, both as the webhook subscriber id and as the coupon user_name.
     */
    private var mobileNumber = ""
    private var emailAddress = ""
    private var webViewForRazorPay: WebView? = null
    /**
     * The order id given to submit. It is used in the polling URL and as the order id on the UPI
     * success path.
     */
    private var paymentOrderId: String? = null
    /**
     * Increased on every poll and compared with 12 inside the async response. With the first poll
     * at once and then one every 10 s, the cutoff is reached around the 13th poll, roughly 120 s
     * in. A missing or uncaptured payment at that point stops polling and shows the failure
     * dialog.
     */
    private var paymentApiHitCount = 0
    /**
     * Kept as a field so that the code-2 branches of onResponse and onError can log the exact
     * parameters that were sent.
     */
    private val couponParams = HashMap<String, String>()
    /**
     * isPostDone and isCouponDone are two completion flags. The webhook callbacks call sendLogs
     * only when both are true, so the logs go out after whichever request finishes last.
     */
    private var isPostDone = false
    private var isCouponDone = false
    /**
     * Counts webhook re-sends after an error response that has a body. It is never reset here, so
     * the limit of three covers every sendPostRequest call in this instance.
     */
    private var requestRepeat = 0

    /**
     * packsList and sendRequestToServer together make sure that only the first matching purchase
     * update is handled in this activity instance.
     */
    private val packsList = ArrayList<String>()
    private var sendRequestToServer = true

    /**
     * Bound to the main looper, so the polling runnable and the view changes made in its response
     * run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Each run sends one status request and then reposts itself after 10 s. Only removeCallbacks
     * in checkPaymentStatus stops the loop, by removing the pending repost once a final result
     * arrives.
     */
    private val runnable: Runnable = object : Runnable {
        override fun run() {
            paymentApiHitCount++
            checkPaymentStatus()
            // Repeat every 10 seconds
            handler.postDelayed(this, 10000)
        }
    }

    /**
     * Process-wide state that lives longer than the activity. This class only appends to
     * paymentLogsForSDK, so the array grows with every payment attempt in the process, and each
     * upload sends the whole array.
     */
    companion object {
        var paymentLogsForSDK = JSONArray()
        var checkoutType: String? = null
        var checkoutData = JSONObject()
        var chargeCode: String? = null
        var googlePackId: String? = null
        /**
         * Stored by getSelectedProductFromGoogle so that the later purchase callback can pass them
         * on to sendPurchaseInfoToServer.
         */
        var validyInDays: String = ""
        var mPrice: String = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_packs)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = resources.getColor(R.color.color_background_bg)
        }
        // The "charge_code" extra is required. If the intent carries no extras, !! throws and the
        // activity fails to start.
        chargeCode = intent.extras!!.getString("charge_code")
        // The stored profile must parse as JSON with a "result" object, otherwise getJSONObject
        // throws during onCreate.
        profileJsonObject = JSONObject(AppSharedPrefrence.getString(this@PacksActivity, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO))
        // A JSON null or an empty mobile both become "", so later code only has to check
        // isNotEmpty.
        if (profileJsonObject!!.getJSONObject("result").isNull("mobile") || profileJsonObject!!.getJSONObject("result").getString("mobile").isEmpty()) {
            mobileNumber = ""
        } else {
            mobileNumber =
                profileJsonObject!!.getJSONObject("result").getString("mobile")
        }
        if (profileJsonObject!!.getJSONObject("result").isNull("emailaddress") || profileJsonObject!!.getJSONObject("result").getString("emailaddress").isEmpty()
        ) {
            emailAddress = ""
        } else {
            emailAddress =
                profileJsonObject!!.getJSONObject("result").getString("emailaddress")
        }
        // The Razorpay instance must exist before submit is called, because submit attaches the
        // WebView to it.
        razorpay = Razorpay(this@PacksActivity, "<RAZORPAY_KEY_ID>")
        // showRePaymentDialog reads the current destination and child fragments through this host,
        // so the layout must contain a NavHostFragment with this id.
        navHostFragment =
            (supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment?)!!

        // The billing connection starts here so that allow_buy can be settled before the user
        // picks a Google Play pack.
        setupInAppPurhcase()

        // Non-cancelable progress dialog. onResponse for request code 1 dismisses it if it is
        // showing.
        mProgressDialog = ProgressDialog(this@PacksActivity)
        mProgressDialog!!.setMessage("Please wait...")
        mProgressDialog!!.setCancelable(false)
    }

    /**
     * Starts a Razorpay checkout for the given payload and order id. For UPI, the polling loop and
     * the SDK callbacks can both report the outcome. The success path logs, redeems a coupon if
     * one is selected, calls the webhook and shows a PaymentDialog. The error path logs, uploads
     * the logs, and then offers a non-recurring retry or shows failure.
     */
    fun submit(payload: JSONObject, type: String, orderId: String) {
        paymentOrderId = orderId
        // UPI is matched in any case, e.g. "UPI" or "upi". handler.post runs the first status
        // check at once rather than after 10 s.
        if (type.equals("upi", ignoreCase = true)) {
            handler.post(runnable)
        }
        try {
            // The WebView is cleared of cache, form data, child views and history before each
            // checkout, so nothing from a previous attempt carries over. JavaScript and automatic
            // windows are enabled for the checkout page.
            webViewForRazorPay = findViewById(R.id.webView)
            webViewForRazorPay!!.clearCache(true)
            webViewForRazorPay!!.clearFormData()
            webViewForRazorPay!!.removeAllViews()
            webViewForRazorPay!!.clearHistory()
            webViewForRazorPay!!.settings.javaScriptEnabled = true
            webViewForRazorPay!!.settings.javaScriptCanOpenWindowsAutomatically = true
            webViewForRazorPay!!.visibility = View.VISIBLE
            // The SDK draws its checkout into this WebView, which is hidden again in every result
            // callback.
            razorpay?.setWebView(webViewForRazorPay!!)
            razorpay!!.submit(payload, object : PaymentResultWithDataListener {
                override fun onPaymentSuccess(razorpayPaymentID: String?, paymentData: PaymentData) {
                    try {
                        webViewForRazorPay?.visibility = View.GONE
                        val jsonObject = JSONObject()
                        jsonObject.put("request_type", checkoutType)
                        jsonObject.put("request", checkoutData)
                        jsonObject.put("response", paymentData.data)
                        // Each log entry pairs the static checkout type and data with the SDK's
                        // response data.
                        paymentLogsForSDK.put(jsonObject)

                            try {
                                Utils().sendRazorpayLogs(this@PacksActivity, paymentLogsForSDK)
                            } catch (e: Exception) {
                                Log.e(TAG, "onPaymentSuccess: $e")
                            }

                        // With a coupon, isCouponDone is set only when the redeem call answers in
                        // onResponse/onError. Without one, it is set at once, so the webhook
                        // callback alone can trigger sendLogs.
                        if (PackDetailFragment.selectedCoupon != null) {
                            sendPostCouponUpdate(
                                paymentData.orderId!!,
                                paymentData.paymentId!!,
                                paymentData.signature!!
                            )
                        } else {
                            isCouponDone = true
                        }

                        // The !! on orderId and paymentId throws if the SDK omits them. The outer
                        // catch then skips the webhook call and the success dialog.
                        sendPostRequest(paymentData.orderId!!, paymentData.paymentId!!)
                        PaymentDialog(
                            this@PacksActivity, true, paymentData.paymentId, paymentData.orderId,
                            resources.getString(R.string.subscription_success_info), this@PacksActivity
                        ).show()
                    } catch (e: Exception) {
                        Log.e(TAG, "onPaymentSuccess: $e")
                    }
                }

                // JSONObject(response) throws on a non-JSON response. The outer catch then ends
                // the handler before any dialog is shown.
                override fun onPaymentError(code: Int, response: String?, paymentData: PaymentData) {
                    try {
                        Log.e(TAG, "onPaymentError: $response")
                        webViewForRazorPay?.visibility = View.GONE

                        val jsonObject = JSONObject()
                        jsonObject.put("request_type", checkoutType)
                        jsonObject.put("request", checkoutData)
                        jsonObject.put("response", JSONObject(response))
                        paymentLogsForSDK.put(jsonObject)

                            try {
                                Utils().sendRazorpayLogs(this@PacksActivity, paymentLogsForSDK)
                            } catch (e: Exception) {
                                Log.e(TAG, "onPaymentError: $e")
                            }

                        // The logs are uploaded right away here, because no webhook or coupon
                        // request follows a failure.
                        sendLogs()

                        val responseObject = JSONObject(response)
                        val errorObject = responseObject.getJSONObject("error")
                        val discription = errorObject.getString("description")
                        // If the error description contains "recurring" in any case, the user is
                        // offered a non-recurring retry instead of the plain failure dialog.
                        if (discription.contains("recurring", true)) {
                            showRePaymentDialog()
                        } else {
                            PaymentDialog(
                                this@PacksActivity, false, null, null,
                                resources.getString(R.string.subscription_failure_info), this@PacksActivity
                            ).show()
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "onPaymentError: $e")
                    }
                }
            })

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Polls the Razorpay orders API for the payments on paymentOrderId and parses the reply into
     * OrderStatus with Gson. Only the first payment item is examined. A "captured" status runs the
     * same follow-up as an SDK success. An empty list, any other status, or an error body only
     * ends the loop once paymentApiHitCount passes 12.
     */
    private fun checkPaymentStatus() {
        try {
            val url = "https://api.razorpay.com/v1/orders/$paymentOrderId/payments"
            // Request a JSON response from the provided URL.
            val jsonObjectRequest = object : JsonObjectRequest(Method.GET, url, null,
                statusListener@{ response ->
                    Log.e(TAG, "checkPaymentStatus: $response")
                    try {
                        val status = Gson().fromJson(response.toString(), OrderStatus::class.java)
                        // No payment on the order yet: return early and let the runnable poll
                        // again, unless the cutoff has been passed.
                        if (status.items == null || status.items!!.isEmpty()){
                            if (paymentApiHitCount>12) {
                                handler.removeCallbacks(runnable)
                                webViewForRazorPay?.visibility = View.GONE
                                PaymentDialog(
                                    this@PacksActivity, false, null, null,
                                    resources.getString(R.string.subscription_failure_info), this@PacksActivity
                                ).show()
                            }
                            return@statusListener
                        }
                        Log.e(TAG, "checkPaymentStatus: ${status.items!![0]!!.status}")
                        // On the captured path the signature is sent as "" and the order id comes
                        // from paymentOrderId, because no PaymentData is available here.
                        if (status.items!![0]!!.status.equals("captured",true)) {
                            handler.removeCallbacks(runnable)
                            webViewForRazorPay?.visibility = View.GONE
                            try {
                                val jsonObject = JSONObject()
                                jsonObject.put("request_type", checkoutType)
                                jsonObject.put("request", checkoutData)
                                jsonObject.put("response", status.toString())
                                paymentLogsForSDK.put(jsonObject)

                                    try {
                                        Utils().sendRazorpayLogs(this@PacksActivity, paymentLogsForSDK)
                                    } catch (e: Exception) {
                                        Log.e(TAG, "onPaymentSuccess: $e")
                                    }

                                if (PackDetailFragment.selectedCoupon != null) {
                                    sendPostCouponUpdate(
                                        paymentOrderId!!,
                                        status.items!![0]!!.id!!,
                                        ""
                                    )
                                } else {
                                    isCouponDone = true
                                }

                                sendPostRequest(paymentOrderId!!, status.items!![0]!!.id!!)
                                PaymentDialog(
                                    this@PacksActivity, true, paymentOrderId,
                                    status.items!![0]!!.id!!,
                                    resources.getString(R.string.subscription_success_info), this@PacksActivity
                                ).show()
                            } catch (e: Exception) {
                                Log.e(TAG, "checkPaymentStatus: $e")
                            }
                        }else{
                            // Any status other than "captured" is treated like no payment: polling
                            // continues until the cutoff.
                            if (paymentApiHitCount>12) {
                                handler.removeCallbacks(runnable)
                                webViewForRazorPay?.visibility = View.GONE
                                PaymentDialog(
                                    this@PacksActivity, false, null, null,
                                    resources.getString(R.string.subscription_failure_info), this@PacksActivity
                                ).show()
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        Log.e(TAG, "checkPaymentStatus Exception: $e")
                    }
                }, { error ->
                    if (error?.networkResponse != null && error.networkResponse.data != null) {
                        try {
                            val responseBody = String(error.networkResponse.data, Charsets.UTF_8)
                            val errorObject = JSONObject(responseBody).getJSONObject("error")
                            Log.e(TAG, "checkPaymentStatus: $errorObject")
                            if (paymentApiHitCount>12) {
                                handler.removeCallbacks(runnable)
                                webViewForRazorPay?.visibility = View.GONE
                                PaymentDialog(
                                    this@PacksActivity, false, null, null,
                                    resources.getString(R.string.subscription_failure_info), this@PacksActivity
                                ).show()
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "checkPaymentStatus:::: $e")
                        }
                    }
                }){
                // Adds a Basic Authorization header, which the orders API requires.
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params["Authorization"] = "Basic <RAZORPAY_BASIC_AUTH>"
                    return params
                }
            }
            // Volley's DefaultRetryPolicy(1000, 1, 1f) allows a 1 s timeout and one retry. The
            // retry's timeout grows by 1000 × 1 to 2000 ms.
            jsonObjectRequest.setRetryPolicy(DefaultRetryPolicy(1000 , 1, 1f))
            NexgTvApplication.getInstance().addToRequestQueue(jsonObjectRequest, TAG)
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "createOrder: $e")
        }
    }

    /**
     * On "Continue", retries in the fragment that is currently shown. NetBankingFragment asks for
     * a non-recurring order, and PackDetailFragment sets the static nonRecurring flag before
     * createOrder so the flag is in place for the new order. Any other destination only dismisses
     * the dialog. "Cancel" clears the flag.
     */
    private fun showRePaymentDialog() {
        val builder = AlertDialog.Builder(this)
            .setTitle("Retry Payment")
            .setMessage("This payment mode doesn't support recurring payment, if you want to continue without recurring then click on 'Continue'")
            .setPositiveButton("Continue") { dialog, which ->
                when (navHostFragment!!.navController.currentDestination!!.id) {
                    // Casts childFragmentManager.fragments[0], so the visible fragment must be the
                    // first child of the host.
                    R.id.netBankingFragment -> (navHostFragment!!.childFragmentManager.fragments[0] as NetBankingFragment).requestNonRecurringOrder(true)
                    R.id.packDetailFragment -> {
                        PackDetailFragment.nonRecurring = true
                        (navHostFragment!!.childFragmentManager.fragments[0] as PackDetailFragment).createOrder()}
                }
                dialog.dismiss()
            }
            .setNegativeButton("Cancel") { dialog, which ->
                PackDetailFragment.nonRecurring = false
                dialog.dismiss()
            }
            .setIcon(android.R.drawable.ic_dialog_alert).show()
        // getButton is called after show(), because AlertDialog buttons are created only once the
        // dialog is shown.
        builder.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.white))
        builder.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.white))
    }

    /**
     * Reports a completed payment to the backend webhook as a GET request with query parameters.
     * The charged amount is the coupon's finalPrice when a coupon is selected, otherwise the
     * pack's pM_PRICE. Both the request and its result are appended to the shared log array and
     * uploaded.
     */
    private fun sendPostRequest(orderId: String, paymentId: String) {
        val url: String
        try {
            val finalPrice =
                if (PackDetailFragment.selectedCoupon != null) PackDetailFragment.selectedCoupon!!.finalPrice else PackDetailFragment.packItem!!.pM_PRICE
            if (mobileNumber.isNotEmpty()) {
                val packPrice = finalPrice.toString()
                val packCode = PackDetailFragment.packItem!!.pM_CHARGECODE.toString()
                val packValidity = PackDetailFragment.packItem!!.pM_VALIDITY.toString()
                url =
                    "https://payments.example/webhook/sdk/razorpay?orderId=$orderId&chargedAmount=$packPrice&pack=$packCode&packValidity=$packValidity&subsccriberId=91$mobileNumber&paymentId=$paymentId"
            } else if (emailAddress.isNotEmpty()) {
                val packPrice = finalPrice.toString()
                val packCode = PackDetailFragment.packItem!!.pM_CHARGECODE.toString()
                val packValidity = PackDetailFragment.packItem!!.pM_VALIDITY.toString()
                val subscriberId = URLEncoder.encode(emailAddress, "UTF-8")
                url =
                    "https://payments.example/webhook/sdk/razorpay?orderId=$orderId&chargedAmount=$packPrice&pack=$packCode&packValidity=$packValidity&subsccriberId=$subscriberId&paymentId=$paymentId"
            }else{
                url = ""
            }
            Log.e(TAG, "sendPostRequest: $url")

            // The outgoing URL is logged and uploaded before the request is sent, so it is
            // recorded even if no response ever arrives.
            val jsonObject = JSONObject()
            jsonObject.put("request_type", "POST REQUEST")
            jsonObject.put("request", url)
            jsonObject.put("response", "")
            paymentLogsForSDK.put(jsonObject)
            try {
                Utils().sendRazorpayLogs(this, paymentLogsForSDK)
            } catch (e: Exception) {
                Log.e(TAG, "sendPostRequest: $e")
            }

            val request: StringRequest = StringRequest(Request.Method.GET, url,
                Response.Listener<String?> { s ->
                    try {
                        Log.e(TAG, "sendPostRequest: $s")
                        // Success sets isPostDone. sendLogs then runs only if the coupon step has
                        // also finished.
                        isPostDone = true
                        val jsonObject = JSONObject()
                        jsonObject.put("request_type", "POST REQUEST")
                        jsonObject.put("request", url)
                        jsonObject.put("response", s)
                        paymentLogsForSDK.put(jsonObject)
                        try {
                            Utils().sendRazorpayLogs(this@PacksActivity, paymentLogsForSDK)
                        } catch (e: Exception) {
                            Log.e(TAG, "sendPostRequest: $e")
                        }
                        if (isPostDone && isCouponDone) sendLogs()
                    } catch (e: Exception) {
                        Log.e(TAG, "sendPostRequest: $e")
                    }
                }, Response.ErrorListener { volleyError ->
                    if (volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                        try {
                            isPostDone = true
                            Log.e(TAG, "sendPostRequest: $volleyError")
                            if (volleyError.networkResponse.statusCode == 200) {
                                val responseBody = String(volleyError.networkResponse.data, Charsets.UTF_8)
                                val errorObject = JSONObject(responseBody)
                                Log.e(TAG, "sendPostRequest: $errorObject")

                                val jsonObject = JSONObject()
                                jsonObject.put("request_type", "POST REQUEST")
                                jsonObject.put("request", url)
                                jsonObject.put("response", errorObject)
                                paymentLogsForSDK.put(jsonObject)
                                try {
                                    Utils().sendRazorpayLogs(this@PacksActivity, paymentLogsForSDK)
                                } catch (e: Exception) {
                                    Log.e(TAG, "sendPostRequest: $e")
                                }
                            }else {
                                val jsonObject = JSONObject()
                                jsonObject.put("request_type", "POST REQUEST")
                                jsonObject.put("request", url)
                                jsonObject.put("response", volleyError.networkResponse.statusCode.toString()+"  "+volleyError)
                                paymentLogsForSDK.put(jsonObject)
                                try {
                                    Utils().sendRazorpayLogs(this@PacksActivity, paymentLogsForSDK)
                                } catch (e: Exception) {
                                    Log.e(TAG, "sendPostRequest: $e")
                                }
                            }
                        }catch (e: Exception){
                            Log.e(TAG, "sendPostRequest: $e")
                        }
                        // Up to three re-sends happen: requestRepeat goes 0→1, 1→2, 2→3, and the
                        // fourth error uploads the logs instead, provided both flags are set.
                        if (requestRepeat<3) {
                            requestRepeat++
                            sendPostRequest(orderId, paymentId)
                        }else {
                            if (isPostDone && isCouponDone) {
                                sendLogs()
                            }
                        }
                    }
                })
            // The same 1 s timeout and one retry as the polling request, applied to each attempt.
            request.setRetryPolicy(DefaultRetryPolicy(1000,1,1.0f))
            NexgTvApplication.getInstance().addToRequestQueue(request, TAG)
        } catch (e: Exception) {
            Log.e(TAG, "sendPostRequest: $e")
        }
    }

    /**
     * Builds the coupon redeem parameters and posts them through ApiCall with request code 2. The
     * answer arrives in the code-2 branch of onResponse or onError, which sets isCouponDone and
     * uploads the logs.
     */
    private fun sendPostCouponUpdate(orderId: String, paymentId: String, signature: String) {
        try {
            // If both mobile and email are empty, no user_name key is added.
            if (mobileNumber.isNotEmpty()) {
                couponParams["user_name"] = mobileNumber
            } else if (emailAddress.isNotEmpty()) {
                couponParams["user_name"] = emailAddress
            }
            // The !! throws if the selected coupon has no code. The catch then logs it, and
            // isCouponDone stays false.
            couponParams["coupon_code"] = PackDetailFragment.selectedCoupon!!.couponCode!!
            // A minute-precision timestamp in device local time, e.g. "05/03/2024 14:07".
            couponParams["purchase_order_date_time"] = SimpleDateFormat("dd/MM/yyyy HH:mm").format(Date())
            couponParams["order_id"] = orderId
            couponParams["payment_id"] = paymentId
            couponParams["payment_signature"] = signature
            couponParams["pack_code"] = PackDetailFragment.packItem!!.pM_CHARGECODE
            couponParams["catlogue"] = AppConstants.catlogue
            Log.e(TAG, "sendPostCouponUpdate: $couponParams")

            val headers = HashMap<String, String>()
            headers["appinventiv"] = "examplevendor"
            // The authorization header carries the stored OTP session id.
            headers["authorization"] = AppSharedPrefrence.getString(this@PacksActivity,
                AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID)
            ApiCall.getInstance().makePostRequest(this@PacksActivity,
                ApiConstants.API_ADDRESS.REDEEM_COUPONS.path, couponParams, headers,
                this@PacksActivity, TAG, 2)

        } catch (e: Exception) {
            Log.e(TAG, "sendPostCouponUpdate: $e")
        }
    }

    /**
     * Request code 1 (purchase info sent) dismisses the progress dialog and closes the activity.
     * Code 2 (coupon redeem) marks the coupon step done, logs the request and response, and
     * uploads the logs. Code 3, the log upload itself, matches no branch, so nothing happens.
     */
    override fun onResponse(response: String, requestCode: Int) {
        when (requestCode) {
            1 -> {
                try {
                    try {
                        if (mProgressDialog != null) {
                            if (mProgressDialog!!.isShowing) mProgressDialog!!.dismiss()
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    finish()
                } catch (e: java.lang.Exception) {
                    Log.e(TAG, "onResponse: $e")
                }
            }
            2 -> {
                try {
                    isCouponDone = true
                    try {
                        val jsonObject = JSONObject()
                        jsonObject.put("request_type", "REDEEM COUPONS")
                        jsonObject.put("request", Gson().toJson(couponParams))
                        jsonObject.put("response", JSONObject(response))
                        paymentLogsForSDK.put(jsonObject)
                        try {
                            Utils().sendRazorpayLogs(this, paymentLogsForSDK)
                        } catch (e: Exception) {
                            Log.e(TAG, "onResponse: $e")
                        }
                    } catch (e: java.lang.Exception) {
                        val jsonObject = JSONObject()
                        jsonObject.put("request_type", "REDEEM COUPONS")
                        jsonObject.put("request", couponParams)
                        jsonObject.put("response", JSONObject(response))
                        paymentLogsForSDK.put(jsonObject)
                        try {
                            Utils().sendRazorpayLogs(this, paymentLogsForSDK)
                        } catch (e: Exception) {
                            Log.e(TAG, "onResponse: $e")
                        }
                    }
                    // Runs after every code-2 response whatever the state of isPostDone, so the
                    // logs may be uploaded before the webhook answers as well.
                    sendLogs()
                } catch (e: java.lang.Exception) {
                    Log.e(TAG, "onResponse: $e")
                }
            }
        }
    }

    /**
     * Only coupon-redeem failures (code 2) are handled, in the same way as a success. Failures for
     * codes 1 and 3 match no branch, so a failed purchase-info post leaves the activity open.
     */
    override fun onError(error: String, requestCode: Int) {
        when (requestCode) {
            2 -> {
                try {
                    isCouponDone = true
                    try {
                        val jsonObject = JSONObject()
                        jsonObject.put("request_type", "REDEEM COUPONS")
                        jsonObject.put("request", Gson().toJson(couponParams))
                        jsonObject.put("response", JSONObject(error))
                        paymentLogsForSDK.put(jsonObject)
                        try {
                            Utils().sendRazorpayLogs(this, paymentLogsForSDK)
                        } catch (e: Exception) {
                            Log.e(TAG, "onError: $e")
                        }
                    } catch (e: java.lang.Exception) {
                        val jsonObject = JSONObject()
                        jsonObject.put("request_type", "REDEEM COUPONS")
                        jsonObject.put("request", couponParams)
                        jsonObject.put("response", JSONObject(error))
                        paymentLogsForSDK.put(jsonObject)
                        try {
                            Utils().sendRazorpayLogs(this, paymentLogsForSDK)
                        } catch (e: Exception) {
                            Log.e(TAG, "onError: $e")
                        }
                    }
                    sendLogs()
                } catch (e: java.lang.Exception) {
                    Log.e(TAG, "onError: $e")
                }
            }
        }
    }

    /**
     * Uploads the whole cumulative log array as one string field, together with the platform
     * value, using request code 3, which onResponse and onError do not act on.
     */
    private fun sendLogs() {
        try {
            val params = HashMap<String, String>()
            params["payment_request_body"] = paymentLogsForSDK.toString()
            params["platform"] = AppConstants.platform
            val headers = HashMap<String, String>()
            headers["appinventiv"] = "examplevendor"
            headers["authorization"] = AppSharedPrefrence.getString(this@PacksActivity,
                AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID)
            ApiCall.getInstance().makePostRequest(this@PacksActivity,
                ApiConstants.API_ADDRESS.SDK_LOGS.path, params, headers, this@PacksActivity,
                TAG, 3)
        } catch (e: Exception) {
            Log.e(TAG, "sendLogs: $e")
        }
    }

    /**
     * Shows a custom status dialog. On success it cannot be cancelled, shows the payment and order
     * ids, and its button opens MySubscriptionActivity and finishes this activity. On failure the
     * button only dismisses it.
     */
    private fun showPaymentSuccessDialog(status: Boolean, paymentData: PaymentData?) {
        try {
            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.custom_payment_status_dialog)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
            val tvMsg = dialog.findViewById<TextView>(R.id.tvMsg)
            val tvText = dialog.findViewById<TextView>(R.id.tvText)
            val ivSuccess = dialog.findViewById<ImageView>(R.id.ivSuccess)
            val btnText = dialog.findViewById<Button>(R.id.btnText)
            if (status) {
                dialog.setCancelable(false)
                tvTitle.setText(R.string.subscription_success_title)
                ivSuccess.setImageResource(R.drawable.success_icon)
                tvMsg.setText(R.string.subscription_success_info)
                tvText.visibility = View.VISIBLE
                // Needs a non-null paymentData whose data holds "razorpay_order_id". Otherwise it
                // throws, and the outer catch logs the error without showing the dialog.
                tvText.setText("Payment Id: " + paymentData!!.paymentId + "\nOrder Id: "
                        + paymentData.data.getString("razorpay_order_id"))
                btnText.text = "Continue"
                btnText.setOnClickListener { view: View? ->
                    dialog.dismiss()
                    startActivity(Intent(this, MySubscriptionActivity::class.java))
                    finish()
                }
            } else {
                tvTitle.setText(R.string.subscription_failure_title)
                ivSuccess.setImageResource(R.drawable.failure_icon)
                tvText.visibility = View.GONE
                tvMsg.setText(R.string.subscription_failure_info)
                btnText.text = "Try Again"
                btnText.setOnClickListener { view: View? -> dialog.dismiss() }
            }
            dialog.show()
        } catch (e: Exception) {
            Log.e(TAG, "showPaymentSuccessDialog: $e")
        }
    }

    //google payment as a consumable
    private fun setupInAppPurhcase() {
        // This activity is the purchases listener, so onPurchasesUpdated receives the purchase
        // results. The Play Billing library requires enablePendingPurchases() before build().
        billingClient = BillingClient.newBuilder(this@PacksActivity).setListener(this)
            .enablePendingPurchases().build()
        // startConnection reports back through onBillingSetupFinished, which queries existing
        // purchases.
        if (!billingClient!!.isReady) {
            billingClient!!.startConnection(this)
        }
    }

    /**
     * Starts a Google Play purchase for a pack when no subscription is already active. Validity
     * and price are saved for the later callback, and the SKU id is normalised: a value containing
     * "650" becomes "com." plus the lowercased SKU, e.g. "PK650" → "com.pk650". Others lose their
     * brackets and are lowercased, e.g. "[Gold]" → "gold". A type of "Y" in any case queries
     * subscriptions; anything else queries in-app products.
     */
    fun getSelectedProductFromGoogle(sku: String, type: String, mValidyInDays: String, price: String) {
        if (allow_buy) {
            validyInDays = mValidyInDays
            mPrice = price
            val skuList: MutableList<String> = ArrayList()
            skuList.add(
                if (sku.contains("650")) "com.${sku.lowercase(Locale.getDefault())}" else sku.replace(
                    "[",
                    ""
                ).replace("]", "")
                    .lowercase(Locale.getDefault())
            )
            var params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList)
                .setType(if(type.equals("Y",true)) BillingClient.SkuType.SUBS else BillingClient.SkuType.INAPP)
            // The result arrives in onSkuDetailsResponse, which launches the billing flow.
            billingClient!!.querySkuDetailsAsync(params.build(), this)
        } else {
            showAlertDialog()
        }
    }

    /**
     * Handles only the first purchase in the list. Its JSON is recovered from the Purchase's
     * toString by stripping the "Purchase. Json: " prefix. The purchase is passed to
     * handlePurchase at most once per activity, and only when its productId matches the queried
     * SKU, or when no SKU was queried. Other response codes only show a message.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, p1: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && p1 != null) {
            Utils.showMessage("$TAG onPurchasesUpdated() OK     :::: $p1")
            for (purchase in p1) {
                Log.e(TAG, "onPurchasesUpdated: $purchase")
            }
            Log.e(TAG, "onPurchasesUpdated: " + packsList.size + "  " + sendRequestToServer)
            var purchase = p1[0].toString()
            purchase = purchase.replace("Purchase. Json: ", "")
            try {
                val PurchaseObject = JSONObject(purchase)
                if (skuDetails != null) {
                    if (skuDetails!!.sku == PurchaseObject.getString("productId") && packsList.isEmpty() && sendRequestToServer) {
                        sendRequestToServer = false
                        packsList.add(PurchaseObject.getString("productId"))
                        handlePurchase(p1[0])
                    }
                } else {
                    if (packsList.isEmpty() && sendRequestToServer) {
                        sendRequestToServer = false
                        packsList.add(PurchaseObject.getString("productId"))
                        handlePurchase(p1[0])
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()

                if (p1.isNotEmpty()) {
                    try {
                        if (packsList.isEmpty() && sendRequestToServer) {
                            sendRequestToServer = false
                            val PurchaseObject = JSONObject(purchase)
                            packsList.add(PurchaseObject.getString("productId"))
                            handlePurchase(p1[0])
                        }
                    } catch (e1: JSONException) {
                        e1.printStackTrace()
                    }
                }
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Utils.showMessage("$TAG onPurchasesUpdated() : USER_CANCELED")
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Utils.showMessage("$TAG onPurchasesUpdated() : ITEM_ALREADY_OWNED")
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
            Utils.showMessage("$TAG onPurchasesUpdated() : ITEM_UNAVAILABLE")
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
            Utils.showMessage("$TAG onPurchasesUpdated() : BILLING_UNAVAILABLE")
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ERROR) {
            Utils.showMessage("$TAG onPurchasesUpdated() : ERROR")
        }
    }

    /**
     * Acts only on PURCHASED, so pending purchases are ignored. It acknowledges the purchase if
     * needed, consumes it so the same product can be bought again, and reports it to the server.
     * skus.toString() gives a bracketed list, e.g. "[pk100]".
     */
    private fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {

            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                billingClient!!.acknowledgePurchase(acknowledgePurchaseParams.build(), this)
            }
            purchaseDate = purchase.purchaseTime.toString()
            setIAPConsumed(purchase.purchaseToken)
            sendPurchaseInfoToServer(purchase.skus.toString(), purchase.purchaseToken, validyInDays, mPrice)
        }
    }

    /**
     * Consumption reports back through onConsumeResponse. The !! throws on a null token.
     */
    fun setIAPConsumed(purchasedTocken: String?) {
        val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchasedTocken!!).build()
        billingClient!!.consumeAsync(consumeParams, this)
    }

    /**
     * Sends the Play purchase to the backend with request code 1, whose success finishes the
     * activity. The SKU id is upper-cased without brackets, e.g. "[pk100]" → "PK100", and any
     * value containing "650" maps to "PK650".
     */
    private fun sendPurchaseInfoToServer(skuDetails: String, receiptToken: String, validityInDays: String, price: String) {

        val paymentSKUId = if (skuDetails.contains("650")) "PK650" else skuDetails.replace("[","").replace("]","").uppercase(Locale.getDefault())

        val params = HashMap<String, String>()
        params["receiptToken"] = receiptToken
        params["SKUID"] = paymentSKUId
        params["platform"] = AppConstants.platform
        // Stays 0 when validityInDays is not a number, e.g. "" or "30d", because the
        // NumberFormatException is caught.
        var purchaseTime: Long = 0
        try {
            purchaseTime = SelectPackActivity.addDays(purchaseDate, validityInDays.toLong())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

        // purchaseDate must already be set by handlePurchase, or !! throws here.
        params["startTimeMillis"] = purchaseDate!!
        params["expirationMilti"] = "" + purchaseTime
        params["packageName"] = this@PacksActivity.getApplicationContext().getPackageName()

        val headers = HashMap<String, String>()
        headers["appinventiv"] = "examplevendor"
        headers["authorization"] = AppSharedPrefrence.getString(this,
            AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID)
        ApiCall.getInstance().makePostRequest(
            this,
            ApiConstants.API_ADDRESS.SENDPURCHASEINFOTOSERVER.path,
            params,
            headers,
            this,
            "sendPurchaseInfo",
            1
        )
    }

    /**
     * Only an OK setup goes on to query purchases. On any other result, allow_buy stays false and
     * the user sees the "already active" alert.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            queryPurchases()
        }
    }

    override fun onBillingServiceDisconnected() {
    }

    /**
     * allow_buy becomes true only when the subscription query returns an empty list. The in-app
     * history query reports to onPurchaseHistoryResponse.
     */
    private fun queryPurchases() {
        billingClient!!.queryPurchasesAsync(BillingClient.SkuType.SUBS) { billingResult: BillingResult, list: MutableList<Purchase> ->
            allow_buy = list.size <= 0
            processPurchases(list)
        }
        billingClient!!.queryPurchaseHistoryAsync(
            BillingClient.SkuType.INAPP,
            this
        )
    }

    private fun processPurchases(purchasesList: List<Purchase>) {
        if (isUnchangedPurchaseList(purchasesList)) {
        }
    }

    override fun onAcknowledgePurchaseResponse(p0: BillingResult) {
    }

    /**
     * OK with at least one SKU stores the first and launches the purchase at once. OK with none
     * clears skuDetails. A non-OK result leaves the previous value in place.
     */
    override fun onSkuDetailsResponse(p0: BillingResult, p1: MutableList<SkuDetails>?) {
        val responseCode = p0.responseCode
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            if (p1 == null || p1.size == 0) {
                skuDetails = null
            } else {
                skuDetails = p1[0]
                purchaseProduct(skuDetails!!)
            }
        }
    }

    private fun purchaseProduct(skuDetails: SkuDetails) {
        val params: BillingFlowParams.Builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
        params.setObfuscatedAccountId(AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        val billingFlowParams = params.build()
        // Start purchase flow
        val responseCode = billingClient!!.launchBillingFlow(this, billingFlowParams).responseCode
    }

    /**
     * Both branches show the same message with the response code, so the outcome only appears in
     * that message.
     */
    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        if (billingResult.responseCode== BillingClient.BillingResponseCode.OK) {
            Utils.showMessage("$TAG ConsumeResponseListener : billingResult.getResponseCode() : ${billingResult.responseCode}");
        } else {
            Utils.showMessage("$TAG ConsumeResponseListener : billingResult.getResponseCode() : ${billingResult.responseCode}");
        }
    }

    override fun onPurchaseHistoryResponse(p0: BillingResult, p1: MutableList<PurchaseHistoryRecord>?) {
    }

    /**
     * A non-cancelable alert whose Close button only cancels it. It is shown when allow_buy is
     * false.
     */
    private fun showAlertDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("A premium pack is already active corresponding to the Google account associated with this device. Please use a different Google account to purchase this pack.").setCancelable(
            false
        ).setNegativeButton("Close") { dialog, id -> dialog.cancel() }
        val alert = builder.create()
        alert.show()
    }

    private fun isUnchangedPurchaseList(purchasesList: List<Purchase>): Boolean {
        return false
    }
}
