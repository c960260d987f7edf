package com.zalvilor.android.keyboard.view.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A staggered ("waterfall") grid: the adapter's views go into a fixed number of equally wide
 * columns, each into the column that is shortest so far, so items of different heights pack
 * without gaps. It is as tall as its longest column; put it in a ScrollView to scroll it.
 */
public class StaggeredGridView extends ViewGroup {

    private static final int COLUMN_COUNT = 2;

    /**
     * Top of each child, found in onMeasure and used in onLayout.
     */
    private int[] mChildTops = new int[0];
    private int[] mChildColumns = new int[0];

    public StaggeredGridView(Context context) {
        super(context);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the views with one view per adapter item, in the adapter's order.
     */
    public void setAdapter(ListAdapter adapter) {
        removeAllViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addView(adapter.getView(i, null, this));
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int columnWidth = (width - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT;
        final int childWidthSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
        final int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        final int[] columnHeights = new int[COLUMN_COUNT];
        final int count = getChildCount();
        mChildTops = new int[count];
        mChildColumns = new int[count];
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, childHeightSpec);
            int shortest = 0;
            for (int column = 1; column < COLUMN_COUNT; column++) {
                if (columnHeights[column] < columnHeights[shortest]) {
                    shortest = column;
                }
            }
            mChildColumns[i] = shortest;
            mChildTops[i] = columnHeights[shortest];
            columnHeights[shortest] += child.getMeasuredHeight();
        }
        int contentHeight = 0;
        for (int height : columnHeights) {
            contentHeight = Math.max(contentHeight, height);
        }
        final int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int columnWidth = (r - l - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT;
        for (int i = 0; i < getChildCount() && i < mChildTops.length; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final int left = getPaddingLeft() + mChildColumns[i] * columnWidth;
            final int top = getPaddingTop() + mChildTops[i];
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
