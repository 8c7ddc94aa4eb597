/*
 * Shows the result of a payment in a custom dialog that the user can only close with its single
 * button. The status flag picks the content. On success it shows the message with the payment and
 * order ids, and Continue opens MySubscriptionActivity and finishes the given PacksActivity. On
 * failure it shows the message, and Try Again just closes the dialog.
 */
package com.lorrilix.prideplex.payment.razorpay_sdk

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.subscription.MySubscriptionActivity

class PaymentDialog(
    context: Context,
    private var status: Boolean,
    private var paymentId: String?,
    private var orderId: String?,
    private var msg: String,
    private var packsActivity: PacksActivity?
) : Dialog(context) {

    private val TAG = PaymentDialog::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.custom_payment_status_dialog)
        // Back presses and outside taps do not close the dialog, so the button is the only way
        // out.
        setCancelable(false)
        // Colour 0 is fully transparent, so the layout's own background shows instead of the
        // default dialog frame.
        window!!.setBackgroundDrawable(ColorDrawable(0))
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        val tvMsg = findViewById<TextView>(R.id.tvMsg)
        val tvText = findViewById<TextView>(R.id.tvText)
        val ivSuccess = findViewById<ImageView>(R.id.ivSuccess)
        val btnContinue = findViewById<Button>(R.id.btnContinue)
        try {
            if (status) {
                tvTitle.setText(R.string.subscription_success_title)
                ivSuccess.setImageResource(R.drawable.success_icon)
                tvMsg.text = msg
                tvText.visibility = View.VISIBLE
                tvText.text = "Payment Id: $paymentId\nOrder Id: $orderId"
                btnContinue.text = "Continue"
                btnContinue.setOnClickListener {
                    // The dialog closes before navigating. When packsActivity is null, only the
                    // subscription screen opens and nothing is finished.
                    cancel()
                    context.startActivity(
                        Intent(context, MySubscriptionActivity::class.java)
                    )
                    packsActivity?.finish()
                }
            } else {
                tvTitle.setText(R.string.subscription_failure_title)
                ivSuccess.setImageResource(R.drawable.failure_icon)
                tvText.visibility = View.GONE
                tvMsg.text = msg
                btnContinue.text = "Try Again"
                btnContinue.setOnClickListener { cancel() }
            }
        } catch (throwable: Exception) {
            // Any failure while filling the views, such as calling a method on a missing view, is
            // only logged, and the dialog stays as inflated.
            Log.e(TAG, "onCreate: $throwable")
        }
    }
}
