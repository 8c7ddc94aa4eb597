/*
 * Loads the live TV catalogue with one GET request and shows every channel under its category
 * heading in a single vertical list. onCreate sets up the list and its adapter, then getChannels
 * sends the request with this activity as the listener. ApiCall answers through onResponse or
 * onError. onResponse parses the JSON with Jackson and turns the categories into one flat rows
 * list of heading strings and channel assets. The inner adapter reads that same list, and the type
 * of each element decides the layout it gets. Tapping a channel row calls openChannel.
 */
package com.lorrilix.prideplex.livetv;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.models.AssetModel;
import com.lorrilix.prideplex.models.MoviesCategoryModel;
import com.lorrilix.prideplex.models.MoviesCategorySectionModel;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;
import com.lorrilix.prideplex.utils.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every live TV channel, under its category (URL type=livetv, the answer the Live TV tab reads).
 * Tapping a channel opens its detail screen.
 */
public class LivetvAllChannelActivity extends AppCompatActivity implements ApiResponseListener {

    /**
     * Passed to ApiCall as the tag of each request this screen sends.
     */
    private static final String TAG = LivetvAllChannelActivity.class.getSimpleName();

    /**
     * Shown while the request is pending and hidden again in both onResponse and onError.
     */
    private ProgressBar progressBar;
    /**
     * Visible only when rows is empty after a response or an error.
     */
    private TextView tvEmpty;
    /** category names (String) and channels (AssetModel), in display order */
    private final List<Object> rows = new ArrayList<>();
    private ChannelRowsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livetv_all_channel);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        progressBar = findViewById(R.id.progressBar);
        tvEmpty = findViewById(R.id.tv_empty);
        RecyclerView recyclerView = findViewById(R.id.recycler_channels);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChannelRowsAdapter();
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is attached, so onResponse always has an adapter to notify.
        getChannels();
    }

    /**
     * Without a connection this shows a toast and closes the screen at once. Otherwise it sends
     * the livetv catalogue request, and the answer arrives later in onResponse or onError.
     */
    private void getChannels() {
        if (!AppUtils.isInternetOn(this)) {
            AppUtils.showToast(this, getString(R.string.no_internet_connection));
            finish();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "livetv");
        params.put("genre", "");
        params.put("language_id", "");
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catlogue);
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        // Request code 1 comes back in the callbacks, but neither callback checks it.
        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.URL.path, params, headers, this, TAG, 1);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        progressBar.setVisibility(View.GONE);
        // Cleared before parsing. If readValue throws, rows stays empty and the empty message
        // appears.
        rows.clear();
        try {
            MoviesCategoryModel model = new ObjectMapper().readValue(response, MoviesCategoryModel.class);
            // Rows are filled only for error_code 200 with a non-null result; any other answer
            // leaves the list empty.
            if (model.getError_code() == 200 && model.getResult() != null) {
                for (MoviesCategorySectionModel section : model.getResult()) {
                    // Categories with a null or empty asset list are skipped, so no heading
                    // appears without channels under it. For example, sections A (2 channels), B
                    // (0) and C (1) give five rows: "A", ch, ch, "C", ch.
                    if (section.getAssets() != null && !section.getAssets().isEmpty()) {
                        rows.add(section.getCategory_name());
                        rows.addAll(section.getAssets());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onError(String error, int requestCode) {
        progressBar.setVisibility(View.GONE);
        // Existing rows are kept on error. On a first load the list is still empty, so the empty
        // message shows.
        tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Unlike getChannels, a missing connection here only shows a toast and the screen stays open.
     * TYPE defaults to "livetv", and CHARGE_CODE falls back to the channel's own code when
     * charge_code is null.
     */
    private void openChannel(AssetModel channel) {
        if (!AppUtils.isInternetOn(this)) {
            AppUtils.showToast(this, getString(R.string.no_internet_connection));
            return;
        }
        Intent intent = new Intent(this, LivetvDetailActivity.class);
        intent.putExtra("TYPE", channel.type == null ? "livetv" : channel.type);
        intent.putExtra("CODE", channel.code);
        intent.putExtra("CHARGE_CODE", channel.charge_code == null ? channel.code : channel.charge_code);
        startActivity(intent);
    }

    /** Category headings and channel rows. */
    private class ChannelRowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int HEADER = 0;
        private static final int CHANNEL = 1;

        @Override
        public int getItemViewType(int position) {
            // Any String in rows is a heading; every other element is cast to AssetModel in
            // onBindViewHolder.
            return rows.get(position) instanceof String ? HEADER : CHANNEL;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    viewType == HEADER ? R.layout.row_channel_category : R.layout.row_all_channel, parent, false);
            // A bare holder is enough because onBindViewHolder looks up its views on every bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            View view = holder.itemView;
            Object row = rows.get(position);
            if (row instanceof String) {
                ((TextView) view.findViewById(R.id.tv_category_name)).setText((String) row);
                return;
            }
            AssetModel channel = (AssetModel) row;
            // Falls back to channel_name when name is null or empty.
            String name = channel.name != null && !channel.name.isEmpty() ? channel.name : channel.channel_name;
            ((TextView) view.findViewById(R.id.tv_channel_name)).setText(name);
            // The premium badge shows only when content_availability equals "paid", ignoring case;
            // a null value hides it.
            view.findViewById(R.id.iv_premium).setVisibility("paid".equalsIgnoreCase(channel.content_availability) ? View.VISIBLE : View.GONE);
            ImageView logo = view.findViewById(R.id.iv_channel_logo);
            String url;
            // When the server settings enable the image server, the logo URL is built from the
            // bucket and the thumbnail at 160 by 160. Otherwise the plain image URL is used.
            if (MainActivity.filterType != null && "1".equals(MainActivity.filterType.is_cloudfront_enabled)) {
                url = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, channel.thumbnail_cloudfront_url, 160, 160);
            } else {
                url = channel.image;
            }
            // A null or blank URL sets the placeholder explicitly, so a recycled row never keeps
            // the previous channel's logo.
            if (url != null && url.trim().length() > 0) {
                Picasso.get().load(url).fit().placeholder(R.drawable.circle_placeholder).into(logo);
            } else {
                logo.setImageResource(R.drawable.circle_placeholder);
            }
            // Set again on every bind, so a recycled row opens the channel it is showing now.
            view.setOnClickListener(v -> openChannel(channel));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
