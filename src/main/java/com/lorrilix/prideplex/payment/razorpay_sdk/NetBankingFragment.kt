/*
 * Runs the net-banking checkout screen: the user picks one bank from a list, and the submit button
 * starts a chain of network calls that ends by passing a payment payload to PacksActivity.submit.
 * The chain goes from onClick or requestNonRecurringOrder, optionally through the mobile-number
 * dialog and createCustomer, to createOrder, whose success starts sendPreRequest and
 * sendPreRequestToServer. The server's reply comes back to onResponse or onError under request
 * code 2, and on success sendNetBankingRequest runs. Pack, customer, coupon and renew-flag data
 * are static fields on PackDetailFragment, and each step appends to the shared
 * PacksActivity.paymentLogsForSDK array and re-sends the whole array.
 */
package com.lorrilix.prideplex.payment.razorpay_sdk

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.adapters.RazorPay.NetBankingAdapter
import com.lorrilix.prideplex.application.NexgTvApplication
import com.lorrilix.prideplex.interfaces.ApiResponseListener
import com.lorrilix.prideplex.payment.model.PackPaymentModeItem
import com.lorrilix.prideplex.payment.razorpay_sdk.Model.NetBankingBanks
import com.lorrilix.prideplex.utils.ApiCall
import com.lorrilix.prideplex.utils.ApiConstants
import com.lorrilix.prideplex.utils.AppConstants
import com.lorrilix.prideplex.utils.AppSharedPrefrence
import com.lorrilix.prideplex.utils.Utils

import java.nio.charset.Charset
import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as the adapter's click target, the submit button's listener and the ApiCall response
 * listener, so every user action and server reply in this flow comes back to this class.
 */
