/*
 * Collects card details for one pack payment mode and drives a Razorpay card payment in a fixed
 * order. On submit, createOrder posts the amount and gets an order id, and that reply triggers
 * both a GET to the pre-request URL and a POST of the same URL plus the collected logs to the app
 * server with request code 2. Only a reply to that POST with error_code "200" lets submitCard
 * build the card payload and hand it to PacksActivity.submit, while each step is appended to
 * PacksActivity.paymentLogsForSDK and sent as logs.
 */
package com.lorrilix.prideplex.payment.razorpay_sdk

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.application.NexgTvApplication
import com.lorrilix.prideplex.interfaces.ApiResponseListener
import com.lorrilix.prideplex.payment.model.PackPaymentModeItem
import com.lorrilix.prideplex.utils.ApiCall
import com.lorrilix.prideplex.utils.ApiConstants
import com.lorrilix.prideplex.utils.AppConstants
import com.lorrilix.prideplex.utils.AppSharedPrefrence
import com.lorrilix.prideplex.utils.Utils
import org.json.JSONArray
import org.json.JSONObject

/**
 * Card payment (the cardFragment destination, opened from the Debit Card / Credit Card rows of the
 * pack screen with "PACK_ITEM" and "CARD_TYPE"). Same steps as the other Razorpay modes: create the
 * order, send the pre-requests, then submit the card details through PacksActivity.
 */
class CardFragment : Fragment(), View.OnClickListener, ApiResponseListener {

