package com.lorrilix.prideplex.utils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row actions of the favourites list: delete a favourite, or start dragging a row by its handle.
 */
public interface OnFavItemClickListener {
    /**
     * pos is the position of the row whose delete was tapped.
     */
    void onDeleteClick(int pos);

    void onStartDrag(RecyclerView.ViewHolder holder);
}