class NetBankingFragment : NetBankingAdapter.ItemClick, View.OnClickListener, ApiResponseListener,
    Fragment() {

    private val TAG: String = NetBankingFragment::class.java.simpleName
    /**
     * Set only by createOrder's success listener, then read by the onError retry and by onResponse
     * when it starts the payment.
     */
    private var orderId: String? = null
    private var packItem: PackPaymentModeItem? = null
    /**
     * Filled from the "NET_BANKING" argument. Selection is stored on the items' isSelected flags,
     * and selectedBankPosition indexes into this list.
     */
    private var netBankingList: ArrayList<NetBankingBanks> = ArrayList()
    private var netBankingAdapter: NetBankingAdapter? = null
    private var name = ""
    private var mobileNumber = ""
    private var emailAddress = ""
    /**
     * A value of 1 means an emandate order and 0 means a one-time order. onClick sets it,
     * requestNonRecurringOrder(true) forces it to 0, and createOrder, both URL builders and
     * sendNetBankingRequest read it.
     */
    private var isRecurring = 0
    /**
     * A value of -1 means no bank is chosen. itemSelected keeps at most one item selected, and
     * this holds its index.
     */
    private var selectedBankPosition = -1
    /**
     * The lenient org.json parser accepts the unquoted key and the single-quoted value, so a
     * CURRENCY of INR gives {"currency":"INR"}. Only sendNetBankingRequest reassigns this field,
     * because createCustomer and createOrder declare local payloads that shadow it.
     */
    private var payload = JSONObject("{currency:'" + PackDetailFragment.packItem?.CURRENCY + "'}")
    /**
     * Once set to true it stays true for this fragment, so every later onClick computes
     * isRecurring as 0.
     */
    private var nonRecurring = false
    /**
     * Holds the URL last built by sendPreRequestToServer, so onResponse and onError can log the
     * same request. sendPreRequest keeps its own local copy.
     */
    private var preUrl: String? = null
    /**
     * Counts how many times sendPreRequestToServer has been re-sent from onError.
     */
    private var requestRepeat = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This is needed so that onOptionsItemSelected receives the toolbar's home arrow.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_net_banking, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws ClassCastException unless the host activity is PacksActivity.
        val packsActivity = activity as PacksActivity
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back1)
        packsActivity.setSupportActionBar(requireView().findViewById(R.id.toolbar))
        val actionbar = packsActivity.supportActionBar
        actionbar!!.setDisplayHomeAsUpEnabled(true)
        actionbar.setDisplayShowHomeEnabled(true)
        actionbar.setTitle("")

        if (arguments != null) {
            // When arguments exist, "NET_BANKING" must be present, because the !! on the next line
            // throws if the list is missing.
            packItem = requireArguments().getSerializable("PACK_ITEM") as PackPaymentModeItem?
            netBankingList = requireArguments().getParcelableArrayList("NET_BANKING")!!
        }

        val prefObject =
            AppSharedPrefrence.getString(this.requireActivity(), AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO)
        // The saved profile must contain a "result" object, since getJSONObject throws
        // JSONException otherwise and nothing here catches it.
        val prefJsonObj = JSONObject(prefObject)
        // org.json isNull is true both for a missing key and for JSON null. Either case, or an
        // empty string, becomes "", so later code only has to test for emptiness.
        mobileNumber = if (prefJsonObj.getJSONObject("result").isNull("mobile") || prefJsonObj.getJSONObject("result").getString("mobile").isEmpty()) {
            ""
        } else {
            prefJsonObj.getJSONObject("result").getString("mobile")
        }
        emailAddress = if (prefJsonObj.getJSONObject("result").isNull("emailaddress") || prefJsonObj.getJSONObject("result").getString("emailaddress").isEmpty()) {
            ""
        } else {
            prefJsonObj.getJSONObject("result").getString("emailaddress")
        }
        name = if (prefJsonObj.getJSONObject("result").isNull("first_name") || prefJsonObj.getJSONObject("result").getString("first_name").isEmpty()) {
            ""
        } else {
            prefJsonObj.getJSONObject("result").getString("first_name")
        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        // The adapter shares netBankingList and calls back into itemSelected and changeRecurring,
        // so flag changes made here appear after notifyDataSetChanged.
        netBankingAdapter = NetBankingAdapter(requireActivity(), netBankingList, this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = netBankingAdapter
        requireView().findViewById<Button>(R.id.btnSubmit).setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears every item's selection flag so these item objects carry no selection past this
        // fragment.
        for (item in netBankingList) {
            item.isSelected = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The home arrow is delegated to the activity's back handling.
                requireActivity().onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnSubmit -> {

                // Recurring is chosen only when all four conditions hold: nonRecurring is false,
                // SDK_RENEWFLAG is "Y", the bank's isRecurring is 1, and the user has ticked
                // isRecurringCheck. For example, a flag of "Y" on a recurring bank with the box
                // unticked gives 0.
                if (selectedBankPosition > -1) {
                    //Check if can be recurring order or not
                    isRecurring = if (!nonRecurring && PackDetailFragment.SDK_RENEWFLAG == "Y" && netBankingList[selectedBankPosition].isRecurring == 1 && netBankingList[selectedBankPosition].isRecurringCheck) {
                        1
                    } else {
                        0
                    }

                    // One-time orders go straight to createOrder. Recurring orders need a mobile
                    // number, and only the dialog path runs createCustomer first; otherwise
                    // createOrder uses whatever customerId PackDetailFragment already holds.
                    if (isRecurring == 0) {
                        createOrder()
                    } else {
                        if (mobileNumber == null || mobileNumber.isEmpty()) {
                            showMobileNumberDialog()
                        } else {
                            createOrder()
                        }
                    }
                } else {
                    Toast.makeText(requireActivity(), "Please select bank", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Asks for a mobile number in a cancelable, untitled dialog with a transparent background.
     * Only a valid entry continues the flow, through createCustomer. Cancelling leaves the screen
     * as it was, with no order created.
     */
    private fun showMobileNumberDialog() {
        try {
            val dialog = Dialog(requireActivity())
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.custom_mobile_number_dialog)
            val window = dialog.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val editTextMobileNumber: EditText = dialog.findViewById(R.id.etMobileNumber)
            val btnSaveMobileNumber: Button = dialog.findViewById(R.id.btnSave)
            dialog.setCancelable(true)
            btnSaveMobileNumber.setOnClickListener {

                // Input is trimmed before each check, so whitespace alone counts as empty.
                if (editTextMobileNumber.text.toString().trim().isEmpty()) {
                    Toast.makeText(requireActivity(), "Please enter mobile number", Toast.LENGTH_SHORT).show()
                } else {
                    // Only the length is checked here. For example, " 0123456789 " trims to 10
                    // characters and is accepted.
                    if (editTextMobileNumber.text.toString().trim().length == 10) {
                        mobileNumber = editTextMobileNumber.text.toString().trim()
                        dialog.dismiss()
                        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                        // The first attempt sends fail_existing as "1". The error listener
                        // re-sends with "0" when the server reports an existing customer.
                        createCustomer("1")
                    } else {
                        Toast.makeText(requireActivity(), "Enter valid mobile number", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            dialog.show()
        } catch (e: Exception) {
            Log.e(TAG, "showMobileNumberDialog: $e")
        }
    }

    /**
     * Sends a create-customer request with name, and with contact and email only when they are
     * present. On success it stores the returned id and calls createOrder. On the known
     * duplicate-customer error it calls itself again with failExisting "0"; any other failure
     * hides the progress bar and shows a toast.
     */
    private fun createCustomer(failExisting: String) {
        try {
            val payload = JSONObject()
            payload.put("name", name)
            if (!mobileNumber.isNullOrEmpty()) {
                payload.put("contact", mobileNumber)
            }
            if (!emailAddress.isNullOrEmpty()) {
                payload.put("email", emailAddress)
            }
            payload.put("fail_existing", failExisting)
            Log.e(TAG, "createCustomer: $payload")
            // The request body is stored statically so createOrder can log it as the CREATE
            // CUSTOMER entry.
            PackDetailFragment.createCustomerJson = payload

            // Replies that arrive after the fragment is detached are ignored, since the code below
            // needs the fragment attached.
            val createCustomerListener = Response.Listener { response: JSONObject ->
                if (!isAdded) return@Listener
                Log.e(TAG, "createCustomer: $response")
                PackDetailFragment.createCustomerResponse = response
                try {
                    val jsonObject = JSONObject(response.toString())
                    if (jsonObject.getString("id") != null) {
                        // This static customerId is later read by createOrder, both URL builders
                        // and sendNetBankingRequest.
                        PackDetailFragment.customerId = jsonObject.getString("id")
                        createOrder()
                    }
                } catch (e: java.lang.Exception) {
                    Log.e(TAG, "createCustomer Exception: $e")
                }
            }

            val createCustomerErrorListener = Response.ErrorListener { error: VolleyError ->
                var retried = false
                // Only error responses with a body can be checked for the duplicate message.
                // Timeouts and other errors without a body go straight to the toast.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        val jsonObject = JSONObject(String(error.networkResponse.data, Charset.forName("UTF-8")))
                        // The description is compared without regard to case, and the match must
                        // be exact.
                        if (jsonObject.getJSONObject("error").getString("description").contentEquals("Customer already exists for the merchant", true)) {
                            retried = true
                            createCustomer("0")
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "createCustomer: $e")
                    }
                }
                // The retried flag suppresses the toast and keeps the progress bar visible while
                // the re-sent request is running.
                if (!retried) {
                    view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                    activity?.let {
                        Toast.makeText(it, it.getString(R.string.subscription_error_msg), Toast.LENGTH_SHORT).show()
                    }
                }
            }

            val customerRequest = CreateCustomerRequest(payload, createCustomerListener, createCustomerErrorListener)
            // This Volley policy uses a 1000 ms initial timeout, one retry and a backoff
            // multiplier of 1.0, so there are at most two attempts.
            customerRequest.retryPolicy = DefaultRetryPolicy(1000, 1, 1.0f)
            NexgTvApplication.getInstance().addToRequestQueue(customerRequest, TAG)
        } catch (e: Exception) {
            Log.e(TAG, "createOrder: $e")
        }
    }

    /**
     * Tapping the selected bank again deselects it and greys the button. Tapping another bank
     * clears every flag, then selects that bank. For example, with bank 2 selected, tapping 2 sets
     * the position to -1, while tapping 4 sets it to 4.
     */
    override fun itemSelected(position: Int) {
        if (netBankingList[position].isSelected) {
            selectedBankPosition = -1
            netBankingList[position].isSelected = false
            requireView().findViewById<Button>(R.id.btnSubmit)
                .setBackgroundResource(R.drawable.rounded_login_button_grey)
        } else {
            for (item in netBankingList) {
                item.isSelected = false
            }
            selectedBankPosition = position
            netBankingList[position].isSelected = true
            requireView().findViewById<Button>(R.id.btnSubmit).setBackgroundResource(R.drawable.rounded_login_button)

        }
        netBankingAdapter!!.notifyDataSetChanged()
    }

    /**
     * Flips the per-bank recurring checkbox that onClick reads when it decides isRecurring.
     */
    override fun changeRecurring(position: Int) {
        netBankingList[position].isRecurringCheck = !netBankingList[position].isRecurringCheck
        netBankingAdapter!!.notifyDataSetChanged()
    }

    /**
     * With true, this latches nonRecurring and forces a one-time order. With false, isRecurring
     * keeps the value from the last onClick. It then branches the same way as onClick, without
     * checking the bank selection.
     */
    fun requestNonRecurringOrder(isNonRecurring: Boolean) {
        nonRecurring = isNonRecurring
        if (isNonRecurring) {
            isRecurring = 0
        }
        if (isRecurring == 0) {
            createOrder()
        } else {
            if (mobileNumber == null || mobileNumber.isEmpty()) {
                showMobileNumberDialog()
            } else {
                createOrder()
            }
        }
    }

    /**
     * Builds the order request from the pack price, or the coupon's final price when a coupon is
     * set, in either recurring emandate form or one-time form. On success it saves orderId and
     * starts both pre-requests.
     */
    private fun createOrder() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        // The log array starts fresh on each order attempt. If createCustomer never ran, the two
        // static values are null, and JSONObject.put with null leaves those keys out.
        PacksActivity.paymentLogsForSDK = JSONArray()

        var logsJson = JSONObject()
        logsJson.put("request_type", "CREATE CUSTOMER")
        logsJson.put("request", PackDetailFragment.createCustomerJson)
        logsJson.put("response", PackDetailFragment.createCustomerResponse)
        PacksActivity.paymentLogsForSDK.put(logsJson)
        Utils().sendRazorpayLogs(requireActivity(), PacksActivity.paymentLogsForSDK)

        val payload = JSONObject()
        // Currency comes from PackDetailFragment.packItem, while the prices below come from this
        // fragment's own packItem argument.
        payload.put("currency", PackDetailFragment.packItem!!.CURRENCY)
        payload.put("customer_id", PackDetailFragment.customerId)
        // A recurring order uses amount 0, and the charge details go into the token object.
        if (isRecurring == 1) {
            payload.put("amount", 0)
            payload.put("method", "emandate")
            payload.put("payment_capture", true)
            val tokenDataJson = JSONObject()
            // The price is converted with toInt and multiplied by 200, so a price of 149 gives
            // 29800. first_payment_amount below is the price times 100, truncated, so 149 gives
            // 14900.
            tokenDataJson.put("max_amount", packItem!!.PM_PRICE.toInt() * 200)
            val calendar: Calendar = Calendar.getInstance()
            calendar.add(Calendar.YEAR, 4)
            // The expiry is sent in epoch seconds, four years from the current time.
            tokenDataJson.put("expire_at", calendar.timeInMillis / 1000L)
            tokenDataJson.put("auth_type", "netbanking")
            if (PackDetailFragment.selectedCoupon != null) {
                tokenDataJson.put("first_payment_amount", (PackDetailFragment.selectedCoupon!!.finalPrice.toDouble() * 100).toInt())
            } else {
                tokenDataJson.put("first_payment_amount", (packItem!!.PM_PRICE.toDouble() * 100).toInt())
            }
            payload.put("token", tokenDataJson)
        } else {
            //One time payment order id creation
            if (PackDetailFragment.selectedCoupon != null) {
                // A coupon's finalPrice replaces the pack price. For example, 199.5 times 100
                // gives 19950.
                payload.put("amount", (PackDetailFragment.selectedCoupon!!.finalPrice.toDouble() * 100).toInt())
            } else {
                payload.put("amount", (packItem!!.PM_PRICE.toDouble() * 100).toInt())
            }
        }

        // Ignored after detach. Otherwise it logs the order exchange and reads the order id.
        val createOrderListener = Response.Listener { response: JSONObject ->
            if (!isAdded) return@Listener
            logsJson = JSONObject()
            logsJson.put("request_type", "CREATE ORDER")
            logsJson.put("request", payload)
            logsJson.put("response", response)
            PacksActivity.paymentLogsForSDK.put(logsJson)
            Utils().sendRazorpayLogs(requireActivity(), PacksActivity.paymentLogsForSDK)

            val jsonObject = JSONObject(response.toString())
            if (jsonObject.getString("id") != null) {
                orderId = jsonObject.getString("id")
                // Both requests are sent without waiting on each other. Only
                // sendPreRequestToServer's reply, in onResponse, decides whether payment
                // continues; sendPreRequest only adds log entries.
                sendPreRequest(orderId!!)
                sendPreRequestToServer(orderId)
            }
        }

        // Logs the error body when there is one, then always hides the progress bar and shows the
        // error toast. The view and activity lookups are null-safe, so a detached fragment skips
        // the UI steps.
        val createOrderErrorListener = Response.ErrorListener { error: VolleyError ->
            try {
                if (error.networkResponse?.data != null) {
                    val jsonObject2 = JSONObject(String(error.networkResponse.data, Charset.forName("UTF-8")))
                    logsJson = JSONObject()
                    logsJson.put("request_type", "CREATE ORDER")
                    logsJson.put("request", payload)
                    logsJson.put("response", jsonObject2)
                    PacksActivity.paymentLogsForSDK.put(logsJson)

                    Utils().sendRazorpayLogs(requireActivity(), PacksActivity.paymentLogsForSDK)
                }
            } catch (e: Exception) {
                Log.e(TAG, "createOrder: $e")
            }
            view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
            activity?.let {
                Toast.makeText(it, it.getString(R.string.subscription_error_msg), Toast.LENGTH_SHORT).show()
            }
        }

        val orderCreateRequest = CreateOrderRequest(payload, createOrderListener, createOrderErrorListener)
        orderCreateRequest.retryPolicy = DefaultRetryPolicy(1000, 1, 1.0f)
        NexgTvApplication.getInstance().addToRequestQueue(orderCreateRequest, TAG)
    }

    /**
     * Builds preUrl, logs it, and POSTs the whole log array together with preUrl to the SDK_LOGS
     * endpoint. The reply arrives in onResponse or onError under request code 2. onError calls
     * this again for retries.
     */
    private fun sendPreRequestToServer(orderId: String?) {

        try {
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            // sub_id, msisdn, orderid, recurring_value, voucher code, customer_id , pack
            val couponCode = if (PackDetailFragment.selectedCoupon != null) {
                PackDetailFragment.selectedCoupon!!.couponCode!!
            } else {
                ""
            }

            // Exactly one of three URL forms is chosen. The mobile number gets a 91 prefix, and
            // whichever of subid or msisdn is missing is left empty. A null coupon gives an empty
            // voucherCode.
            if (!mobileNumber.isNullOrEmpty() && !emailAddress.isNullOrEmpty()) {
                preUrl = "https://payments.streamco.example/jocg/SDKCharge/PG/PR_SDK?subid=${emailAddress}&msisdn=91${mobileNumber}&orderId=${orderId.toString()}&rr=${isRecurring}&voucherCode=${couponCode}&cust_id=${PackDetailFragment.customerId.toString()}&pack=${PackDetailFragment.packItem!!.PM_CHARGECODE}"
            } else if (!mobileNumber.isNullOrEmpty()) {
                preUrl = "https://payments.streamco.example/jocg/SDKCharge/PG/PR_SDK?subid=&msisdn=91${mobileNumber}&orderId=${orderId.toString()}&rr=${isRecurring}&voucherCode=${couponCode}&cust_id=${PackDetailFragment.customerId.toString()}&pack=${PackDetailFragment.packItem!!.PM_CHARGECODE}"
            } else if (!emailAddress.isNullOrEmpty()) {
                preUrl = "https://payments.streamco.example/jocg/SDKCharge/PG/PR_SDK?subid=${emailAddress}&msisdn=&orderId=${orderId.toString()}&rr=${isRecurring}&voucherCode=${couponCode}&cust_id=${PackDetailFragment.customerId.toString()}&pack=${PackDetailFragment.packItem!!.PM_CHARGECODE}"
            }

            try {
                val logsJson = JSONObject()
                logsJson.put("request_type", "PRE REQUEST TO SERVER")
                logsJson.put("request", preUrl)
                logsJson.put("response", "")
                PacksActivity.paymentLogsForSDK.put(logsJson)
                Utils().sendRazorpayLogs(requireActivity(), PacksActivity.paymentLogsForSDK)
            } catch (e: Exception) {
                Log.e(TAG, "sendPreRequestToServer: $e")
            }

            // payment_request_body carries every log entry so far, including the PRE REQUEST TO
            // SERVER entry just added.
            val url = ApiConstants.API_ADDRESS.SDK_LOGS.path
            val params: HashMap<String?, String?> = HashMap<String?, String?>()
            params["payment_request_body"] =
                PacksActivity.paymentLogsForSDK.toString()
            params["payment_pre_request_body"] = preUrl.toString()
            params["platform"] = AppConstants.platform

            val headers = HashMap<String, String?>()
            headers["appinventiv"] = "APP_AUTH_PLACEHOLDER"
            headers["authorization"] = AppSharedPrefrence.getString(context, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID)

            // Request code 2 is the tag that onResponse and onError check before they act.
            ApiCall.getInstance()
                .makePostRequest(context, url, params, headers, this, TAG, 2)
        } catch (e: Exception) {
            Log.e(TAG, "sendPreRequestToServer: $e")
        }
    }

    /**
     * Hides the progress bar and builds the final payment payload: emandate fields when recurring,
     * otherwise the amount with method netbanking. It adds contact, email and the selected bank's
     * code, records the payload on PacksActivity, then hands it to PacksActivity.submit.
     */
    private fun sendNetBankingRequest(orderId: String?) {
        try {
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

            // This replaces the field-level payload, so the currency-only object from
            // initialisation is discarded here.
            payload = JSONObject()
            payload.put("order_id", orderId.toString())
            payload.put("customer_id", PackDetailFragment.customerId.toString())
            payload.put("currency", PackDetailFragment.packItem!!.CURRENCY)
            // In recurring mode the amount stays 0 here as well, because the charge details were
            // set on the order by createOrder.
            if (isRecurring == 1) {
                payload.put("amount", 0)
                payload.put("recurring", "1")
                payload.put("method", "emandate")
                payload.put("auth_type", "netbanking")
            } else {
                //One time payment order id creation
                if (PackDetailFragment.selectedCoupon != null) {
                    payload.put("amount", (PackDetailFragment.selectedCoupon!!.finalPrice.toDouble() * 100).toInt())
                } else {
                    payload.put("amount", (packItem!!.PM_PRICE.toDouble() * 100).toInt())
                }
                payload.put("method", "netbanking")
            }
            if (!mobileNumber.isNullOrEmpty()) {
                payload.put("contact", mobileNumber)
            }
            if (!emailAddress.isNullOrEmpty()) {
                payload.put("email", emailAddress)
            }
            // selectedBankPosition must still index a bank. If it is -1, the lookup throws and the
            // catch below prints the stack trace, so submit is never called.
            payload.put("bank", netBankingList[selectedBankPosition].bankCode)
            Log.e(TAG, "sendNetBankingRequest: $payload")
            // The type and payload are stored statically on PacksActivity before submit runs.
            PacksActivity.checkoutType = "REQUEST RAZORPAY FOR NET BANKING"
            PacksActivity.checkoutData = payload
            val packsActivity = requireActivity() as PacksActivity
            packsActivity.submit(payload, "netBanking", orderId!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the same kind of URL as sendPreRequestToServer, in a local variable, and sends it as
     * a GET. Before sending it logs a PRE REQUEST entry with an empty response, then logs another
     * entry when the reply or error arrives. Nothing here affects whether payment continues.
     */
    private fun sendPreRequest(orderId: String) {
        // sending pre_request
        // sub_id, msisdn, orderid, recurring_value, voucher code, customer_id , pack
        var preUrl = ""
        val couponCode = if (PackDetailFragment.selectedCoupon != null) {
            PackDetailFragment.selectedCoupon!!.couponCode!!
        } else {
            ""
        }
        if (!mobileNumber.isNullOrEmpty() && !emailAddress.isNullOrEmpty()) {
            preUrl =
                "https://payments.streamco.example/jocg/SDKCharge/PG/PR_SDK?subid=${emailAddress}&msisdn=91${mobileNumber}&orderId=${orderId}&rr=${isRecurring}&voucherCode=${couponCode}&cust_id=${PackDetailFragment.customerId.toString()}&pack=${PackDetailFragment.packItem!!.PM_CHARGECODE}"
        } else if (!mobileNumber.isNullOrEmpty()) {
            preUrl =
                "https://payments.streamco.example/jocg/SDKCharge/PG/PR_SDK?subid=&msisdn=91${mobileNumber}&orderId=${orderId}&rr=${isRecurring}&voucherCode=${couponCode}&cust_id=${PackDetailFragment.customerId.toString()}&pack=${PackDetailFragment.packItem!!.PM_CHARGECODE}"
        } else if (!emailAddress.isNullOrEmpty()) {
            preUrl =
                "https://payments.streamco.example/jocg/SDKCharge/PG/PR_SDK?subid=${emailAddress}&msisdn=&orderId=${orderId}&rr=${isRecurring}&voucherCode=${couponCode}&cust_id=${PackDetailFragment.customerId.toString()}&pack=${PackDetailFragment.packItem!!.PM_CHARGECODE}"
        }

        var logsJson = JSONObject()
        logsJson.put("request_type", "PRE REQUEST")
        logsJson.put("request", preUrl)
        logsJson.put("response", "")
        PacksActivity.paymentLogsForSDK.put(logsJson)
        Utils().sendRazorpayLogs(requireActivity(), PacksActivity.paymentLogsForSDK)

        // A StringRequest delivers the raw body, and the listener parses it into JSONObject for
        // the log.
        val preRequest = StringRequest(
            Request.Method.GET, preUrl,
            Response.Listener { response: String? ->
                if (!isAdded) return@Listener
                logsJson = JSONObject()
                logsJson.put("request_type", "PRE REQUEST")
                logsJson.put("request", preUrl)
                logsJson.put("response", JSONObject(response!!))
                PacksActivity.paymentLogsForSDK.put(logsJson)
                Utils().sendRazorpayLogs(requireActivity(), PacksActivity.paymentLogsForSDK)
            },

            Response.ErrorListener { error: VolleyError ->
                try {
                    // A missing networkResponse throws here and the catch logs it. A status of 200
                    // has its body logged as JSON, and any other status is logged as the code
                    // followed by the error text.
                    if (error.networkResponse.data != null) {
                        if (error.networkResponse.statusCode == 200) {
                            logsJson = JSONObject()
                            logsJson.put("request_type", "PRE REQUEST")
                            logsJson.put("request", preUrl)
                            logsJson.put("response", JSONObject(String(error.networkResponse.data)))
                            PacksActivity.paymentLogsForSDK.put(logsJson)
                            Utils().sendRazorpayLogs(requireActivity(), PacksActivity.paymentLogsForSDK)
                        } else {
                            logsJson = JSONObject()
                            logsJson.put("request_type", "PRE REQUEST")
                            logsJson.put("request", preUrl)
                            logsJson.put("response", "${error.networkResponse.statusCode}  $error")
                            PacksActivity.paymentLogsForSDK.put(logsJson)
                            Utils().sendRazorpayLogs(requireActivity(), PacksActivity.paymentLogsForSDK)
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "sendPreRequest: $e")
                }
            })
        // This uses the same single-retry, 1000 ms timeout policy as the other requests.
        preRequest.retryPolicy = DefaultRetryPolicy(1000, 1, 1.0f)
        NexgTvApplication.getInstance().addToRequestQueue(preRequest, TAG)
    }

    /**
     * Handles only request code 2. It logs the reply against preUrl, then goes on to
     * sendNetBankingRequest only when the reply's error_code is the string "200". Any other value
     * shows the error dialog.
     */
    override fun onResponse(response: String?, requestCode: Int) {
        if (requestCode == 2) {
            try {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                val logsJson = JSONObject()
                logsJson.put("request_type", "PRE REQUEST TO SERVER")
                logsJson.put("request", preUrl)
                logsJson.put("response", JSONObject(response))
                PacksActivity.paymentLogsForSDK.put(logsJson)
                Utils().sendRazorpayLogs(requireActivity(), PacksActivity.paymentLogsForSDK)
            } catch (e: Exception) {
                Log.e(TAG, "onResponse: $e")
            }

            // The response is parsed again outside the logging try, so a reply with no error_code
            // field throws JSONException here.
            if (JSONObject(response).getString("error_code") == "200") {
                sendNetBankingRequest(orderId)
            } else {
                PaymentDialog(
                    requireActivity(),
                    false,
                    null,
                    null,
                    resources.getString(R.string.subscription_error_msg),
                    null
                ).show()
            }
        }
    }

    /**
     * Logs the failure, then re-sends the request while requestRepeat is below 3. Counting from 0,
     * the first three failures cause re-sends and the fourth shows the error dialog, for four
     * attempts in total.
     */
    override fun onError(error: String?, requestCode: Int) {
        if (requestCode == 2) {
            try {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                val logsJson = JSONObject()
                logsJson.put("request_type", "PRE REQUEST TO SERVER")
                logsJson.put("request", preUrl)
                logsJson.put("error", error)
                PacksActivity.paymentLogsForSDK.put(logsJson)
                Utils().sendRazorpayLogs(requireActivity(), PacksActivity.paymentLogsForSDK)
            } catch (e: Exception) {
                Log.e(TAG, "onError: $e")
            }

            // orderId must already be set by createOrder, because the !! throws otherwise.
            if (requestRepeat < 3) {
                requestRepeat += 1
                sendPreRequestToServer(orderId!!)
            } else {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                PaymentDialog(
                    requireActivity(),
                    false,
                    null,
                    null,
                    resources.getString(R.string.subscription_error_msg),
                    null
                ).show()
            }
        }
    }
}