    private val TAG: String = CardFragment::class.java.simpleName
    /**
     * Read from the "PACK_ITEM" argument in onViewCreated; every later step dereferences it with
     * !!.
     */
    private var packItem: PackPaymentModeItem? = null
    private var cardType: String? = null
    /**
     * Set from the create-order reply and read by both pre-requests and by submitCard.
     */
    private var orderId: String? = null
    /**
     * Kept so that onResponse and onError log the same URL that was posted.
     */
    private var preUrl: String? = null
    /**
     * Counts resends of the server pre-request. It lives as long as the fragment, so onError
     * resends at most three times in total before showing the error dialog.
     */
    private var requestRepeat = 0
    private var mobileNumber = ""
    private var emailAddress = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val packsActivity = activity as PacksActivity
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back1)
        packsActivity.setSupportActionBar(view.findViewById(R.id.toolbar))
        packsActivity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        packsActivity.supportActionBar!!.setDisplayShowHomeEnabled(true)
        packsActivity.supportActionBar!!.title = ""

        packItem = requireArguments().getSerializable("PACK_ITEM") as PackPaymentModeItem?
        cardType = requireArguments().getString("CARD_TYPE")
        view.findViewById<TextView>(R.id.tvCardType).text = cardType
        view.findViewById<TextView>(R.id.tvPackPrice).text =
            "${packItem!!.CURRENCY} ${PackDetailFragment.selectedCoupon?.finalPrice ?: packItem!!.PM_PRICE}"

        // USER_PROFILE_INFO holds JSON whose "result" object supplies the contact details. isNull
        // is true for both a missing key and a JSON null, so either case leaves the field empty
        // instead of throwing or storing the text "null".
        val profile = JSONObject(
            AppSharedPrefrence.getString(requireActivity(), AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO)
        ).getJSONObject("result")
        mobileNumber = if (profile.isNull("mobile")) "" else profile.getString("mobile")
        emailAddress = if (profile.isNull("emailaddress")) "" else profile.getString("emailaddress")

        view.findViewById<Button>(R.id.btnSubmit).setOnClickListener(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            requireActivity().onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Reads an EditText by id with the surrounding whitespace trimmed; inner spaces stay, so the
     * card number length checked in onClick counts them.
     */
    private fun text(id: Int) = requireView().findViewById<EditText>(id).text.trim().toString()

    /**
     * Converts the coupon's final price, or the pack price when no coupon is selected, to the
     * smallest currency unit: "149.50" gives 14950 and "199" gives 19900. A price that is not a
     * number throws NumberFormatException.
     */
    private fun amount(): Int {
        val price = PackDetailFragment.selectedCoupon?.finalPrice ?: packItem!!.PM_PRICE
        return (price.toDouble() * 100).toInt()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btnSubmit) {
            // Only length and emptiness are checked: at least 12 characters for the number, at
            // least 3 for the CVV, and a non-empty name, month and year.
            if (text(R.id.etCardNumber).length < 12 || text(R.id.etCardName).isEmpty()
                || text(R.id.etExpiryMonth).isEmpty() || text(R.id.etExpiryYear).isEmpty()
                || text(R.id.etCvv).length < 3
            ) {
                Toast.makeText(requireActivity(), "Please enter valid card details", Toast.LENGTH_SHORT).show()
            } else {
                createOrder()
            }
        }
    }

    private fun createOrder() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        // A new array for each attempt, so the logs sent for this payment hold only its own steps.
        PacksActivity.paymentLogsForSDK = JSONArray()
        val payload = JSONObject()
        payload.put("amount", amount())
        payload.put("currency", packItem!!.CURRENCY)
        payload.put("customer_id", PackDetailFragment.customerId)

        // Both listeners return early once the fragment is no longer added, since requireView and
        // requireActivity would then throw.
        val orderRequest = CreateOrderRequest(payload, Response.Listener { response: JSONObject ->
            if (!isAdded) return@Listener
            log("CREATE ORDER", payload, response)
            // With a null fallback, a reply without "id" leaves orderId null, and then neither
            // pre-request is sent.
            orderId = response.optString("id", null)
            if (orderId != null) {
                // Both requests go out together. The GET's reply is only logged, while the POST's
                // reply arrives in onResponse and decides whether the card is submitted.
                sendPreRequest(orderId!!)
                sendPreRequestToServer()
            }
        }, Response.ErrorListener { error: VolleyError ->
            if (!isAdded) return@ErrorListener
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            val data = error.networkResponse?.data
            log("CREATE ORDER", payload, if (data != null) String(data) else error.toString())
            Toast.makeText(requireActivity(), resources.getString(R.string.server_error), Toast.LENGTH_SHORT).show()
        })
        // Volley policy: a 1000 ms timeout, one retry and a backoff multiplier of 1.
        orderRequest.retryPolicy = DefaultRetryPolicy(1000, 1, 1.0f)
        NexgTvApplication.getInstance().addToRequestQueue(orderRequest, TAG)
    }

    private fun buildPreUrl(orderId: String): String {
        // No coupon gives an empty voucherCode. An empty mobile number gives an empty msisdn;
        // otherwise "91" is prepended to it.
        val voucherCode = PackDetailFragment.selectedCoupon?.couponCode ?: ""
        val msisdn = if (mobileNumber.isNotEmpty()) "91$mobileNumber" else ""
        return "https://payments.example/jocg/SDKCharge/PG/PR_SDK?subid=$emailAddress&msisdn=$msisdn&orderId=$orderId&rr=0&voucherCode=$voucherCode&cust_id=${PackDetailFragment.customerId}&pack=${packItem!!.PM_CHARGECODE}"
    }

    private fun sendPreRequest(orderId: String) {
        val url = buildPreUrl(orderId)
        val request = StringRequest(Request.Method.GET, url,
            { response -> log("PRE REQUEST", url, response) },
            { error -> log("PRE REQUEST", url, error.toString()) })
        request.retryPolicy = DefaultRetryPolicy(1000, 1, 1.0f)
        NexgTvApplication.getInstance().addToRequestQueue(request, TAG)
    }

    private fun sendPreRequestToServer() {
        preUrl = buildPreUrl(orderId!!)
        val params = HashMap<String, String>()
        params["payment_request_body"] = PacksActivity.paymentLogsForSDK.toString()
        params["payment_pre_request_body"] = preUrl!!
        params["platform"] = AppConstants.platform
        val headers = HashMap<String, String>()
        headers["appinventiv"] = "lorrilix"
        headers["authorization"] =
            AppSharedPrefrence.getString(requireActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID)
        ApiCall.getInstance().makePostRequest(
            requireActivity(), ApiConstants.API_ADDRESS.SDK_LOGS.path, params, headers, this, TAG, 2
        )
    }

    private fun submitCard() {
        val expiryYear = text(R.id.etExpiryYear)
        val payload = JSONObject()
        payload.put("order_id", orderId)
        payload.put("amount", amount())
        payload.put("currency", packItem!!.CURRENCY)
        payload.put("customer_id", "${PackDetailFragment.customerId}")
        if (mobileNumber.isNotEmpty()) payload.put("contact", mobileNumber)
        if (emailAddress.isNotEmpty()) payload.put("email", emailAddress)
        payload.put("method", "card")
        payload.put("card[name]", text(R.id.etCardName))
        payload.put("card[number]", text(R.id.etCardNumber).replace(" ", ""))
        payload.put("card[expiry_month]", text(R.id.etExpiryMonth))
        // A four-digit year is cut to its last two digits, so "2029" becomes "29"; any other
        // length is sent as typed.
        payload.put("card[expiry_year]", if (expiryYear.length == 4) expiryYear.substring(2) else expiryYear)
        payload.put("card[cvv]", text(R.id.etCvv))
        // checkoutType and checkoutData are set on PacksActivity before submit is called.
        // checkoutData is a copy made by reparsing the payload's JSON text, so the keys removed
        // from it stay in the payload that is submitted.
        PacksActivity.checkoutType = "REQUEST RAZORPAY FOR CARD"
        // the logged copy leaves out the card number and the CVV
        PacksActivity.checkoutData = JSONObject(payload.toString()).apply {
            remove("card[number]"); remove("card[cvv]")
        }
        (requireActivity() as PacksActivity).submit(payload, "card", orderId!!)
    }

    /**
     * Appends one request/response entry to the shared log array and sends the whole array so far
     * each time. Any exception, such as requireActivity failing after the fragment is detached, is
     * caught and only written to Logcat.
     */
    private fun log(type: String, request: Any?, response: Any?) {
        try {
            val logsJson = JSONObject()
            logsJson.put("request_type", type)
            logsJson.put("request", request)
            logsJson.put("response", response)
            PacksActivity.paymentLogsForSDK.put(logsJson)
            Utils().sendRazorpayLogs(requireActivity(), PacksActivity.paymentLogsForSDK)
        } catch (e: Exception) {
            Log.e(TAG, "log: $e")
        }
    }

    override fun onResponse(response: String?, requestCode: Int) {
        // Ignores replies to other request codes and replies that arrive after the fragment is
        // detached, when requireView would throw.
        if (requestCode != 2 || !isAdded) return
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        log("PRE REQUEST TO SERVER", preUrl, response)
        // error_code is compared as text; a missing key gives an empty string and so leads to the
        // error dialog.
        if (JSONObject(response!!).optString("error_code") == "200") {
            submitCard()
        } else {
            PaymentDialog(
                requireActivity(), false, null, null,
                resources.getString(R.string.subscription_error_msg), null
            ).show()
        }
    }

    override fun onError(error: String?, requestCode: Int) {
        if (requestCode != 2 || !isAdded) return
        log("PRE REQUEST TO SERVER", preUrl, error)
        // After a failure the same POST is resent with a rebuilt URL. Once requestRepeat reaches
        // 3, the progress bar is hidden and the dialog is shown.
        if (requestRepeat < 3) {
            requestRepeat++
            sendPreRequestToServer()
        } else {
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            PaymentDialog(
                requireActivity(), false, null, null,
                resources.getString(R.string.subscription_error_msg), null
            ).show()
        }
    }
}
