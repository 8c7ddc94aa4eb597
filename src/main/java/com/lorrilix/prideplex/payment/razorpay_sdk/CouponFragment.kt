/*
 * Shows the coupons and earlier vouchers on offer for the pack held in
 * PackDetailFragment.packItem, and lets the user apply one by typing a code or tapping a listed
 * coupon. onViewCreated sends the coupon-list and voucher-list requests together. Every reply
 * comes back through onResponse or onError with the request code passed to ApiCall, and the branch
 * for that code updates the lists and the shared no-coupon label. Applying a code runs a coupon
 * check first; if the server rejects it, the typed text is tried again as an activation code, and
 * the check's error message is kept in errorMsg for the final toast. A passed coupon is handed
 * back through PackDetailFragment.selectedCoupon, while a passed activation code ends the whole
 * activity with RESULT_OK.
 */
package com.lorrilix.prideplex.payment.razorpay_sdk

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.adapters.RazorPay.CouponAdapter
import com.lorrilix.prideplex.adapters.RazorPay.VoucherAdapter
import com.lorrilix.prideplex.interfaces.ApiResponseListener
import com.lorrilix.prideplex.payment.razorpay_sdk.Model.Coupon.Coupon
import com.lorrilix.prideplex.payment.razorpay_sdk.Model.Coupon.CouponDetail
import com.lorrilix.prideplex.payment.razorpay_sdk.Model.Voucher.Voucher
import com.lorrilix.prideplex.utils.ApiCall
import com.lorrilix.prideplex.utils.ApiConstants
import com.lorrilix.prideplex.utils.AppConstants
import com.lorrilix.prideplex.utils.AppSharedPrefrence
import com.lorrilix.prideplex.utils.AppUtils
import com.google.gson.Gson

import org.json.JSONObject

/**
 * Acts as its own listener for adapter taps, API replies and the apply button, so every network
 * reply for this screen lands in onResponse or onError.
 */
