/*
 * Adapts the fixed array of MoreListDataModel rows to a RecyclerView and turns row taps into
 * navigation. Each bound row gets a click listener that compares its title, ignoring case, against
 * known menu labels and starts the matching activity with the adapter's context. The Logout row
 * instead calls back through MyOnClick so the fragment can confirm and run logout. A title with no
 * matching label does nothing on tap.
 */
package com.lorrilix.prideplex.more_tab;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.AboutUsActivity;
import com.lorrilix.prideplex.activities.ActivationCodeActivity;
import com.lorrilix.prideplex.activities.ContestActivity;
import com.lorrilix.prideplex.activities.FAQActivity;
import com.lorrilix.prideplex.activities.FavouriteActivity;
import com.lorrilix.prideplex.activities.HelpActivity;
import com.lorrilix.prideplex.activities.MyPlayListActivity;
import com.lorrilix.prideplex.activities.TermsnConditions;
import com.lorrilix.prideplex.more_tab.profile.MyProfileNewActivity;
import com.lorrilix.prideplex.payment.razorpay_sdk.PackDetailFragment;
import com.lorrilix.prideplex.subscription.MySubscriptionActivity;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.WebViewDialog;

public class MoreListAdapter extends RecyclerView.Adapter<MoreListAdapter.ViewHolder> {
        /**
         * Holds the caller's array itself, not a copy; its length is the item count.
         */
        private MoreListDataModel[] listdata;
        /**
         * Used both to start activities and to read preferences, so it must be able to start
         * activities; the fragment passes its host activity.
         */
        private Context context;
        private MyOnClick myOnClick;

    public MoreListAdapter(MoreListDataModel[] listdata, Context context, MyOnClick myOnClick) {
        this.listdata = listdata;
        this.context = context;
        this.myOnClick = myOnClick;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.more_list_row, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Captured as final so the listener created below acts on the row of this binding;
        // rebinding the holder replaces the listener.
        final MoreListDataModel myListData = listdata[position];

        holder.textView.setText(listdata[position].getTitle());
        holder.imageView.setImageResource(listdata[position].getImgId());
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Comparisons ignore case, so "My WatchList" here matches the list's "My
                // Watchlist"; otherwise titles must match exactly, including punctuation such as
                // the apostrophe in "FAQ's".
                if (myListData.getTitle().equalsIgnoreCase("My Subscriptions")) {
                    // Any coupon or voucher selected earlier is cleared before subscriptions open,
                    // so the next purchase flow starts without one.
                    PackDetailFragment.Companion.setSelectedCoupon(null);
                    PackDetailFragment.Companion.setSelectedVoucher(null);
                    Intent intent = new Intent(context, MySubscriptionActivity.class);
                    context.startActivity(intent);
                } else if (myListData.getTitle().equalsIgnoreCase("Contests")) {
                    Intent intent = new Intent(context, ContestActivity.class);
                    context.startActivity(intent);
                } else if (myListData.getTitle().equalsIgnoreCase("My WatchList")) {
                    Intent intent = new Intent(context, MyPlayListActivity.class);
                    context.startActivity(intent);
                } else if (myListData.getTitle().equalsIgnoreCase("Favourites")) {
                    Intent intent = new Intent(context, FavouriteActivity.class);
                    context.startActivity(intent);
                } else if (myListData.getTitle().equalsIgnoreCase("My Vouchers")) {
                  // Opens a web view dialog on a page addressed by the stored session id; any
                  // failure is only logged.
                  try {
                      String voucher_url = "https://streaming.example/vouchers/" + AppSharedPrefrence.getString(
                              context,
                              AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID
                      );
                    WebViewDialog webViewDialog = new WebViewDialog(context, voucher_url);
                    webViewDialog.show();
                  } catch (Exception e) {
                    Log.e("TAG", "handlePromotionBannerClick: " + e);
                  }
                } else if (myListData.getTitle().equalsIgnoreCase("My Profile")) {
              Intent intent = new Intent(context, MyProfileNewActivity.class);
                    context.startActivity(intent);
                }  else if (myListData.getTitle().equalsIgnoreCase("App Settings")) {
                    Intent intent = new Intent(context, AppSettingsActivity.class);
                    // Passes "MoreFragment" under the FROMACTIVITY key so the settings screen can
                    // tell where it was opened from.
                    intent.putExtra("FROMACTIVITY", "MoreFragment");
                    context.startActivity(intent);
                } else if (myListData.getTitle().equalsIgnoreCase("Activation Code")) {
                    Intent intent = new Intent(context, ActivationCodeActivity.class);
                    context.startActivity(intent);
                } else if (myListData.getTitle().equalsIgnoreCase("Terms & Conditions")) {
                    Intent intent = new Intent(context, TermsnConditions.class);
                    context.startActivity(intent);
                } else if (myListData.getTitle().equalsIgnoreCase("About")) {
                    Intent intent = new Intent(context, AboutUsActivity.class);
                    context.startActivity(intent);
                } else if (myListData.getTitle().equalsIgnoreCase("FAQ's")) {
                    Intent intent = new Intent(context, FAQActivity.class);
                    context.startActivity(intent);
                } else if (myListData.getTitle().equalsIgnoreCase("Help")) {
                    Intent intent = new Intent(context, HelpActivity.class);
                    context.startActivity(intent);
                } else if (myListData.getTitle().equalsIgnoreCase("Logout")) {
                    // Logout is handed to the callback, which the fragment implements by showing
                    // its confirmation dialog.
                    myOnClick.myOnClick();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listdata.length;
    }

    /**
     * Looks up the row's views once at creation, so binding only sets their content and click
     * listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public RelativeLayout relativeLayout;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.imageView = itemView.findViewById(R.id.imageView);
            this.textView = itemView.findViewById(R.id.textView);
            this.relativeLayout = itemView.findViewById(R.id.relativeLayout);
        }
    }
}
