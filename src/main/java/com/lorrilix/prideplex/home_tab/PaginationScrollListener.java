package com.lorrilix.prideplex.home_tab;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the last row of the list comes into view. A GridLayoutManager is a
 * LinearLayoutManager, so grids use it too. Nothing is asked while a page is loading or after the
 * last page.
 */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;

    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // This is -1 while no row is shown, so an empty list never asks for a page.
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (!isLoading() && !isLastPage()) {
            // Example: first visible 10 with 5 rows shown and 15 in all gives 15 >= 15, so the
            // next page is asked for. onScrolled fires on every scroll step, so isLoading() must
            // turn true inside loadMoreItems or the same page is asked for again.
            if (firstVisibleItemPosition >= 0 && visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
                loadMoreItems();
            }
        }
    }

    protected abstract void loadMoreItems();

    /**
     * Not read by this class; subclasses supply it for their own page checks.
     */
    public abstract int getTotalPageCount();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
