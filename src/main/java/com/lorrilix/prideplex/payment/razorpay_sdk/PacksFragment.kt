/*
 * Shows the subscription packs a user can buy, grouped under headers in a vertical list, and
 * starts the purchase flow when a plan is tapped. On first display it posts a request tagged 1.
 * onResponse decodes the reply with Jackson into a PackModel, keeps the model and its group list
 * in fields, stores the catalogue's is_sdk flag in the shared isSDK and attaches a
 * GroupPackHeaderAdapter. The inflated view and these fields outlive view recreation, so a later
 * onViewCreated rebuilds the list from them instead of fetching again. Tapping a plan opens
 * AlternateBillingInfoFragment as a dialog that holds the chosen group and item.
 */
package com.lorrilix.prideplex.payment.razorpay_sdk

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.activities.FAQActivity
import com.lorrilix.prideplex.activities.NumberValidation
import com.lorrilix.prideplex.activities.PrivacyPolicy
import com.lorrilix.prideplex.activities.TermsnConditions
import com.lorrilix.prideplex.interfaces.ApiResponseListener
import com.lorrilix.prideplex.payment.AlternateBillingInfoFragment
import com.lorrilix.prideplex.payment.adapter.GroupPackGridAdapterNew
import com.lorrilix.prideplex.payment.adapter.GroupPackHeaderAdapter
import com.lorrilix.prideplex.payment.model.PackGroup
import com.lorrilix.prideplex.payment.model.PackItem
import com.lorrilix.prideplex.payment.model.PackModel
import com.lorrilix.prideplex.utils.ApiCall
import com.lorrilix.prideplex.utils.ApiConstants
import com.lorrilix.prideplex.utils.AppConstants
import com.lorrilix.prideplex.utils.AppSharedPrefrence
import com.fasterxml.jackson.databind.ObjectMapper
import org.json.JSONException
import org.json.JSONObject