class CouponFragment : Fragment(), CouponAdapter.ItemClick, ApiResponseListener,
    View.OnClickListener {

    private var couponAdapter: CouponAdapter? = null
    /**
     * Parsed coupon-list reply; it stays null until a code 1 reply parses, and couponClick later
     * indexes its list by adapter position.
     */
    private var couponResponse: Coupon? = null
    /**
     * Error text from the last rejected coupon check, shown if the activation-code fallback is
     * rejected too; when it is null or empty, the generic toast is used instead.
     */
    private var errorMsg: String? = null
    private var voucherAdapter: VoucherAdapter? = null
    /**
     * Parsed voucher-list reply; it stays null when the server answers with an operator object,
     * and together with couponResponse it decides whether tvNoCoupon shows.
     */
    private var voucherResponse: Voucher? = null
    private val TAG = CouponFragment::class.java.simpleName

    /**
     * Turns on options-menu callbacks so that the toolbar up arrow set in onViewCreated is
     * delivered to onOptionsItemSelected.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_coupon, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast means this fragment only works inside PacksActivity; any other host throws
        // ClassCastException.
        val activity = requireActivity() as PacksActivity
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back1)
        // The fragment's own toolbar becomes the activity's action bar, which is why
        // supportActionBar can be dereferenced right after.
        activity.setSupportActionBar(view.findViewById(R.id.toolbar))
        activity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        activity.supportActionBar!!.setDisplayShowHomeEnabled(true)
        activity.supportActionBar!!.title = ""
        // Shown before both list requests go out; the first reply or error to arrive hides it,
        // even while the other request is still pending.
        view.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

        // Both requests run at once and may answer in either order, so each list branch of
        // onResponse tests both couponResponse and voucherResponse before showing tvNoCoupon.
        getCoupon()
        getVoucher()

        view.findViewById<TextView>(R.id.tvApplyCoupon).setOnClickListener(this)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.itemId
        // android.R.id.home is the up arrow; it goes through the activity's back handling, the
        // same route a successful coupon check uses to leave.
        if (id == android.R.id.home) {
            requireActivity().onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /*As onclick only this functon is here for apply coupon*/
    override fun onClick(v: View) {
        if (v.id == R.id.tvApplyCoupon) {
            // Blank or whitespace-only input is rejected here and no request is sent; otherwise
            // the trimmed text is checked, e.g. "  SAVE10 " is sent as "SAVE10".
            if (requireView().findViewById<EditText>(R.id.etCoupon).text.trim().isEmpty()) {
                Toast.makeText(
                    requireActivity(),
                    "Please enter coupon code.",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                    View.VISIBLE
                checkCoupon(requireView().findViewById<EditText>(R.id.etCoupon).text.trim().toString())
            }
        }
    }

    /*Requesting for all avail coupons*/
    private fun getCoupon() {
        val params = HashMap<String, String>()
        // packItem must already be set in PackDetailFragment before this screen opens, or the !!
        // throws; its charge code scopes the coupons to that pack.
        params["pack_code"] = PackDetailFragment.packItem!!.pM_CHARGECODE
        params["catlogue"] = AppConstants.catlogue
        val headers = HashMap<String, String>()
        headers["appinventiv"] = "lorrilix"
        // Every request from this screen sends the same header pair; authorization carries the OTP
        // session id stored in shared preferences.
        headers["authorization"] = AppSharedPrefrence.getString(
            requireActivity(),
            AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID
        )
        // POST with request code 1; ApiCall reports back to this fragment's onResponse or onError
        // with that code.
        ApiCall.getInstance().makePostRequest(
            requireActivity(),
            ApiConstants.API_ADDRESS.GET_COUPONS.path,
            params,
            headers,
            this,
            TAG,
            1
        )

    }

    /*Requesting and obtaining all earlier availed vouchers*/
    private fun getVoucher() {
        val params = HashMap<String, String>()
        // The device id has AppConstants.catName appended, e.g. an id "abc" and a name "xyz" give
        // "abcxyz".
        params["device_id"] = AppUtils.getDeviceId(requireActivity()) + AppConstants.catName
        val headers = HashMap<String, String>()
        headers["appinventiv"] = "lorrilix"
        headers["authorization"] = AppSharedPrefrence.getString(
            requireActivity(),
            AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID
        )
        // Unlike the coupon list, the voucher list is fetched with a GET and request code 3.
        ApiCall.getInstance().makeGetRequest(
            requireActivity(),
            ApiConstants.API_ADDRESS.ALLVOUCHERS.path,
            params,
            headers,
            this,
            TAG,
            3
        )
    }

    // Request codes: 1 coupon list, 2 coupon check, 3 voucher list, 4 activation code
    override fun onResponse(response: String, requestCode: Int) {
        // Hidden for any reply. view? is used because a reply can arrive after the view is gone;
        // requireView in the branches below would then throw into their catch blocks.
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
        when (requestCode) {
            1 -> {
                try {

                    // Stored in the field so couponClick can later look up the tapped coupon.
                    couponResponse = Gson().fromJson(response, Coupon::class.java)

                    // The size check runs on the unfiltered list; a null couponResult throws here
                    // and is caught below, leaving the views unchanged.
                    if (couponResponse!!.errorCode == 200 && !couponResponse!!.couponResult!!.isEmpty()) {
                        // Keeps only entries whose isVisible is exactly "1", e.g. flags "1", "0"
                        // and null leave one coupon; the list is changed in place before the
                        // adapter is built, so adapter positions match couponClick's lookups.
                        couponResponse!!.couponResult!!.removeAll { it.isVisible != "1" }
                        // Checked again because the filter can empty a list that was non-empty.
                        if (!couponResponse!!.couponResult.isNullOrEmpty()) {
                            requireView().findViewById<TextView>(R.id.tvNoCoupon).visibility =
                                View.GONE
                            requireView().findViewById<TextView>(R.id.tvOffer).visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.recyclerViewCoupon).visibility =
                                View.VISIBLE
                            val layoutManager = LinearLayoutManager(
                                requireActivity(),
                                LinearLayoutManager.VERTICAL,
                                false
                            )
                            requireView().findViewById<RecyclerView>(R.id.recyclerViewCoupon).layoutManager =
                                layoutManager
                            couponAdapter = CouponAdapter(requireActivity(), couponResponse!!, this)
                            requireView().findViewById<RecyclerView>(R.id.recyclerViewCoupon).adapter =
                                couponAdapter
                        } else {
                            // tvNoCoupon shows only when neither list has parsed; the voucher
                            // branch uses the same test, so whichever reply comes last sets the
                            // label.
                            if (couponResponse == null && voucherResponse == null) {
                                requireView().findViewById<TextView>(R.id.tvNoCoupon).visibility =
                                    View.VISIBLE
                            } else {
                                requireView().findViewById<TextView>(R.id.tvNoCoupon).visibility =
                                    View.GONE
                            }
                            requireView().findViewById<TextView>(R.id.tvOffer).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.recyclerViewCoupon).visibility =
                                View.GONE
                        }
                    } else {
                        // Reached when errorCode is not 200 or the raw list is empty.
                        if (couponResponse == null && voucherResponse == null) {
                            requireView().findViewById<TextView>(R.id.tvNoCoupon).visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<TextView>(R.id.tvNoCoupon).visibility =
                                View.GONE
                        }
                        requireView().findViewById<TextView>(R.id.tvOffer).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.recyclerViewCoupon).visibility =
                            View.GONE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            2 -> {
                try {
                    // An errorCode of 200 means the coupon applies to the pack.
                    val checkCoupon = Gson().fromJson(response, CouponDetail::class.java)
                    if (checkCoupon.errorCode == 200) {
                        // Voucher and coupon selections are exclusive: a passed coupon clears any
                        // chosen voucher.
                        PackDetailFragment.selectedVoucher = null
                        PackDetailFragment.selectedCoupon = checkCoupon.couponResult
                        // Leaves this screen; the selection travels back only through the static
                        // PackDetailFragment fields.
                        requireActivity().onBackPressed()
                    } else {
                        PackDetailFragment.selectedVoucher = null
                        PackDetailFragment.selectedCoupon = null
                        // Kept for the toast shown if the activation-code fallback also fails.
                        errorMsg = checkCoupon.errorString
                        // The rejected code is retried as an activation code; checkActivationCode
                        // reads it from the text field, not from the string passed to checkCoupon.
                        checkActivationCode()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()

                }
            }
            4 -> {
                try {
                    // Only error_code is read here; a missing key throws JSONException, which is
                    // caught below without any message to the user.
                    if (JSONObject(response).getInt("error_code") == 200) {
                        // Records that an activation code was redeemed before the activity closes.
                        AppSharedPrefrence.putBoolean(
                            requireActivity(),
                            AppSharedPrefrence.PREF_KEY.ACTIVATION_FLAG,
                            true
                        )

                        // RESULT_OK with this intent goes to whatever started the activity, and
                        // finish ends the whole activity rather than popping one fragment.
                        val intent: Intent = Intent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        requireActivity().setResult(Activity.RESULT_OK, intent)
                        requireActivity().finish()
                    } else {
                        PackDetailFragment.selectedVoucher = null
                        PackDetailFragment.selectedCoupon = null
                        // errorMsg comes from the earlier coupon check; when that was null or
                        // empty, the generic text is used.
                        if (errorMsg.isNullOrEmpty())
                            Toast.makeText(
                                requireActivity(),
                                "This coupon code is not applicable here",
                                Toast.LENGTH_SHORT
                            ).show()
                        else
                            Toast.makeText(requireActivity(), errorMsg, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()

                }


            }
            3 -> {
                try {
                    // A reply containing an operator key is treated as having no vouchers and is
                    // not parsed, so voucherResponse stays null.
                    if (JSONObject(response).has("operator")) {
                        if (couponResponse == null && voucherResponse == null) {
                            requireView().findViewById<TextView>(R.id.tvNoCoupon).visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<TextView>(R.id.tvNoCoupon).visibility =
                                View.GONE
                        }
                        requireView().findViewById<TextView>(R.id.tvVoucher).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.recyclerViewVoucher).visibility =
                            View.GONE
                    } else {
                        // Parsed into the field so the tvNoCoupon test in the coupon branch can
                        // see that vouchers exist.
                        voucherResponse = Gson().fromJson(response, Voucher::class.java)
                        // Same rule as for coupons (code 200 and a non-empty list), but vouchers
                        // are not filtered by visibility.
                        if (voucherResponse!!.errorCode == 200 && !voucherResponse!!.voucherResult!!.isEmpty()) {
                            requireView().findViewById<TextView>(R.id.tvNoCoupon).visibility =
                                View.GONE
                            requireView().findViewById<TextView>(R.id.tvVoucher).visibility =
                                View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.recyclerViewVoucher).visibility =
                                View.VISIBLE
                            val layoutManager = LinearLayoutManager(
                                requireActivity(),
                                LinearLayoutManager.VERTICAL,
                                false
                            )
                            requireView().findViewById<RecyclerView>(R.id.recyclerViewVoucher).layoutManager =
                                layoutManager
                            voucherAdapter = VoucherAdapter(requireActivity(), voucherResponse!!, this)
                            requireView().findViewById<RecyclerView>(R.id.recyclerViewVoucher).adapter =
                                voucherAdapter
                        } else {
                            if (couponResponse == null && voucherResponse == null) {
                                requireView().findViewById<TextView>(R.id.tvNoCoupon).visibility =
                                    View.VISIBLE
                            } else {
                                requireView().findViewById<TextView>(R.id.tvNoCoupon).visibility =
                                    View.GONE
                            }
                            requireView().findViewById<TextView>(R.id.tvVoucher).visibility =
                                View.GONE
                            requireView().findViewById<RecyclerView>(R.id.recyclerViewVoucher).visibility =
                                View.GONE

                        }
                    }

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()

                }

            }

        }

    }

    /**
     * Fallback request with code 4, sent after a coupon check is rejected; it sends the trimmed
     * text from etCoupon and the catalogue name, but no pack code.
     */
    private fun checkActivationCode() {
        val params = HashMap<String, String>()
        params["catlogue"] = AppConstants.catlogue
        params["couponcode"] = requireView().findViewById<EditText>(R.id.etCoupon).text.trim().toString()
        val headers = HashMap<String, String>()
        headers["appinventiv"] = "lorrilix"
        headers["authorization"] = AppSharedPrefrence.getString(
            requireActivity(),
            AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID
        )
        ApiCall.getInstance().makePostRequest(
            requireActivity(),
            ApiConstants.API_ADDRESS.ACTIVATION_CODE.path,
            params,
            headers,
            this,
            TAG,
            4
        )


    }

    /**
     * Only codes 1 and 2 get a visible reaction; when the voucher list or the activation code
     * fails, the error is logged and the progress bar is hidden.
     */
    override fun onError(error: String, requestCode: Int) {
        Log.e(TAG, "onError: " + requestCode + "   " + error)
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
       when (requestCode) {
           1 ->{
               // Shown whether or not vouchers loaded.
               view?.findViewById<TextView>(R.id.tvNoCoupon)?.visibility = View.VISIBLE
           }
           2 ->{
               // A failed check clears both selections, just as a rejected one does.
               PackDetailFragment.selectedVoucher = null
               PackDetailFragment.selectedCoupon = null
               // activity? avoids a crash when the fragment is already detached.
               activity?.let {
                   Toast.makeText(it, it.getString(R.string.server_error), Toast.LENGTH_SHORT).show()
               }
           }
       }
    }


    /**
     * position indexes the filtered couponResult, the same list the adapter was built from; a null
     * coupon code throws NullPointerException.
     */
    override fun couponClick(position: Int) {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        checkCoupon(couponResponse!!.couponResult!![position].couponCode!!)

    }

    /**
     * s is sent as given; callers pass either the trimmed typed text or a listed coupon's code,
     * and the reply arrives as code 2.
     */
    private fun checkCoupon(s: String) {
        val params = HashMap<String, String>()
        params["coupon"] = s
        params["pack_code"] = PackDetailFragment.packItem!!.pM_CHARGECODE
        params["catlogue"] = AppConstants.catlogue
        val headers = HashMap<String, String>()
        headers["appinventiv"] = "lorrilix"
        headers["authorization"] = AppSharedPrefrence.getString(
            requireActivity(),
            AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID
        )
        ApiCall.getInstance().makePostRequest(
            requireActivity(),
            ApiConstants.API_ADDRESS.CHECK_COUPONS.path,
            params,
            headers,
            this,
            TAG,
            2
        )
    }
}
