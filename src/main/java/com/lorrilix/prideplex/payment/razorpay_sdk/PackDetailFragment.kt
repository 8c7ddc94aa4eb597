/*
 * Shows one subscription pack and runs its checkout through the Razorpay Android SDK.
 * onViewCreated reads the pack and the user profile, starts a customer request, and asks the
 * backend for payment modes (request code 1); either outcome leads to initRazorpay, and
 * inflateLists merges the SDK's methods with that backend list into the mode RecyclerView. A UPI
 * app, wallet or typed VPA sets requestedMode and calls createOrder, whose order id feeds a
 * pre-request and a log post (request code 2). A 200 reply to that post picks the payload builder
 * that hands off to PacksActivity.submit, with every step appended to the shared paymentLogsForSDK
 * array.
 */
package com.lorrilix.prideplex.payment.razorpay_sdk

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.activities.FAQActivity
import com.lorrilix.prideplex.activities.PrivacyPolicy
import com.lorrilix.prideplex.activities.TermsnConditions
import com.lorrilix.prideplex.adapters.RazorPay.PaymentModeAdapter
import com.lorrilix.prideplex.adapters.RazorPay.UpiAdapter
import com.lorrilix.prideplex.adapters.RazorPay.WalletAdapter
import com.lorrilix.prideplex.application.NexgTvApplication
import com.lorrilix.prideplex.interfaces.ApiResponseListener
import com.lorrilix.prideplex.payment.model.PackItem
import com.lorrilix.prideplex.payment.model.PackPaymentModeItem
import com.lorrilix.prideplex.payment.razorpay_sdk.Model.Coupon.CouponResult
import com.lorrilix.prideplex.payment.razorpay_sdk.Model.NetBankingBanks
import com.lorrilix.prideplex.payment.razorpay_sdk.Model.PaymentModes
import com.lorrilix.prideplex.payment.razorpay_sdk.Model.RazorpayData.RazorpayApi
import com.lorrilix.prideplex.payment.razorpay_sdk.Model.Upi
import com.lorrilix.prideplex.payment.razorpay_sdk.Model.Voucher.VoucherResult
import com.lorrilix.prideplex.payment.razorpay_sdk.Model.Wallets
import com.lorrilix.prideplex.payment.razorpay_sdk.PacksActivity.Companion.paymentLogsForSDK
import com.lorrilix.prideplex.utils.ApiCall
import com.lorrilix.prideplex.utils.ApiConstants
import com.lorrilix.prideplex.utils.AppConstants
import com.lorrilix.prideplex.utils.AppSharedPrefrence
import com.lorrilix.prideplex.utils.Utils
import com.google.gson.Gson
import com.razorpay.ApplicationDetails
import com.razorpay.PaymentMethodsCallback
import com.razorpay.Razorpay

import java.nio.charset.Charset
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

import kotlin.text.Charsets

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own click listener, adapter callback target and ApiResponseListener, so ApiCall
 * replies come back through onResponse and onError and are told apart only by the request code
 * passed when posting (1 for payment modes, 2 for the SDK log post).
 */
