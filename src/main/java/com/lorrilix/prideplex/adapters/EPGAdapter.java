/*
 * Binds each ShowModel to a row, deciding on every bind from the device clock whether the
 * programme is on air, upcoming or past by comparing the current time in seconds with its start
 * and end timestamps. A tap on the bell goes straight back to LivetvDetailActivity with the show
 * and the row's current position. The adapter keeps the caller's list and never changes it, so a
 * row shows a new isReminded value only after the screen updates the show and notifies the
 * adapter.
 */
package com.lorrilix.prideplex.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.livetv.LivetvDetailActivity;
import com.lorrilix.prideplex.models.ShowModel;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One day of a channel's programme guide on the channel detail screen: time, title and a
 * reminder bell per programme. The programme on air now is marked "NOW"; later ones get the bell,
 * which starts the screen's calendar-reminder flow (the screen then registers the reminder on the
 * server and marks the row as reminded).
 */
public class EPGAdapter extends RecyclerView.Adapter<EPGAdapter.MyViewHolder> {

    private final LivetvDetailActivity activity;
    private final List<ShowModel> shows;

    public EPGAdapter(LivetvDetailActivity activity, List<ShowModel> shows) {
        this.activity = activity;
        this.shows = shows;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_epg, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ShowModel show = shows.get(position);
        holder.tvTime.setText(show.getStartTime() + " - " + show.getEndTime());
        holder.tvTitle.setText(show.title);

        // Timestamps are compared as whole seconds; with now = 1000, a show from 900 to 1000 is
        // past because the end is exclusive, 1000 to 1100 is on air, and 1001 to 1100 is upcoming.
        long now = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        boolean onAir = show.start_timestamp <= now && now < show.end_timestamp;
        boolean upcoming = show.start_timestamp > now;
        holder.tvNow.setVisibility(onAir ? View.VISIBLE : View.GONE);
        if (upcoming) {
            holder.ivReminder.setVisibility(View.VISIBLE);
            boolean reminded = "1".equals(show.isReminded);
            holder.ivReminder.setImageResource(reminded ? R.drawable.ic_notifications : R.drawable.ic_notifications_none);
            // An already-reminded show gets the filled bell and no listener, so tapping it again
            // does nothing; the position is read at tap time so it stays correct if rows have
            // moved since binding.
            holder.ivReminder.setOnClickListener(reminded ? null
                    : v -> activity.addReminderInAndroidCalendar(show, holder.getAdapterPosition()));
        } else {
            // The listener is cleared because a recycled holder may still carry one from an
            // earlier upcoming row.
            holder.ivReminder.setVisibility(View.GONE);
            holder.ivReminder.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return shows == null ? 0 : shows.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTime;
        final TextView tvTitle;
        final TextView tvNow;
        final ImageView ivReminder;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_epg_time);
            tvTitle = itemView.findViewById(R.id.tv_epg_title);
            tvNow = itemView.findViewById(R.id.tv_epg_now);
            ivReminder = itemView.findViewById(R.id.iv_epg_reminder);
        }
    }
}
