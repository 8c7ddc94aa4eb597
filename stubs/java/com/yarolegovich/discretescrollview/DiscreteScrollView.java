/*
 * Stands in for DiscreteScrollView of the library com.yarolegovich:discrete-scrollview (not
 * served here). Written from what the app calls: a horizontal RecyclerView whose items snap to
 * the centre, that reports the centred item and the start/end of each scroll, lets an item
 * transformer scale the items by their distance from the centre, and times a smooth scroll to
 * one item with setItemTransitionTimeMillis.
 */
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    /** Told when a scroll starts, while it moves, and when it settles. */
    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        /**
         * scrollPosition runs from 0 (current item centred) towards 1 or -1 as the item at
         * newPosition comes to the centre.
         */
        void onScroll(float scrollPosition, int currentPosition, int newPosition,
                      @Nullable T currentHolder, @Nullable T newCurrent);
    }

    /** Told each time another item settles in the centre. */
    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    private static final int DEFAULT_TRANSITION_TIME = 150;

    private LinearLayoutManager layoutManager;
    private SnapHelper snapHelper;
    private final List<ScrollStateChangeListener> scrollStateChangeListeners = new ArrayList<>();
    private final List<OnItemChangedListener> onItemChangedListeners = new ArrayList<>();
    private DiscreteScrollItemTransformer itemTransformer;
    private boolean slideOnFling = false;
    private int itemTransitionTimeMillis = DEFAULT_TRANSITION_TIME;
    private int currentPosition = NO_POSITION;
    private int pendingPosition = NO_POSITION;
    private boolean isScrolling = false;

    public DiscreteScrollView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DiscreteScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DiscreteScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        // Unlike the library, which throws when any other layout manager is set, this stub does
        // not override setLayoutManager, so a caller can replace this one.
        setLayoutManager(layoutManager);
        setClipToPadding(false);
        attachSnapHelper();
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState != SCROLL_STATE_IDLE && !isScrolling) {
                    isScrolling = true;
                    ViewHolder holder = currentPosition == NO_POSITION ? null : findViewHolderForAdapterPosition(currentPosition);
                    if (holder != null) {
                        for (ScrollStateChangeListener listener : scrollStateChangeListeners) {
                            listener.onScrollStart(holder, currentPosition);
                        }
                    }
                } else if (newState == SCROLL_STATE_IDLE && isScrolling) {
                    isScrolling = false;
                    settle(true);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                applyItemTransformation();
                dispatchOnScroll();
            }
        });
    }

    private void attachSnapHelper() {
        if (snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
        }
        // one item per fling unless sliding on fling is allowed
        snapHelper = slideOnFling ? new LinearSnapHelper() : new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    public void addScrollStateChangeListener(@NonNull ScrollStateChangeListener<?> listener) {
        scrollStateChangeListeners.add(listener);
    }

    public void addOnItemChangedListener(@NonNull OnItemChangedListener<?> listener) {
        onItemChangedListeners.add(listener);
    }

    /** True lets a fling travel across several items before snapping; false moves one item. */
    public void setSlideOnFling(boolean slideOnFling) {
        if (this.slideOnFling != slideOnFling) {
            this.slideOnFling = slideOnFling;
            attachSnapHelper();
        }
    }

    /** Duration of a smooth scroll from one item to the next. */
    public void setItemTransitionTimeMillis(int millis) {
        this.itemTransitionTimeMillis = millis;
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        this.itemTransformer = transformer;
        applyItemTransformation();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        currentPosition = NO_POSITION;
        super.setAdapter(adapter);
    }

    /** Jumps to the item and centres it. */
    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        super.scrollToPosition(position);
        post(this::centrePendingItem);
    }

    /** Scrolls to the item so that it ends centred, one item every itemTransitionTimeMillis. */
    @Override
    public void smoothScrollToPosition(int position) {
        if (position == NO_POSITION || getAdapter() == null || position >= getAdapter().getItemCount()) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                View child = getChildAt(0);
                int itemWidth = child != null && child.getWidth() > 0 ? child.getWidth() : displayMetrics.widthPixels;
                return (float) itemTransitionTimeMillis / itemWidth;
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // side padding lets the first and last items reach the centre too
        View child = getChildAt(0);
        if (child != null && child.getWidth() > 0) {
            int side = Math.max(0, (getWidth() - child.getWidth()) / 2);
            if (getPaddingLeft() != side || getPaddingRight() != side) {
                setPadding(side, getPaddingTop(), side, getPaddingBottom());
                if (pendingPosition == NO_POSITION && currentPosition == NO_POSITION) {
                    pendingPosition = 0;
                }
                post(this::centrePendingItem);
                return;
            }
        }
        applyItemTransformation();
        if (currentPosition == NO_POSITION && getChildCount() > 0 && !isScrolling) {
            post(() -> settle(false));
        }
    }

    private void centrePendingItem() {
        if (isLayoutRequested() && isAttachedToWindow()) {
            // the views are laid out again first, so the distance to the centre is measured on them
            post(this::centrePendingItem);
            return;
        }
        if (pendingPosition != NO_POSITION) {
            View target = layoutManager.findViewByPosition(pendingPosition);
            if (target != null) {
                int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, target);
                if (distance != null && (distance[0] != 0 || distance[1] != 0)) {
                    scrollBy(distance[0], distance[1]);
                }
                pendingPosition = NO_POSITION;
            }
        }
        applyItemTransformation();
        settle(false);
    }

    /** Finds the centred item and tells the listeners when it changed (and, after a scroll, that it ended). */
    private void settle(boolean scrollEnded) {
        View centre = snapHelper.findSnapView(layoutManager);
        if (centre == null) {
            return;
        }
        int position = getChildAdapterPosition(centre);
        if (position == NO_POSITION) {
            return;
        }
        ViewHolder holder = getChildViewHolder(centre);
        if (scrollEnded) {
            for (ScrollStateChangeListener listener : scrollStateChangeListeners) {
                listener.onScrollEnd(holder, position);
            }
        }
        if (position != currentPosition) {
            currentPosition = position;
            for (OnItemChangedListener listener : onItemChangedListeners) {
                listener.onCurrentItemChanged(holder, position);
            }
        }
    }

    /** Offset of a child from the centre, in item widths, kept within -1..1. */
    private float positionOf(View child) {
        int width = child.getWidth();
        if (width == 0) {
            return 0f;
        }
        float childCentre = (child.getLeft() + child.getRight()) / 2f;
        float centre = getWidth() / 2f;
        float position = (childCentre - centre) / width;
        return Math.max(-1f, Math.min(1f, position));
    }

    private void applyItemTransformation() {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            itemTransformer.transformItem(child, positionOf(child));
        }
    }

    private void dispatchOnScroll() {
        if (scrollStateChangeListeners.isEmpty() || currentPosition == NO_POSITION) {
            return;
        }
        ViewHolder currentHolder = findViewHolderForAdapterPosition(currentPosition);
        if (currentHolder == null) {
            return;
        }
        float position = positionOf(currentHolder.itemView);
        int newPosition = position < 0 ? currentPosition + 1 : currentPosition - 1;
        ViewHolder newHolder = findViewHolderForAdapterPosition(newPosition);
        for (ScrollStateChangeListener listener : scrollStateChangeListeners) {
            listener.onScroll(-position, currentPosition, newPosition, currentHolder, newHolder);
        }
    }
}
