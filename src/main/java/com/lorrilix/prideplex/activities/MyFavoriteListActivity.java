/*
 * Shows the user's favourites in a reorderable list and syncs removals and new orderings with the
 * server. onCreate wires the views and calls getFavList; onResponse then builds the adapter and
 * drag helper for request 101, applies a removal for 102, and reloads after each reorder for 103.
 * The adapter holds the same list object as favList, so drags in MyFavListItemsAdapter reorder
 * favList directly. Edit mode is tracked both by the activity's mDraggable, which the touch
 * callback reads, and by the adapter's copy, which shows the handles, so the two are always set
 * together.
 */
package com.lorrilix.prideplex.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.home_tab.FavouriteDataModel;
import com.lorrilix.prideplex.home_tab.FavouriteResultModel;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.models.MyPlayListContentModel;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;
import com.lorrilix.prideplex.utils.ImageUtils;
import com.lorrilix.prideplex.utils.OnFavItemClickListener;
import com.droidnet.DroidListener;
import com.droidnet.DroidNet;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonParseException;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFavoriteListActivity extends AppCompatActivity implements ApiResponseListener, DroidListener, OnFavItemClickListener {

    private MyFavListItemsAdapter mAdapter;
    private RecyclerView mListView;
    private TextView tv_title;
    /**
     * Filled from each 101 response and handed to the adapter by reference, so removals here and
     * swaps in the adapter act on one list.
     */
    private List<FavouriteDataModel.Result> favList;
    private MyPlayListContentModel model;
    private ProgressBar mProgressBar;
    private RelativeLayout prarenLayout;
    private TextView blank_state_text;
    private LinearLayout lin_empty_state;
    private Toolbar toolbar;
    private ObjectMapper objectMapper;
    private FavouriteDataModel favouriteDataModel;
    /**
     * Position of the row whose removal request is in flight; -1 means no removal has been
     * requested yet, and the 102 handler skips the list update in that case.
     */
    private int selectedIndex = -1;
    private DroidNet mDroidNet;
    private Button btn_edit, btn_done;
    private ItemTouchHelper touchHelper;
    /**
     * Read by SimpleItemTouchHelperCallback to decide whether vertical drags are allowed, so it
     * must match the adapter's own flag.
     */
    private boolean mDraggable = false;
    private Button btn_transparent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_list);
        mDroidNet = DroidNet.getInstance();
        mDroidNet.addInternetConnectivityListener(this);
        toolbar = findViewById(R.id.toolbar);
        mListView = findViewById(R.id.rv_favList);
        mProgressBar = findViewById(R.id.bar);
        prarenLayout = findViewById(R.id.rl_parent);
        lin_empty_state = findViewById(R.id.empty_state);
        blank_state_text = findViewById(R.id.blank_text);

        // The blank-state text stays hidden throughout this screen's code.
        blank_state_text.setVisibility(View.GONE);
        btn_edit = findViewById(R.id.btn_edit_guruji);
        btn_done = findViewById(R.id.btn_done_guruji);
        btn_transparent = findViewById(R.id.btn_transparent);

        // All three buttons start hidden; the edit button appears only after a 101 response brings
        // back a non-empty list.
        btn_transparent.setVisibility(View.GONE);
        btn_edit.setVisibility(View.GONE);
        btn_done.setVisibility(View.GONE);


        // Entering edit mode shows the drag handles and delete buttons on every row (hence the
        // full rebind), tints the list background and shows the transparent overlay button.
        btn_edit.setOnClickListener(v -> {
            btn_done.setVisibility(View.VISIBLE);
            btn_edit.setVisibility(View.GONE);
            mAdapter.setDraggable(true);
            mDraggable = true;
            mAdapter.notifyDataSetChanged();
            mListView.setBackgroundColor(getResources().getColor(R.color.transparent_fav));
            btn_transparent.setVisibility(View.VISIBLE);

        });


        // Leaving edit mode compares each item's stored 1-based order with its current position.
        // Example: orders 1,2,3 for a,b,c, and c is dragged to the top, giving [c,a,b]; c gets 1
        // against 3, a gets 2 against 1 and b gets 3 against 2, so three reorder requests go out.
        btn_done.setOnClickListener(v -> {
            // Send a reorder request for every item whose position changed
            for (int i = 0; i < favList.size(); i++) {
                if (favList.get(i).getOrder() != (mAdapter.getItemPosition(favList.get(i)) + 1)) {
                    // Each request is sent separately, and every 103 response triggers a full
                    // reload, so the list is rebuilt once per changed item.
                    updateOrder(favList.get(i).getFavouriteId(), favList.get(i).getOrder().toString(), "" + (mAdapter.getItemPosition(favList.get(i)) + 1));
                }
            }
            btn_done.setVisibility(View.GONE);
            btn_edit.setVisibility(View.VISIBLE);
            mAdapter.setDraggable(false);
            mDraggable = false;
            mAdapter.notifyDataSetChanged();
            mListView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            btn_transparent.setVisibility(View.GONE);

        });


        View btn_add = findViewById(R.id.btn_add_guruji);
        btn_add.setOnClickListener(v -> {
            Intent in = new Intent(this, ChooseFavoriteActivity.class);
            // Request code 888 links this launch to the check in onActivityResult.
            startActivityForResult(in, 888);
        });



        if (null != toolbar) {
            // From Lollipop on, the system bars are made transparent and the toolbar gradient is
            // set as the window background, so the gradient shows behind them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                Drawable background = getResources().getDrawable(R.drawable.toolbar_gradient);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
                window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
                window.setBackgroundDrawable(background);
            }
            toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
            toolbar.setNavigationIcon(R.drawable.back1);
            toolbar.setNavigationOnClickListener(v -> finish());
        }
        tv_title = findViewById(R.id.tv_screen_title);
        tv_title.setText("Favourites");

        model = new MyPlayListContentModel();
        getFavList();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is refetched only when the chooser returns RESULT_OK and sets "isChange" to
        // true; cancelling or returning unchanged keeps the current list.
        if (requestCode == 888) {
            if (resultCode == RESULT_OK) {
                if (data.getBooleanExtra("isChange", false)) {
                    getFavList();
                }

            }
        }
    }

    /**
     * Binds favourites to rows and applies the drag moves and removals that the touch callback
     * reports, on the same list the activity holds.
     */
    public static class MyFavListItemsAdapter extends RecyclerView.Adapter<MyFavListItemsAdapter.FavouriteViewHolder> {
        private final List<FavouriteDataModel.Result> dataList;
        private final Context context;
        private final OnFavItemClickListener listener;
        /**
         * Controls only whether rows show their handle and delete buttons; the activity must call
         * notifyDataSetChanged after changing it for rows to rebind.
         */
        private Boolean mDraggable = false;

        public MyFavListItemsAdapter(Context context, List<FavouriteDataModel.Result> dataList, OnFavItemClickListener listener) {
            this.dataList = dataList;
            this.context = context;
            this.listener = listener;

        }

        public void setDraggable(Boolean mDraggable) {
            this.mDraggable = mDraggable;
        }

        public List<FavouriteDataModel.Result> getList() {
            return dataList;
        }

        @NonNull
        @Override
        public FavouriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fav_item, parent, false);
            return new FavouriteViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FavouriteViewHolder holder, int position) {
            // Each row reads its name and images from the item's sub-category object.
            holder.favName.setText(dataList.get(position).getSubCategories().getSub_category_name());
            // With the CloudFront flag set, a 480x480 image URL is built from the square
            // thumbnail, or from the plain thumbnail if the square one is null or empty. If
            // neither is set, image_url stays null. Otherwise Glide loads the square thumbnail
            // with 5px rounded corners.
            if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
                String image_url = null;
                if (null != dataList.get(position).getSubCategories().getThumbnail_square_cloudfront_url() && !dataList.get(position).getSubCategories().getThumbnail_square_cloudfront_url().isEmpty()) {
                    image_url = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, dataList.get(position).getSubCategories().getThumbnail_square_cloudfront_url(), 480, 480);
                } else if (null != dataList.get(position).getSubCategories().getThumbnail_cloudfront_url() && !dataList.get(position).getSubCategories().getThumbnail_cloudfront_url().isEmpty()) {
                    image_url = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, dataList.get(position).getSubCategories().getThumbnail_cloudfront_url(), 480, 480);

                }
                Picasso.get().load(image_url).placeholder(R.drawable.assets_placeholder).error(R.drawable.assets_placeholder).into(holder.favProfile);
            } else {
                Glide.with(context).load(dataList.get(position).getSubCategories().getThumbnail_square()).transform(new RoundedCorners(5)).placeholder(R.drawable.assets_placeholder).error(R.drawable.assets_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.favProfile);

            }

            if (mDraggable) {
                holder.btnIndex.setVisibility(View.VISIBLE);
                holder.btnDelete.setVisibility(View.VISIBLE);
            } else {
                holder.btnIndex.setVisibility(View.GONE);
                holder.btnDelete.setVisibility(View.GONE);
            }


            // The position is read from the holder at click time, so it stays current after
            // drags and removals.
            holder.btnDelete.setOnClickListener(v -> listener.onDeleteClick(holder.getAbsoluteAdapterPosition()));
            // Dragging starts on the handle's ACTION_DOWN because long-press dragging is turned
            // off in the callback; returning false lets the touch event keep going.
            holder.btnIndex.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    listener.onStartDrag(holder);
                }
                return false;
            });

        }


        @Override
        public int getItemCount() {
            return dataList.size();
        }

        public static class FavouriteViewHolder extends RecyclerView.ViewHolder {
            public TextView favName;
            public ImageView favProfile;
            public ImageView btnIndex;
            public ImageView btnDelete;

            public FavouriteViewHolder(View v) {
                super(v);
                favName = v.findViewById(R.id.fav_name);
                favProfile = v.findViewById(R.id.fav_profile);
                btnIndex = v.findViewById(R.id.btn_index);
                btnDelete = v.findViewById(R.id.btn_delete);

            }
        }

        /**
         * Finds an item by favouriteId rather than by reference. Example: ids [a,b,c] and data
         * with id b; a does not match so i becomes 1, b matches and the loop stops, giving 1. If
         * no id matches, the result is the list size.
         */
        private int getItemPosition(FavouriteDataModel.Result data) {
            Iterator<FavouriteDataModel.Result> iterator = dataList.iterator();
            int i = 0;
            while (iterator.hasNext() && !iterator.next().getFavouriteId().equals(data.getFavouriteId())) {
                i++;
            }
            return i;
        }

        /**
         * Called from onSwiped; it removes from dataList, which is also the activity's favList.
         */
        public void onItemDismiss(Integer position) {
            dataList.remove(position);
            notifyItemRemoved(position);
        }


        /**
         * ItemTouchHelper calls onMove each time the dragged row passes a neighbour, so swapping
         * neighbours step by step moves the item to where it is dropped.
         */
        public Boolean onItemMove(Integer fromPosition, Integer toPosition) {
            Collections.swap(dataList, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }
    }


    // Request ids: 101 = favourites list, 102 = remove favourite, 103 = reorder
    @Override
    public void onResponse(String response, int request_id) {
        // Responses that arrive while the screen is closing only hide the spinner and are
        // otherwise ignored.
        if (isFinishing()) {
            mProgressBar.setVisibility(View.GONE);
            return;
        }
        if (request_id == 101 && response != null) {
            try {
                JSONObject job = new JSONObject(response);
                // The error_code string is checked with org.json before Jackson maps the whole
                // response into the model.
                String str_error = job.getString("error_code");
                if (str_error.equals("200")) {
                    objectMapper = new ObjectMapper();
                    favouriteDataModel = objectMapper.readValue(response, FavouriteDataModel.class);
                    favList = favouriteDataModel.getResult();
                    mListView.setVisibility(View.VISIBLE);
                    // A new adapter, layout manager and touch helper are built on every successful
                    // load, so the current edit state is discarded and drag is turned off.
                    mAdapter = new MyFavListItemsAdapter(this, favList, MyFavoriteListActivity.this);
                    LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                    mListView.setLayoutManager(manager);
                    mListView.setAdapter(mAdapter);
                    mProgressBar.setVisibility(View.GONE);
                    ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAdapter);
                    mDraggable = false;
                    touchHelper = new ItemTouchHelper(callback);
                    touchHelper.attachToRecyclerView(mListView);
                    // The edit button is offered only when there is at least one favourite.
                    if (favList.size() == 0) {
                        btn_edit.setVisibility(View.GONE);
                    } else {
                        btn_edit.setVisibility(View.VISIBLE);
                    }
                    btn_done.setVisibility(View.GONE);
                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.notification_not_setting));
                }


            } catch (JSONException e) {
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (request_id == 102 && response != null || request_id == 1 && response != null) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                FavouriteResultModel model = mapper.readValue(response, FavouriteResultModel.class);
                // On success the row at selectedIndex is dropped locally instead of refetching,
                // and the screen stays in edit mode with Done visible. When the last item goes,
                // the buttons, tint and overlay are all cleared because nothing is left to edit.
                if (null != model && model.getError_code().intValue() == 200) {
                    if (selectedIndex != -1) {
                        favList.remove(selectedIndex);
                        mAdapter.notifyDataSetChanged();
                        btn_edit.setVisibility(View.GONE);
                        btn_done.setVisibility(View.VISIBLE);
                        if (favList.size() == 0) {
                            btn_edit.setVisibility(View.GONE);
                            btn_done.setVisibility(View.GONE);
                            mListView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                            btn_transparent.setVisibility(View.GONE);
                        }
                    }
                }
                mProgressBar.setVisibility(View.GONE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (request_id == 103 && response != null || request_id == 1 && response != null) {
            // The reorder reply body is not parsed; it resets edit mode on both the activity and
            // the adapter and then reloads the list to get the server's order values.
            btn_done.setVisibility(View.GONE);
            btn_edit.setVisibility(View.VISIBLE);
            mAdapter.setDraggable(false);
            mDraggable = false;
            mAdapter.notifyDataSetChanged();
            getFavList();
        }
        // The spinner is hidden on every path, including unknown ids and null responses.
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(String errorResponse, int request_id) {
        if (isFinishing()) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        AppUtils.showToast(this, getResources().getString(R.string.notification_not_setting));
    }

    /**
     * Fetches the favourites with request id 101; its result is handled in onResponse.
     */
    public void getFavList() {
        // The spinner is shown before the connectivity check, and the offline branch only shows a
        // toast.
        mProgressBar.setVisibility(View.VISIBLE);
        if (!AppUtils.isInternetOn(this)) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("call", "getfavourite");
            param.put("catlogue", AppConstants.catlogue);
            Map<String, String> headers = new HashMap<>();
            headers.put("appinventiv", "API_KEY_PLACEHOLDER");
            // The authorization header is the OTP session id from shared preferences.
            headers.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

            ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.FAV_DATA.path, param, headers, this, "favlist", 101);

            param.clear();
        }
    }


    /**
     * Removes the favourite at position by sending the same add call with is_favourite set to 0.
     * The result comes back as request 102, and the row is removed only then, using selectedIndex.
     */
    public void updateFavorite(int position) {
        mProgressBar.setVisibility(View.VISIBLE);

        HashMap<String, String> hashMap = new HashMap<String, String>();
        HashMap params = new HashMap<>();

        hashMap.put("call", "addfavourite");

        params.put("slug", favList.get(position).getSlug());
        params.put("is_favourite", "0");
        params.put("sub_category_id", favList.get(position).getSub_category_id());
        params.put("tab_id", "" + favList.get(position).getTab_id());
        params.put("catlogue", AppConstants.catlogue);

        ApiCall.getInstance().makeMultiPartRequestData(this, ApiConstants.API_ADDRESS.FAV_DATA.path, hashMap, params, this, "HomeCategory", 102);

    }

    /**
     * Sends one item's old and new 1-based order as request 103; the Done button calls it once for
     * each item that moved.
     */
    public void updateOrder(String favouriteId, String before_order, String after_order) {
        mProgressBar.setVisibility(View.VISIBLE);

        HashMap<String, String> hashMap = new HashMap<String, String>();
        HashMap<String, String> params = new HashMap<String, String>();

        hashMap.put("call", "reorder");

        params.put("favourite_id", favouriteId);
        params.put("before_order", before_order);
        params.put("after_order", after_order);
        params.put("catlogue", AppConstants.catlogue);

        ApiCall.getInstance().makeMultiPartRequestData(this, ApiConstants.API_ADDRESS.FAV_DATA.path, hashMap, params, this, "HomeCategory", 103);

    }

    @Override
    protected void onDestroy() {
        // The connectivity listener is removed before the activity is torn down, so no callbacks
        // reach a destroyed activity.
        mDroidNet.removeInternetConnectivityChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        // Losing connectivity closes the screen; regaining it does nothing here.
        if (!isConnected) {
            finish();
        }
    }

    @Override
    public void onDeleteClick(int pos) {
        // NO_POSITION means the row is no longer bound, for example during removal, so the click
        // is ignored.
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        selectedIndex = pos;
        updateFavorite(pos);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        // touchHelper is created in the 101 handler; handles are shown only in edit mode, which
        // needs a loaded list.
        touchHelper.startDrag(holder);

    }


    /**
     * Non-static so that getMovementFlags can read the activity's mDraggable on every gesture.
     */
    class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
        private final MyFavListItemsAdapter mAdapter;

        public SimpleItemTouchHelperCallback(MyFavListItemsAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Vertical drag is allowed only in edit mode. Swipe flags are returned, but with swipe
            // gestures disabled above, onSwiped runs only if a swipe is started in code.
            final int dragFlags = mDraggable ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
            // Only the adapter list is changed here; the server learns of the new order when the
            // Done button is pressed.
            mAdapter.onItemMove(source.getAbsoluteAdapterPosition(), target.getAbsoluteAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int swipeDir) {
            mAdapter.onItemDismiss(viewHolder.getAbsoluteAdapterPosition());
        }
    }


}
