/*
 * Keeps one process-wide record of whether emoji come from the built-in set or from a package
 * file, and caches drawables per category from that package. The first getInstance call reads the
 * stored state and current id from the default shared preferences. It then looks up the package
 * row through EmojiDbOperator and loads the package's Resources when the state is self. Both
 * switch methods clear the icon cache and persist the new state, and switchToSelfEmoji also marks
 * the database row as selected. A category must be registered with setEmojiCategorys before
 * setEmojiIcon stores anything for it.
 */
package com.zalvilor.android.keyboard.palettes.emoji;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import com.android.inputmethod.latin.common.FileUtils;
import com.android.inputmethod.latin.settings.Settings;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.utils.ResourcesUtil;

import java.util.HashMap;

public class EmojiControl {

	/**
	 * These values are persisted through Settings.writeEmojiState and compared with the stored
	 * value at startup, so changing them breaks states saved earlier.
	 */
	public static final int EMOJI_DEFAULT = 1;
	public static final int EMOJI_SELF = 2;
	
	/**
	 * Resources of the package file, set only by loadEmojiPackage and used by setEmojiIcon to
	 * resolve drawables by emoji code.
	 */
	private Resources mResource;
	private SharedPreferences mSharedPreference;
	
	/**
	 * Emoji icon for every emoji category
	 */
	private final HashMap<Long, EmojiIconSet> mEmojiCategoryIcons = new HashMap<>();
	/**
	 * Emoji info which is selected By the user
	 */
	private EmojiInfo mEmojiInfo;
	
	/**
	 * Emoji state : selfEmoji or DefaultEmoji
	 */
	private int mEmojiState = EMOJI_DEFAULT;
	
	private static EmojiControl sInstance;
	
	private EmojiControl(){
		initEmojiConfig();
	}
	
	/**
	 * Created lazily, so the first caller pays for the preference read, the database query and any
	 * package load done by the constructor.
	 */
	public static EmojiControl getInstance(){
		if(sInstance == null){
			sInstance = new EmojiControl();
		}
		return sInstance;
	}
	
	private void initEmojiConfig(){
		// Must be set first, because loadEmojiPackage may call switchToDefaultEmoji, which
		// writes through this preference.
		mSharedPreference = PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
		mEmojiState = Settings.readEmojiState(mSharedPreference);
		// When no row matches the stored id this is null, and loadEmojiPackage then falls back to
		// the default emoji.
		mEmojiInfo = EmojiDbOperator.getEmojiInfoById(ImeApplication.getInstance(), Settings.readEmojiCurrentId(mSharedPreference));
		
		if(mEmojiState == EMOJI_SELF){
			loadEmojiPackage(mEmojiInfo);
		}
	}
	/**
	 * Loads the resources of the given self emoji package; falls back to the default emoji
	 * when the package is missing. Called from switchToSelfEmoji and initEmojiConfig.
	 */
	private boolean loadEmojiPackage(EmojiInfo emojiInfo){
		// True only when the package file exists and its Resources were loaded. A missing file
		// resets to default and deletes the row, so queryList stops returning it.
		boolean loadEmoji = false;
		if(emojiInfo != null){
			if(FileUtils.isFileExists(emojiInfo.getFilePath())){
				mResource = ResourcesUtil.getUnInstalledResource(ImeApplication.getInstance(), emojiInfo.getFilePath());
				loadEmoji = true;
			}else{
				switchToDefaultEmoji();
				EmojiDbOperator.deleteByEmojiId(ImeApplication.getInstance(), emojiInfo.getId());
			}
		}else{
			switchToDefaultEmoji();
		}
		return loadEmoji;
	}
	/**
	 * switch to self emoji
	 */
	public void switchToSelfEmoji(EmojiInfo emojiInfo){
		// Cleared before loading so drawables from the previous package are never reused. This
		// happens even when the load fails.
		mEmojiCategoryIcons.clear();
		if(loadEmojiPackage(emojiInfo)){
			mEmojiInfo = emojiInfo;
			this.mEmojiState = EMOJI_SELF;
			// Persistence happens only after a successful load. On failure loadEmojiPackage has
			// already written the default state.
			Settings.writeCurrentEmoji(mSharedPreference, mEmojiInfo.getId());
			Settings.writeEmojiState(mSharedPreference,EMOJI_SELF);
			EmojiDbOperator.setSelected(ImeApplication.getInstance().getApplicationContext(), emojiInfo.getId());
		}
	}
	
	/**
	 * switch to default emoji
	 */
	public void switchToDefaultEmoji(){
		mEmojiCategoryIcons.clear();
		this.mEmojiState = EMOJI_DEFAULT;
		// While the default set is active, -1 is stored as the current id.
		Settings.writeCurrentEmoji(mSharedPreference, -1);
		mEmojiInfo = null;
		Settings.writeEmojiState(mSharedPreference,EMOJI_DEFAULT);
	}
	
	/**
	 * Idempotent: a category that is already registered keeps its existing icon set.
	 */
	public void setEmojiCategorys(Long categoryId){
		if(!isHasCategory(categoryId)){
			mEmojiCategoryIcons.put(categoryId, new EmojiIconSet());
		}
	}
	public void removeEmojiCategorys(Long categoryId){
		if(isHasCategory(categoryId)){
			// Drawables are released through removeAllDrawable before the set is dropped from the
			// map.
			mEmojiCategoryIcons.get(categoryId).removeAllDrawable();
			mEmojiCategoryIcons.remove(categoryId);
		}
	}
	
	public void setEmojiIcon(Long categoryId,String emojiCode){
		if(isHasCategory(categoryId)){
			// Resolved from mResource using mEmojiInfo's package name, so this needs a self
			// package to be loaded.
			Drawable emojiDrawable = ResourcesUtil.getDrawableFromRes(mResource, emojiCode, mEmojiInfo.getPackageName());
			mEmojiCategoryIcons.get(categoryId).putEmojiIcon(emojiCode, emojiDrawable);
		}
	}
	
	public Drawable getEmojiIcon(Long categoryId,String emojiCode){
		// Returns null when the category was never registered or has been removed.
		return mEmojiCategoryIcons.get(categoryId)!=null?mEmojiCategoryIcons.get(categoryId).getEmojiIcon(emojiCode):null;
	}
	
	public void removeEmojiIcon(Long categoryId,String emojiCode){
		if(mEmojiCategoryIcons.get(categoryId)!=null){
			mEmojiCategoryIcons.get(categoryId).removeEmojiIcon(emojiCode);
		}
	}
	
	public boolean isHasCategory(long categoryId){
		return mEmojiCategoryIcons.containsKey(categoryId);
	}
	
	private int getEmojiState(){
		return mEmojiState;
	}
	
	public void setEmojiState(int emojiState){
		// Changes only the in-memory state. The preference is not written, so the next startup
		// reads the previously stored value.
		mEmojiState = emojiState;
	}
	
	public boolean isSelfEmoji(){
		return getEmojiState()==EMOJI_SELF;
	}
	
   
}
