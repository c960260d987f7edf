/*
 * Holds a three-column emoticon grid and a failure placeholder. onFinishInflate finds the views,
 * hides the refresh area and installs an EmoticonAdapter sized to the computed keyboard height.
 * setKeyBoard then shows either the list or a no-data notice, and hands the key listener to the
 * adapter only when it gets a non-empty list.
 */
package com.zalvilor.android.keyboard.palettes.emoticon;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.theme.SelfDefineTheme;
import com.zalvilor.android.keyboard.utils.ScreenUtils;

import java.util.List;

public class EmoticonKeyBoardView extends LinearLayout {

    private RecyclerView mEmoticonRecyclerView;
    private EmoticonAdapter mAdapter;
    private OnKeyEventListener mOnKeyEventListener;
    private ImageView mEmoticonFailedView;
    private TextView mEmoticonFailedContent;
    private View mRefreshParent;
    private int mFailedTextColor;

    public interface OnKeyEventListener {
        void onEmoticonCodeInput(String emoticon);
    }

    public EmoticonKeyBoardView(Context context) {
        this(context, null);
    }

    public EmoticonKeyBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The placeholder text color comes from the custom theme when it is enabled, else from a
     * resource.
     */
    public EmoticonKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (SelfDefineTheme.getInstance().mIsSelfEnable) {
            mFailedTextColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopIcoNormal();
        } else {
            mFailedTextColor = getResources().getColor(R.color.gif_fail_text_color);
        }
    }

    public void setOnKeyEventListener(OnKeyEventListener listener) {
        mOnKeyEventListener = listener;
    }

    /**
     * Resets to the list state first so an earlier empty notice is cleared. datas must not be
     * null, and an empty list leaves the adapter's previous data in place behind the hidden grid.
     * Needs onFinishInflate to have run.
     */
    public void setKeyBoard(List<String> datas) {
        mEmoticonRecyclerView.setVisibility(VISIBLE);
        View v = findViewById(R.id.palettes_failed_parent);
        v.setVisibility(GONE);
        if (datas.size() == 0) {
            v.setVisibility(VISIBLE);
            mEmoticonRecyclerView.setVisibility(GONE);
            mEmoticonFailedView.setImageResource(R.drawable.icon_no_recent);
            mEmoticonFailedContent.setTextColor(mFailedTextColor);
            mEmoticonFailedContent.setText(getContext().getResources().getString(R.string.paletteview_no_data));
        } else {
            // Passed again on each call, so a listener set after the previous call takes effect.
            mAdapter.setListener(mOnKeyEventListener);
            mAdapter.setData(datas);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mEmoticonRecyclerView = (RecyclerView) findViewById(R.id.emoticon_list);
        mEmoticonRecyclerView.setLayoutManager(new GridLayoutManager(mEmoticonRecyclerView.getContext(), 3));
        mEmoticonFailedView = (ImageView) findViewById(R.id.palettes_failed_image);
        mEmoticonFailedContent = (TextView) findViewById(R.id.palettes_load_failed_content);
        mRefreshParent = findViewById(R.id.failed_refresh_parent);
        // The refresh area stays hidden; this view offers no reload.
        mRefreshParent.setVisibility(GONE);
        // The height is computed once here, and the adapter gives each cell a quarter of it.
        mAdapter = new EmoticonAdapter(getContext(), ScreenUtils.computeKeyboardHeight(this));
        mEmoticonRecyclerView.setAdapter(mAdapter);
    }

}