class PackDetailFragment : Fragment(), View.OnClickListener, WalletAdapter.ItemClick,
    UpiAdapter.ItemUpiClick, ApiResponseListener, PaymentModeAdapter.ItemClick {
    /**
     * Cached root view: onCreateView inflates only while this is null, so a back-stack return
     * reuses the same view tree and the lists already bound to it.
     */
    private var mainView: View? = null
    private val TAG = PackDetailFragment::class.java.simpleName
    /**
     * Raw description lines from the arguments; onViewCreated joins them into description, one
     * check-marked line each.
     */
    private var groupDescription: ArrayList<String>? = null
    private var channelList: String? = null
    private var description: String? = null
    private var packMainItem: PackItem? = null
    private var paymentModeAdapter: PaymentModeAdapter? = null

    /**
     * Companion state outlives any single fragment instance and stays set until code resets it;
     * within this class the coupon and voucher are cleared only by tapping tvAppliedCoupon, and
     * the selection indexes only by item clicks or makeUpiWalletDefault.
     */
    companion object {
        var packItem: PackPaymentModeItem? = null
        var groupName: String? = null
        /**
         * Index into the wallet list of the first "wallet" payment mode, or -1 when nothing is
         * selected; requestWallet reads the wallet code at this index.
         */
        var walletSelectedPosition = -1
        /**
         * Index into the UPI app list, or -1 when none is selected; btnSubmit only proceeds in
         * "upi" mode when this is at least 0.
         */
        var upiSelectedPosition = -1
        /**
         * "Y" turns on the recurring texts, the rr=1 URL flag, the order token and the recurring
         * payload key. onViewCreated overwrites it only when the pack supplies a non-null value,
         * otherwise the value from an earlier instance stays.
         */
        var SDK_RENEWFLAG = "N"
        var selectedCoupon: CouponResult? = null
        var selectedVoucher: VoucherResult? = null
        var customerId: String? = null
        var createCustomerJson: JSONObject? = null
        var createCustomerResponse: JSONObject? = null
        /**
         * createOrder callers here always set this to false first; when true it would suppress
         * rr=1, the recurring token and the "recurring" payload key, all of which test
         * !nonRecurring.
         */
        var nonRecurring = false
        /**
         * Parsed backend payment-mode reply. Null means inflateLists keeps the SDK's own modes
         * unchanged, because the merge loop breaks on its first pass.
         */
        var razorpayApiResponse: RazorpayApi? = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Needed so onOptionsItemSelected receives the toolbar's home (up) item.
        setHasOptionsMenu(true)
        mainView = if (mainView == null) inflater.inflate(
            R.layout.fragment_pack_detail,
            container,
            false
        ) else mainView
        // Returning the cached view means a reused fragment gets the same widgets; onViewCreated
        // still runs again and re-applies texts and listeners.
        return mainView
    }

    /**
     * Id from the create-order response; the request-code-2 handlers read it to choose the payload
     * builder or to retry the pre-request.
     */
    private var orderId: String? = null
    /**
     * Charge URL built by sendPreRequestToServer, kept in a field so the code-2 onResponse and
     * onError handlers can log it next to the reply.
     */
    private var preUrl: String? = null
    /**
     * These lists are filled only by inflateLists; the upi, wallet and banking entries keep
     * references to upiList, walletsList and netBankingList rather than copies, so changes to
     * those objects show in the adapter after a notify.
     */
    private val paymentsModeArrayList = ArrayList<PaymentModes>()
    private val netBankingList = ArrayList<NetBankingBanks>()
    private val walletsList = ArrayList<Wallets>()
    private val upiList = ArrayList<Upi>()
    private var razorpay: Razorpay? = null
    /**
     * Guard so the customer request and mode fetch run once per instance, even though
     * onViewCreated runs again when the cached view is reattached.
     */
    private var apiDataReceived = false


    /**
     * Fills the pack summary, loads profile fields and, on the first pass only, starts the
     * customer and payment-mode requests. The order matters: mobileNumber, emailAddress and name
     * must be set before createCustomer builds its body.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity() as PacksActivity
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back1)
        activity.setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
        val actionBar = activity.supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(true)
        actionBar.title = ""

        if (arguments != null) {
            // PACK_ITEM must be a serializable PackItem. packItem is its first payment mode whose
            // type equals "RAZORPAY" ignoring case; first throws NoSuchElementException when no
            // such mode exists.
            packMainItem = requireArguments().getSerializable("PACK_ITEM") as PackItem
            packItem =
                packMainItem!!.getPAYMENT_MODES().first { it.getPACK_TYPE().equals("RAZORPAY", true) }
            groupName = requireArguments().getString("GROUP_NAME")
            groupDescription = requireArguments().getStringArrayList("GROUP_DESCRIPTION")
            channelList = requireArguments().getString("CHANNEL_LIST")
            // A null renew flag leaves SDK_RENEWFLAG at whatever it held before, which is "N" only
            // on a fresh process.
            if (packItem!!.getSDK_RENEWFLAG() != null) SDK_RENEWFLAG = packItem!!.getSDK_RENEWFLAG()
        }

        requireView().findViewById<TextView>(R.id.tvTitle).text = groupName
        requireView().findViewById<TextView>(R.id.tvMessage).text = channelList

        if (groupDescription != null) {
            // Builds a check-marked list, e.g. [" HD ", "4 screens"] gives "✓ HD\n✓ 4 screens";
            // the first item starts the string, each later one is appended after a newline.
            groupDescription!!.forEachIndexed { index, s ->
                description = if (index == 0) "\u2713 ${s.trim()}"
                else "$description\n\u2713 ${s.trim()}"
            }
            requireView().findViewById<TextView>(R.id.tvDescription).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvDescription).text = description
        } else {
            requireView().findViewById<TextView>(R.id.tvDescription).visibility = View.GONE
        }

        // The headline price and currency come from packMainItem, while validity, name and the
        // recurring text below come from the RAZORPAY mode in packItem.
        requireView().findViewById<TextView>(R.id.tvPackPrice).text =
            "${packMainItem!!.getPM_PRICE()}"
        requireView().findViewById<TextView>(R.id.tvPackCurrency).text =
            "${packMainItem!!.getCURRENCY()}"


        // The struck-through second price shows only when PCH_IS_DISCOUNT is non-null, non-empty
        // and not "0"; in every other case both discount views are hidden. The value shown is the
        // PCH_IS_DISCOUNT string itself, with the strike-through flag OR-ed into the existing
        // paint flags.
        if (packMainItem!!.getPCH_IS_DISCOUNT() != null) {
            if (!packMainItem!!.getPCH_IS_DISCOUNT().equals("", true)) {
                if (!packMainItem!!.getPCH_IS_DISCOUNT().equals("0", true)) {
                    requireView().findViewById<TextView>(R.id.tvPackCurrencyDiscounted).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvPackCurrencyDiscounted).text =
                        packMainItem!!.getCURRENCY()
                    requireView().findViewById<TextView>(R.id.tvPackPriceDiscounted).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvPackPriceDiscounted).paintFlags =
                        requireView().findViewById<TextView>(R.id.tvPackPriceDiscounted).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    requireView().findViewById<TextView>(R.id.tvPackPriceDiscounted).text =
                        packMainItem!!.getPCH_IS_DISCOUNT()
                } else {
                    requireView().findViewById<TextView>(R.id.tvPackCurrencyDiscounted).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.tvPackPriceDiscounted).visibility =
                        View.GONE
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvPackCurrencyDiscounted).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvPackPriceDiscounted).visibility =
                    View.GONE
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvPackCurrencyDiscounted).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tvPackPriceDiscounted).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.tvPackValidity).text =
            "VALIDITY: ${packItem!!.getPM_VALIDITY()} days"
        requireView().findViewById<TextView>(R.id.tvPackName).text =
            packItem!!.getPMV_VAL_DES()

        // With renewal on, the text repeats packItem's currency, price and validity, e.g. "INR 199
        // after every 30 days", and the footnote explains the asterisk.
        if (SDK_RENEWFLAG == "Y") {
            requireView().findViewById<TextView>(R.id.tvRecurringText).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvRecurringText).text =
                "You will be automatically* charged ${packItem!!.getCURRENCY()} ${packItem!!.getPM_PRICE()} after every ${packItem!!.getPM_VALIDITY()} days until you cancel."
            requireView().findViewById<TextView>(R.id.tvNote).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvNote).text =
                "* Subscription will be auto renewed if the payment mode supports recurring payment. You may cancel it any time."
        } else {
            requireView().findViewById<TextView>(R.id.tvRecurringText).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvNote).visibility = View.GONE
        }

        // Underlines are OR-ed into the current paint flags so other flags on these links are
        // kept.
        requireView().findViewById<TextView>(R.id.tvPrivacy).paintFlags =
            requireView().findViewById<TextView>(R.id.tvPrivacy).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        requireView().findViewById<TextView>(R.id.tvTerm).paintFlags =
            requireView().findViewById<TextView>(R.id.tvTerm).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        requireView().findViewById<TextView>(R.id.tvFaq).paintFlags =
            requireView().findViewById<TextView>(R.id.tvFaq).paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // The stored profile must be JSON with a "result" object; JSONObject and getJSONObject
        // throw otherwise, and nothing in onViewCreated catches that.
        val profileJson = AppSharedPrefrence.getString(
            requireActivity(), AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO
        )
        val profile = JSONObject(profileJson)

        // Falls back to a fixed ten-digit literal when mobile is null or empty. With this and the
        // email fallback, both fields are non-empty after onViewCreated, so the isNotEmpty checks
        // in createCustomer, the URL builders and the payloads take their first branch.
        mobileNumber = if (!(profile.getJSONObject("result").isNull("mobile") || profile.getJSONObject("result").getString("mobile").isEmpty())) {
            profile.getJSONObject("result").getString("mobile")
        } else {
            "9999999999"
        }

        emailAddress =
            if (!(profile.getJSONObject("result").isNull("emailaddress") || profile.getJSONObject("result").getString("emailaddress").isEmpty())) {
                profile.getJSONObject("result").getString("emailaddress")
            } else {
                "test@mail.example"
            }

        // Unlike mobile and email, name has no fallback; it stays "" and is still sent to
        // createCustomer.
        if (!(profile.getJSONObject("result").isNull("first_name") || profile.getJSONObject("result").getString("first_name").isEmpty())) {
            name = profile.getJSONObject("result").getString("first_name")
        }

        // First-time setup only: createCustomer("1") asks for a failure if the customer exists,
        // and its error handler retries with "0".
        if (!apiDataReceived && walletsList.isEmpty() && netBankingList.isEmpty()) {
            apiDataReceived = true
            // The SDK client must exist before getApiData, because both reply paths call
            // initRazorpay, which does nothing while razorpay is null.
            razorpay = Razorpay(requireActivity(), "RAZORPAY_KEY_ID")
            createCustomer("1")
            getApiData()
        }

        requireView().findViewById<ImageView>(R.id.ivArrow).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvAppliedCoupon).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btnApplyCoupon).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnSubmit).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvPrivacy).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvTerm).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvFaq).setOnClickListener(this)

    }

    /**
     * Posts catalogue and platform with the OTP session id as authorization; the reply comes back
     * through onResponse or onError with request code 1.
     */
    private fun getApiData() {
        val commonParameter = HashMap<String, String?>()
        commonParameter["catlogue"] = AppConstants.catlogue
        commonParameter["platform"] = AppConstants.platform

        val commonHeaders: MutableMap<String, String> = HashMap()
        commonHeaders["appinventiv"] = "mediaco"
        commonHeaders["authorization"] =
            AppSharedPrefrence.getString(
                requireActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID
            )

        ApiCall.getInstance().makePostRequest(
            requireActivity(),
            ApiConstants.API_ADDRESS.GET_PAYMENTS_MODE.path,
            commonParameter, commonHeaders, this, TAG, 1
        )
    }

    /**
     * Re-applies coupon or voucher state each time the fragment resumes, such as after returning
     * from the coupon screen. A coupon takes precedence over a voucher when both are set.
     */
    override fun onResume() {
        super.onResume()

        if (selectedCoupon != null) {
            try {
                requireView().findViewById<TextView>(R.id.tvAppliedCoupon).visibility = View.VISIBLE
                // The coupon replaces the headline price with its final price and fills the
                // breakdown rows (actual, discount, final), which ivArrow expands or collapses.
                requireView().findViewById<TextView>(R.id.tvAppliedCoupon).text =
                    "Code ${selectedCoupon!!.getCouponCode()} Applied Successfully."
                requireView().findViewById<TextView>(R.id.tvPackPrice).text =
                    "${selectedCoupon!!.getFinalPrice()}"
                requireView().findViewById<TextView>(R.id.tvPP).text =
                    "${packItem!!.getCURRENCY()} ${selectedCoupon!!.getActualPrice()}"
                requireView().findViewById<TextView>(R.id.tvCD).text =
                    "${packItem!!.getCURRENCY()} ${selectedCoupon!!.getDiscountPrice()!!}"
                requireView().findViewById<TextView>(R.id.tvAP).text =
                    "${packItem!!.getCURRENCY()} ${selectedCoupon!!.getFinalPrice()}"
                requireView().findViewById<TextView>(R.id.btnApplyCoupon).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivArrow).visibility = View.VISIBLE
            } catch (exception: Exception) {
                Log.e(TAG, "onResume Exception : $exception")
            }
        } else if (selectedVoucher != null) {
            try {
                requireView().findViewById<TextView>(R.id.tvAppliedCoupon).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvAppliedCoupon).text =
                    "${selectedVoucher!!.dealSummary} from ${selectedVoucher!!.brandName} has been added successfully."
                requireView().findViewById<TextView>(R.id.btnApplyCoupon).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivArrow).visibility = View.GONE
            } catch (exception: Exception) {
                Log.e(TAG, "onResume Exception : $exception")
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvAppliedCoupon).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.btnApplyCoupon).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivArrow).visibility = View.GONE
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow behaves like the system back button.
        return if (item.itemId == android.R.id.home) {
            requireActivity().onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }


    override fun onClick(v: View?) {
        // v is asserted non-null; every registered view has a branch, and unknown ids fall through
        // with no effect.
        when (v!!.id) {
            R.id.btnSubmit -> {
                // Submit acts only in "upi" and "wallet" modes and only with a selection; other
                // modes, including "upiDialog" and the empty initial mode, do nothing here.
                if (requestedMode == "upi") {
                    if (upiSelectedPosition > -1) {
                        nonRecurring = false
                        createOrder()
                    } else {
                        Toast.makeText(requireActivity(), "Please select upi", Toast.LENGTH_SHORT)
                            .show()
                    }
                } else if (requestedMode == "wallet") {
                    if (walletSelectedPosition > -1) {
                        nonRecurring = false
                        createOrder()
                    } else {
                        Toast.makeText(requireActivity(), "Please select wallet", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }

            R.id.btnApplyCoupon -> {
                // Navigates only when the current destination is still this fragment, so a second
                // quick tap does not try the action from the coupon screen, where the navigation
                // library would reject it.
                val navController = Navigation.findNavController(mainView!!)
                val currentDestination = navController.currentDestination!!
                if (currentDestination.id == R.id.packDetailFragment) {
                    navController.navigate(R.id.action_packDetailFragment_to_couponFragment)
                }
            }

            R.id.ivArrow -> {
                // Toggles the three breakdown rows together, using layoutPP's visibility as the
                // current state and flipping the arrow icon to match.
                if (requireView().findViewById<ConstraintLayout>(R.id.layoutPP).visibility == View.GONE) {
                    requireView().findViewById<ConstraintLayout>(R.id.layoutPP).visibility =
                        View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.layoutCD).visibility =
                        View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.layoutAP).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.ivArrow)
                        .setImageResource(R.drawable.arrow_up)
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.layoutPP).visibility =
                        View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.layoutCD).visibility =
                        View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.layoutAP).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.ivArrow)
                        .setImageResource(R.drawable.arrow_down)
                }
            }

            R.id.tvAppliedCoupon -> {
                // Tapping the applied line removes both coupon and voucher, restores packItem's
                // price and collapses the breakdown, returning the screen to its no-discount
                // state.
                selectedCoupon = null
                selectedVoucher = null
                requireView().findViewById<TextView>(R.id.tvPackPrice).text =
                    "${packItem!!.getPM_PRICE()}"
                requireView().findViewById<TextView>(R.id.tvAppliedCoupon).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.layoutPP).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.layoutCD).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.layoutAP).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivArrow).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.btnApplyCoupon).visibility = View.VISIBLE
            }

            R.id.tvPrivacy -> startActivity(Intent(context, PrivacyPolicy::class.java))

            R.id.tvFaq -> startActivity(Intent(context, FAQActivity::class.java))

            R.id.tvTerm -> startActivity(Intent(context, TermsnConditions::class.java))

        }
    }

    /**
     * One of "", "upi", "wallet" or "upiDialog"; set by item clicks, openUpiDialog and the VPA
     * dialog, and read by onClick, createOrder, the rr flag and the code-2 reply handler.
     */
    private var requestedMode = ""

    /**
     * Request code 1 is the payment-mode fetch from getApiData; code 2 is the SDK log post from
     * sendPreRequestToServer, whose reply decides whether checkout continues.
     */
    override fun onResponse(response: String, requestCode: Int) {

        when (requestCode) {

            1 -> {
                try {
                    Log.e(TAG, "onResponse: $response")
                    // Gson maps the reply into RazorpayApi; errorCode 200 keeps it for merging,
                    // any other code nulls it so inflateLists uses only SDK data. Both paths call
                    // initRazorpay, so the mode list loads either way.
                    razorpayApiResponse = Gson().fromJson(response, RazorpayApi::class.java)
                    if (razorpayApiResponse!!.errorCode == 200) {
                        initRazorpay()
                    } else {
                        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                            View.GONE
                        razorpayApiResponse = null
                        initRazorpay()
                    }
                } catch (e: Exception) {
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                        View.GONE
                    Log.e(TAG, "onResponse: $e")
                }
            }

            // Logs the server's reply to the pre-request under the same request type used when it
            // was sent, then re-sends the whole growing log array.
            2 -> {
                Log.e(TAG, "onResponse: $response")
                try {
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                        View.GONE
                    val sdkLogs = JSONObject()
                    sdkLogs.put("request_type", "PRE REQUEST TO SERVER")
                    sdkLogs.put("request", preUrl)
                    sdkLogs.put("response", JSONObject(response))
                    paymentLogsForSDK.put(sdkLogs)
                    Utils().sendRazorpayLogs(requireActivity(), paymentLogsForSDK)
                } catch (e: Exception) {
                    Log.e(TAG, "onResponse: $e")
                }
                // error_code is compared as the string "200"; on success requestedMode picks the
                // builder, e.g. "upiDialog" goes to sendUpiRequest with the VPA typed in the
                // dialog.
                if (JSONObject(response).getString("error_code") == "200") {
                    when (requestedMode) {
                        "wallet" -> {
                            requestWallet(orderId!!)
                        }
                        "upi" -> {
                            requestUpi(orderId!!)
                        }
                        "upiDialog" -> {
                            sendUpiRequest(orderId!!)
                        }
                    }
                } else {
                    // Any other error_code ends the flow with an error dialog and no checkout
                    // call.
                    PaymentDialog(
                        requireActivity(), false, null, null,
                        resources.getString(R.string.subscription_error_msg), null
                    ).show()
                }
            }
        }
    }

    /**
     * Same split as onResponse: code 1 failure still loads the SDK's modes, while code 2 failure
     * is logged and retried.
     */
    override fun onError(error: String, requestCode: Int) {
        when (requestCode) {
            1 -> {
                try {
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                        View.GONE
                    razorpayApiResponse = null
                    initRazorpay()
                } catch (e: Exception) {
                    Log.e(TAG, "onError: $e")
                }
            }

            2 -> {
                try {
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                        View.GONE
                    val sdkLogs = JSONObject()
                    sdkLogs.put("request_type", "PRE REQUEST TO SERVER")
                    sdkLogs.put("request", preUrl)
                    sdkLogs.put("error", error)
                    paymentLogsForSDK.put(sdkLogs)
                    Utils().sendRazorpayLogs(requireActivity(), paymentLogsForSDK)
                } catch (e: Exception) {
                    Log.e(TAG, "onError: $e")
                }
                // requestRepeat is reset to 0 by createOrder, so one failure at 0 retries and
                // makes it 1, further failures retry at 1 and 2, and the fourth failure (at 3)
                // shows the error dialog: one attempt plus three retries.
                if (requestRepeat < 3) {
                    requestRepeat++
                    sendPreRequestToServer(orderId!!)
                } else {
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                        View.GONE
                    PaymentDialog(
                        requireActivity(), false, null, null,
                        resources.getString(R.string.subscription_error_msg), null
                    ).show()
                }
            }
        }
    }

    /**
     * Asks the SDK for installed UPI-capable apps and appends each as an unselected Upi entry to
     * upiList, the same list object held by the "upi" payment mode.
     */
    private fun fetchUpiApps() {
        Razorpay.getAppsWhichSupportUpi(requireActivity()) { upiAppsList ->
            Log.e(TAG, "fetchUpiApps: " + upiAppsList.size)
            for (i in upiAppsList.indices) {
                upiList.add(
                    Upi(
                        (upiAppsList[i] as ApplicationDetails).packageName,
                        (upiAppsList[i] as ApplicationDetails).appName,
                        null,
                        0,
                        false
                    )
                )
            }
        }
    }


    /**
     * getPaymentMethods answers asynchronously; success goes to inflateLists, while an error is
     * only logged, leaving the list and progress bar as they were. Nothing happens when razorpay
     * is null.
     */
    private fun initRazorpay() {

        razorpay?.getPaymentMethods(object : PaymentMethodsCallback {
            override fun onPaymentMethodsReceived(result: String) {
                Log.e(TAG, "onPaymentMethodsReceived: $result")
                inflateLists(result)
            }

            override fun onError(error: String) {
                Log.e(TAG, "onError: $error")
            }
        })
    }

    /**
     * Builds the mode list from the SDK result in the fixed order upi, card, wallet, banking, then
     * overlays the backend's names, images and recurring flags. For example
     * {"upi":true,"card":false,"wallet":{"a":true,"b":false},"netbanking":{"x":"Bank X"}} gives
     * upi, wallet (a) and banking (x).
     */
    private fun inflateLists(result: String) {
        if (requireView().findViewById<RecyclerView>(R.id.recyclerViewPaymentMode) != null) {
            try {

                val rzpResult = JSONObject(result)

                // The upi and card entries depend only on boolean flags; a missing key skips the
                // entry rather than failing.
                if (rzpResult.has("upi") && rzpResult.getBoolean("upi")) {
                    paymentsModeArrayList.add(
                        PaymentModes(
                            false,
                            "upi",
                            null,
                            0,
                            false,
                            upiList,
                            null,
                            null,
                            null
                        )
                    )
                }

                if (rzpResult.has("card") && rzpResult.getBoolean("card")) {
                    paymentsModeArrayList.add(
                        PaymentModes(
                            false,
                            "card",
                            null,
                            0,
                            false,
                            null,
                            null,
                            null,
                            null
                        )
                    )
                }

                // getJSONObject throws when "wallet" or "netbanking" is absent, which jumps to the
                // outer catch; the adapter is then never attached, though the coupon button still
                // appears.
                val wallets: JSONObject = rzpResult.getJSONObject("wallet")
                val walletKeys = wallets.keys()
                while (walletKeys.hasNext()) {
                    val key = walletKeys.next().toString()
                    try {
                        // Only wallets flagged true are added, with the key as both name and code;
                        // a non-boolean value throws JSONException, caught per key so only that
                        // wallet is skipped.
                        if (wallets.getBoolean(key)) {
                            walletsList.add(
                                Wallets(
                                    key,
                                    key,
                                    razorpay!!.getWalletSqLogoUrl(key),
                                    0,
                                    false
                                )
                            )
                        }
                    } catch (e: JSONException) {
                        Log.e("Reading Wallets List", "${e.localizedMessage}")
                    }
                }



                if (walletsList.isNotEmpty()) {
                    paymentsModeArrayList.add(
                        PaymentModes(
                            false,
                            "wallet",
                            null,
                            0,
                            false,
                            null,
                            null,
                            walletsList,
                            null
                        )
                    )
                }

                // Every bank key is added regardless of value; the key is the bank code used for
                // the logo and the value is the display name.
                val banks: JSONObject = rzpResult.getJSONObject("netbanking")
                val bankKeys = banks.keys()

                while (bankKeys.hasNext()) {
                    val bankKey = bankKeys.next().toString()
                    try {
                        netBankingList.add(
                            NetBankingBanks(
                                bankKey,
                                banks.getString(bankKey),
                                razorpay!!.getBankLogoUrl(bankKey),
                                0,
                                false,
                                false
                            )
                        )
                    } catch (e: JSONException) {
                        Log.e("Reading Banks List", "${e.localizedMessage}")
                    }
                }

                if (netBankingList.isNotEmpty()) {
                    paymentsModeArrayList.add(
                        PaymentModes(
                            false,
                            "banking",
                            null,
                            0,
                            false,
                            null,
                            null,
                            null,
                            netBankingList
                        )
                    )
                }

                // For each SDK mode, the first backend entry whose mode contains the SDK name
                // ignoring case is used, e.g. backend "NetBanking" matches "banking". Unmatched
                // SDK modes keep their defaults, and backend-only modes are ignored.
                for (j in paymentsModeArrayList.indices) {

                    // With no usable backend reply the loop stops before changing anything.
                    val razorpayApiResult = razorpayApiResponse?.razorpayApiResult ?: break
                    val index = razorpayApiResult.indexOfFirst {
                        it.getMode()!!.contains(paymentsModeArrayList[j].getMode()!!, true)
                    }

                    if (index > -1) {
                        // After replacement getMode() holds the backend's name. Later lookups by
                        // contains("upi") or contains("wallet") in createUpiDialog,
                        // makeUpiWalletDefault and requestWallet still find these entries, because
                        // a match here required that word in the backend name.
                        if (paymentsModeArrayList[j].getMode()!!
                                .contains("upi", true)
                        ) {
                            // For UPI the recurring value is 1 whenever SDK_RENEWFLAG is "Y", and
                            // the backend's recurring flag is not consulted.
                            paymentsModeArrayList[j] = PaymentModes(
                                false,
                                razorpayApiResult[index].getMode(),
                                razorpayApiResult[index].getImage(),
                                if (SDK_RENEWFLAG == "Y") 1 else 0,
                                false, upiList, null, null, null
                            )
                        } else if (paymentsModeArrayList[j].getMode()!!
                                .contains("card", true)
                        ) {
                            // Cards use the backend's recurring flag only when renewal is on;
                            // otherwise 0.
                            paymentsModeArrayList[j] = PaymentModes(
                                false,
                                razorpayApiResult[index].getMode(),
                                razorpayApiResult[index].getImage(),
                                if (SDK_RENEWFLAG == "Y") razorpayApiResult[index].isRecurring() else 0,
                                false, null, null, null, null
                            )
                        } else if (paymentsModeArrayList[j].getMode()!!
                                .contains("wallet", true)
                        ) {

                            if(!razorpayApiResult[index].getWallets().isNullOrEmpty()){
                                for (i in walletsList.indices) {
                                    // Matches each SDK wallet by backend titles that contain its
                                    // name, ignoring case; on a match the wallet takes the backend
                                    // title and image, otherwise it keeps the SDK logo. The wallet
                                    // code is never changed, so the payload still sends the SDK
                                    // key.
                                    val walletIndex = razorpayApiResult[index].getWallets()!!.indexOfFirst { it.title!!.contains(walletsList[i].getWalletName()!!, true) }
                                    if(walletIndex > -1){
                                        walletsList[i].setWalletName(razorpayApiResult[index].getWallets()!![walletIndex].title)
                                        walletsList[i].setWalletImage(razorpayApiResult[index].getWallets()!![walletIndex].image)
                                    } else {
                                        walletsList[i].setWalletImage(razorpay!!
                                            .getWalletSqLogoUrl(walletsList[i].getWalletCode()))
                                    }
                                }
                            }

                            // Wallet and banking entries take the backend's recurring flag as is,
                            // without checking SDK_RENEWFLAG.
                            paymentsModeArrayList[j] = PaymentModes(
                                false, razorpayApiResult[index].getMode(),
                                razorpayApiResult[index].getImage(),
                                razorpayApiResult[index].isRecurring(),
                                false, null, null, walletsList, null
                            )

                        } else if (paymentsModeArrayList[j].getMode()!!
                                .contains("banking", true)
                        ) {

                            // Backend bank data only decides whether logos are refreshed; names
                            // and images still come from the SDK.
                            if(!razorpayApiResult[index].getNetBanking().isNullOrEmpty()){
                                for (i in netBankingList.indices) {
                                    netBankingList[i].setBankImage(
                                        razorpay!!.getBankLogoUrl(netBankingList[i].getBankCode())
                                    )
                                }
                            }

                            paymentsModeArrayList[j] = PaymentModes(
                                false,
                                razorpayApiResult[index].getMode(),
                                razorpayApiResult[index].getImage(),
                                razorpayApiResult[index].isRecurring(),
                                false, null, null, null, netBankingList
                            )

                        }
                    }
                }

                requireView().findViewById<RecyclerView>(R.id.recyclerViewPaymentMode).layoutManager =
                    LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
                // The adapter gets this fragment for its callbacks (item clicks, mode expansion,
                // dialogs, recurring changes).
                paymentModeAdapter = PaymentModeAdapter(requireActivity(), paymentsModeArrayList, this)
                requireView().findViewById<RecyclerView>(R.id.recyclerViewPaymentMode).adapter =
                    paymentModeAdapter
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

                // The coupon button is revealed only after the mode list is ready or parsing has
                // failed, so a coupon cannot be applied while the list is loading.
                requireView().findViewById<TextView>(R.id.btnApplyCoupon).visibility = View.VISIBLE

            } catch (e: Exception) {
                Log.e("Parsing Result", e.toString())
                requireView().findViewById<TextView>(R.id.btnApplyCoupon).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Bottom-aligned, full-width dialog for typing a VPA; Pay starts an order in "upiDialog" mode.
     */
    private fun createUpiDialog() {
        try {
            val dialog = Dialog(requireActivity())
            dialog.setContentView(R.layout.custom_upi_dialog)
            // A transparent window background lets the layout's own shape show; the width fills
            // the screen and the height wraps the content.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setGravity(Gravity.BOTTOM)
            dialog.window!!.setLayout(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )

            val ivClose = dialog.findViewById<ImageView>(R.id.ivClose)
            val etUpi = dialog.findViewById<EditText>(R.id.etUpi)
            val tvName = dialog.findViewById<TextView>(R.id.tvName)
            val tvPrice = dialog.findViewById<TextView>(R.id.tvPackPrice)
            val btnUpiPay = dialog.findViewById<TextView>(R.id.btnUpiPay)

            tvName.text = packItem!!.getPMV_VAL_DES()
            tvPrice.text = "${packItem!!.getCURRENCY()} ${packItem!!.getPM_PRICE()} / ${packItem!!.getPM_VALIDITY()} days"

            val recurringLayout = dialog.findViewById<ConstraintLayout>(R.id.layoutRecurring)
            val tvAutoRenew = dialog.findViewById<TextView>(R.id.tvAutoRenew)
            val checkRecurring = dialog.findViewById<CheckBox>(R.id.checkRecurring)
            checkRecurring.text = "You will be automatically charged ${packItem!!.getCURRENCY()} ${packItem!!.getPM_PRICE()} after every ${packItem!!.getPM_VALIDITY()} days"

            val index = paymentsModeArrayList.indexOfFirst { it.getMode()!!.contains("upi",true) }
            // Recurring controls appear only when a UPI mode exists and renewal is on. A
            // recurring-capable UPI mode shows a pre-checked box and sets upiDialogRecurring true;
            // otherwise an auto-renew notice shows and the flag is false.
            if (index>-1 && SDK_RENEWFLAG == "Y"){
                recurringLayout.visibility = View.VISIBLE
                if (paymentsModeArrayList[index].isRecurring()==1){
                    upiDialogRecurring = true
                    checkRecurring.visibility = View.VISIBLE
                    checkRecurring.isChecked = true
                    tvAutoRenew.visibility = View.GONE
                } else {
                    upiDialogRecurring = false
                    checkRecurring.visibility = View.GONE
                    tvAutoRenew.visibility = View.VISIBLE
                }

                // The checkbox keeps upiDialogRecurring in step, so unchecking makes the order, rr
                // flag and payload non-recurring.
                checkRecurring.setOnCheckedChangeListener { buttonView, isChecked ->
                    upiDialogRecurring = isChecked
                }
            }

            ivClose.setOnClickListener { dialog.dismiss() }
            btnUpiPay.setOnClickListener {
                // The VPA is trimmed before the empty check, so whitespace-only input is rejected.
                // requestedMode and upi must be set before createOrder, since the order body and
                // sendUpiRequest read them.
                if (etUpi.text.trim().toString().isNotEmpty()) {
                    requestedMode = "upiDialog"
                    upi = etUpi.text.trim().toString()
                    dialog.dismiss()
                    nonRecurring = false
                    createOrder()
                } else {
                    Utils.showCustomToast(requireActivity(), "Please enter upi")
                }
            }
            dialog.show()
        } catch (exception: java.lang.Exception) {
            Log.e(TAG, "createUpiDialog: " + exception.localizedMessage)
        }
    }

    /**
     * Sends a GET to the charge URL and only logs the outcome; the checkout decision comes from
     * the parallel sendPreRequestToServer call started right after it.
     */
    private fun sendPreRequest(orderId: String) {
        try {
            var voucherCode = ""
            if (selectedCoupon != null) voucherCode = selectedCoupon!!.getCouponCode()!!
            // A voucher is checked second, so when both are set its id overrides the coupon code.
            if (selectedVoucher != null) voucherCode = "${selectedVoucher!!.id!!.oid}"
            // rr is 1 only in the VPA-dialog flow with recurring chosen and renewal on, e.g.
            // "upiDialog", upiDialogRecurring true and "Y" give 1, while any "upi" or "wallet"
            // order gives 0.
            val rr = if (requestedMode == "upiDialog" && !nonRecurring && upiDialogRecurring && SDK_RENEWFLAG == "Y") 1 else 0

            // Picks the URL by which contact fields are present, putting the country prefix 91
            // before msisdn; with no contact at all the URL is empty.
            val url = when {
                (mobileNumber.isNotEmpty() && emailAddress.isNotEmpty()) -> {
                    "https://payments.example/jocg/SDKCharge/PG/PR_SDK?subid=$emailAddress&msisdn=91$mobileNumber&orderId=$orderId&rr=$rr&voucherCode=$voucherCode&cust_id=$customerId&pack=${packItem!!.getPM_CHARGECODE()}"
                }
                (mobileNumber.isNotEmpty()) -> {
                    "https://payments.example/jocg/SDKCharge/PG/PR_SDK?subid=&msisdn=91$mobileNumber&orderId=$orderId&rr=$rr&voucherCode=$voucherCode&cust_id=$customerId&pack=${packItem!!.getPM_CHARGECODE()}"
                }
                (emailAddress.isNotEmpty()) -> {
                    "https://payments.example/jocg/SDKCharge/PG/PR_SDK?subid=$emailAddress&msisdn=&orderId=$orderId&rr=$rr&voucherCode=$voucherCode&cust_id=$customerId&pack=${packItem!!.getPM_CHARGECODE()}"
                }
                else -> ""
            }

            // Logs the outgoing request with an empty response before sending, so the attempt is
            // recorded even if no reply arrives.
            val sdkLogs = JSONObject()
            sdkLogs.put("request_type", "PRE REQUEST")
            sdkLogs.put("request", url)
            sdkLogs.put("response", "")
            paymentLogsForSDK.put(sdkLogs)
            try {
                Utils().sendRazorpayLogs(requireActivity(), paymentLogsForSDK)
            } catch (e: Exception) {
                Log.e(TAG, "sendPreRequest: $e")
            }

            // The anonymous subclass adds nothing; the listener only logs the reply, and a
            // non-JSON body makes JSONObject throw, caught so nothing is logged.
            val request: StringRequest =
                object : StringRequest(Method.GET, url, Response.Listener<String> { response ->
                    try {
                        val sdkLogs = JSONObject()
                        sdkLogs.put("request_type", "PRE REQUEST")
                        sdkLogs.put("request", url)
                        sdkLogs.put("response", JSONObject(response))
                        paymentLogsForSDK.put(sdkLogs)
                        try {
                            Utils().sendRazorpayLogs(requireActivity(), paymentLogsForSDK)
                        } catch (e: Exception) {
                            Log.e(TAG, "sendPreRequest: $e")
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "sendPreRequest: $e")
                    }
                }, Response.ErrorListener { error ->
                    val networkResponse = error.networkResponse
                    // Errors without a network response are dropped silently. A status of 200 has
                    // its body logged as JSON; any other status is logged as its code plus the
                    // error text.
                    if (networkResponse != null && networkResponse.data != null) {
                        try {
                            if (networkResponse.statusCode == 200) {
                                val responseBody = String(
                                    networkResponse.data,
                                    Charsets.UTF_8
                                )
                                val errorObj = JSONObject(responseBody)
                                val sdkLogs = JSONObject()
                                sdkLogs.put("request_type", "PRE REQUEST")
                                sdkLogs.put("request", url)
                                sdkLogs.put("response", errorObj)
                                paymentLogsForSDK.put(sdkLogs)
                                try {
                                    Utils().sendRazorpayLogs(requireActivity(), paymentLogsForSDK)
                                } catch (e: Exception) {
                                    Log.e(TAG, "sendPreRequest: $e")
                                }
                            } else {
                                val sdkLogs = JSONObject()
                                sdkLogs.put("request_type", "PRE REQUEST")
                                sdkLogs.put("request", url)
                                sdkLogs.put("response", "${networkResponse.statusCode}  $error")
                                paymentLogsForSDK.put(sdkLogs)
                                try {
                                    Utils().sendRazorpayLogs(requireActivity(), paymentLogsForSDK)
                                } catch (e: Exception) {
                                    Log.e(TAG, "sendPreRequest: $e")
                                }
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "sendPreRequest: $e")
                        }
                    }
                }) {}

            // A 1000 ms initial timeout with Volley's default retry count and backoff multiplier;
            // the request is queued under TAG.
            request.retryPolicy = DefaultRetryPolicy(
                1000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
            NexgTvApplication.getInstance().addToRequestQueue(request, TAG)
        } catch (exception: Exception) {
            Log.e(TAG, "sendPreRequest: $exception")
        }
    }

    /**
     * Counts retries of sendPreRequestToServer after request-code-2 errors; createOrder resets it
     * to 0 for each new order.
     */
    private var requestRepeat = 0

    /**
     * Builds the same charge URL as sendPreRequest into preUrl and posts it with the full log
     * array to the SDK log endpoint; the code-2 reply decides whether checkout continues. Each
     * retry from onError rebuilds it with the current state.
     */
    private fun sendPreRequestToServer(orderId: String) {
        try {
            // The progress bar stays up until a code-2 handler hides it.
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            var voucherCode = ""
            if (selectedCoupon != null) voucherCode = selectedCoupon!!.getCouponCode()!!
            if (selectedVoucher != null) voucherCode = "${selectedVoucher!!.id!!.oid}"
            val rr = if (requestedMode == "upiDialog" && !nonRecurring && upiDialogRecurring && SDK_RENEWFLAG == "Y") 1 else 0

            when {
                (mobileNumber.isNotEmpty() && emailAddress.isNotEmpty()) -> {
                    preUrl =
                        "https://payments.example/jocg/SDKCharge/PG/PR_SDK?subid=$emailAddress&msisdn=91$mobileNumber&orderId=$orderId&rr=$rr&voucherCode=$voucherCode&cust_id=$customerId&pack=${packItem!!.getPM_CHARGECODE()}"
                }
                (mobileNumber.isNotEmpty()) -> {
                    preUrl =
                        "https://payments.example/jocg/SDKCharge/PG/PR_SDK?subid=&msisdn=91$mobileNumber&orderId=$orderId&rr=$rr&voucherCode=$voucherCode&cust_id=$customerId&pack=${packItem!!.getPM_CHARGECODE()}"
                }
                (emailAddress.isNotEmpty()) -> {
                    preUrl =
                        "https://payments.example/jocg/SDKCharge/PG/PR_SDK?subid=$emailAddress&msisdn=&orderId=$orderId&rr=$rr&voucherCode=$voucherCode&cust_id=$customerId&pack=${packItem!!.getPM_CHARGECODE()}"
                }
            }
            Log.e(TAG, "sendPreRequestToServer: $preUrl")

            try {
                val sdkLogs = JSONObject()
                sdkLogs.put("request_type", "PRE REQUEST TO SERVER")
                sdkLogs.put("request", preUrl)
                sdkLogs.put("response", "")
                paymentLogsForSDK.put(sdkLogs)
                Utils().sendRazorpayLogs(requireActivity(), paymentLogsForSDK)
            } catch (e: Exception) {
                Log.e(TAG, "sendPreRequestToServer: $e")
            }

            val commonParameter = HashMap<String, String?>()
            // The log array is serialized at this point, so it already includes the entry just
            // added for this attempt.
            commonParameter["payment_request_body"] = paymentLogsForSDK.toString()
            commonParameter["payment_pre_request_body"] = "$preUrl"
            commonParameter["platform"] = AppConstants.platform

            val commonHeaders: MutableMap<String, String> = HashMap()
            commonHeaders["appinventiv"] = "mediaco"
            commonHeaders["authorization"] =
                AppSharedPrefrence.getString(context, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID)

            // Request code 2 routes the reply to the pre-request branch of onResponse and onError.
            ApiCall.getInstance().makePostRequest(
                context, ApiConstants.API_ADDRESS.SDK_LOGS.path, commonParameter,
                commonHeaders, this@PackDetailFragment, TAG, 2
            )

        } catch (exception: Exception) {
            Log.e(TAG, "sendPreRequestToServer: $exception")
        }
    }

    /**
     * Wallet tap from the adapter: tapping the selected wallet clears all selection and hides
     * Submit; tapping another selects only that one. E.g. select index 2, then tap 2 again, leaves
     * walletSelectedPosition at -1.
     */
    override fun itemClick(parentPosition: Int, position: Int) {
        requestedMode = "wallet"
        // parentPosition is the mode's index in paymentsModeArrayList; that entry must carry a
        // wallet list or the assertion throws.
        val walletList = paymentsModeArrayList[parentPosition].getWalletsList()!!

        if (walletList[position].isSelected()) {
            walletList.forEach { it.setSelected(false) }
            requireView().findViewById<Button>(R.id.btnSubmit).visibility = View.GONE
            walletSelectedPosition = -1
        } else {
            walletList.forEach { it.setSelected(false) }
            walletList[position].setSelected(true)
            requireView().findViewById<Button>(R.id.btnSubmit).visibility = View.VISIBLE
            walletSelectedPosition = position
        }
        // A full refresh redraws the checkmarks of every mode, since selections were cleared
        // across the whole list.
        paymentModeAdapter!!.notifyDataSetChanged()
    }

    /**
     * UPI-app tap: same toggle rules as wallets, using the mode's UPI list, which shadows the
     * upiList field but is the same list object for the upi entry.
     */
    override fun itemUpiClick(parentPosition: Int, position: Int) {
        requestedMode = "upi"
        val upiList = paymentsModeArrayList[parentPosition].getUpiList()!!
        if (upiList[position].isSelected()) {
            upiList.forEach { it.setSelected(false) }
            requireView().findViewById<Button>(R.id.btnSubmit).visibility = View.GONE
            upiSelectedPosition = -1
        } else {
            upiList.forEach { it.setSelected(false) }
            upiList[position].setSelected(true)
            requireView().findViewById<Button>(R.id.btnSubmit).visibility = View.VISIBLE
            upiSelectedPosition = position
        }
        paymentModeAdapter!!.notifyDataSetChanged()
    }

    /**
     * Accordion behaviour: any expand or collapse first clears UPI and wallet selections and hides
     * Submit, then closes every mode and sets only the tapped one to isOpen.
     */
    override fun paymentModeItemClick(position: Int, isOpen: Boolean) {
        makeUpiWalletDefault()
        paymentsModeArrayList.forEach { it.setOpen(false) }
        paymentsModeArrayList[position].setOpen(isOpen)
        paymentModeAdapter!!.notifyDataSetChanged()
    }

    /**
     * Resets both selections so a pick made in one mode cannot be submitted after switching to
     * another; getOrNull skips a mode that is absent (index -1).
     */
    private fun makeUpiWalletDefault() {
        var index = -1
        upiSelectedPosition = -1
        index = paymentsModeArrayList.indexOfFirst { it.getMode()!!.contains("upi",true) }
        paymentsModeArrayList.getOrNull(index)?.getUpiList()?.forEachIndexed { index, upi ->
            upi.setSelected(false)
        }

        walletSelectedPosition = -1
        index = paymentsModeArrayList.indexOfFirst { it.getMode()!!.contains("wallet",true) }
        paymentsModeArrayList.getOrNull(index)?.getWalletsList()?.forEachIndexed { index, wallet ->
            wallet.setSelected(false)
        }

        requireView().findViewById<Button>(R.id.btnSubmit).visibility = View.GONE
    }

    /**
     * Posts name, contact, email and fail_existing; on success the request body and response are
     * kept in the companion for createOrder's first log entry, and the returned id becomes
     * customerId.
     */
    private fun createCustomer(failExisting: String) {
        try {
            val createOrderJsonObject = JSONObject()
            createOrderJsonObject.put("name", name)

            if (mobileNumber.isNotEmpty()) createOrderJsonObject.put("contact", mobileNumber)
            if (emailAddress.isNotEmpty()) createOrderJsonObject.put("email", emailAddress)

            createOrderJsonObject.put("fail_existing", failExisting)
            Log.e(TAG, "createCustomer: $createOrderJsonObject")
            // Stored before sending so the CREATE CUSTOMER log entry in createOrder shows the
            // latest body, including a "0" retry.
            createCustomerJson = createOrderJsonObject

            val createCustomerRequest: JsonObjectRequest = CreateCustomerRequest(
                createOrderJsonObject, Response.Listener { response ->
                    Log.e(TAG, "createCustomer: $response")
                    createCustomerResponse = response
                    try {
                        val jsonObject: JSONObject = JSONObject(response.toString())
                        // getString throws when id is missing, which the catch below logs, leaving
                        // customerId unchanged.
                        if (jsonObject.getString("id") != null) {
                            customerId = jsonObject.getString("id")
                        }
                    } catch (exception: Exception) {
                        Log.e(TAG, "createCustomer Exception: $exception")
                    }
                }, Response.ErrorListener { error ->
                    val networkResponse = error.networkResponse
                    if (networkResponse != null && networkResponse.data != null) {
                        try {
                            val errorObj =
                                JSONObject(String(networkResponse.data, Charset.forName("UTF-8")))
                            // Only the exact "already exists" description, compared ignoring case,
                            // triggers the retry with "0"; any other error is ignored after
                            // parsing.
                            if (errorObj.getJSONObject("error").getString("description")
                                    .contentEquals("Customer already exists for the merchant", true)
                            ) {
                                createCustomer("0")
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "createCustomer: $e")
                        }
                    }
                }
            )

            // Same timeout and retry policy as the other direct Volley requests here.
            createCustomerRequest.retryPolicy = DefaultRetryPolicy(
                1000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
            NexgTvApplication.getInstance().addToRequestQueue(createCustomerRequest, TAG)

        } catch (exception: Exception) {
            Log.e(TAG, "createOrder: $exception")
        }
    }

    /**
     * VPA typed in the UPI dialog; sendUpiRequest sends it as "vpa".
     */
    private var upi = ""

    /**
     * Starts checkout: resets the log array, creates an order for the current price and mode, then
     * on success starts both pre-requests. Callers must set requestedMode (and for the dialog, upi
     * and upiDialogRecurring) beforehand.
     */
    fun createOrder() {
        try {
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

            try {
                // A new log array per order keeps entries from an earlier attempt out of this
                // checkout's logs; the customer exchange is always entry one.
                paymentLogsForSDK = JSONArray()
                val sdkLogs = JSONObject()
                sdkLogs.put("request_type", "CREATE CUSTOMER")
                sdkLogs.put("request", createCustomerJson)
                sdkLogs.put("response", createCustomerResponse)
                paymentLogsForSDK.put(sdkLogs)
                Utils().sendRazorpayLogs(requireActivity(), paymentLogsForSDK)
            } catch (e: Exception) {
                Log.e(TAG, "createOrder: $e")
            }

            // Resets the pre-request retry budget so each order gets one attempt plus three
            // retries.
            requestRepeat = 0

            val createOrderJsonObject = JSONObject()

            // Amount is in the currency's smallest unit: a final price "199" becomes 199.0 × 100 =
            // 19900. toInt truncates rather than rounds, and a non-numeric price throws, caught by
            // the outer catch.
            if(selectedCoupon!=null){
                createOrderJsonObject.put("amount",
                    (selectedCoupon!!.getFinalPrice().toDouble() * 100).toInt()
                )
            } else {
                createOrderJsonObject.put("amount",
                    (packItem!!.getPM_PRICE().toDouble() * 100).toInt()
                )
            }
            // When customerId is still null (customer reply not yet received), org.json's put with
            // a null value leaves customer_id out of the body.
            createOrderJsonObject.put("currency", packItem!!.getCURRENCY())
            createOrderJsonObject.put("customer_id", customerId)
            // Both UPI flows set method "upi"; wallet orders send no method.
            when (requestedMode) {
                "upi" -> {
                    createOrderJsonObject.put("method", "upi")
                }
                "upiDialog" -> {
                    createOrderJsonObject.put("method", "upi")
                    // Recurring token rules: max_amount is the full pack price even when a coupon
                    // is applied, and expire_at is four years from now in epoch seconds. Frequency
                    // comes from validity days: ≤7 weekly, ≤30 monthly, ≤90 quarterly, ≤180
                    // half_yearly, otherwise yearly; e.g. 28 gives monthly and 365 gives yearly.
                    if (!nonRecurring && upiDialogRecurring && SDK_RENEWFLAG == "Y") {
                        val token = JSONObject()
                        token.put("max_amount", (packItem!!.getPM_PRICE().toDouble() * 100).toInt())
                        val calendar = Calendar.getInstance()
                        calendar.add(Calendar.YEAR, 4)
                        token.put("expire_at", calendar.timeInMillis / 1000)
                        if (packItem!!.getPM_VALIDITY().toInt() <= 7){
                            token.put("frequency", "weekly")
                        } else if (packItem!!.getPM_VALIDITY().toInt() <= 30){
                            token.put("frequency", "monthly")
                        } else if (packItem!!.getPM_VALIDITY().toInt() <= 90){
                            token.put("frequency", "quarterly")
                        } else if (packItem!!.getPM_VALIDITY().toInt() <= 180){
                            token.put("frequency", "half_yearly")
                        } else {
                            token.put("frequency", "yearly")
                        }
                        // The renewal day is today's day of the month, e.g. ordering on the 15th
                        // sends "15" with recurring_type "on".
                        token.put("recurring_value", "${Calendar.getInstance().get(Calendar.DAY_OF_MONTH)}")
                        token.put("recurring_type", "on")
                        createOrderJsonObject.put("token", token)
                    }
                }
            }

            val createOrderRequest: JsonObjectRequest = CreateOrderRequest(
                createOrderJsonObject,
                Response.Listener { response ->
                    if (!isAdded) return@Listener
                    try {
                        val sdkLogs = JSONObject()
                        sdkLogs.put("request_type", "CREATE ORDER")
                        sdkLogs.put("request", createOrderJsonObject)
                        sdkLogs.put("response", response)
                        paymentLogsForSDK.put(sdkLogs)
                        Utils().sendRazorpayLogs(requireActivity(), paymentLogsForSDK)
                    } catch (exception: Exception) {
                        Log.e(TAG, "createOrder: $exception")
                    }

                    val jsonObject: JSONObject = JSONObject(response.toString())
                    if (jsonObject.getString("id") != null) {
                        orderId = jsonObject.getString("id")
                        // sendPreRequest is fire-and-forget; only sendPreRequestToServer's reply
                        // (request code 2) moves checkout on to the payload builders.
                        sendPreRequest(orderId!!)
                        sendPreRequestToServer(orderId!!)
                    }
                },
                Response.ErrorListener { error ->
                    if (!isAdded) return@ErrorListener
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    val networkResponse = error.networkResponse
                    if (networkResponse != null && networkResponse.data != null) {
                        try {
                            val errorObj =
                                JSONObject(String(networkResponse.data, Charset.forName("UTF-8")))

                            try {
                                val sdkLogs = JSONObject()
                                sdkLogs.put("request_type", "CREATE ORDER")
                                sdkLogs.put("request", createOrderJsonObject)
                                sdkLogs.put("response", errorObj)
                                paymentLogsForSDK.put(sdkLogs)
                                Utils().sendRazorpayLogs(requireActivity(), paymentLogsForSDK)

                                // Shows the gateway's own error description; a body without
                                // error.description throws and is only logged.
                                Toast.makeText(
                                    requireActivity(),
                                    errorObj.getJSONObject("error").getString("description"),
                                    Toast.LENGTH_LONG
                                ).show()
                            } catch (e: Exception) {
                                Log.e(TAG, "createOrder: $e")
                            }
                        } catch (exception: Exception) {
                            Log.e(TAG, "createOrder: $exception")
                        }
                    }
                }
            )

            createOrderRequest.retryPolicy = DefaultRetryPolicy(
                1000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
            NexgTvApplication.getInstance().addToRequestQueue(createOrderRequest, TAG)

        } catch (exception: Exception) {
            Log.e(TAG, "createOrder: $exception")
        }
    }


    /**
     * Adapter callback that starts an order in "upi" intent mode at once, with no dialog;
     * nonRecurring is left at its current value.
     */
    override fun openUpiDialog() {
        requestedMode = "upi"
        createOrder()
    }

    /**
     * Adapter callback that opens the VPA-entry dialog; the order is created only when Pay is
     * pressed there.
     */
    override fun openDialog() {
        createUpiDialog()
    }

    /**
     * Checkout payload, rebuilt from scratch by each request builder before use; the lenient
     * org.json parser accepts the single-quoted, unquoted-key text.
     */
    private var payload = JSONObject("{currency:'INR'}")

    private var name = ""
    private var mobileNumber = ""
    private var emailAddress = ""


    /**
     * Builds the wallet checkout payload and submits it through PacksActivity. The wallet code
     * comes from the first wallet mode at walletSelectedPosition; an index of -1 throws
     * IndexOutOfBoundsException, caught and printed, and nothing is submitted.
     */
    private fun requestWallet(orderId: String) {
        try {
            var index = -1
            index = paymentsModeArrayList.indexOfFirst { it.getMode()!!.contains("wallet",true) }

            // The currency is placed inside the JSON text, so it must not contain a single quote
            // for parsing to succeed.
            payload = JSONObject("{currency: '" + packItem!!.getCURRENCY() + "'}")
            payload.put("order_id", orderId)

            // Same amount rule as the order: coupon final price when a coupon is applied, else
            // pack price, ×100 and truncated, so payload and order agree.
            if(selectedCoupon!=null){
                payload.put("amount",
                    (selectedCoupon!!.getFinalPrice().toDouble() * 100).toInt()
                )
            } else {
                payload.put("amount",
                    (packItem!!.getPM_PRICE().toDouble() * 100).toInt()
                )
            }

            // customerId is interpolated into a string, unlike in the order body.
            payload.put("customer_id", "$customerId")
            if (mobileNumber.isNotEmpty()) payload.put("contact", mobileNumber)
            if (emailAddress.isNotEmpty()) payload.put("email", emailAddress)
            payload.put("method", "wallet")

            // Without a wallet mode the payload carries no wallet key.
            if (index>-1){
                payload.put("wallet", paymentsModeArrayList[index].getWalletsList()!![walletSelectedPosition].getWalletCode())
            }

            Log.e(TAG, "requestWallet: $payload")

            // checkoutType and checkoutData are set on PacksActivity before submit, and the same
            // type labels the log entry written next.
            PacksActivity.checkoutType = "REQUEST RAZORPAY FOR WALLET"
            PacksActivity.checkoutData = payload

            try {
                val sdkLogs = JSONObject()
                sdkLogs.put("request_type", PacksActivity.checkoutType)
                sdkLogs.put("request", payload)
                sdkLogs.put("response", "")
                paymentLogsForSDK.put(sdkLogs)
                Utils().sendRazorpayLogs(requireActivity(), paymentLogsForSDK)
            } catch (e: Exception) {
                Log.e(TAG, "requestWallet: $e")
            }

            (requireActivity() as PacksActivity).submit(payload, "wallet", orderId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a UPI intent-flow payload, passing an ordered list of app package names for the SDK
     * to present.
     */
    private fun requestUpi(orderId: String) {
        try {
            payload = JSONObject("{currency: '" + packItem!!.getCURRENCY() + "'}")
            payload.put("order_id", orderId)

            if(selectedCoupon!=null){
                payload.put("amount",
                    (selectedCoupon!!.getFinalPrice().toDouble() * 100).toInt()
                )
            } else {
                payload.put("amount",
                    (packItem!!.getPM_PRICE().toDouble() * 100).toInt()
                )
            }


            payload.put("customer_id", "$customerId")
            if (mobileNumber.isNotEmpty()) payload.put("contact", mobileNumber)
            if (emailAddress.isNotEmpty()) payload.put("email", emailAddress)
            val upiApps = JSONArray()
            upiApps.put("in.org.npci.upiapp")
            upiApps.put("net.one97.paytm")
            upiApps.put("com.phonepe.app")
            upiApps.put("com.google.android.apps.nbu.paisa.user")
            payload.put("method", "upi")
            payload.put("_[flow]", "intent")
            payload.put("preferred_apps_order", upiApps)
            // The same array object is used for both the preferred and the other app order.
            payload.put("other_apps_order", upiApps)

            Log.e(TAG, "requestUpi: $payload")

            PacksActivity.checkoutType = "REQUEST RAZORPAY FOR UPI INTENT"
            PacksActivity.checkoutData = payload

            try {
                val sdkLogs = JSONObject()
                sdkLogs.put("request_type", PacksActivity.checkoutType)
                sdkLogs.put("request", payload)
                sdkLogs.put("response", "")
                paymentLogsForSDK.put(sdkLogs)
                Utils().sendRazorpayLogs(requireActivity(), paymentLogsForSDK)
            } catch (e: Exception) {
                Log.e(TAG, "requestUpi: $e")
            }

            (requireActivity() as PacksActivity).submit(payload, "upi", orderId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the UPI collect payload for the VPA typed in the dialog. "recurring" is set under the
     * same three conditions as the order token and rr, so order, pre-request and payload agree on
     * recurrence.
     */
    private fun sendUpiRequest(orderId: String) {
        try {
            payload = JSONObject("{currency: '" + packItem!!.getCURRENCY() + "'}")
            payload.put("order_id", orderId)

            if(selectedCoupon!=null){
                payload.put("amount",
                    (selectedCoupon!!.getFinalPrice().toDouble() * 100).toInt()
                )
            } else {
                payload.put("amount",
                    (packItem!!.getPM_PRICE().toDouble() * 100).toInt()
                )
            }

            if (!nonRecurring && upiDialogRecurring && SDK_RENEWFLAG == "Y") payload.put("recurring", 1)
            payload.put("customer_id", "$customerId")
            if (mobileNumber.isNotEmpty()) payload.put("contact", mobileNumber)
            if (emailAddress.isNotEmpty()) payload.put("email", emailAddress)
            payload.put("method", "upi")
            payload.put("vpa", upi)

            Log.e(TAG, "sendUpiRequest: $payload")

            PacksActivity.checkoutType = "REQUEST RAZORPAY FOR UPI"
            PacksActivity.checkoutData = payload

            try {
                val sdkLogs = JSONObject()
                sdkLogs.put("request_type", PacksActivity.checkoutType)
                sdkLogs.put("request", payload)
                sdkLogs.put("response", "")
                paymentLogsForSDK.put(sdkLogs)
                Utils().sendRazorpayLogs(requireActivity(), paymentLogsForSDK)
            } catch (e: Exception) {
                Log.e(TAG, "sendUpiRequest: $e")
            }

            (requireActivity() as PacksActivity).submit(payload, "upiDialog", orderId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Recurrence choice from the VPA dialog; read by createOrder, both charge-URL builders and
     * sendUpiRequest, always together with !nonRecurring and SDK_RENEWFLAG == "Y".
     */
    private var upiDialogRecurring = false

    /**
     * Adapter callback storing a recurring choice on the selected item of the mode at position. A
     * selected wallet takes precedence over a selected UPI app; with neither selected nothing
     * changes and no refresh happens.
     */
    override fun changeRecurring(position: Int, isRecurring: Int) {
        if (walletSelectedPosition > -1) {
            paymentsModeArrayList[position].getWalletsList()!![walletSelectedPosition]
                .setRecurring(isRecurring)
            paymentModeAdapter!!.notifyDataSetChanged()
        } else if (upiSelectedPosition > -1) {
            paymentsModeArrayList[position].getUpiList()!![upiSelectedPosition]
                .setRecurring(isRecurring)
            paymentModeAdapter!!.notifyDataSetChanged()
        }
    }

}
