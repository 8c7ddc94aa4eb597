/*
 * Shows a screen with a tinted toolbar titled "Choose Url", whose back icon closes the screen, and
 * two tappable text views, dev and prod. It keeps no state of its own and makes no requests.
 */
package com.lorrilix.prideplex.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorrilix.prideplex.R;

public class ChooseURLActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView dev, prod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_url);
        toolbar = findViewById(R.id.toolbar);
        dev = findViewById(R.id.dev);
        prod = findViewById(R.id.prod);
        // Styling runs only when the layout has a toolbar.
        if (toolbar != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // clear FLAG_TRANSLUCENT_STATUS flag:
                Window window = getWindow();
                // setStatusBarColor takes effect only when the window draws system bar backgrounds
                // and the status bar is not translucent, so both flag changes come first. The API
                // check is needed because these calls exist only from API 21.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.tab_tv_guide_dark));
            }
            toolbar.setBackgroundColor(getResources().getColor(R.color.tab_tv_guide));
            toolbar.setTitle("Choose Url");
            toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
            toolbar.setNavigationIcon(R.drawable.back1);
            toolbar.setNavigationOnClickListener(v -> ChooseURLActivity.this.finish());
        }
        dev.setOnClickListener(v -> {
        });

        prod.setOnClickListener(v -> {
        });
    }
}
