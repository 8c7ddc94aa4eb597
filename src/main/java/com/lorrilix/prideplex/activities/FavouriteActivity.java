package com.lorrilix.prideplex.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrilix.prideplex.R;

/**
 * Favourites: hosts the favourites navigation graph (categories, then a category's favourites,
 * then adding to them). Each screen sets its own toolbar as this activity's action bar.
 */
public class FavouriteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holds the favourites navigation graph. Each screen sets its own toolbar, so
        // none is set up here.
        setContentView(R.layout.activity_favourite);
    }
}
