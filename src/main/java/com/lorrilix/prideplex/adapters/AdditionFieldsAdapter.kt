/*
 * Builds the list of extra profile form fields from the additional-field data, and each row shows
 * as one of three kinds: a plain text input, a text box that opens a calendar, or a group of radio
 * options. Values are not written back into the data here. The host activity, used as ItemClick,
 * receives typed text through updateFieldValue and calendar taps through openCalender. Radio
 * choices go to a nested AdditionChildFieldsAdapter that is built for each radio row. Once
 * result.btnClicked is set, every later bind shows the row's error text if a required field still
 * has no value.
 */
package com.lorrilix.prideplex.adapters

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.activities.UpdateProfileActivity
import com.lorrilix.prideplex.models.Profile.AdditionalField
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class AdditionFieldsAdapter(
    private val context: Context,
    private val additionalField: AdditionalField,
    private val updateProfileActivity: UpdateProfileActivity
) : RecyclerView.Adapter<AdditionFieldsAdapter.ViewHolder>() {


    private lateinit var additionChildFieldsAdapter: AdditionChildFieldsAdapter
    /**
     * The cast runs when the adapter is constructed, so an activity that does not implement
     * ItemClick fails right away with a ClassCastException.
     */
    private val itemClick: ItemClick = updateProfileActivity as ItemClick

    override fun getItemCount(): Int {
        // result must be non-null here, but a null additionalFieldData list gives an empty list
        // instead of a crash.
        return if (additionalField.result!!.additionalFieldData != null) {
            additionalField.result!!.additionalFieldData!!.size
        } else {
            0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.custom_addition_fields_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows are never recycled, so a holder is never handed to another position. This keeps the
        // TextWatcher added below, which captures this position, from reporting edits under a
        // different row's index.
        holder.setIsRecyclable(false)

        // Types are matched ignoring case. A type that matches no branch leaves the row's views
        // exactly as the layout inflated them.
        when {

            additionalField.result!!.additionalFieldData!![position].type.equals(
                "input",
                true
            )
            -> {
                holder.clRadio.visibility = View.GONE
                holder.etView.visibility = View.GONE
                holder.textField.visibility = View.VISIBLE

                holder.textField.setHint(additionalField.result!!.additionalFieldData!![position].title)

                // The box is filled only when there is a stored value, so an empty or null value
                // leaves the inflated text untouched.
                if (!additionalField.result!!.additionalFieldData!![position].fieldValue.isNullOrEmpty()) {
                    holder.etField.text =
                        Editable.Factory.getInstance()
                            .newEditable(
                                additionalField.result!!.additionalFieldData!![position].fieldValue
                            )
                }

                holder.etField.addTextChangedListener(object : TextWatcher {

                    override fun afterTextChanged(s: Editable?) {
                        // Every edit reports the whole trimmed text for this position. For
                        // example, typing " ab " sends "ab", and the activity decides what to
                        // store.
                        itemClick.updateFieldValue(position, holder.etField.text!!.trim().toString())
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                })
            }

            additionalField.result!!.additionalFieldData!![position].type.equals(
                "input_calender",
                true
            ) -> {
                holder.clRadio.visibility = View.GONE
                holder.etView.visibility = View.VISIBLE
                holder.textField.visibility = View.VISIBLE

                holder.textField.setHint(additionalField.result!!.additionalFieldData!![position].title)
                // The text box cannot take focus, so no keyboard opens. The etView overlay, made
                // visible above, takes the tap instead.
                holder.etField.isFocusable = false
                holder.etField.isFocusableInTouchMode = false

                if (!additionalField.result!!.additionalFieldData!![position].fieldValue.isNullOrEmpty()) {
                    holder.etField.text =
                        Editable.Factory.getInstance()
                            .newEditable(
                                additionalField.result!!.additionalFieldData!![position].fieldValue
                            )
                }

                holder.etView.setOnClickListener {
                    itemClick.openCalender(position)
                }
            }

            additionalField.result!!.additionalFieldData!![position].type.equals(
                "radio",
                true
            ) -> {
                holder.textField.visibility = View.GONE
                holder.etView.visibility = View.GONE
                holder.clRadio.visibility = View.VISIBLE

                holder.tvRadio.setHint(additionalField.result!!.additionalFieldData!![position].title)

                holder.recyclerViewRadio.visibility = View.VISIBLE

                if (!additionalField.result!!.additionalFieldData!![position].attributes.isNullOrEmpty()) {

                    // More than three options use two columns; otherwise three. For example, four
                    // options lay out as 2×2, while three fit one row.
                    if (additionalField.result!!.additionalFieldData!![position].attributes!!.size > 3) {
                        holder.recyclerViewRadio.layoutManager =
                            GridLayoutManager(context, 2)
                    } else {
                        holder.recyclerViewRadio.layoutManager =
                            GridLayoutManager(context, 3)
                    }

                    // A missing value becomes "", so the child adapter always gets a non-null
                    // string to compare options against.
                    val fieldValue =
                        if (additionalField.result!!.additionalFieldData!![position].fieldValue.isNullOrEmpty()) {
                            ""
                        } else {
                            additionalField.result!!.additionalFieldData!![position].fieldValue!!
                        }

                    // This field is overwritten for each radio row bound, so it only ever refers
                    // to the most recently bound row's child adapter.
                    additionChildFieldsAdapter = AdditionChildFieldsAdapter(
                        context,
                        additionalField.result!!.additionalFieldData!![position].attributes!!,
                        position,
                        fieldValue,
                        updateProfileActivity
                    )
                    // When attributes is null or empty, this step is skipped, and the visible
                    // option list stays without an adapter.
                    holder.recyclerViewRadio.adapter = additionChildFieldsAdapter

                }

            }
        }

        // After a submit attempt, flag required fields that are still empty
        if (additionalField.result!!.btnClicked) {
            // Only the exact string "1" marks a field as required; any other value is treated as
            // optional. Before btnClicked is set, tvError keeps its inflated visibility.
            if (additionalField.result!!.additionalFieldData!![position].isRequired == "1") {
                if (additionalField.result!!.additionalFieldData!![position].fieldValue.isNullOrEmpty()) {
                    holder.tvError.visibility = View.VISIBLE
                    holder.tvError.text =
                        additionalField.result!!.additionalFieldData!![position].errorMessage
                } else {
                    holder.tvError.visibility = View.GONE
                }
            } else {
                holder.tvError.visibility = View.GONE
            }
        }
    }

    /**
     * Finds the views for all three row kinds once, and onBindViewHolder then switches which group
     * is visible.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textField: TextInputLayout = view.findViewById(R.id.textField)
        val etField: TextInputEditText = view.findViewById(R.id.etField)
        val etView: View = view.findViewById(R.id.etView)
        val clRadio: ConstraintLayout = view.findViewById(R.id.clRadio)
        val tvRadio: TextView = view.findViewById(R.id.tvRadio)
        val recyclerViewRadio: RecyclerView = view.findViewById(R.id.recyclerViewRadio)
        val tvError: TextView = view.findViewById(R.id.tvError)

    }

    /**
     * Positions passed to these callbacks are indexes into additionalFieldData, and the
     * implementer is expected to update that entry.
     */
    interface ItemClick {
        fun openCalender(position: Int)
        fun updateFieldValue(position: Int, value: String)
    }

}
