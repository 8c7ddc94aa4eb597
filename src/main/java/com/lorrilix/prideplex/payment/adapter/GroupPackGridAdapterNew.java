/*
 * Binds the packs of a single group into rows of a RecyclerView. Each row's four text views are
 * filled from one PackItem, and a tap is forwarded to the ClickEvents callback together with the
 * owning group. The group passed to the constructor is the only data source: getItemCount and
 * onBindViewHolder both read its PACKS list by position.
 */
package com.lorrilix.prideplex.payment.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.payment.model.PackGroup;
import com.lorrilix.prideplex.payment.model.PackItem;

/**
 * The packs of one group: name, price (with the undiscounted price struck through when there is a
 * discount) and validity. A tap reports the group and the pack.
 */
public class GroupPackGridAdapterNew extends RecyclerView.Adapter<GroupPackGridAdapterNew.ViewHolder> {

    /**
     * Each bound row calls planClicked with this adapter's group and that row's pack.
     */
    public interface ClickEvents {
        void planClicked(PackGroup packGroup, PackItem packItem);
    }

    private final Context context;
    private final PackGroup packGroup;
    private final ClickEvents clickEvents;

    public GroupPackGridAdapterNew(Context context, PackGroup packGroup, ClickEvents clickEvents) {
        this.context = context;
        this.packGroup = packGroup;
        this.clickEvents = clickEvents;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_pack_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final PackItem packItem = packGroup.PACKS.get(position);
        // A null currency gives no prefix; otherwise a trailing space separates it from the
        // amount, e.g. CURRENCY "INR" and PM_PRICE "99" show "INR 99".
        String currency = packItem.getCURRENCY() == null ? "" : packItem.getCURRENCY() + " ";
        holder.tvPackName.setText(packItem.getPMV_VAL_DES());
        holder.tvPackPrice.setText(currency + packItem.getPM_PRICE());
        String discount = packItem.getPCH_IS_DISCOUNT();
        // PCH_IS_DISCOUNT holds the struck-through price, and null, empty or "0" means no
        // discount. With "149" the row shows "INR 99" and, struck through, "INR 149".
        if (discount != null && !discount.isEmpty() && !discount.equals("0")) {
            holder.tvPackPriceDiscounted.setVisibility(View.VISIBLE);
            holder.tvPackPriceDiscounted.setPaintFlags(holder.tvPackPriceDiscounted.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvPackPriceDiscounted.setText(currency + discount);
        } else {
            // Visibility is set in both branches because holders are recycled and may still show a
            // previous row's discount.
            holder.tvPackPriceDiscounted.setVisibility(View.GONE);
        }
        holder.tvPackValidity.setText("VALIDITY: " + packItem.getPM_VALIDITY() + " days");
        // The listener is replaced on each bind so that a recycled row reports its current pack.
        holder.itemView.setOnClickListener(v -> clickEvents.planClicked(packGroup, packItem));
    }

    @Override
    public int getItemCount() {
        // A null PACKS list counts as empty, and onBindViewHolder is then never called.
        return packGroup.PACKS == null ? 0 : packGroup.PACKS.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvPackName;
        final TextView tvPackPrice;
        final TextView tvPackPriceDiscounted;
        final TextView tvPackValidity;

        ViewHolder(View view) {
            super(view);
            tvPackName = view.findViewById(R.id.tvPackName);
            tvPackPrice = view.findViewById(R.id.tvPackPrice);
            tvPackPriceDiscounted = view.findViewById(R.id.tvPackPriceDiscounted);
            tvPackValidity = view.findViewById(R.id.tvPackValidity);
        }
    }
}
