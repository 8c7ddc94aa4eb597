package com.lorrilix.prideplex.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorrilix.prideplex.R;

/**
 * The main screen: the bottom tab bar, and content_frame that shows the selected tab.
 */
public class MainActivity extends AppCompatActivity {

    private BottomNavigationView bottomTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bottomTabs = findViewById(R.id.bottom_tabs);
        bottomTabs.setOnItemSelectedListener(item -> {
            Fragment tab = tabFragment(item.getItemId());
            if (tab != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, tab).commit();
            }
            return tab != null;
        });
        if (savedInstanceState == null) {
            bottomTabs.setSelectedItemId(R.id.tab_home);
        }
    }

    private Fragment tabFragment(int itemId) {
        return null;
    }
}
