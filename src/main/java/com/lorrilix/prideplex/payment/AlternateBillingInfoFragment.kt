/*
 * Shows an explanatory bottom sheet before checkout for a pack, worded differently depending on
 * whether the pack offers a Google Play payment mode. onViewCreated reads the PackGroup and
 * PackItem arguments and computes isGooglePlayAvailable with the same rule
 * AlternateBillingFragment uses for its Google row. It then sets the title, two info lines and the
 * button label from string resources. Continue either opens AlternateBillingFragment with the same
 * two arguments or, when there is no Google mode, skips that choice and navigates straight to a
 * checkout screen. Learn More opens an external help page.
 */
package com.lorrilix.prideplex.payment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.payment.model.PackGroup
import com.lorrilix.prideplex.payment.model.PackItem
import com.lorrilix.prideplex.payment.razorpay_sdk.PackDetailFragment
import com.lorrilix.prideplex.payment.razorpay_sdk.PacksFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class AlternateBillingInfoFragment : BottomSheetDialogFragment(), View.OnClickListener {
    private lateinit var packGroup: PackGroup
    private lateinit var packItem: PackItem
    /**
     * Computed once in onViewCreated and reused by onClick, so the text shown and the Continue
     * action follow the same decision.
     */
    private var isGooglePlayAvailable: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_alternate_billing_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        packGroup = arguments!!.getSerializable("PackGroup") as PackGroup
        packItem = arguments!!.getSerializable("PackItem") as PackItem
        // In SDK mode with exactly one mode the match ignores case; in every other case only a
        // PACK_TYPE of exactly "GOOGLE" counts. For example, a single mode "google" in SDK mode
        // gives true, while two modes where one is "google" give false.
        isGooglePlayAvailable = if (PacksFragment.isSDK == "1") {
            if (packItem.PAYMENT_MODES.size > 1) {
                packItem.PAYMENT_MODES.indexOfFirst { it.PACK_TYPE == "GOOGLE" } > -1
            } else packItem.PAYMENT_MODES[0].PACK_TYPE.equals("GOOGLE", true)
        } else {

            packItem.PAYMENT_MODES.indexOfFirst { it.PACK_TYPE == "GOOGLE" } > -1
        }
        // The Google case uses the plain billing_info strings and a continue label; otherwise the
        // variants ending in _dg and the got_it label are used.
        if (isGooglePlayAvailable) {
            requireView().findViewById<TextView>(R.id.tvTitle).setText(requireActivity().getString(R.string.billing_info_title))
            requireView().findViewById<TextView>(R.id.tvInfo1).setText(requireActivity().getString(R.string.billing_info_1))
            requireView().findViewById<TextView>(R.id.tvInfo2).setText(
                requireActivity().getString(
                    R.string.billing_info_2
                )
            )
            requireView().findViewById<Button>(R.id.btnContinue).setText(
                requireActivity().getString(
                    R.string.continue_btn
                )
            )
        } else {
            requireView().findViewById<TextView>(R.id.tvTitle).setText(requireActivity().getString(R.string.billing_info_title_dg))
            requireView().findViewById<TextView>(R.id.tvInfo1).setText(requireActivity().getString(R.string.billing_info_1_dg))
            requireView().findViewById<TextView>(R.id.tvInfo2).setText(requireActivity().getString(R.string.billing_info_2_dg))
            requireView().findViewById<Button>(R.id.btnContinue).setText(
                requireActivity().getString(
                    R.string.got_it
                )
            )
        }
        requireView().findViewById<Button>(R.id.btnLearnMore).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnContinue).setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        when (p0!!.id) {
            R.id.btnLearnMore -> {
                // Opens a fixed help page through ACTION_VIEW; startActivity throws
                // ActivityNotFoundException if no installed app handles the intent.
                val browserIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://support.google.com/googleplay/answer/11174377")
                )
                startActivity(browserIntent)
            }
            R.id.btnContinue -> {
                dismiss()
                if (isGooglePlayAvailable) {
                    // AlternateBillingFragment reads the "PackGroup" and "PackItem" keys in its
                    // onViewCreated, so the names must stay in step. The sheet is shown on the
                    // activity's supportFragmentManager under the tag "AlternateBilling".
                    val alternateBillingFragment = AlternateBillingFragment()
                    val arguments = Bundle()
                    arguments.putSerializable("PackGroup", packGroup)
                    arguments.putSerializable("PackItem", packItem)
                    alternateBillingFragment.arguments = arguments
                    alternateBillingFragment.show(
                        requireActivity().supportFragmentManager,
                        "AlternateBilling"
                    )
                } else {
                    dismiss()
                    // Clears the coupon and voucher stored statically in PackDetailFragment; the
                    // bundle below uses the same keys as AlternateBillingFragment's app path.
                    PackDetailFragment.selectedCoupon = null
                    PackDetailFragment.selectedVoucher = null
                    val arguments = Bundle()
                    arguments.putSerializable("PACK_ITEM", packItem)
                    arguments.putString("GROUP_NAME", packGroup.name)
                    arguments.putStringArrayList("GROUP_DESCRIPTION", packGroup.GROUP_DESCRIPTION)
                    arguments.putString("CHANNEL_LIST", packGroup.PMV_CHANNEL_LIST)
                    // Routing here differs from AlternateBillingFragment. In SDK mode, any count
                    // above one goes to the mode chooser, so two modes reach
                    // choosePaymentModeFragment, whereas there two modes reach packDetailFragment.
                    // A single mode always goes to pack detail.
                    if (packItem.PAYMENT_MODES.size > 1) {
                        if (PacksFragment.isSDK == "1") {
                            findNavController().navigate(R.id.choosePaymentModeFragment, arguments)
                        } else {
                            findNavController().navigate(R.id.selectPaymentOption, arguments)
                        }
                    } else {
                        findNavController().navigate(R.id.packDetailFragment, arguments)
                    }
                }
            }
        }
    }
}
