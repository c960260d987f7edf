/*
 * Panel that pairs a resource grid with a "more" button leading to the store screen.
 * onFinishInflate wires the child views and creates the adapter, so the data setters only work
 * once inflation has finished. Each setter records the mode, labels the more button, builds a list
 * from a database query or from resources, and hands it to the adapter through setGridView. The
 * more button reads the same mode to choose which store tab to open, and it raises four shared
 * "need fresh" flags before starting that activity.
 */
package com.zalvilor.android.keyboard.settingmenu;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.settings.Settings;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.colorkey.ColorKeyCenterActivity;
import com.zalvilor.android.keyboard.font.FontInfo;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiControl;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiDbOperator;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiInfo;
import com.zalvilor.android.keyboard.sound.SoundDbOperator;
import com.zalvilor.android.keyboard.sound.SoundInfo;
import com.zalvilor.android.keyboard.theme.ThemeDbOperator;
import com.zalvilor.android.keyboard.theme.ThemeInfo;
import com.zalvilor.android.keyboard.utils.AnalyticsUtils;
import com.zalvilor.android.keyboard.utils.ResourcesUtil;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuThemeAndEmojiLayout extends RelativeLayout {

    /**
     * Id of the synthetic default emoji entry that setEmojiData adds; the adapter's click handler
     * checks for it to switch back to the built-in emoji.
     */
    public static final int DEFAULT_EMOJI_ID = -1;
    /**
     * Preview path given to that default emoji entry.
     */
    private String DEFAULT_EMOJI_PREVIEW = "";

    private ThemeAndEmojiGridView mGridView;
    private RelativeLayout mMoreBtn;
    private TextView mMoreText;
    private ImageView mMoreImage;

    private MenuThemeAndEmojiAdapter mAdapter;
    private List<ThemeInfo> mThemeList;
    private List<EmojiInfo> mEmojiList;
    private List<FontInfo> mFontList;
    private List<SoundInfo> mSoundList;

    /**
     * Mode shared with the adapter: a common_menu_*_item string id set by setTitle or by any
     * set*Data call.
     */
    private int mItemId;

    public MenuThemeAndEmojiLayout(Context context) {
        super(context);
    }

    public MenuThemeAndEmojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Changes only the mode used by the more button; the adapter keeps its old mode until the next
     * setGridView.
     */
    public void setTitle(int resId) {
        mItemId = resId;
    }

    /**
     * Runs from onFinishInflate, so the child ids looked up here must exist in the inflated
     * layout.
     */
    private void initView() {
        mGridView = (ThemeAndEmojiGridView) findViewById(R.id.menu_theme);
        mMoreBtn = (RelativeLayout) findViewById(R.id.menu_more);
        mMoreText = (TextView) findViewById(R.id.menu_more_text);
        mMoreImage = (ImageView) findViewById(R.id.menu_more_image);
        mAdapter = new MenuThemeAndEmojiAdapter(getContext());
        mGridView.setAdapter(mAdapter);

        mMoreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(),
                        ColorKeyCenterActivity.class);
                // Each mode sets the same four refresh flags and differs only in the analytics
                // event and the store tab passed as TYPE_KEY. A mode that matches no case starts
                // the activity with no tab extra.
                switch (mItemId) {
                    case R.string.common_menu_theme_item:
                        SharedPreferencesUtils.put("theme_need_fresh", true);
                        SharedPreferencesUtils.put("emoji_need_fresh", true);
                        SharedPreferencesUtils.put("sound_need_fresh", true);
                        SharedPreferencesUtils.put("font_need_fresh", true);
                        AnalyticsUtils.getInstance(getContext()).standardClickEvent("menu_event", "theme_menu_more_click");//统计进入商店的操作
                        intent.putExtra(ColorKeyCenterActivity.TYPE_KEY, ColorKeyCenterActivity.TYPE_THEME);
                        break;
                    case R.string.common_menu_emoji_item:
                        SharedPreferencesUtils.put("theme_need_fresh", true);
                        SharedPreferencesUtils.put("emoji_need_fresh", true);
                        SharedPreferencesUtils.put("sound_need_fresh", true);
                        SharedPreferencesUtils.put("font_need_fresh", true);
                        AnalyticsUtils.getInstance(getContext()).standardClickEvent("menu_event", "emoji_menu_more_click");//统计进入商店的操作
                        intent.putExtra(ColorKeyCenterActivity.TYPE_KEY, ColorKeyCenterActivity.TYPE_EMOJI);
                        break;
                    case R.string.common_menu_font_item:
                        SharedPreferencesUtils.put("theme_need_fresh", true);
                        SharedPreferencesUtils.put("emoji_need_fresh", true);
                        SharedPreferencesUtils.put("sound_need_fresh", true);
                        SharedPreferencesUtils.put("font_need_fresh", true);
                        AnalyticsUtils.getInstance(getContext()).standardClickEvent("menu_event", "font_menu_more_click");//统计进入商店的操作
                        intent.putExtra(ColorKeyCenterActivity.TYPE_KEY, ColorKeyCenterActivity.TYPE_FONT);
                        break;
                    case R.string.common_menu_sound_item:
                        SharedPreferencesUtils.put("theme_need_fresh", true);
                        SharedPreferencesUtils.put("emoji_need_fresh", true);
                        SharedPreferencesUtils.put("sound_need_fresh", true);
                        SharedPreferencesUtils.put("font_need_fresh", true);
                        AnalyticsUtils.getInstance(getContext()).standardClickEvent("menu_event", "sound_menu_more_click");//统计进入商店的操作
                        intent.putExtra(ColorKeyCenterActivity.TYPE_KEY, ColorKeyCenterActivity.TYPE_SOUND);
                        break;
                }
                // getContext() may not be an Activity, and Android needs FLAG_ACTIVITY_NEW_TASK to
                // start an activity from any other kind of context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Requires onFinishInflate to have run, since the more button and the adapter are created
     * there.
     */
    public void setThemeData(int resId) {
        mMoreBtn.setVisibility(VISIBLE);
        mItemId = resId;
        mMoreText.setText(resId);
        mMoreImage.setImageResource(R.drawable.ic_more_themes);
        mThemeList = new ArrayList<ThemeInfo>();
        // The list returned by ThemeDbOperator replaces the empty list made on the line above.
        mThemeList = ThemeDbOperator.queryList(getContext());
        setGridView(mThemeList);
    }

    public void setSoundData(int resId) {
        mMoreBtn.setVisibility(VISIBLE);
        mItemId = resId;
        mMoreText.setText(resId);
        mMoreImage.setImageResource(R.drawable.ic_more_sound);
        mSoundList = new ArrayList<>();
        mSoundList = SoundDbOperator.queryList(getContext());
        setGridView(mSoundList);
    }

    public void setFontData(int resId) {
        // The more button is hidden for fonts; its text and icon are still set.
        mMoreBtn.setVisibility(GONE);
        mItemId = resId;
        mMoreText.setText(resId);
        mMoreImage.setImageResource(R.drawable.ic_more_font);
        mFontList = new ArrayList<>();
        String[] coolFonts = getContext().getResources().getStringArray(R.array.cool_font);
        Integer[] localFontImages = ResourcesUtil.getFontResource();
        // localFontImages must have at least as many entries as cool_font, since both are read by
        // the same index. Each entry serves as both name and file path without extension; the
        // adapter appends ".ttf", so an entry "abc" is matched and stored as "abc.ttf".
        for (int i = 0; i < coolFonts.length; i++) {
            FontInfo info = new FontInfo();
            info.setFilePath(coolFonts[i]);
            info.setLocalImage(localFontImages[i]);
            info.setName(coolFonts[i]);
            mFontList.add(info);
        }

        setGridView(mFontList);
    }

    public void setEmojiData(int resId) {
        mMoreBtn.setVisibility(VISIBLE);
        mItemId = resId;
        mMoreText.setText(resId);
        mMoreImage.setImageResource(R.drawable.ic_more_emojis);
        mEmojiList = new ArrayList<>();
        EmojiInfo info = new EmojiInfo();
        info.setId(DEFAULT_EMOJI_ID);
        info.setPreviewFilePath(DEFAULT_EMOJI_PREVIEW);
        info.setName(getContext().getString(R.string.common_menu_default_emoji));//默认表情
        // The default entry goes first when the stored emoji state is EMOJI_DEFAULT, and otherwise
        // goes last, after all the database emojis.
        if (EmojiControl.EMOJI_DEFAULT == Settings.readEmojiState(PreferenceManager.getDefaultSharedPreferences(getContext()))) {
            mEmojiList.add(info);
            mEmojiList.addAll(EmojiDbOperator.queryList(getContext()));
        } else {
            mEmojiList.addAll(EmojiDbOperator.queryList(getContext()));
            mEmojiList.add(info);
        }
        setGridView(mEmojiList);
    }

    /**
     * Takes a raw List because callers pass lists of four different info types. mItemId is passed
     * along so the adapter's mode follows the last set*Data call.
     */
    private void setGridView(List list) {
        mAdapter.setData(list, mItemId);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }
}
