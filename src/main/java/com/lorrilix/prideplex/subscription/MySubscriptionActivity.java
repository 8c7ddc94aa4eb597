package com.lorrilix.prideplex.subscription;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.FAQSubscriptionActivity;
import com.lorrilix.prideplex.payment.razorpay_sdk.PacksActivity;

/**
 * My Subscriptions: opened from More, after a purchase, and by the player when the content needs a
 * subscription (error 219/402, extra "CODE" = the content's charge code). It offers the packs
 * (for that content when a code is given) and the subscription FAQ.
 */
public class MySubscriptionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subscription);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back1);
        toolbar.setNavigationOnClickListener(v -> finish());

        final String chargeCode = getIntent().getStringExtra("CODE");
        TextView tvMessage = findViewById(R.id.tvMessage);
        // A null code and an empty code both count as no code, and both show the manage message.
        tvMessage.setText(chargeCode != null && !chargeCode.isEmpty()
                ? R.string.subscription_needed_msg : R.string.subscription_manage_msg);

        Button btnViewPacks = findViewById(R.id.btnViewPacks);
        btnViewPacks.setOnClickListener(v -> {
            Intent intent = new Intent(this, PacksActivity.class);
            // PacksActivity always gets a charge_code extra, never null. The extra is an empty
            // string when no content code was given.
            intent.putExtra("charge_code", chargeCode != null ? chargeCode : "");
            startActivity(intent);
        });

        TextView tvFaq = findViewById(R.id.tvFaq);
        // The underline is added to the existing paint flags, so the flags already set are kept.
        tvFaq.setPaintFlags(tvFaq.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvFaq.setOnClickListener(v -> startActivity(new Intent(this, FAQSubscriptionActivity.class)));
    }
}
