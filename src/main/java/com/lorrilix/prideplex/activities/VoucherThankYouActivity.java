/*
 * Loads the saved vouchers for this device from the server and lists them under underlined column
 * labels. onCreate binds the views, underlines the two fixed labels, starts the request and styles
 * the toolbar. getSavedVouchers shows the progress bar and sends a GET through the ApiCall
 * singleton, with this activity as the callback. onResponse parses the body with Jackson into
 * AllVoucherResponseModel and fills the message and list when error_code is 200; onError only
 * hides the progress bar. Both callbacks skip all view work once the activity is finishing.
 */
package com.lorrilix.prideplex.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.adapters.SelectionVoucherAdapter;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.models.AllVoucherResponseModel;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class VoucherThankYouActivity extends AppCompatActivity implements ApiResponseListener {
    private Toolbar toolbar;
    private ListView lv_voucher;
    private Button bt_back;
    private ProgressBar bar;
    private TextView tv_code, tv_msg, tv_till;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_thankyou);
        toolbar = findViewById(R.id.toolbar);
        lv_voucher = findViewById(R.id.lv_voucher);
        bt_back = findViewById(R.id.bt_back);
        bar = findViewById(R.id.bar);
        tv_code = findViewById(R.id.tv_code);
        tv_msg = findViewById(R.id.tv_msg);
        tv_till = findViewById(R.id.tv_till);

        SpannableString content1 = new SpannableString("VOUCHER CODE");
        // The span covers index 0 to the full length, so the whole label is underlined; flag 0
        // applies the default span behaviour.
        content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
        tv_code.setText(content1);

        SpannableString content2 = new SpannableString("VALID TILL");
        content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);
        tv_till.setText(content2);

        // getSavedVouchers uses bar, which is already bound above, so the request can start before
        // the toolbar is styled.
        getSavedVouchers();
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        if (toolbar != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // While FLAG_TRANSLUCENT_STATUS is set, the system draws its own translucent
                // status bar and setStatusBarColor has no effect, so the flag is cleared first.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.tab_tv_guide_dark));
            }
            toolbar.setBackgroundColor(getResources().getColor(R.color.tab_tv_guide));
            toolbar.setTitle("Thank You");
            toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
            toolbar.setNavigationIcon(R.drawable.back1);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void getSavedVouchers() {
        bar.setVisibility(View.VISIBLE);
        HashMap<String, String> mapData = new HashMap<>();
        // The device id is the only request parameter, so the server picks the vouchers by device.
        mapData.put("device_id", AppUtils.getDeviceId(this));

        Map<String, String> header = new HashMap<>();
        header.put("appinventiv", "YOUR_APP_ID");
        // The authorization header reuses the OTP session id stored in shared preferences, so this
        // request depends on an earlier step having saved that value.
        header.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        // "voucher" and 1 go through ApiCall unchanged; both callbacks here receive repeatCall but
        // do not use it.
        ApiCall.getInstance().makeGetRequest(this,
                ApiConstants.API_ADDRESS.SAVEDVOUCHERS.path, mapData, header, this, "voucher", 1);
    }

    @Override
    public void onResponse(String response, int repeatCall) throws IOException {
        // The guard keeps a late response from touching views after the user has left the screen.
        if (!isFinishing()) {
            bar.setVisibility(View.GONE);
            ObjectMapper mapper = new ObjectMapper();
            try {
                // A malformed body or a mapping failure is caught and printed, leaving the
                // progress bar hidden and the list empty.
                AllVoucherResponseModel fullResponseModel = mapper.readValue(response, AllVoucherResponseModel.class);
                // Only code 200 fills the message and list; any other code leaves them unchanged
                // and shows no feedback.
                if (fullResponseModel.error_code == 200) {
                    tv_msg.setText(fullResponseModel.other_msg);
                    SelectionVoucherAdapter selectionVoucherAdapter = new SelectionVoucherAdapter(
                            fullResponseModel.result, this);
                    lv_voucher.setAdapter(selectionVoucherAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String error, int repeatCall) {
        // On error only the progress bar is hidden; no message is shown to the user.
        if (!isFinishing()) {
            bar.setVisibility(View.GONE);
        }
    }
}
