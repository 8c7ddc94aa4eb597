package com.lorrilix.prideplex.registration;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.EmailOtpVerificationScreen;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;

/**
 * Sign in with an email. The email is kept in PREF_KEY.EMAIL, where EmailOtpVerificationScreen
 * reads it; that screen gets the session from SIGN_UP, checks the emailed code and opens
 * MainActivity (or SignUpActivity when the server answers error 100).
 */
public class SignInActivity extends AppCompatActivity {

    private EditText etEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        etEmail = findViewById(R.id.et_email);
        findViewById(R.id.btn_continue).setOnClickListener(v -> signIn());
        findViewById(R.id.tv_sign_up).setOnClickListener(v ->
                startActivity(new Intent(this, SignUpActivity.class)));
    }

    private void signIn() {
        // Trimmed so that spaces around the address neither fail the pattern nor get stored.
        String email = etEmail.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            AppUtils.showToast(this, "Please enter a valid email");
            return;
        }
        // Stored before the code screen opens, because that screen reads the email from
        // preferences, not from the intent.
        AppSharedPrefrence.putString(this, AppSharedPrefrence.PREF_KEY.EMAIL, email);
        startActivity(new Intent(this, EmailOtpVerificationScreen.class));
        // Finished, so going back from the code screen does not return to this form.
        finish();
    }
}
