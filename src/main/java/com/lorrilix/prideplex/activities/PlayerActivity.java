package com.lorrilix.prideplex.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrilix.prideplex.exo.PlaybackActivityWithAds;
import com.lorrilix.prideplex.models.AssetResponseModel;

import java.io.Serializable;

/**
 * The older player entry (extras ResponseModel = AssetResponseModel, isAssetAddedToWatchList,
 * nextPreviousItems, resumeProgressTime in ms). It has no player of its own: it hands the asset's
 * code, the resume position (in seconds, under the key "0") and the next/previous queue to the
 * app's player, PlaybackActivityWithAds, and closes. Only LivetvDetailActivity names it, on a
 * reply branch (request 2) that no request of the app asks for.
 */
public class PlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no model or no assetData, nothing is started, but the screen still closes.
        AssetResponseModel responseModel = (AssetResponseModel) getIntent().getSerializableExtra("ResponseModel");
        Serializable nextPreviousItems = getIntent().getSerializableExtra("nextPreviousItems");
        // Milliseconds, defaulting to 0. They are passed as whole seconds, so 90500 becomes "90".
        long resumeMillis = getIntent().getLongExtra("resumeProgressTime", 0);
        if (responseModel != null && responseModel.assetData != null) {
            startActivity(new Intent(this, PlaybackActivityWithAds.class)
                    .putExtra("ContentIdExtra", "0")
                    .putExtra("ContentTypeExtra", "")
                    .putExtra("ContentProviderExtra", "")
                    .putExtra("play_resume", "PLAY")
                    .putExtra("contentCode", responseModel.assetData.code)
                    .putExtra("contentNameExtra", "")
                    .putExtra("0", String.valueOf(resumeMillis / 1000))
                    .putExtra("nextPreviousItems", nextPreviousItems));
        }
        // Always closes, so this screen never stays on the back stack; it sets no layout.
        finish();
    }
}
