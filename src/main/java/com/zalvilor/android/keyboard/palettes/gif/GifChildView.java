/*
 * Displays one GIF tile: an image view, a loading bar, a group title over a shadow frame, and a
 * default image for placeholders and errors. setGifInfo resets the visible state, handles a group
 * with no URL as a static placeholder, and otherwise starts loadGif. loadGif builds an
 * UpdateHandler that NetworkServices drives. The handler downloads through Glide, may keep an
 * extension-named copy as the local share path, and posts the decoded drawable through the
 * application's global handler. mGifType is read when the download runs, not when loading starts.
 */
package com.zalvilor.android.keyboard.palettes.gif;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.inputmethod.latin.common.FileUtils;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.bumptech.glide.Glide;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.network.NetworkServices;
import com.zalvilor.android.keyboard.network.UpdateHandler;
import com.zalvilor.android.keyboard.utils.ScreenUtils;
import com.zalvilor.android.keyboard.utils.ShareUtils;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifChildView extends FrameLayout {

    private ImageView mShadowFrame;
    private GifImageView mGifImageView;
    private ProgressBar mProgressBar;
    private TextView mGroupName;
    private UpdateHandler mHandler;
    private ImageView mDefaultImageView;
    /**
     * Defaults to 0 and is compared with ShareUtils.GIF_TYPE_MP4 and GIF_TYPE_GIF.
     */
    private int mGifType = 0;

    public GifChildView(Context context) {
        super(context);
    }

    public GifChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifChildView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * A null gifInfo leaves the tile unchanged. Otherwise the previous drawable, the default image
     * and the title are cleared first, because tiles are reused for other items.
     */
    public void setGifInfo(GifInfo gifInfo) {
        if (gifInfo != null) {
            mGifImageView.setImageDrawable(null);
            mDefaultImageView.setVisibility(GONE);
            mGroupName.setVisibility(GONE);
            mProgressBar.setVisibility(VISIBLE);

            if (gifInfo.isGroup()) {
                // A group without a URL shows a fixed image and returns without loading anything.
                if (TextUtils.isEmpty(gifInfo.getUrl())) {
                    mProgressBar.setVisibility(GONE);
                    mShadowFrame.setVisibility(GONE);
                    mDefaultImageView.setVisibility(VISIBLE);
                    mDefaultImageView.setImageResource(R.drawable.search_powered);
                    return;
                }
                mShadowFrame.setVisibility(VISIBLE);
                mGroupName.setVisibility(VISIBLE);
                mGroupName.setText(gifInfo.getTitle());
            }

            loadGif(gifInfo);

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The image and shadow frame take half the keyboard size each way: a default width of 1080
        // gives 540. These lookups must run before setGifInfo, which uses the fields.
        int width = ResourceUtils.getDefaultKeyboardWidth(getResources()) / 2;
        int height = ScreenUtils.computeKeyboardHeight(this) / 2;
        mGifImageView = (GifImageView) findViewById(R.id.gif_imageview);
        mShadowFrame = (ImageView) findViewById(R.id.shadow_frame);
        mGroupName = (TextView) findViewById(R.id.gif_type);
        mGifImageView.getLayoutParams().width = width;
        mGifImageView.getLayoutParams().height = height;
        mShadowFrame.getLayoutParams().width = width;
        mShadowFrame.getLayoutParams().height = height;
        mProgressBar = (ProgressBar) findViewById(R.id.gif_child_loading);
        mDefaultImageView = (ImageView) findViewById(R.id.gif_default_image);
    }

    public void loadGif(final GifInfo gifInfo) {
        // Each call replaces mHandler. updateGifView posts only when its handler is still the
        // current one, so an older load on a reused tile cannot overwrite a newer item.
        mHandler = new UpdateHandler(getContext()) {
            GifDrawable mGifDrawable;

            private void getData() {
                try {
                    // type 2: video, also fetch the mp4 for sharing
                    if (mGifType == ShareUtils.GIF_TYPE_MP4 && !gifInfo.isGroup() && !TextUtils.isEmpty(gifInfo.getShareUrl())) {
                        // Glide treats Integer.MIN_VALUE as its original-size marker, and get()
                        // blocks until the download finishes or throws.
                        File mp4File  = Glide.with(GifChildView.this.getContext())
                                .load(gifInfo.getShareUrl())
                                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();

                        // The cached file is copied under the same path with ".mp4" added. That
                        // copy becomes the local path the adapter shares.
                        String mp4Name = mp4File.getPath() + ".mp4";
                        File newFile = new File(mp4Name);
                        FileUtils.customBufferBufferedStreamCopy(mp4File, newFile);
                        gifInfo.setLocalPath(mp4Name);
                    }

                    // This download, of the display URL, happens for every type and supplies the
                    // drawable.
                    File file = Glide.with(GifChildView.this.getContext()).load(gifInfo.getUrl()).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    if (file != null && file.exists()) {
                        // type 1: gif, keep a copy with a .gif extension for sharing
                        if (mGifType == ShareUtils.GIF_TYPE_GIF) {
                            String gifName = file.getPath() + ".gif";
                            File newFile = new File(gifName);
                            FileUtils.customBufferBufferedStreamCopy(file, newFile);
                            gifInfo.setLocalPath(gifName);
                            mGifDrawable = new GifDrawable(newFile);
                        } else {
                            mGifDrawable = new GifDrawable(file);
                        }
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void updateGifView() {
                if (GifChildView.this.mHandler == this) {
                    // View changes go through the application's global handler rather than being
                    // made from the callback.
                    ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.setVisibility(GONE);
                            mGifImageView.setImageDrawable(mGifDrawable);
                            if (mGifDrawable == null) {
                                mDefaultImageView.setVisibility(VISIBLE);
                                mDefaultImageView.setImageResource(R.drawable.icon_gif_load_error);
                            }
                        }
                    });
                }
            }

            @Override
            public void checkUpdateFail() {
                super.checkUpdateFail();
                getData();
                updateGifView();
            }

            @Override
            public boolean doUpdateNow() {
                getData();
                return true;
            }

            @Override
            public void doUpdateSuccess() {
                super.doUpdateSuccess();
                updateGifView();
            }
        };
        // NetworkServices drives the callbacks above; nothing loads until the handler is handed
        // over here.
        NetworkServices.getInstance().updateServices(mHandler);
    }

    public int getGifType() {
        return mGifType;
    }

    public void setGifType(int mGifType) {
        this.mGifType = mGifType;
    }
}
