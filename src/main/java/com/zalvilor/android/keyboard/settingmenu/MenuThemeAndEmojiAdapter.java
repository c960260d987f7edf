/*
 * Feeds the second-level menu grid. Each row shows one theme, emoji, sound or font entry with a
 * preview image, and tapping a row applies that resource and closes the menu. The mode is the
 * string resource id passed to setData along with the list, and both getView and the click handler
 * branch on it. The current emoji id and font path are read from shared preferences once, in the
 * constructor, and they decide which emoji or font row is shown checked; theme and sound rows use
 * each item's own selectType instead. Each row's ViewHolder also acts as its click listener and is
 * rebound to the row's item on every getView.
 */
package com.zalvilor.android.keyboard.settingmenu;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.settings.Settings;
import com.bumptech.glide.Glide;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiControl;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiInfo;
import com.zalvilor.android.keyboard.sound.CustomSoundManager;
import com.zalvilor.android.keyboard.utils.AnalyticsUtils;
import com.zalvilor.android.keyboard.view.MarketItemView;

import java.util.List;

public class MenuThemeAndEmojiAdapter extends BaseAdapter {
    /**
     * Null until setData runs; getCount then reports 0, so the grid shows nothing.
     */
    private List<BaseInfo> mList = null;
    /**
     * Mode of the list: one of the common_menu_*_item string resource ids, set by setData and read
     * by getView and the click handler.
     */
    private int mItemId;
    private int mEmojiId;
    private String mFontPath;

    private LayoutInflater mInflater;

    private Context mContext;

    public MenuThemeAndEmojiAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        // Read once here, so the selection checks in getView reflect the preferences as they were
        // when the adapter was built.
        mEmojiId = Settings.readEmojiCurrentId(PreferenceManager.getDefaultSharedPreferences(context));
        mFontPath = Settings.readFontType(PreferenceManager.getDefaultSharedPreferences(context));
        if (TextUtils.isEmpty(mFontPath)) {
            // With no stored font, the first cool_font entry plus ".ttf" counts as selected, which
            // is the same format the click handler writes.
            mFontPath = context.getResources().getStringArray(R.array.cool_font)[0] + ".ttf";
        }
        mContext = context;
    }

    /**
     * Does not notify the grid, so the caller must call notifyDataSetChanged afterwards, as
     * MenuThemeAndEmojiLayout.setGridView does.
     */
    public void setData(List<BaseInfo> list, int itemId) {
        mList = list;
        mItemId = itemId;
    }

    @Override
    public int getCount() {
        return null == mList ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Rows are recycled: a new row gets a ViewHolder stored in its tag, and a reused row takes
        // its holder back from the tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.theme_list_item, null);
            viewHolder.mMarketItem = (MarketItemView) convertView.findViewById(R.id.theme_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Cleared first because a recycled row may still show the checked state of the item it
        // displayed before.
        viewHolder.mMarketItem.setChecked(false);

        // A null entry skips the rest, so a recycled row keeps its previous title, image and click
        // target.
        BaseInfo info = mList.get(position);
        if (null != info) {
            viewHolder.mInfo = info;
            viewHolder.mMarketItem.setTitle(info.getName());

            // Picks the placeholder shown while Glide loads. Items with an id below 1000 get a
            // mode-specific drawable, and all others keep colorkey_theme. For example, a font item
            // with id 5 and a non-zero local image uses that image, while any item with id 1500
            // uses colorkey_theme.
            int replaceImage = R.drawable.colorkey_theme;
            if (mItemId == R.string.common_menu_theme_item && info.getId() < 1000) {
                replaceImage = R.drawable.colorkey_default_theme_preview;
            } else if (mItemId == R.string.common_menu_emoji_item && info.getId() < 1000) {
                replaceImage = R.drawable.colorkey_default_emoji_preview;
            } else if (mItemId == R.string.common_menu_sound_item && info.getId() < 1000) {
                replaceImage = R.drawable.colorkey_default_sound_preview;
            } else if (mItemId == R.string.common_menu_font_item && info.getId() < 1000) {
                if (0 != info.getLocalImage()) {
                    replaceImage = info.getLocalImage();
                } else {
                    replaceImage = R.drawable.colorkey_default_font_preview;
                }
            }
            ImageView menuImg = viewHolder.mMarketItem.getPreviewImageView();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) menuImg.getLayoutParams();
            // The preview's height is set to the value MarketItemView computes for the image
            // width. The cast requires the image's parent to be a LinearLayout.
            layoutParams.height = MarketItemView.menuComputeImageWidth(mContext);
            menuImg.setLayoutParams(layoutParams);

            Glide.with(mContext).load(info.getPreviewFilePath()).crossFade().placeholder(replaceImage).into(menuImg);
            // Emoji mode matches by id, font mode by file path plus ".ttf" as the click stores it, and
            // the other modes by selectType == 1.
            if (mItemId == R.string.common_menu_emoji_item) {
                if (info.getId() == mEmojiId) {
                    viewHolder.mMarketItem.setChecked(true);
                }
            } else if (mItemId == R.string.common_menu_font_item) {
                if (null != info.getFilePath() && (info.getFilePath() + ".ttf").equals(mFontPath)) {
                    viewHolder.mMarketItem.setChecked(true);
                }
            } else {
                viewHolder.mMarketItem.setChecked(info.getSelectType() == 1);
            }

            // The holder is the listener and its mInfo was just rebound, so a click applies the
            // item this row currently shows.
            viewHolder.mMarketItem.setOnClickListener(viewHolder);
        }
        return convertView;
    }

    /**
     * Inner class, so clicks read the adapter's current mItemId and mContext.
     */
    class ViewHolder implements View.OnClickListener {
        MarketItemView mMarketItem;
        BaseInfo mInfo;

        @Override
        public void onClick(View view) {
            // Marked checked at once; other rows are not unchecked here, and the menu closes at
            // the end of every click.
            mMarketItem.setChecked(true);
            switch (mItemId) {
                case R.string.common_menu_theme_item:
                    KeyboardSwitcher.getInstance().switchThemeById(mInfo.getId());
                    AnalyticsUtils.getInstance(mContext).standardClickEvent("resource_event", "theme_use_id_" + mInfo.getNetId());//统计应用的主题资源
                    break;
                case R.string.common_menu_emoji_item:
                    // The synthetic default entry built by MenuThemeAndEmojiLayout carries
                    // DEFAULT_EMOJI_ID; any other item must be an EmojiInfo for the cast below.
                    if (mInfo.getId() == MenuThemeAndEmojiLayout.DEFAULT_EMOJI_ID) {
                        EmojiControl.getInstance().switchToDefaultEmoji();
                    } else {
                        EmojiControl.getInstance().switchToSelfEmoji((EmojiInfo) mInfo);
                        AnalyticsUtils.getInstance(mContext).standardClickEvent("resource_event", "emoji_use_id_" + mInfo.getNetId());//统计应用的表情资源
                    }
                    break;
                case R.string.common_menu_sound_item:
                    CustomSoundManager.getVoiceManagerInstances(mContext).switchSoundById(mInfo.getId());
                    AnalyticsUtils.getInstance(mContext).standardClickEvent("resource_event", "sound_use_id_" + mInfo.getNetId());//统计应用的音效资源
                    break;
                case R.string.common_menu_font_item:
                    // Stores the path with ".ttf", the form that the constructor and getView
                    // compare against. Setting the keyboard to its current id afterwards rebuilds
                    // it so the new font applies.
                    Settings.writeFontType(PreferenceManager.getDefaultSharedPreferences(mContext), mInfo.getFilePath() + ".ttf");
                    AnalyticsUtils.getInstance(mContext).standardClickEvent("resource_event", "font_detail_click_id_" + mInfo.getNetId());//统计应用的字体资源
                    KeyboardSwitcher.getInstance().setKeyboard(KeyboardSwitcher.getInstance().getkeyboardId());
                    break;
                default:
                    break;
            }
            // Runs for every mode, including one that matches no case.
            KeyboardSwitcher.getInstance().getCommonMenu().closeCommonMenu();
        }
    }
}
