/*
 * Shows one radio button for each attribute string of a single profile field. The button whose
 * text equals the field's current value, ignoring case, is checked. A tap reports both the parent
 * field's position and the option's position to UpdateProfileActivity through ChildItemClick, so
 * one activity can handle choices from several nested lists.
 */
package com.lorrilix.prideplex.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.activities.UpdateProfileActivity

class AdditionChildFieldsAdapter(
    private val context: Context,
    private val attributes: ArrayList<String>,
    private val parentPosition: Int,
    private val fieldValue: String,
    updateProfileActivity: UpdateProfileActivity
) : RecyclerView.Adapter<AdditionChildFieldsAdapter.ViewHolder>() {

    interface ChildItemClick {
        fun childClick(parentPosition: Int, position: Int)
    }

    /**
     * This cast throws at construction if the activity does not implement ChildItemClick.
     */
    private val childItemClick: ChildItemClick = updateProfileActivity as ChildItemClick


    override fun getItemCount(): Int {
        return attributes.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.custom_addition_fields_radio_layout, parent, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.radioButton.text = attributes[position]
        // For example, a fieldValue of "blue" checks the option "Blue". If nothing matches, no
        // button is checked. Duplicate matching options are all checked.
        holder.radioButton.isChecked =
            fieldValue.equals(attributes[position], ignoreCase = true)
        // The checked state comes only from fieldValue. A new choice shows only after the activity
        // supplies the new value and the list is bound again.
        holder.radioView.setOnClickListener {
            childItemClick.childClick(parentPosition, position)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val radioButton: RadioButton = view.findViewById(R.id.radioButton)
        val radioView: View = view.findViewById(R.id.radioView)
    }
}
