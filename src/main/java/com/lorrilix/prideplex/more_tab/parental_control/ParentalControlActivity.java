package com.lorrilix.prideplex.more_tab.parental_control;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;

/**
 * Turns parental control on or off. The choice is kept in the "isParentalControl" preference
 * ("1" on, "0" off), which AppSettingsActivity shows and the search reads to leave out adult
 * titles.
 */
public class ParentalControlActivity extends AppCompatActivity {

    /**
     * AppSettingsActivity and the search read this same key. Renaming it here loses the stored
     * choice.
     */
    private static final String IS_PARENTAL_CONTROL = "isParentalControl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parental_control);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Parental Control");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back1);
        toolbar.setNavigationOnClickListener(view -> finish());

        SwitchCompat parentalSwitch = findViewById(R.id.switch_parental_control);
        // Only the exact string "1" turns the switch on. Any other stored value shows it off.
        parentalSwitch.setChecked(AppSharedPrefrence.getString(this, IS_PARENTAL_CONTROL).equals("1"));
        // The listener is attached after setChecked, so setting the initial state does not rewrite
        // the preference. Every toggle saves at once, with no confirm step.
        parentalSwitch.setOnCheckedChangeListener((button, isChecked) ->
                AppSharedPrefrence.putString(this, IS_PARENTAL_CONTROL, isChecked ? "1" : "0"));
    }
}
