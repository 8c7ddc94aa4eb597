package com.lorrilix.prideplex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrilix.prideplex.R;

/**
 * A pull-to-refresh list screen: subclasses fill mlistView, show bar while loading and
 * lin_empty_state when there is nothing to list.
 */
public class BaseListFragment extends Fragment {

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ProgressBar bar;
    protected ListView mlistView;
    protected LinearLayout lin_empty_state;
    /** true while a load was started by pulling the list down */
    protected boolean isPullToRefresh = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fields are null until this runs; subclasses call super and use them after.
        View view = inflater.inflate(R.layout.fragment_base_list, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        bar = view.findViewById(R.id.bar);
        mlistView = view.findViewById(R.id.list_view);
        // One shared layout, so every subclass gets the same view ids.
        lin_empty_state = view.findViewById(R.id.lin_empty_state);
        return view;
    }
}
