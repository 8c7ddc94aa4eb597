/*
 * Shows the placeholder layout fragment_under_development for the rewards screen; it loads no data
 * and sets no listeners.
 */
package com.lorrilix.prideplex.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lorrilix.prideplex.R;

public class RewardsFragment extends Fragment {
    private Activity activity;

    public RewardsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here, because the fragment manager adds the
        // returned view itself.
        View view= inflater.inflate(R.layout.fragment_under_development, container, false);
        activity=getActivity();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
