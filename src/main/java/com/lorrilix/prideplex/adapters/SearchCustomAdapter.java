/*
 * Adapts a flat list of ListBaseData for a ListView, showing section headers (ListHeader) and
 * content entries (ListItems) as two kinds of rows. getItemViewType sorts each position by its
 * runtime class. getView then sends it to getSectionView or getItemView, which inflate a row only
 * when none is recycled and keep a view holder in the row's tag. Item rows load a poster through a
 * CloudFront-built URL or the item's own image URL, chosen by a static flag on MainActivity.
 * Tapping an item hides the keyboard and, when online, asks the hosting activity to resolve a
 * video from the item's code, so the activity passed in must be a MainActivity.
 */
package com.lorrilix.prideplex.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.search.ListBaseData;
import com.lorrilix.prideplex.search.ListHeader;
import com.lorrilix.prideplex.search.ListItems;
import com.lorrilix.prideplex.utils.AppUtils;
import com.lorrilix.prideplex.utils.ImageUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchCustomAdapter extends BaseAdapter {

    /**
     * ListView recycles rows per view type, and every type value returned (0, 1, 2) must be below
     * this count of 3; VIEW_TYPE_NONE covers entries that are neither a header nor an item.
     */
    private static final int TOTAL_NO_VIEW_TYPE = 3;
    private static final int VIEW_TYPE_NONE = 0;
    private static final int VIEW_TYPE_SECTION = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    private List<ListBaseData> dataList;
    private LayoutInflater layoutInflater;
    private Activity activity;

    /**
     * The inflater is built from context, while activity is kept for the keyboard, toast and
     * MainActivity casts inside click handlers.
     */
    public SearchCustomAdapter(Activity activity, List<ListBaseData> dataList, Context context) {
        this.dataList = dataList;
        this.activity = activity;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is treated as zero rows.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public ListBaseData getItem(int position) {
        // An empty list yields null; a non-empty list with a position out of range still fails in
        // List.get.
        if (dataList.isEmpty()) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TOTAL_NO_VIEW_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        // With a ListHeader at position 0 and a ListItems at 1, this returns 1 then 2; any other
        // subclass, or a null entry, gets VIEW_TYPE_NONE.
        if (getCount() > 0) {
            ListBaseData data = getItem(position);
            if (data instanceof ListHeader) {
                return VIEW_TYPE_SECTION;
            } else if (data instanceof ListItems) {
                return VIEW_TYPE_ITEM;
            }
        }
        return VIEW_TYPE_NONE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == VIEW_TYPE_SECTION) {
            return getSectionView(position, convertView, parent);
        } else if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            return getItemView(position, convertView, parent);
        }
        return null;
    }

    private View getItemView(int position, View convertView, ViewGroup parent) {
        final ItemViewHolder holder;
        final ListItems item = (ListItems) getItem(position);
        // A recycled convertView always comes from the same view type, so the tag cast below finds
        // an ItemViewHolder.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.search_item_content, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ItemViewHolder) convertView.getTag();
        // When the flag is "1", the URL is built from the bucket and the item's CloudFront path at
        // 480x270, and a failed load puts the placeholder back; otherwise setThumbnail handles the
        // plain image URL.
        if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
            ImageUtils cloudFrontUtils = new ImageUtils();
            Picasso.get().load(cloudFrontUtils.getImageUrl(MainActivity.filterType.bucket, item.getImage_cloudfront_url(), 480, 270)).fit().placeholder(R.drawable.assets_placeholder).into(holder.posterImageView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    holder.posterImageView.setImageResource(R.drawable.assets_placeholder);
                }
            });
        } else {
            holder.setThumbnail(item.getImage());

        }
        // The listener is replaced on every bind, so a recycled row always acts on the item it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyBoard(activity);
                if (AppUtils.isInternetOn(activity)) {
                    // Items whose ctype is "youtube" only hide the keyboard. For the rest,
                    // charge_code is written on the activity first, then
                    // getVideoUrlFromChargeCode(0) is called.
                    if (!item.getCtype().equalsIgnoreCase("youtube")) {
                        ((MainActivity)activity).charge_code = item.getCode();
                        ((MainActivity)activity).getVideoUrlFromChargeCode(0);
                    }


                } else {
                    // When offline, the tap only shows a toast.
                    AppUtils.showToast(activity, activity.getResources().getString(R.string.no_internet_connection));
                }
            }
        });
        return convertView;
    }

    private View getSectionView(int position, View convertView, ViewGroup parent) {
        final SectionViewHolder holder;
        final ListHeader header = (ListHeader) getItem(position);
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.search_item_header, parent, false);
            holder = new SectionViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (SectionViewHolder) convertView.getTag();

        // Section rows only take the header's title; the more-arrow image is left as the layout
        // defines it.
        holder.setTitle(header.getTitle());

        // Taps on a header only hide the keyboard.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyBoard(activity);
            }
        });
        return convertView;
    }

    /**
     * Caches the poster ImageView so rebinding a recycled row skips findViewById.
     */
    class ItemViewHolder {
        ImageView posterImageView;
        TextView tv_share;
        TextView tv_save_offline;
        TextView tvAddPlaylist;
        LinearLayout shareDialog;
        ImageView threeDots;
        TextView titleTextView;

        public ItemViewHolder(View convertView) {

            posterImageView = convertView.findViewById(R.id.itemImage);
        }

        public void setThumbnail(String imageUrl) {
            try {
                // Every "upload/" gains a size segment, so ".../upload/a.jpg" becomes
                // ".../upload/w_120,h_80/a.jpg". A URL containing "upload" but not "upload/"
                // passes through unchanged.
                if (imageUrl != null && imageUrl.contains("upload")) {
                    String url = imageUrl.replace("upload/", "upload/w_120,h_80/");
                    Picasso.get().load(url).fit().placeholder(R.drawable.bigplaceholder).into(posterImageView, new Callback() {
                        @Override
                        public void onSuccess() {


                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                            posterImageView.setImageResource(R.drawable.bigplaceholder);

                        }
                    });
                } else {
                    // Null URLs and URLs without "upload" are handed to Picasso as they are, with
                    // the same placeholder fallback.
                    Picasso.get().load(imageUrl).fit().placeholder(R.drawable.bigplaceholder).into(posterImageView, new Callback() {
                        @Override
                        public void onSuccess() {


                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                            posterImageView.setImageResource(R.drawable.bigplaceholder);

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the header title view and the optional more-arrow image.
     */
    class SectionViewHolder {
        TextView tvTitle;
        ImageView itemMoreNextImage;

        public SectionViewHolder(View convertView) {
            tvTitle = convertView.findViewById(R.id.text_view_title);
            itemMoreNextImage = convertView.findViewById(R.id.itemMoreNextImage);
        }


        public void setTitle(String tvTile) {
            tvTitle.setText(tvTile);
        }
        /**
         * GONE rather than INVISIBLE, so a hidden arrow takes no space in the header.
         */
        public void showMore(boolean show) {
            if (show) {
                itemMoreNextImage.setVisibility(View.VISIBLE);
            } else {
                itemMoreNextImage.setVisibility(View.GONE);
            }
        }
    }


}
