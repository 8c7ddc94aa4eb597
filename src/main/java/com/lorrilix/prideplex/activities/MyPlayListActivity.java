/*
 * Shows the user's playlists as one flat list in which each playlist row is followed by one row
 * per asset saved in it, drawn by an inner adapter. The activity's rows list is the only state the
 * adapter reads: onResponse clears and refills it for the list request, and the adapter tells
 * headings from assets by the class of each element. Both requests go through ApiCall with this
 * activity as listener, and every reply or error hides the progress bar first. A successful
 * removal starts a fresh list request instead of editing rows in place.
 */
package com.lorrilix.prideplex.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.livetv.LivetvDetailActivity;
import com.lorrilix.prideplex.models.PlayListArrayListModel;
import com.lorrilix.prideplex.models.PlayListModel;
import com.lorrilix.prideplex.models.WatchlistItemModel;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;
import com.lorrilix.prideplex.utils.ImageUtils;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "My Watchlist": the user's playlists (PLAYLIST action=getplaylist, request 101), each as a
 * heading over the assets saved in it. Tapping an asset opens its detail screen; its remove
 * icon asks for confirmation and then removes it from that playlist
 * (action=deleteAssetFromPlaylist, request 105), after which the list is fetched again.
 */
public class MyPlayListActivity extends AppCompatActivity implements ApiResponseListener {

    /**
     * Passed as the tag argument of both ApiCall requests made here.
     */
    private static final String TAG = MyPlayListActivity.class.getSimpleName();

