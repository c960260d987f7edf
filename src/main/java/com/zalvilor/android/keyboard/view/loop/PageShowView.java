/*
 * Draws a horizontal row of page-indicator dots, with the current page shown as a larger dot in
 * its own colour. setCurrentView stores the current index and page count, loads sizes and colours
 * from resources, and requests a redraw. dispatchDraw then lays out and paints the dots. Until
 * setCurrentView is called, mTotal is 0, so nothing is drawn.
 */
package com.zalvilor.android.keyboard.view.loop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixlefen.coolkey.R;

public class PageShowView extends View{
    private Paint mPaint = null;
    int mPageWidth;
    int mSelectedPageWidth;
    int mPageColor;
    int mPageSelectedColor;
    int mPagePaddingRight;
    int mInterval;

    int mColorCurrent = 0;
    int mColorOther = 0;
    int mTotal = 0;
    int mCurrent = 0;

    public PageShowView(Context context) {
        this(context, null);
    }

    public PageShowView(Context context,
                             AttributeSet attrs) {
        super(context, attrs);
        initColor();
    }

    protected void initColor() {
        mPaint = new Paint();
    }

    /**
     * i is the index of the highlighted dot and total is the number of dots. Dimensions are
     * truncated to whole pixels by the int cast.
     */
    public void setCurrentView(int i, int total) {
        mCurrent = i;
        mTotal = total;
        mPagePaddingRight = (int)getResources().getDimension(R.dimen.market_loop_page_padding_right);
        mInterval = (int)getResources().getDimension(R.dimen.market_loop_page_interval);
        mPageWidth = (int)getResources().getDimension(R.dimen.market_loop_page_page_with);
        mSelectedPageWidth = (int)getResources().getDimension(R.dimen.market_loop_page_page_selected_with);
        mPageColor = getResources().getColor(R.color.market_loop_page_normal_color);
        mPageSelectedColor = getResources().getColor(R.color.market_loop_page_selected_color);
        invalidate();
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int width = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        int posX;
        // With zero or one page, no dots are drawn.
        if( mTotal > 1) {
            // start so that the row of dots is centred horizontally
            posX = (width - (mInterval + mPageWidth) * (mTotal - 1) - mSelectedPageWidth)/ 2;
            mPaint.setAntiAlias(true);
            for( int i = 0; i < mTotal; i ++ ) {
                if(i != mCurrent) {
                    mPaint.setColor(mPageColor);
                    // Every dot is centred at a y of half the selected width, so the smaller dots
                    // line up with the middle of the larger one.
                    canvas.drawCircle(posX + mPageWidth/2, mSelectedPageWidth/2, mPageWidth/2, mPaint);
                    posX += (mInterval + mPageWidth);
                } else {
                    mPaint.setColor(mPageSelectedColor);
                    canvas.drawCircle(posX+mSelectedPageWidth/2, mSelectedPageWidth/2, mSelectedPageWidth/2, mPaint);
                    // The selected dot advances x by its larger width plus the gap, which keeps
                    // the row spacing even.
                    posX += (mInterval + mSelectedPageWidth);
                }
            }
        }
    }

    public int getCurrent() {
        return mCurrent;
    }
}
