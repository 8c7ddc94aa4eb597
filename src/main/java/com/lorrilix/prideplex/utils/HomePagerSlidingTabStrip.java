/*
 * Keeps a row of TextView tabs, held in one horizontal LinearLayout, in step with a ViewPager.
 * setViewPager must come first: it stores the pager, registers a page-change listener and calls
 * notifyDataSetChanged, which builds the tabs. Style setters called before then only store their
 * values, which are applied when the tabs are built. During a swipe the listener writes
 * currentPosition and currentPositionOffset, scrolls the strip and invalidates, and onDraw reads
 * the same two fields to place the indicator line.
 */
package com.lorrilix.prideplex.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A scrollable row of tab titles for a ViewPager: one tab per page, titled with the adapter's page
 * title. Tapping a tab shows its page; swiping the pager moves the indicator line under the tabs
 * and keeps the current tab in view. Text size is in pixels.
 */
public class HomePagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The tabs are this container's children in page order, so child index equals page index;
     * scrollToChild, onDraw and the tab click handlers all rely on that.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final Paint dividerPaint = new Paint();

    private ViewPager pager;
    private int tabCount;
    /**
     * The page at the left of a swipe, and the fraction from 0 to 1 of the way to the next page;
     * both come from onPageScrolled.
     */
    private int currentPosition;
    private float currentPositionOffset;

    private boolean shouldExpand = false;
    private int indicatorColor = Color.WHITE;
    private int indicatorHeight;
    private int dividerColor = 0x33FFFFFF;
    private int dividerWidth;
    private int dividerPadding;
    private int tabPadding;
    private int tabTextSize;
    private int tabTextColor = Color.WHITE;
    private Typeface tabTypeface = null;
    private int tabTypefaceStyle = Typeface.BOLD;

    public HomePagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public HomePagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to the strip's width when the tabs are narrower, so shouldExpand
        // tabs with weight 1 can share the whole width.
        setFillViewport(true);
        // A view group skips onDraw by default; without this the indicator and dividers would
        // never be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        indicatorHeight = dp(3);
        dividerWidth = dp(1);
        dividerPadding = dp(12);
        tabPadding = dp(24);
        // Converted to pixels once, because updateTabStyles applies the size as COMPLEX_UNIT_PX.
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());

        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Builds one tab per page of the pager's adapter and follows the pager from then on. The pager
     * must already have its adapter.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                if (position < tabsContainer.getChildCount()) {
                    // Example: at position 2 with offset 0.5 and a 200 px wide tab, the strip
                    // scrolls to that tab's left plus 100 px, before scrollToChild's quarter-width
                    // shift.
                    scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
                }
                // Redraws so the indicator follows the new offset.
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // When a swipe settles, snaps to the selected page with no offset, so the
                    // strip lines up exactly on its tab.
                    scrollToChild(HomePagerSlidingTabStrip.this.pager.getCurrentItem(), 0);
                }
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the adapter's pages.
     */
    public void notifyDataSetChanged() {
        // Clears the old tabs first, so repeated calls do not duplicate them.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title gives an empty tab, so the number of tabs still matches the number of
            // pages.
            addTab(i, title != null ? title.toString() : "");
        }
        // Puts the indicator under the pager's current page before any scroll callback arrives.
        currentPosition = pager.getCurrentItem();
        updateTabStyles(true);
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        // Each tab keeps its own position; the pager's scroll callbacks then move the indicator.
        tab.setOnClickListener(v -> pager.setCurrentItem(position));
        // With shouldExpand, width 0 and weight 1 give every tab an equal share; otherwise each
        // tab wraps its text and the strip scrolls.
        tabsContainer.addView(tab, position, shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Applies the text size, colour, typeface and padding to every tab. With highlightSelected the
     * tab of the pager's current page is drawn at full strength and the others dimmed.
     */
    public void updateTabStyles(boolean highlightSelected) {
        int selected = pager != null ? pager.getCurrentItem() : 0;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            v.setPadding(tabPadding, 0, tabPadding, 0);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                tab.setTypeface(tabTypeface, tabTypefaceStyle);
                tab.setTextColor(tabTextColor);
                // Example: three tabs with page 1 selected gives tabs 0 and 2 an alpha of 0.6 and
                // tab 1 full alpha.
                tab.setAlpha(!highlightSelected || i == selected ? 1.0f : 0.6f);
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        // Nothing to scroll to before the tabs are built, or when a callback names a page past the
        // last tab.
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // keep the tab away from the left edge, so the one before it stays visible
        if (position > 0 || offset > 0) {
            newScrollX -= getWidth() / 4;
        }
        // Example: on a 400 px strip, a tab whose left edge is at 600 scrolls the strip to 500;
        // HorizontalScrollView clamps any value outside its scroll range.
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor or while there are no tabs.
        if (isInEditMode() || tabCount == 0 || tabsContainer.getChildCount() == 0) {
            return;
        }
        final int height = getHeight();

        if (indicatorHeight > 0 && currentPosition < tabsContainer.getChildCount()) {
            View currentTab = tabsContainer.getChildAt(currentPosition);
            float lineLeft = currentTab.getLeft();
            float lineRight = currentTab.getRight();
            // slide the line towards the next tab while the pager is between two pages
            if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
                View nextTab = tabsContainer.getChildAt(currentPosition + 1);
                // Example: at offset 0.25, with the current tab's left at 0 and the next tab's at
                // 200, the line's left edge is at 50.
                lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
                lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
            }
            indicatorPaint.setColor(indicatorColor);
            canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
        }

        dividerPaint.setColor(dividerColor);
        // A divider sits on the right edge of every tab except the last, inset by dividerPadding
        // at the top and bottom.
        for (int i = 0; i < tabCount - 1 && i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Without a pager the flag is only stored; setViewPager builds the tabs with it.
        if (pager != null) {
            // The tabs are rebuilt because their layout params are set only when addTab creates
            // them.
            notifyDataSetChanged();
        }
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
        // The colour and height are read in onDraw, so a redraw is enough to apply them.
        invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPadding = paddingPx;
        updateTabStyles(true);
    }

    public void setTextSize(int textSizePx) {
        this.tabTextSize = textSizePx;
        updateTabStyles(true);
    }

    public void setTextColor(int textColor) {
        this.tabTextColor = textColor;
        updateTabStyles(true);
    }

    public void setTypeface(Typeface typeface, int style) {
        this.tabTypeface = typeface;
        this.tabTypefaceStyle = style;
        updateTabStyles(true);
    }
}
