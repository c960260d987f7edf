/*
 * Builds the emoji palette's pages for a ViewPager. instantiateItem inflates a seven-column
 * RecyclerView grid for each category, tags it with its position so it can be found again, and
 * gives it an EmojiAdapter over that category's codes. The recent page gets a copy of the recent
 * codes taken when the page is made, and setRecentCodes later swaps in a new list and notifies the
 * grid. Each bound cell passes a tap to the OnEmojiClickListener with the cell's code. It shows
 * either parsed text or an EmojiControl image, depending on the flag given at construction.
 */
package com.android.inputmethod.keyboard.emoji;

import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pager of the default emoji palette: one grid page per category, tagged with the category id.
 * Each emoji shows as its text, or, with an emoji set chosen, as the set's image of its code.
 */
final class EmojiPalettesAdapter extends PagerAdapter {

    private static final int COLUMN_COUNT = 7;

    interface OnEmojiClickListener {
        void onEmojiClick(String code);
    }

    private final OnEmojiClickListener mListener;
    private final List<String> mRecentCodes;
    /**
     * Fixed when the adapter is made. True shows EmojiControl images on every page, false shows
     * the text parsed from each code.
     */
    private final boolean mIsSelfEmoji;

    /**
     * recentCodes is shown on the recent page as it is when the page is made.
     */
    EmojiPalettesAdapter(OnEmojiClickListener listener, List<String> recentCodes, boolean isSelfEmoji) {
        mListener = listener;
        mRecentCodes = recentCodes;
        mIsSelfEmoji = isSelfEmoji;
    }

    @Override
    public int getCount() {
        return EmojiCategory.getCategoryCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity is the
        // match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final RecyclerView page = (RecyclerView) LayoutInflater.from(container.getContext())
                .inflate(R.layout.emoji_keyboard_page, container, false);
        // The boxed position is the tag. The recent page is found with
        // findViewWithTag(ID_RECENTS), which matches an equal Integer 0.
        page.setTag(position);
        page.setLayoutManager(new GridLayoutManager(container.getContext(), COLUMN_COUNT));
        // The recent page gets its own copy because RecyclerView must be told of every change to
        // its list. Taps reorder the shared recents while the page shows, and the copy keeps the
        // grid's list fixed until setRecentCodes swaps it. Other pages read their string array;
        // for example, position 1 reads R.array.emoji_face.
        final List<String> codes = position == EmojiCategory.ID_RECENTS
                ? new ArrayList<>(mRecentCodes)
                : Arrays.asList(container.getResources().getStringArray(
                        EmojiCategory.getCategoryArrayId(position)));
        if (mIsSelfEmoji) {
            // Called with the page's category id before any of its cells bind. stopEmojiPalettes
            // later calls removeEmojiCategorys for every id.
            EmojiControl.getInstance().setEmojiCategorys((long) position);
        }
        page.setAdapter(new EmojiAdapter(position, codes));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page was added in instantiateItem. Removing it lets the pager make it again later,
        // and the recent page then copies the recents afresh.
        container.removeView((View) object);
    }

    /**
     * Shows codes on the recent page, if it is made.
     */
    static void setRecentCodes(View recentPage, List<String> codes) {
        // Also false when the page is null, which findViewWithTag returns when the pager has not
        // made the recent page or has dropped it.
        if (recentPage instanceof RecyclerView) {
            final EmojiAdapter adapter = (EmojiAdapter) ((RecyclerView) recentPage).getAdapter();
            adapter.mCodes = codes;
            adapter.notifyDataSetChanged();
        }
    }

    private final class EmojiAdapter extends RecyclerView.Adapter<EmojiViewHolder> {
        /**
         * The page position, passed to EmojiControl as the key together with each code, e.g. 1 for
         * the face page.
         */
        private final long mCategoryId;
        private List<String> mCodes;

        EmojiAdapter(long categoryId, List<String> codes) {
            mCategoryId = categoryId;
            mCodes = codes;
        }

        @Override
        public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EmojiViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.emoji_keyboard_item, parent, false));
        }

        @Override
        public void onBindViewHolder(EmojiViewHolder holder, int position) {
            final String code = mCodes.get(position);
            // Asks for the code's image in this category. When there is none yet, setEmojiIcon is
            // called and the image is read again. Both visibilities are set on every bind so that
            // a reused holder never keeps the other view showing.
            if (mIsSelfEmoji) {
                final EmojiControl emojiControl = EmojiControl.getInstance();
                Drawable icon = emojiControl.getEmojiIcon(mCategoryId, code);
                if (icon == null) {
                    emojiControl.setEmojiIcon(mCategoryId, code);
                    icon = emojiControl.getEmojiIcon(mCategoryId, code);
                }
                holder.mImage.setImageDrawable(icon);
                holder.mImage.setVisibility(View.VISIBLE);
                holder.mText.setVisibility(View.GONE);
            } else {
                holder.mText.setText(EmojiCategory.getEmojiText(code));
                holder.mText.setVisibility(View.VISIBLE);
                holder.mImage.setVisibility(View.GONE);
            }
            // Set on every bind because a reused holder moves to another code. The listener
            // captures the code of this bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onEmojiClick(code);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mCodes.size();
        }
    }

    private static final class EmojiViewHolder extends RecyclerView.ViewHolder {
        private final TextView mText;
        private final ImageView mImage;

        EmojiViewHolder(View itemView) {
            super(itemView);
            mText = (TextView) itemView.findViewById(R.id.emoji_text);
            mImage = (ImageView) itemView.findViewById(R.id.emoji_image);
        }
    }
}
