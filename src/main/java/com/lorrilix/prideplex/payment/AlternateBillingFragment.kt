/*
 * Shows a bottom sheet where the user picks between the app's own checkout and Google Play billing
 * for one pack. onViewCreated reads the PackGroup and PackItem from the arguments. From
 * PacksFragment.isSDK and the pack's PAYMENT_MODES, it decides which of the two option rows to
 * show and records in two flags where the app checkout should lead. onClick then either hands the
 * Google mode's charge code, validity and price to the hosting PacksActivity, or navigates to one
 * of three checkout screens with a bundle built from the pack. The flags are only meaningful after
 * onViewCreated has run.
 */
package com.lorrilix.prideplex.payment

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController
import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.payment.model.PackGroup
import com.lorrilix.prideplex.payment.model.PackItem
import com.lorrilix.prideplex.payment.razorpay_sdk.PackDetailFragment
import com.lorrilix.prideplex.payment.razorpay_sdk.PacksActivity
import com.lorrilix.prideplex.payment.razorpay_sdk.PacksFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Both option rows register this fragment as their click listener, so onClick dispatches on the id
 * of the tapped view.
 */
class AlternateBillingFragment : BottomSheetDialogFragment(), View.OnClickListener {


    private lateinit var packGroup: PackGroup
    private lateinit var packItem: PackItem
    /**
     * Together with isSelectPaymentOption, this flag picks the app row's destination in onClick:
     * select-option is checked first, then choose-mode, otherwise pack detail. Both start false,
     * so any path that leaves them untouched ends at pack detail.
     */
    private var isChoosePaymentMode: Boolean = false
    private var isSelectPaymentOption: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, which is why it sits in onCreate rather
        // than in the view callbacks.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_alternate_billing, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The keys "PackGroup" and "PackItem" must match those AlternateBillingInfoFragment puts
        // in; missing arguments throw here through the !! operator.
        packGroup = arguments!!.getSerializable("PackGroup") as PackGroup
        packItem = arguments!!.getSerializable("PackItem") as PackItem
        // Lets links embedded in the info text respond to taps.
        requireView().findViewById<TextView>(R.id.tvInfo).movementMethod = LinkMovementMethod.getInstance()

        // In SDK mode the rows depend on the mode count. For example, modes [GOOGLE, X, Y] show
        // both rows and, being more than two, send the app row to the mode chooser; [GOOGLE, X]
        // also show both rows but lead to pack detail.
        if (PacksFragment.isSDK == "1") {
            if (packItem.PAYMENT_MODES.size > 1) {
                requireView().findViewById<ConstraintLayout>(R.id.layoutApp).visibility = View.VISIBLE
                // The visibility test compares PACK_TYPE case-sensitively, while onClick matches
                // "GOOGLE" ignoring case.
                if (packItem.PAYMENT_MODES.indexOfFirst { it.PACK_TYPE =="GOOGLE"} > -1){
                    requireView().findViewById<ConstraintLayout>(R.id.layoutGooglePlay).visibility = View.VISIBLE
                }else{
                    requireView().findViewById<ConstraintLayout>(R.id.layoutGooglePlay).visibility = View.GONE
                }
                if (packItem.PAYMENT_MODES.size > 2){
                    isChoosePaymentMode = true
                    isSelectPaymentOption = false
                }else{
                    isChoosePaymentMode = false
                    isSelectPaymentOption = false
                }
            }else if (packItem.PAYMENT_MODES[0].PACK_TYPE.equals("GOOGLE", true)){
                requireView().findViewById<ConstraintLayout>(R.id.layoutApp).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.layoutGooglePlay).visibility = View.VISIBLE
            }else{
                requireView().findViewById<ConstraintLayout>(R.id.layoutGooglePlay).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.layoutApp).visibility = View.VISIBLE
                isChoosePaymentMode = false
                isSelectPaymentOption = false
            }
        }else {
            requireView().findViewById<ConstraintLayout>(R.id.layoutApp).visibility = View.VISIBLE
            if (packItem.PAYMENT_MODES.indexOfFirst { it.PACK_TYPE =="GOOGLE"} > -1){
                requireView().findViewById<ConstraintLayout>(R.id.layoutGooglePlay).visibility = View.VISIBLE
            }else{
                requireView().findViewById<ConstraintLayout>(R.id.layoutGooglePlay).visibility = View.GONE
            }
            isChoosePaymentMode = false
            isSelectPaymentOption = true
        }

        requireView().findViewById<ConstraintLayout>(R.id.layoutApp).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.layoutGooglePlay).setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        when (p0!!.id) {
            R.id.layoutGooglePlay ->{
                dismiss()
                // The first Google mode is looked up again here rather than inferred from row
                // visibility; if there is none, the sheet just closes.
                val index = packItem.PAYMENT_MODES.indexOfFirst { it.PACK_TYPE.equals("GOOGLE", true) }
                if (index > -1) {
                    // Stores the charge code, validity and price in PacksActivity's static fields
                    // before starting the purchase; the cast requires the host activity to be a
                    // PacksActivity.
                    PacksActivity.googlePackId = packItem.PAYMENT_MODES[index].PM_CHARGECODE
                    PacksActivity.validyInDays = packItem.PAYMENT_MODES[index].PM_VALIDITY
                    PacksActivity.mPrice = packItem.PAYMENT_MODES[index].PM_PRICE
                    (context as PacksActivity).getSelectedProductFromGoogle(
                        packItem.PAYMENT_MODES[index].PM_CHARGECODE, packItem.PAYMENT_MODES[index].PM_AUTORENEWFLAG,
                        packItem.PAYMENT_MODES[index].PM_VALIDITY, packItem.PAYMENT_MODES[index].PM_PRICE
                    )
                }
            }
            R.id.layoutApp ->{
                dismiss()
                // Resets the coupon and voucher held statically by PackDetailFragment before the
                // next checkout screen opens.
                PackDetailFragment.selectedCoupon = null
                PackDetailFragment.selectedVoucher = null
                // These bundle keys match the ones built in AlternateBillingInfoFragment's direct
                // checkout path.
                val arguments = Bundle()
                arguments.putSerializable("PACK_ITEM", packItem)
                arguments.putString("GROUP_NAME", packGroup.name)
                arguments.putStringArrayList("GROUP_DESCRIPTION", packGroup.GROUP_DESCRIPTION)
                arguments.putString("CHANNEL_LIST", packGroup.PMV_CHANNEL_LIST)
                // Select-option wins if both flags were true, though onViewCreated never sets
                // both.
                if (isSelectPaymentOption) {
                    findNavController().navigate(R.id.selectPaymentOption, arguments)
                }else if (isChoosePaymentMode){
                    findNavController().navigate(R.id.choosePaymentModeFragment, arguments)
                } else {
                    findNavController().navigate(R.id.packDetailFragment, arguments)
                }
            }
        }
    }
}
