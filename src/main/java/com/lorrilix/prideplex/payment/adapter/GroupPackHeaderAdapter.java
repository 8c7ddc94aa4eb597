/*
 * Shows a list of pack groups, one row per group, and each row holds its own nested RecyclerView
 * of packs driven by a GroupPackGridAdapterNew. The layoutType string picks the nested layout for
 * all rows. The single ClickEvents callback given here is handed to every nested adapter, so a tap
 * on any pack of any group reaches the same listener.
 */
package com.lorrilix.prideplex.payment.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.payment.model.PackGroup;

import java.util.List;

/**
 * One row per pack group: its name and description, then its packs, one per row when layoutType
 * is "list" and in a two-column grid otherwise.
 */
public class GroupPackHeaderAdapter extends RecyclerView.Adapter<GroupPackHeaderAdapter.ViewHolder> {
    private final Activity activity;
    private final List<PackGroup> packGroupList;
    /**
     * Compared case-insensitively with "list"; null or any other value gives the two-column grid.
     */
    private final String layoutType;
    private final GroupPackGridAdapterNew.ClickEvents clickEvents;

    public GroupPackHeaderAdapter(Activity activity, List<PackGroup> packGroupList, String layoutType,
                                  GroupPackGridAdapterNew.ClickEvents clickEvents) {
        this.activity = activity;
        this.packGroupList = packGroupList;
        this.layoutType = layoutType;
        this.clickEvents = clickEvents;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.custom_pack_group_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PackGroup packGroup = packGroupList.get(position);
        holder.tvGroupName.setText(packGroup.name);
        // A null or empty description list hides the view. Otherwise each line is trimmed,
        // prefixed with a check mark and a space, and joined by newlines, so [" HD ", "4 screens"]
        // becomes two lines, "✓ HD" and "✓ 4 screens".
        if (packGroup.GROUP_DESCRIPTION != null && !packGroup.GROUP_DESCRIPTION.isEmpty()) {
            StringBuilder description = new StringBuilder();
            for (String line : packGroup.GROUP_DESCRIPTION) {
                if (description.length() > 0) description.append('\n');
                description.append("\u2713 ").append(line.trim());
            }
            holder.tvGroupDescription.setVisibility(View.VISIBLE);
            holder.tvGroupDescription.setText(description);
        } else {
            // Hidden explicitly because a recycled row may still show the previous group's
            // description.
            holder.tvGroupDescription.setVisibility(View.GONE);
        }
        // A fresh layout manager and nested adapter are set on every bind, so a recycled row's
        // inner list is rebuilt for the new group rather than reused.
        if ("list".equalsIgnoreCase(layoutType)) {
            holder.recyclerViewPacks.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        } else {
            holder.recyclerViewPacks.setLayoutManager(new GridLayoutManager(activity, 2));
        }
        holder.recyclerViewPacks.setAdapter(new GroupPackGridAdapterNew(activity, packGroup, clickEvents));
    }

    @Override
    public int getItemCount() {
        // A null group list counts as empty.
        return packGroupList == null ? 0 : packGroupList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvGroupName;
        final TextView tvGroupDescription;
        final RecyclerView recyclerViewPacks;

        ViewHolder(View view) {
            super(view);
            tvGroupName = view.findViewById(R.id.tvGroupName);
            tvGroupDescription = view.findViewById(R.id.tvGroupDescription);
            recyclerViewPacks = view.findViewById(R.id.recyclerViewGroupPacks);
        }
    }
}
