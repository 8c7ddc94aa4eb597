package com.lorrilix.prideplex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.models.AllVoucherModel;

import java.util.List;

/**
 * Rows of saved vouchers under the "VOUCHER CODE" and "VALID TILL" headings: the voucher's name or
 * brand with its deal, its code and the date it is valid till.
 */
public class SelectionVoucherAdapter extends BaseAdapter {
    private final List<AllVoucherModel> vouchers;
    private final Context context;

    public SelectionVoucherAdapter(List<AllVoucherModel> vouchers, Context context) {
        this.vouchers = vouchers;
        this.context = context;
    }

    @Override
    public int getCount() {
        return vouchers == null ? 0 : vouchers.size();
    }

    @Override
    public AllVoucherModel getItem(int position) {
        return vouchers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_selection_voucher, parent, false);
        }
        AllVoucherModel voucher = vouchers.get(position);
        TextView tvName = convertView.findViewById(R.id.tv_voucher_name);
        TextView tvDeal = convertView.findViewById(R.id.tv_deal_summary);
        TextView tvCode = convertView.findViewById(R.id.tv_voucher_code);
        TextView tvValidity = convertView.findViewById(R.id.tv_validity);
        tvName.setText(voucher.voucher_name != null ? voucher.voucher_name : voucher.brand_name);
        tvDeal.setText(voucher.deal_summary);
        tvCode.setText(voucher.voucher_code);
        tvValidity.setText(voucher.validity_date);
        return convertView;
    }
}
