/*
 * Lists the vouchers saved for this device, fetched from the SAVEDVOUCHERS endpoint, and links to
 * the add-voucher screen of MyVouchersActivity. onCreateView binds the views, underlines three
 * labels, starts the request and wires the back and add links. The request shows the progress bar,
 * and either onResponse or onError hides it. A 200 response with results shows the list section;
 * an empty result or any error shows the empty section instead.
 */
package com.lorrilix.prideplex.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.MyVouchersActivity;
import com.lorrilix.prideplex.adapters.SelectionVoucherAdapter;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.models.AllVoucherResponseModel;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SavedVoucherFragment extends Fragment implements ApiResponseListener {
    private Activity activity;
    private TextView tv_add_voucher, tv_code, tv_till;
    private ListView lv_voucher;
    private RelativeLayout rel_voucher, rel_empty;
    private Button bt_back;
    private ProgressBar bar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved_vouchers, container, false);
        activity = getActivity();
        lv_voucher = view.findViewById(R.id.lv_voucher);
        bt_back = view.findViewById(R.id.bt_back);
        rel_voucher = view.findViewById(R.id.rel_saved);
        rel_empty = view.findViewById(R.id.rel_empty);
        tv_add_voucher = view.findViewById(R.id.tv_add_voucher);
        tv_code = view.findViewById(R.id.tv_code);
        tv_till = view.findViewById(R.id.tv_till);
        SpannableString content = new SpannableString("Add vouchers here now");
        // The span covers the text from 0 to its full length, so the whole label is underlined.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tv_add_voucher.setText(content);
        SpannableString content2 = new SpannableString("VOUCHER CODE");
        content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);
        tv_code.setText(content2);
        SpannableString content3 = new SpannableString("VALID TILL");
        content3.setSpan(new UnderlineSpan(), 0, content3.length(), 0);
        tv_till.setText(content3);
        // The bar must be found before getSavedVouchers, which makes it visible straight away.
        bar = view.findViewById(R.id.bar);
        getSavedVouchers();
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the whole host activity rather than returning to another fragment.
                getActivity().finish();
            }
        });
        // The host is cast to MyVouchersActivity, so this fragment only works inside that
        // activity.
        tv_add_voucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyVouchersActivity) activity).setFragmentPosition(MyVouchersActivity.POSITION_ADD_VOUCHERS);
            }
        });
        return view;
    }

    /**
     * Each call shows the bar and sends a new request; the reply arrives in onResponse or onError.
     */
    public void getSavedVouchers() {
        bar.setVisibility(View.VISIBLE);
        HashMap<String, String> map = new HashMap<>();
        // device_id is the device id with AppConstants.catName joined directly after it, with no
        // separator.
        map.put("device_id", AppUtils.getDeviceId(activity) + AppConstants.catName);
        Map<String, String> header = new HashMap<>();
        header.put("appinventiv", "lorrilix");
        header.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.SAVEDVOUCHERS.path, map, header, this, "voucher", 1);
    }

    @Override
    public void onResponse(String response, int requestCode) throws IOException {
        // Replies that arrive after the activity starts finishing or the fragment is detached are
        // ignored, because the views may be gone.
        if (activity.isFinishing() || !isAdded()) {
            return;
        }
        // The bar is hidden before parsing, so it is cleared even if parsing fails.
        bar.setVisibility(View.GONE);
        ObjectMapper mapper = new ObjectMapper();
        AllVoucherResponseModel allVoucherResponseModel;
        try {
            allVoucherResponseModel = mapper.readValue(response, AllVoucherResponseModel.class);
            // Only error_code 200 changes the sections; any other code leaves both as the layout
            // first set them.
            if (allVoucherResponseModel.error_code == 200) {
                if (allVoucherResponseModel.result.size() > 0) {
                    rel_empty.setVisibility(View.GONE);
                    rel_voucher.setVisibility(View.VISIBLE);
                    SelectionVoucherAdapter selectionVoucherAdapter = new SelectionVoucherAdapter(allVoucherResponseModel.result, activity);
                    lv_voucher.setAdapter(selectionVoucherAdapter);
                } else {
                    rel_empty.setVisibility(View.VISIBLE);
                    rel_voucher.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any exception, including a null result list reaching size(), is caught here and
            // leaves the sections unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        if (activity.isFinishing() || !isAdded()) {
            return;
        }
        bar.setVisibility(View.GONE);
        // A failed request shows the same empty section as zero vouchers, with no separate error
        // message.
        rel_empty.setVisibility(View.VISIBLE);
        rel_voucher.setVisibility(View.GONE);
    }
}
