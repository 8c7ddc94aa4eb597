package com.lorrilix.prideplex.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.models.AllVoucherModel;

import java.util.Collections;
import java.util.List;

/**
 * Rows of saved vouchers under the "VOUCHER CODE" and "VALID TILL" headings: the voucher's name or
 * brand with its deal, its code and the date it is valid till.
 */
public class SelectionVoucherAdapter extends ItemRowsAdapter<AllVoucherModel> {

    public SelectionVoucherAdapter(List<AllVoucherModel> vouchers, Context context) {
        // A null list is shown as an empty one.
        super(context, R.layout.item_selection_voucher, vouchers == null ? Collections.emptyList() : vouchers);
    }

    @Override
    protected void bind(View row, AllVoucherModel voucher) {
        TextView tvName = row.findViewById(R.id.tv_voucher_name);
        TextView tvDeal = row.findViewById(R.id.tv_deal_summary);
        TextView tvCode = row.findViewById(R.id.tv_voucher_code);
        TextView tvValidity = row.findViewById(R.id.tv_validity);
        // The brand is shown only when voucher_name is null. An empty name is still shown, as
        // empty.
        tvName.setText(voucher.voucher_name != null ? voucher.voucher_name : voucher.brand_name);
        // Every field is set on each bind, so a row never keeps text from a voucher bound earlier.
        tvDeal.setText(voucher.deal_summary);
        tvCode.setText(voucher.voucher_code);
        tvValidity.setText(voucher.validity_date);
    }
}
