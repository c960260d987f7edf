/*
 * Shows one page of the GIF palette: a two-column grid of GIFs, or a failure panel when there is
 * nothing to list. Each item click reaches an OnKeyEventListener, which is handed to the grid's
 * GifAdapter. The grid exists only after onFinishInflate, so a view built without inflation cannot
 * take data. The listener and the GIF type must be set before setGifInfos, because both are copied
 * into the adapter at that moment.
 */
package com.zalvilor.android.keyboard.palettes.gif;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.theme.SelfDefineTheme;

import java.util.List;

public class GifKeyBoardView extends LinearLayout {

    /**
     * Looked up in onFinishInflate; it stays null until then.
     */
    private RecyclerView mGifRecyclerView;
    private static final int GIF_COLUMN_COUNT = 2;
    private OnKeyEventListener mOnKeyEventListener;
    /**
     * These codes are local to showLoadFailedView and select its icon, text and refresh button.
     */
    private static final int GIF_RECENT_NO_DATA = 0;
    private static final int GIF_FACE_NO_DATA = 1;
    private static final int GIF_FACE_NO_NETWORK = 2;

    private int mGifFailedTextColor;
    private Context mContext;
    /**
     * Copied into each new GifAdapter, so a change after setGifInfos does not reach the current
     * grid.
     */
    private int mGifType = 0;

    public GifKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With a self-defined theme, the failure text takes the theme's normal top-icon color;
        // otherwise it uses the fixed resource color.
        if (SelfDefineTheme.getInstance().mIsSelfEnable) {
            mGifFailedTextColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopIcoNormal();
        } else {
            mGifFailedTextColor = context.getResources().getColor(R.color.gif_fail_text_color);
        }
        mContext = context;
    }

    public GifKeyBoardView(Context context) {
        this(context, null);
    }

    public GifKeyBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnKeyEventListener(OnKeyEventListener onKeyEventListener) {
        this.mOnKeyEventListener = onKeyEventListener;
    }

    public void setGifInfos(List<GifInfo> gifInfos, int categoryType) {
        // A null or empty list shows a failure panel only for the recent and face categories; for
        // any other category, such as the child pages, the grid is left as it was.
        if (null == gifInfos || gifInfos.size() == 0) {
            if (categoryType == GifCategory.GIF_RECENT) {
                showLoadFailedView(GIF_RECENT_NO_DATA);
            } else if (categoryType == GifCategory.GIF_FACE) {
                showLoadFailedView(GIF_FACE_NO_DATA);
            }
        } else {
            // A new adapter is built on every call, so the grid always shows exactly the list
            // passed in.
            GifAdapter gifAdapter = new GifAdapter(getContext(), gifInfos, mOnKeyEventListener);
            gifAdapter.setGifType(mGifType);
            mGifRecyclerView.setAdapter(gifAdapter);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mGifRecyclerView = (RecyclerView) findViewById(R.id.gif_recyclerView);
        mGifRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), GIF_COLUMN_COUNT));
    }

    /**
     * Callbacks from a GIF page to its host; GifPalettesView opens a group page, inserts text,
     * reloads or records a recent entry through them.
     */
    public interface OnKeyEventListener {
        void onGifToSecondKey(String title, String groupUrl);

        void onGifCodeInput(String code);

        void onRefresh();

        void onFlushRecentKey(String fileDescribe, String code, String fileName);
    }

    public void showNoNetWorkFailedView() {
        showLoadFailedView(GIF_FACE_NO_NETWORK);
    }

    public void setGifType(int gifType) {
        this.mGifType = gifType;
    }

    /**
     * Hides the grid and appends a newly inflated failure panel below it. The refresh row stays
     * hidden unless the face category had no data.
     */
    private void showLoadFailedView(int noDataTypeForCurrentGroup) {
        mGifRecyclerView.setVisibility(GONE);
        final View view = View.inflate(mContext, R.layout.palettes_load_failed_layout, null);
        ImageView gifLoadFailedImage = (ImageView) view.findViewById(R.id.palettes_failed_image);
        TextView gifLoadFailedDesc = (TextView) view.findViewById(R.id.palettes_load_failed_content);
        gifLoadFailedDesc.setTextColor(mGifFailedTextColor);
        View refreshParent = view.findViewById(R.id.failed_refresh_parent);
        refreshParent.setVisibility(GONE);
        Button gifLoadFailedRefresh = (Button) view.findViewById(R.id.gif_load_failed_refresh);
        gifLoadFailedRefresh.setVisibility(GONE);

        if (noDataTypeForCurrentGroup == GIF_FACE_NO_DATA) {
            refreshParent.setVisibility(VISIBLE);
            gifLoadFailedImage.setImageResource(R.drawable.icon_gif_load_error);
            gifLoadFailedDesc.setText(mContext.getResources().getString(R.string.gif_load_failed));
            gifLoadFailedRefresh.setVisibility(VISIBLE);
            gifLoadFailedRefresh.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The refresh callback starts a new load, and the panel is hidden so the old
                    // message does not stay on screen.
                    mOnKeyEventListener.onRefresh();
                    view.setVisibility(GONE);
                }
            });
        } else if (noDataTypeForCurrentGroup == GIF_FACE_NO_NETWORK) {
            gifLoadFailedImage.setImageResource(R.drawable.icon_gif_no_network);
            gifLoadFailedDesc.setText(mContext.getResources().getString(R.string.gif_no_network));
        } else if (noDataTypeForCurrentGroup == GIF_RECENT_NO_DATA) {
            gifLoadFailedImage.setImageResource(R.drawable.icon_no_recent);
            gifLoadFailedDesc.setText(mContext.getResources().getString(R.string.gif_no_file));
        }
        // The panel is added after the grid on every call, so each call appends one more child.
        addView(view);
    }
}
