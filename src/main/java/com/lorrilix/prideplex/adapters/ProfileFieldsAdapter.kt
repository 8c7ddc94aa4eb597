/*
 * Shows a profile's additional fields as rows of title and value, taken from
 * additionalField.result.additionalFieldData. The result is asserted non-null with !! in both the
 * count and the bind. A null result therefore throws NullPointerException as soon as the list asks
 * for its size.
 */
package com.lorrilix.prideplex.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.models.Profile.AdditionalField

class ProfileFieldsAdapter(private val context: Context, private val additionalField: AdditionalField) :
    RecyclerView.Adapter<ProfileFieldsAdapter.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvText = view.findViewById<TextView>(R.id.tvText)
        val tvValue = view.findViewById<TextView>(R.id.tvValue)
    }

    override fun getItemCount(): Int {
        // A null data list gives 0 rows, so onBindViewHolder is never called for it. That is why
        // the !! on the list inside the bind holds.
        return if (additionalField.result!!.additionalFieldData != null)
            additionalField.result!!.additionalFieldData!!.size else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.custom_profile_fields_layout, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvText.setText(additionalField.result!!.additionalFieldData!![position].title)
        // A null or empty fieldValue sets the text to "" explicitly, which clears any value left
        // in a recycled holder.
        if (additionalField.result!!.additionalFieldData!![position].fieldValue.isNullOrEmpty())
            holder.tvValue.setText("") else holder.tvValue.setText(
            additionalField.result!!.additionalFieldData!![position].fieldValue
        )
    }
}
