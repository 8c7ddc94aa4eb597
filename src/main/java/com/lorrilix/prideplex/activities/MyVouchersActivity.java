/*
 * Shows either the saved-vouchers fragment in voucher_container or a web dialog over the screen,
 * as setFragmentPosition decides. The dialog's page address ends with the stored session id, and
 * closing the dialog switches the container to the saved list unless the activity is finishing.
 * The only other state is the dialog reference, which onDestroy clears.
 */
package com.lorrilix.prideplex.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.fragments.SavedVoucherFragment;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.WebViewDialog;

/**
 * The user's vouchers. Position 1 (the default, or the "position" extra) shows the saved vouchers
 * (SavedVoucherFragment); position 0 opens the vouchers page where vouchers are added (the page
 * More's "My Vouchers" shows), and the saved list is reloaded when that page is closed.
 */
public class MyVouchersActivity extends AppCompatActivity {
    /**
     * Values for the position extra and for setFragmentPosition; any value other than 0 shows the
     * saved list.
     */
    public static final int POSITION_ADD_VOUCHERS = 0;
    public static final int POSITION_SAVED_VOUCHERS = 1;
    private WebViewDialog webViewDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vouchers);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back1);
        toolbar.setNavigationOnClickListener(v -> finish());
        // On first creation the extra decides. After recreation the fragment manager restores the
        // fragment, so one is added only when the container is empty, as when the dialog was
        // showing, because onDestroy dismissed it.
        if (savedInstanceState == null) {
            setFragmentPosition(getIntent().getIntExtra("position", POSITION_SAVED_VOUCHERS));
        } else if (getSupportFragmentManager().findFragmentById(R.id.voucher_container) == null) {
            setFragmentPosition(POSITION_SAVED_VOUCHERS);
        }
    }

    @Override
    protected void onDestroy() {
        // The dismiss listener is removed first so dismissing here does not call
        // setFragmentPosition on an activity being destroyed.
        if (webViewDialog != null) {
            webViewDialog.setOnDismissListener(null);
            webViewDialog.dismiss();
            webViewDialog = null;
        }
        super.onDestroy();
    }

    public void setFragmentPosition(int position) {
        if (position == POSITION_ADD_VOUCHERS) {
            String voucherUrl = "https://streaming.example/vouchers/"
                    + AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID);
            webViewDialog = new WebViewDialog(this, voucherUrl);
            webViewDialog.setOnDismissListener(dialog -> {
                if (!isFinishing()) setFragmentPosition(POSITION_SAVED_VOUCHERS);
            });
            webViewDialog.show();
        } else {
            // replace rather than add, so repeated calls keep a single fragment in the container.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.voucher_container, new SavedVoucherFragment())
                    .commit();
        }
    }
}
