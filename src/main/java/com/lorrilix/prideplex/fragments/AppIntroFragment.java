/*
 * Shows one full-screen onboarding page. setImagePublicId stores the image id in the fragment's
 * arguments, and onViewCreated reads it back and loads an image of the screen's size into the page
 * through Picasso.
 */
package com.lorrilix.prideplex.fragments;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.utils.AppUtils;
import com.squareup.picasso.Picasso;

/**
 * One onboarding page: its picture from the image server, filling the screen.
 */
public class AppIntroFragment extends Fragment {

    /**
     * Argument key for the image id.
     */
    private static final String IMAGE_PUBLIC_ID = "image_public_id";

    /** Kept in the arguments, so the page still knows its picture after being recreated. */
    public void setImagePublicId(String imagePublicId) {
        // Replaces any earlier arguments, so it must be called before the fragment is added.
        Bundle args = new Bundle();
        args.putString(IMAGE_PUBLIC_ID, imagePublicId);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_intro, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments or an empty id nothing is loaded and the ImageView stays as the layout
        // defines it.
        String imagePublicId = getArguments() == null ? null : getArguments().getString(IMAGE_PUBLIC_ID);
        if (imagePublicId != null && !imagePublicId.isEmpty()) {
            // Screen size in pixels, so the requested image matches the display, e.g. 1080 by
            // 2340.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            Picasso.get()
                    .load(AppUtils.makeCloudinaryImageUrl(metrics.widthPixels, metrics.heightPixels, imagePublicId))
                    .into((ImageView) view.findViewById(R.id.iv_intro));
        }
    }
}
