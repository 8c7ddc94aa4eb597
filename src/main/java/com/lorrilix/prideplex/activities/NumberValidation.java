package com.lorrilix.prideplex.activities;

import android.os.Bundle;
import android.util.Patterns;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.registration.SignUpActivity;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;

/**
 * Signs in again when the server no longer knows the session (error 220 on the packs screen):
 * an email and a mobile number, through the same steps as signing up. The number is saved to the
 * profile (slug "mobile") and the screen returns RESULT_OK to the one that started it for a result.
 */
public class NumberValidation extends SignUpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_validation);
        // etField and etEmail belong to SignUpActivity. They are pointed at this layout's views
        // after setContentView, which must come first.
        etField = findViewById(R.id.et_mobile);
        etEmail = findViewById(R.id.et_email);
        etEmail.setText(AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.EMAIL));
        etField.setText(AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.MOBILE_NUMBER));
        findViewById(R.id.btn_continue).setOnClickListener(v -> {
            String mobile = etField.getText().toString().trim();
            // Only a number that passes fieldError is saved. signUpWithField is called either way.
            if (fieldError(mobile) == null) {
                AppSharedPrefrence.putString(this, AppSharedPrefrence.PREF_KEY.MOBILE_NUMBER, mobile);
            }
            signUpWithField();
        });
    }

    @Override
    protected String fieldSlug() {
        return "mobile";
    }

    @Override
    protected String fieldError(String value) {
        // Patterns.PHONE accepts digits with spaces, dashes, parentheses and a leading "+".
        return Patterns.PHONE.matcher(value).matches() ? null : "Please enter a valid mobile number";
    }

    @Override
    protected void signedIn() {
        // The starting screen sees RESULT_OK only after a completed sign-in.
        setResult(RESULT_OK);
        finish();
    }
}
