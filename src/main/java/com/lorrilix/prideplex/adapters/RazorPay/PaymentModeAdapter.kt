/*
 * Lists the payment modes on the pack detail screen and expands a row to show its own options when
 * that mode's isOpen flag is set. Binding picks a branch by a keyword in the mode name. UPI rows
 * show choose and enter actions, card rows show debit and credit entries, and wallet rows hold a
 * nested four-column grid backed by WalletAdapter. Toggles and UPI actions call back into
 * PackDetailFragment through ItemClick. Net banking and card choices navigate away from
 * packDetailFragment with the static PackDetailFragment.packItem in the bundle. This adapter never
 * changes isOpen itself; it only sends the fragment the value it wants.
 */
package com.lorrilix.prideplex.adapters.RazorPay

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.payment.razorpay_sdk.Model.PaymentModes
import com.lorrilix.prideplex.payment.razorpay_sdk.PackDetailFragment
import java.io.Serializable

class PaymentModeAdapter(
    private val context: Context,
    private val paymentsModeArrayList: ArrayList<PaymentModes>,
    private val packDetailFragment: PackDetailFragment,
) :
    RecyclerView.Adapter<PaymentModeAdapter.ViewHolder>() {
    /**
     * Holds the same fragment as packDetailFragment, seen through the ItemClick interface.
     * PackDetailFragment must implement it for this assignment to compile.
     */
    private var itemClick: ItemClick

    init {
        itemClick = packDetailFragment
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val layoutOuter: ConstraintLayout = view.findViewById(R.id.layoutOuter)
        val tvMode: TextView = view.findViewById(R.id.tvMode)
        val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)
        val tvChooseUpi: TextView = view.findViewById(R.id.tvChooseUpi)
        val tvEnterUpi: TextView = view.findViewById(R.id.tvEnterUpi)
        val ivUpi: ImageView = view.findViewById(R.id.ivUpi)
        val layoutRecurring: ConstraintLayout = view.findViewById(R.id.layoutRecurring)
        val ivBg: ImageView = view.findViewById(R.id.ivBg)
        val ivCheck: ImageView = view.findViewById(R.id.ivCheck)
        val tvText: TextView = view.findViewById(R.id.tvText)
        val layoutDebit: ConstraintLayout = view.findViewById(R.id.layoutDebit)
        val layoutCredit: ConstraintLayout = view.findViewById(R.id.layoutCredit)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(
                R.layout.custom_payment_mode_layout,
                parent,
                false
            )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return paymentsModeArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvMode.text = paymentsModeArrayList[position].mode
        Glide.with(context)
            .load(paymentsModeArrayList[position].image)
            .into(holder.ivIcon)

        // Keywords are matched case-insensitively as substrings, in this order, so a name
        // containing both "upi" and "card" takes the UPI branch. A reused row first loses what
        // another mode showed in it.
        holder.recyclerView.visibility = View.GONE
        holder.layoutDebit.visibility = View.GONE
        holder.layoutCredit.visibility = View.GONE
        holder.tvChooseUpi.visibility = View.GONE
        holder.tvEnterUpi.visibility = View.GONE
        holder.ivUpi.visibility = View.GONE
        when {
            // Every mode must have a non-null name, or the !! here throws during binding.
            paymentsModeArrayList[position].mode!!.contains("upi", true) -> {
                // An open UPI row shows the choose and enter actions and the UPI image. The nested
                // list stays hidden whether the row is open or closed.
                if (paymentsModeArrayList[position].isOpen) {
                    holder.tvChooseUpi.visibility = View.VISIBLE
                    holder.tvEnterUpi.visibility = View.VISIBLE
                    holder.ivUpi.visibility = View.VISIBLE
                    holder.layoutRecurring.visibility = View.GONE
                } else {
                    holder.recyclerView.visibility = View.GONE
                    holder.tvChooseUpi.visibility = View.GONE
                    holder.tvEnterUpi.visibility = View.GONE
                    holder.ivUpi.visibility = View.GONE
                    holder.layoutRecurring.visibility = View.GONE
                }

                // Reads the UPI entry at the fragment's static upiSelectedPosition and asks for
                // the opposite recurring value: 1 becomes 0 and any other value becomes 1. When
                // tapped, upiList must be non-null and that index must be in range.
                holder.layoutRecurring.setOnClickListener {
                    if (paymentsModeArrayList[position].upiList!![PackDetailFragment.upiSelectedPosition].isRecurring == 1) {
                        itemClick.changeRecurring(position, 0)
                    } else {
                        itemClick.changeRecurring(position, 1)
                    }
                }
            }

            // An open card row shows the debit and credit entries. Their own click listeners,
            // further down, do the navigation.
            paymentsModeArrayList[position].mode!!.contains("card", true) -> {
                if (paymentsModeArrayList[position].isOpen) {
                    holder.recyclerView.visibility = View.GONE
                    holder.layoutDebit.visibility = View.VISIBLE
                    holder.layoutCredit.visibility = View.VISIBLE
                } else {
                    holder.recyclerView.visibility = View.GONE
                    holder.layoutDebit.visibility = View.GONE
                    holder.layoutCredit.visibility = View.GONE
                }

                holder.layoutRecurring.visibility = View.GONE
            }

            paymentsModeArrayList[position].mode!!.contains("wallet", true) -> {
                if (paymentsModeArrayList[position].isOpen) {
                    holder.recyclerView.visibility = View.GONE
                    holder.layoutDebit.visibility = View.GONE
                    // A new GridLayoutManager with 4 spans and a new WalletAdapter are made on
                    // every bind of an open wallet row. The WalletAdapter receives the fragment
                    // and this row's position along with the wallet list, which must be non-null.
                    holder.recyclerView.visibility = View.VISIBLE
                    holder.recyclerView.layoutManager = GridLayoutManager(context, 4)
                    val walletAdapter: WalletAdapter = WalletAdapter(
                        context,
                        paymentsModeArrayList[position].walletsList!!,
                        packDetailFragment,
                        position
                    )
                    holder.recyclerView.adapter = walletAdapter
                    holder.layoutRecurring.visibility = View.GONE
                } else {
                    holder.recyclerView.visibility = View.GONE
                    holder.layoutRecurring.visibility = View.GONE
                }

                // Same toggle as the UPI row, but read from walletsList at
                // PackDetailFragment.walletSelectedPosition. For example, isRecurring 0 there
                // requests 1.
                holder.layoutRecurring.setOnClickListener {
                    if (paymentsModeArrayList[position].walletsList!![PackDetailFragment.walletSelectedPosition].isRecurring == 1) {
                        itemClick.changeRecurring(position, 0)
                    } else {
                        itemClick.changeRecurring(position, 1)
                    }
                }
            }

            else -> {
                // A mode that matches none of the keywords, such as a net banking mode, has no
                // inline content to expand.
                holder.layoutRecurring.visibility = View.GONE
            }
        }

        holder.itemView.setOnClickListener {
            // Net banking does not expand in place; it opens the net banking screen with this
            // mode's bank list. The destination check matters because navigate throws when the
            // action id is unknown from the current destination, as after a second quick tap.
            if (paymentsModeArrayList[position].mode!!.contains("banking", true)) {
                val currentDestination: NavDestination =
                    Navigation.findNavController(it).currentDestination!!
                if (currentDestination.id == R.id.packDetailFragment) {
                    val bundle = Bundle()
                    // packItem comes from a static on PackDetailFragment. The cast to
                    // Serializable? lets a null value into the bundle but throws if the object is
                    // not Serializable.
                    bundle.putSerializable("PACK_ITEM", PackDetailFragment.packItem as Serializable?)
                    bundle.putParcelableArrayList(
                        "NET_BANKING",
                        paymentsModeArrayList[position].netBankingList
                    )
                    Navigation.findNavController(it)
                        .navigate(R.id.action_packDetailFragment_to_netBankingFragment, bundle)
                }
            } else {
                // Every other mode asks the fragment to flip its open state by sending the inverse
                // of isOpen. For example, tapping a closed UPI row sends true.
                itemClick.paymentModeItemClick(position, !paymentsModeArrayList[position].isOpen)
            }
        }

        // Both UPI actions are left entirely to the fragment: tvChooseUpi calls openUpiDialog and
        // tvEnterUpi calls openDialog.
        holder.tvChooseUpi.setOnClickListener {
            itemClick.openUpiDialog()
        }

        holder.tvEnterUpi.setOnClickListener {
            itemClick.openDialog()
        }

        // Debit and credit lead to the same card destination and differ only in the CARD_TYPE
        // string. Both use the same destination guard as net banking.
        holder.layoutDebit.setOnClickListener {
            val currentDestination: NavDestination =
                Navigation.findNavController(it).currentDestination!!
            if (currentDestination.id == R.id.packDetailFragment) {
                val bundle = Bundle()
                bundle.putSerializable("PACK_ITEM", PackDetailFragment.packItem as Serializable?)
                bundle.putString("CARD_TYPE", "Debit Card")
                Navigation.findNavController(it)
                    .navigate(R.id.action_packDetailFragment_to_cardFragment, bundle)
            }
        }

        // Same as the debit entry, but with CARD_TYPE set to "Credit Card".
        holder.layoutCredit.setOnClickListener {
            val currentDestination: NavDestination =
                Navigation.findNavController(it).currentDestination!!
            if (currentDestination.id == R.id.packDetailFragment) {
                val bundle = Bundle()
                bundle.putSerializable("PACK_ITEM", PackDetailFragment.packItem as Serializable?)
                bundle.putString("CARD_TYPE", "Credit Card")
                Navigation.findNavController(it)
                    .navigate(R.id.action_packDetailFragment_to_cardFragment, bundle)
            }
        }
    }

    /**
     * The host fragment implements these callbacks. changeRecurring takes the target value, 0 or
     * 1, not a toggle request, and paymentModeItemClick takes the open state wanted.
     */
    interface ItemClick {
        fun paymentModeItemClick(position: Int, isOpen: Boolean)
        fun openDialog()
        fun openUpiDialog()
        fun changeRecurring(position: Int, isRecurring: Int)
    }
}
