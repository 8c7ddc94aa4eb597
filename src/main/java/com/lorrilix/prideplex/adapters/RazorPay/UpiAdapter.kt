package com.lorrilix.prideplex.adapters.RazorPay

/**
 * The taps on the UPI apps of a payment-mode row, which PackDetailFragment takes. No row lists the
 * apps (the UPI row opens the UPI flows instead); they would be listed as WalletAdapter lists the
 * wallets.
 */
class UpiAdapter {

    /**
     * parentPosition is the payment-mode row, and position is the app within it.
     */
    interface ItemUpiClick {
        fun itemUpiClick(parentPosition: Int, position: Int)
    }
}