    private ProgressBar progressBar;
    private TextView tvEmpty;
    /**
     * Mixed list in which PlayListModel elements are headings and Entry elements are assets,
     * ordered as each playlist followed by its assets; the adapter renders it position by
     * position.
     */
    private final List<Object> rows = new ArrayList<>();
    private PlayListRowsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only sets up views; the first fetch comes from onResume, which always follows onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_playlist);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        progressBar = findViewById(R.id.progressBar);
        tvEmpty = findViewById(R.id.tv_empty);
        RecyclerView recyclerView = findViewById(R.id.recycler_playlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PlayListRowsAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // again on each return, so assets added or removed on a detail screen show
        getPlayList();
    }

    /**
     * Builds the headers shared by both calls; the authorization value is the session id read from
     * shared preferences on each call, so a renewed session is picked up.
     */
    private Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        return headers;
    }

    /**
     * GET with request code 101; offline it only shows a toast, so rows and the progress bar stay
     * as they were.
     */
    private void getPlayList() {
        if (!AppUtils.isInternetOn(this)) {
            AppUtils.showToast(this, getString(R.string.no_internet_connection));
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getplaylist");
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catlogue);
        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.PLAYLIST.path, params, headers(), this, TAG, 101);
    }

    /**
     * POST with request code 105; assetType and type both carry the asset's type, and show_id is
     * always sent empty.
     */
    private void removeFromPlayList(PlayListModel playList, WatchlistItemModel asset) {
        if (!AppUtils.isInternetOn(this)) {
            AppUtils.showToast(this, getString(R.string.no_internet_connection));
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("playlistid", playList.getPlaylistid());
        params.put("assetId", asset.asset_mongo_id);
        params.put("action", "deleteAssetFromPlaylist");
        params.put("assetType", asset.type);
        // A null or empty playingtype is sent as "Video".
        params.put("playingtype", asset.playingtype == null || asset.playingtype.isEmpty() ? "Video" : asset.playingtype);
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catlogue);
        params.put("show_id", "");
        params.put("type", asset.type);
        ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.PLAYLIST.path, params, headers(), this, TAG, 105);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        progressBar.setVisibility(View.GONE);
        try {
            if (requestCode == 101) {
                // Cleared before the error code is checked, so a reply other than 200 leaves an
                // empty list and shows the empty text instead of the previous playlists.
                rows.clear();
                if ("200".equals(new JSONObject(response).getString("error_code"))) {
                    // The reply is parsed a second time with Jackson once org.json has checked
                    // error_code; a playlist with no assets still adds its heading row.
                    PlayListArrayListModel model = new ObjectMapper().readValue(response, PlayListArrayListModel.class);
                    for (PlayListModel playList : model.getResult()) {
                        rows.add(playList);
                        for (WatchlistItemModel asset : playList.getAssets()) {
                            rows.add(new Entry(playList, asset));
                        }
                    }
                }
                // A full refresh is needed because rows was rebuilt as a whole; no item ranges are
                // tracked.
                adapter.notifyDataSetChanged();
                tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            } else if (requestCode == 105) {
                JSONObject jsonObject = new JSONObject(response);
                // The server's message is shown for success and failure alike; only error_code 200
                // triggers the reload that replaces the rows.
                AppUtils.showToast(this, jsonObject.optString("error_string"));
                if ("200".equals(jsonObject.getString("error_code"))) {
                    getPlayList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The adapter and empty text are refreshed here too because rows may already be
            // cleared or half filled when parsing fails, e.g. the first playlist added and the
            // second failing.
            adapter.notifyDataSetChanged();
            tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            AppUtils.showToast(this, getString(R.string.server_error));
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        // Rows are left untouched, so the list already shown stays on screen.
        progressBar.setVisibility(View.GONE);
        AppUtils.showToast(this, getString(R.string.server_error));
    }

    /**
     * Removal starts only from the done button, after the dialog is dismissed; cancel just closes
     * it.
     */
    private void confirmRemove(Entry entry) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_watchlist);
        ((TextView) dialog.findViewById(R.id.remove_title)).setText("Remove \"" + titleOf(entry.asset) + "\" from " + entry.playList.getName() + "?");
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.tv_done).setOnClickListener(v -> {
            dialog.dismiss();
            removeFromPlayList(entry.playList, entry.asset);
        });
        dialog.show();
    }

    /** Opens the asset's detail screen by its type. */
    private void openAsset(WatchlistItemModel asset) {
        // A null type is treated as empty so equalsIgnoreCase can run; every unlisted type, empty
        // included, goes to the live TV screen, e.g. "Movie" opens MoviesAssetDetailActivity and
        // "channel" opens LivetvDetailActivity.
        String type = asset.type == null ? "" : asset.type;
        Class<?> screen;
        if (type.equalsIgnoreCase("event")) {
            screen = LiveEventDetailActivity.class;
        } else if (type.equalsIgnoreCase("episode") || type.equalsIgnoreCase("tvshow")) {
            screen = AssetDetailActivity.class;
        } else if (type.equalsIgnoreCase("movie") || type.equalsIgnoreCase("vod") || type.equalsIgnoreCase("video")) {
            screen = MoviesAssetDetailActivity.class;
        } else if (type.equalsIgnoreCase("podcast")) {
            screen = PodcastActivity.class;
        } else {
            screen = LivetvDetailActivity.class;
        }
        Intent intent = new Intent(this, screen);
        intent.putExtra("TYPE", asset.type);
        intent.putExtra("CODE", asset.code);
        // Falls back to the asset's own code when it has no charge code.
        intent.putExtra("CHARGE_CODE", asset.charge_code == null ? asset.code : asset.charge_code);
        startActivity(intent);
    }

    /**
     * Prefers name and uses title only when name is null or empty; the result is null when both
     * are.
     */
    private static String titleOf(WatchlistItemModel asset) {
        return asset.name != null && !asset.name.isEmpty() ? asset.name : asset.title;
    }

    /** One asset of one playlist. */
    private static class Entry {
        /**
         * The playlist is kept with the asset because removal needs the playlist id and the dialog
         * names the playlist.
         */
        final PlayListModel playList;
        final WatchlistItemModel asset;

        Entry(PlayListModel playList, WatchlistItemModel asset) {
            this.playList = playList;
            this.asset = asset;
        }
    }

    /** Playlist headings (PlayListModel rows) and their assets (Entry rows). */
    private class PlayListRowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * getItemViewType returns HEADER only for PlayListModel rows, so every other row is bound
         * as an Entry.
         */
        private static final int HEADER = 0;
        private static final int ASSET = 1;

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof PlayListModel ? HEADER : ASSET;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(viewType == HEADER ? R.layout.row_playlist_header : R.layout.row_playlist_asset, parent, false);
            // Anonymous holder with no cached views; onBindViewHolder looks up the child views on
            // every bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            View view = holder.itemView;
            Object row = rows.get(position);
            if (row instanceof PlayListModel) {
                PlayListModel playList = (PlayListModel) row;
                // Counts the assets in this playlist: 1 gives "1 video", while 0 or 3 give "0
                // videos" or "3 videos".
                int count = playList.getAssets().size();
                ((TextView) view.findViewById(R.id.tv_playlist_name)).setText(playList.getName());
                ((TextView) view.findViewById(R.id.tv_playlist_count)).setText(count == 1 ? "1 video" : count + " videos");
                return;
            }
            Entry entry = (Entry) row;
            WatchlistItemModel asset = entry.asset;
            ((TextView) view.findViewById(R.id.tv_asset_title)).setText(titleOf(asset));
            ((TextView) view.findViewById(R.id.tv_asset_type)).setText(asset.type);
            ImageView image = view.findViewById(R.id.iv_asset_image);
            String url;
            // With cloudfront on in the shared filter settings the URL is built from the bucket
            // and the cloudfront thumbnail path at 480x270; otherwise it is the image field, or
            // getImage() when image is null or empty.
            if (MainActivity.filterType != null && "1".equals(MainActivity.filterType.is_cloudfront_enabled)) {
                url = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, asset.thumbnail_cloudfront_url, 480, 270);
            } else {
                url = asset.image != null && !asset.image.isEmpty() ? asset.image : asset.getImage();
            }
            // Blank URLs set the placeholder directly instead of going to Picasso.
            if (url != null && url.trim().length() > 0) {
                Picasso.get().load(url).fit().placeholder(R.drawable.assets_placeholder).into(image);
            } else {
                image.setImageResource(R.drawable.assets_placeholder);
            }
            // Listeners are set on each bind because holders are reused for other rows.
            view.setOnClickListener(v -> openAsset(asset));
            view.findViewById(R.id.iv_remove).setOnClickListener(v -> confirmRemove(entry));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
