/*
 * Shows the recently watched assets stored in the local database in a list, and starts playback of
 * a tapped item through MainActivity. onActivityCreated creates the database helper, hooks up
 * pull-to-refresh and does the first load; the first load and every refresh go through
 * fetchDbData, which builds a new adapter each time. The click handler reads recently_watched_list
 * by position, so that list and the bound adapter must always come from the same fetchDbData call.
 * A tap copies the asset's charge code, packs, id and thumbnail view onto MainActivity's public
 * fields.
 */
package com.lorrilix.prideplex.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.adapters.RecentlyWatchedOptionsItemsAdapter;
import com.lorrilix.prideplex.database.DataBaseHelper;
import com.lorrilix.prideplex.models.AssetModel;
import com.lorrilix.prideplex.models.QuickyContentModel;
import com.lorrilix.prideplex.utils.AppUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * swipeRefreshLayout, bar, mlistView, lin_empty_state and isPullToRefresh are not declared here
 * and come from BaseListFragment, whose views must exist before onActivityCreated uses them.
 */
public class RecentlyWatchedFragment extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener {

    private Activity activity;
    /**
     * Holds the list bound to the current adapter; click positions index straight into it, so it
     * is replaced together with the adapter.
     */
    private List<AssetModel> recently_watched_list;
    private RecentlyWatchedOptionsItemsAdapter mAdapter;
    String[] list;
    QuickyContentModel quickyContentModel;
    private int limit = 10;
    private int currentPage = 1;
    private int totalPageCount = 1;
    private HashMap<String, String> params = new HashMap<>();
    private DataBaseHelper dataBaseHelper;
    AssetModel assetModel;
    private String pin, name, mobile, email, dob;
    private Boolean isPinCreated = false;
    private ObjectMapper objectMapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // dataBaseHelper must exist before fetchDbData runs, so the activity and helper are set up
        // before the first load.
        activity = getActivity();
        dataBaseHelper = new DataBaseHelper(activity);
        swipeRefreshLayout.setOnRefreshListener(RecentlyWatchedFragment.this);
        // The data is read synchronously from the database, so the progress bar is hidden rather
        // than shown.
        bar.setVisibility(View.GONE);
        fetchDbData();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (activity instanceof MainActivity) {
                    // The adapter was built from this same list, so the clicked row's position is
                    // also its index here.
                    assetModel = recently_watched_list.get(position);
                    ((MainActivity) activity).charge_code = assetModel.code;
                    ((MainActivity) activity).packs = assetModel.getPacks();
                    ((MainActivity) activity).asset_id = assetModel._id;
                    ((MainActivity) activity).isResume = false;
                    ((MainActivity) activity).iv_clicked_image = view.findViewById(R.id.thumbnail);
                    // The comparison ignores case, so "YouTube" and "YOUTUBE" both skip
                    // getVideoUrlFromChargeCode(0); a null ctype goes on to that call.
                    if (assetModel.ctype != null && assetModel.ctype.equalsIgnoreCase("youtube")) {

                    } else {
                        ((MainActivity) activity).getVideoUrlFromChargeCode(0);
                    }
                }
            }
        });
        mlistView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
    }

    @Override
    public void onRefresh() {
        // The data is local, so it is reloaded whether or not the device is online. Offline, the
        // spinner is not restyled and the refresh layout is left enabled.
        if (AppUtils.isInternetOn(activity)) {
            swipeRefreshLayout.setRefreshing(true);
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#96257c"));
            bar.setVisibility(View.GONE);
            isPullToRefresh = true;
            fetchDbData();
        } else {
            swipeRefreshLayout.setEnabled(true);
            isPullToRefresh = true;
            fetchDbData();
        }
    }

    /**
     * Reads the whole recently watched list again on each call; no paging is used here.
     */
    private void fetchDbData() {
        recently_watched_list = dataBaseHelper.getRecentlyWatchedData();
        // Reverses in place the list the helper returned; rows A, B, C are shown as C, B, A.
        Collections.reverse(recently_watched_list);
        // With an empty list, the empty-state view is shown, the previous adapter is detached and
        // the refresh indicator is cleared.
        if (recently_watched_list.size() > 0) {
            quickyContentModel = new QuickyContentModel();
            mAdapter = new RecentlyWatchedOptionsItemsAdapter(activity, recently_watched_list);
            mAdapter.notifyDataSetChanged();
            mlistView.setAdapter(mAdapter);
            // Ends the spinner that onRefresh turned on; the empty branch does the same, so a
            // refresh always stops.
            swipeRefreshLayout.setRefreshing(false);
        } else {
            lin_empty_state.setVisibility(View.VISIBLE);
            mlistView.setAdapter(null);
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
