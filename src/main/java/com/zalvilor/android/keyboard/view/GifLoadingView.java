/*
 * Sizes a child GIF view to a fixed share of the screen width, shows a GIF resource in it, and
 * builds a background drawable filled with a colour sampled from that resource's decoded bitmap.
 * showLoadingView must run after the child with id gif_progress exists. The getters then expose
 * the drawable and colour, and releaseMemory clears the drawable and the image.
 */
package com.zalvilor.android.keyboard.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.utils.BitmapUtils;
import com.zalvilor.android.keyboard.utils.ScreenUtils;

import pl.droidsonroids.gif.GifImageView;

public class GifLoadingView extends LinearLayout {

    private GifImageView mGifImageView;


    private GradientDrawable mBackGroundDrawable;
    private int mBackGroundColor = Color.parseColor("#001991EC");

    private static final float SCALE_SCREEN = 0.5f;
    private static final float SCALE_GIF = 0.4925f;



    public GifLoadingView(Context context) {
        super(context);
    }

    public GifLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void showLoadingView(int gifResourceId) {
        mGifImageView = (GifImageView) findViewById(R.id.gif_progress);
        // On a 1080-pixel-wide screen, width is 540 and height is (int)(540 * 0.4925) = 265.
        int width = (int) (ScreenUtils.getScreenWidth(getContext()) * SCALE_SCREEN);
        int height = (int) (width *SCALE_GIF);
        mGifImageView.getLayoutParams().width = width;
        mGifImageView.getLayoutParams().height = height;
        // Until this runs, getBackGroundColor returns the field's initial value and
        // getBackGroundDrawable returns null.
        mBackGroundColor = BitmapUtils.getPixColor(BitmapFactory.decodeResource(getResources(), gifResourceId));
        mGifImageView.setImageResource(gifResourceId);
        mBackGroundDrawable = new GradientDrawable();
        mBackGroundDrawable.setColor(mBackGroundColor);
    }

    public GradientDrawable getBackGroundDrawable() {
        return mBackGroundDrawable;
    }

    public int getBackGroundColor() {
        return mBackGroundColor;
    }

    public void releaseMemory() {
        if(mBackGroundDrawable != null) {
            // Clearing the callback drops the drawable's reference back to any view it was set on.
            mBackGroundDrawable.setCallback(null);
            mBackGroundDrawable = null;
        }
        if(mGifImageView != null) {
            mGifImageView.setImageResource(0);
            mGifImageView = null;
        }
    }
}