class PacksFragment : Fragment(), ApiResponseListener,
    GroupPackGridAdapterNew.ClickEvents, View.OnClickListener {

    /**
     * This view is inflated once and then reused, so coming back from the back stack returns the
     * same view hierarchy instead of inflating a new one.
     */
    private var mainView: View? = null
    /**
     * Only a 200 reply sets this, right after packResponseModel, so a non-empty list means the
     * model is already set.
     */
    private var packGroupList: List<PackGroup>? = null
    private var groupPackGridAdapter: GroupPackHeaderAdapter? = null
    private val TAG = PacksFragment::class.java.simpleName
    private var packResponseModel: PackModel? = null

    companion object {
        /**
         * All instances share this value. It starts as "0" and is replaced by
         * catalogue_settings.is_sdk on each successful pack reply.
         */
        var isSDK = "0"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // onOptionsItemSelected only receives the toolbar's home (back) button when this is set.
        setHasOptionsMenu(true)
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.fragment_packs, container, false)
        }

        return mainView

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // PacksActivity must host this fragment, because the cast throws ClassCastException
        // otherwise.
        val activity = requireActivity() as PacksActivity
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back1)
        activity.setSupportActionBar(view.findViewById(R.id.toolbar))
        activity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        activity.supportActionBar!!.setDisplayShowHomeEnabled(true)
        activity.supportActionBar!!.setTitle("")

        val mlinearLayoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewPacks).layoutManager =
            mlinearLayoutManager


        // The list is fetched only when nothing is cached. The else branch can use
        // packResponseModel!!: a non-empty list implies a non-null model, and a null model with a
        // null or empty list always takes the fetch branch.
        if (packGroupList.isNullOrEmpty() && packResponseModel == null) {
            hitGetPackForCodeService()
        } else {
            groupPackGridAdapter = GroupPackHeaderAdapter(
                requireActivity(),
                packGroupList,
                packResponseModel!!.result.catalogue_settings.layout_type,
                this
            )
            requireView().findViewById<RecyclerView>(R.id.recyclerViewPacks).adapter =
                groupPackGridAdapter
        }

        requireView().findViewById<TextView>(R.id.tvNote).text =
            "Subscription will be auto renewed if the payment mode supports recurring payment. You may cancel it any time."

        requireView().findViewById<TextView>(R.id.tvPrivacy).apply {
            // OR-ing the flag underlines the link and keeps the flags already set on the paint.
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        requireView().findViewById<TextView>(R.id.tvTerm).apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        requireView().findViewById<TextView>(R.id.tvFaq).apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }

        // All three links share onClick, which dispatches on the view id.
        requireView().findViewById<TextView>(R.id.tvPrivacy).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvTerm).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvFaq).setOnClickListener(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            requireActivity().onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun hitGetPackForCodeService() {
        val map: HashMap<String, String> = HashMap()
        map["catlogue"] = AppConstants.catlogue
        // The charge code is sent only when it is non-null and non-empty, so an empty code counts
        // the same as no code.
        if (PacksActivity.chargeCode != null
            && !PacksActivity.chargeCode.equals("", ignoreCase = true)
        ) {
            map["code"] = PacksActivity.chargeCode!!
        }
        map["cwp"] = "yes"
        map["platform"] = AppConstants.platform
        val headerMap: HashMap<String, String> = HashMap()
        headerMap["appinventiv"] = "lorrilix"
        // The OTP session id saved in preferences goes out as the authorization header.
        headerMap["authorization"] = AppSharedPrefrence
            .getString(
                activity,
                AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID
            )
        // onResponse and onError check the request type 1 to recognise this pack request.
        ApiCall.getInstance().makePostRequest(
            requireActivity(),
            ApiConstants.API_ADDRESS.GET_PACKS_BY_GROUP.path,
            map,
            headerMap,
            this,
            TAG,
            1
        )
    }


    override fun onResponse(response: String?, RequestType: Int) {
        // The reply can arrive after the fragment is detached or while the activity is closing.
        // Returning early avoids requireActivity and requireView throwing.
        if (!isAdded || requireActivity().isFinishing) {
            return
        }
        if (RequestType == 1) {
            try {
                // error_code "220" opens NumberValidation. It is started from the activity with
                // code 1001, so the result goes to the activity's onActivityResult rather than
                // this fragment's.
                if (JSONObject(response).getString("error_code").equals(
                        "220", ignoreCase = true
                    )
                ) {
                    val intent = Intent(
                        requireActivity(),
                        NumberValidation::class.java
                    )
                    requireActivity().startActivityForResult(intent, 1001)
                } else if (JSONObject(response).getString("error_code").equals(
                        "213", ignoreCase = true
                    )
                ) {
                    // Code "213" only hides the spinner. Any code other than 220, 213 and 200 does
                    // nothing here and falls through to the hide at the end.
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                } else if (JSONObject(response).getString("error_code").equals(
                        "200", ignoreCase = true
                    )
                ) {
                    try {
                        val mapper = ObjectMapper()
                        // Jackson maps the whole reply into PackModel. A parse failure throws
                        // before any field is set and is caught below, so the cached data stays
                        // unchanged.
                        val packResponse = mapper.readValue(response, PackModel::class.java)
                        packResponseModel = packResponse
                        isSDK = packResponse.result.catalogue_settings.is_sdk
                        packGroupList = packResponse.result.getGroupPacks()
                        // A null or empty group list leaves the earlier adapter, if any, in place.
                        if (!packGroupList.isNullOrEmpty()) {
                            groupPackGridAdapter = GroupPackHeaderAdapter(
                                requireActivity(),
                                packGroupList,
                                packResponse.result.catalogue_settings.layout_type,
                                this
                            )
                            requireView().findViewById<RecyclerView>(R.id.recyclerViewPacks).adapter =
                                groupPackGridAdapter
                        }
                    } catch (throwable: Exception) {
                        throwable.printStackTrace()
                    }
                }
            } catch (e: JSONException) {
                // A reply that is not JSON, or that has no error_code, lands here and is only
                // logged.
                Log.e(TAG, "onResponse: $e")
            }
        }
        // This runs for every request type, whatever the code or exception above, so the spinner
        // also hides after a parse failure.
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }


    override fun onError(error: String?, RequestType: Int) {
        if (!isAdded || requireActivity().isFinishing) {
            return
        }
        // Only the pack request hides the spinner on error, and other request types are ignored.
        if (RequestType == 1) {
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        }
    }

    override fun planClicked(packGroup: PackGroup, packItem: PackItem) {
        // Clearing the shared coupon and voucher stops a choice made for an earlier plan from
        // carrying over to the new one.
        PackDetailFragment.selectedCoupon = null
        PackDetailFragment.selectedVoucher = null

        val alternate = AlternateBillingInfoFragment()
        val bundle = Bundle()
        // The receiving fragment gets the chosen group and item as Serializable values under these
        // two keys.
        bundle.putSerializable("PackGroup", packGroup)
        bundle.putSerializable("PackItem", packItem)
        alternate.arguments = bundle

        // activity!! throws if the fragment is no longer attached when the tap arrives.
        val fragmentActivity: FragmentActivity = activity!!
        alternate.show(fragmentActivity.supportFragmentManager, "AlternateBillingInfo")
    }

    override fun onClick(p0: View?) {

        // Ids other than the three links are ignored.
        when (p0!!.id) {
            R.id.tvPrivacy -> startActivity((Intent(context,PrivacyPolicy::class.java)))
            R.id.tvTerm -> startActivity((Intent(context,TermsnConditions::class.java)))
            R.id.tvFaq -> startActivity((Intent(context, FAQActivity::class.java)))
        }
    }
}
