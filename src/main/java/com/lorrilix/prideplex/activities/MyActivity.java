package com.lorrilix.prideplex.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that follow the app's theme settings. NexgTvApplication sets the night or
 * default (system) mode through AppCompatDelegate, which every AppCompatActivity applies, so
 * nothing more is needed here.
 */
public class MyActivity extends AppCompatActivity {
}
