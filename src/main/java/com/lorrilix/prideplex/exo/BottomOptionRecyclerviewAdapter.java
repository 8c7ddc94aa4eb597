/*
 * Shows BottomOptionItem rows with a tick beside the selected one. A tap moves the selection to
 * the tapped row, redraws the list and reports the row to the listener along with this adapter's
 * fixed option type. The adapter keeps the caller's list and changes the items' selected flags in
 * place, so the caller sees the new choice through its own list.
 */
package com.lorrilix.prideplex.exo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.models.BottomOptionItem;

import java.util.ArrayList;

/**
 * Rows of the player's bottom option sheet. The option type tells the listener which list was
 * tapped: 1 audio, 2 video quality, 3 subtitle, 9 playback speed.
 */
public class BottomOptionRecyclerviewAdapter extends RecyclerView.Adapter<BottomOptionRecyclerviewAdapter.ViewHolder> {

    /**
     * Receives the tapped row. trackVideoEnd is the number of video qualities in the list, that
     * is every row but the leading "Auto" one.
     */
    public interface RecyclerViewItemClicked {
        void onBottomOptionItemClicked(int position, int optionType, BottomOptionItem bottomOptionItem, int trackVideoEnd);
    }

    /**
     * Kept as the caller's own list, not a copy; the selected flags set on a tap change these same
     * items.
     */
    private final ArrayList<BottomOptionItem> items;
    private final RecyclerViewItemClicked listener;
    /**
     * Fixed for the adapter's life and passed back on every tap, so one listener can handle
     * several sheets and tell them apart.
     */
    private final int optionType;

    public BottomOptionRecyclerviewAdapter(ArrayList<BottomOptionItem> items, RecyclerViewItemClicked listener, int optionType) {
        this.items = items;
        this.listener = listener;
        this.optionType = optionType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_option, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BottomOptionItem item = items.get(position);
        holder.textViewName.setText(item.getName());
        // INVISIBLE rather than GONE keeps the tick's space reserved, so the row's layout does not
        // shift when the selection moves.
        holder.imageViewSelected.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(view -> {
            // Read when the tap happens, not from the bound position, because rows may have moved
            // since binding; NO_POSITION means the row is leaving or the adapter has pending
            // changes, and the tap is then ignored.
            int clicked = holder.getAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            // Every flag is rewritten, so afterwards exactly the tapped row is selected, even if
            // several were selected before.
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setSelected(i == clicked);
            }
            // A full refresh, because both the old and the new selected row need redrawing; it
            // runs before the callback so the tick has already moved when the listener acts.
            notifyDataSetChanged();
            // The last argument is items.size() - 1 for every option type: a sheet of Auto plus
            // four qualities has 5 rows and passes 4.
            listener.onBottomOptionItemClicked(clicked, optionType, items.get(clicked), items.size() - 1);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textViewName;
        final ImageView imageViewSelected;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.textViewBottomOptionName);
            imageViewSelected = itemView.findViewById(R.id.imageViewBottomOptionSelected);
        }
    }
}
