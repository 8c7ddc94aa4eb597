package com.lorrilix.prideplex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.lorrilix.prideplex.R;

/**
 * Base of the category tabs (live TV, VOD): inflates the tab layout and hands its views to the
 * subclass. The filter bar and the banner slider start hidden; the subclass shows them when it
 * uses them.
 */
public abstract class BaseRecyclerViewFragment extends Fragment {

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ProgressBar bar;
    protected LinearLayout lin_empty_state;
    protected TextView empty_state_text;
    protected RecyclerView mRecyclerViewCategory;
    /** set by a pull to refresh, so that the reload does not show the centre progress bar as well */
    protected boolean isPullToRefresh = false;

    /**
     * Filter and banner views are optional: a subclass that does not use them leaves them as the
     * layout has them.
     */
    protected LinearLayout filter_ll;
    protected ImageView filter_iv;
    protected FrameLayout mFrameLayoutBannerParent;
    protected ViewPager mViewPagerHomeBanner;
    protected LinearLayout mBannerDotLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every field is null until this runs; subclasses call super and use them after. Some ids
        // differ from the field names: empty_state, empty_text, banner_parent, banner_pager and
        // banner_dots.
        View view = inflater.inflate(R.layout.fragment_base_recycler_view, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        bar = view.findViewById(R.id.bar);
        lin_empty_state = view.findViewById(R.id.empty_state);
        empty_state_text = view.findViewById(R.id.empty_text);
        mRecyclerViewCategory = view.findViewById(R.id.recycler_view_category);
        filter_ll = view.findViewById(R.id.filter_ll);
        filter_iv = view.findViewById(R.id.filter_iv);
        mFrameLayoutBannerParent = view.findViewById(R.id.banner_parent);
        mViewPagerHomeBanner = view.findViewById(R.id.banner_pager);
        mBannerDotLayout = view.findViewById(R.id.banner_dots);
        return view;
    }
}
