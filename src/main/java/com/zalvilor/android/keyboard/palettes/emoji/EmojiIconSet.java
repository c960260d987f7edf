package com.zalvilor.android.keyboard.palettes.emoji;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * The emoji images of one emoji category, loaded from the chosen emoji package and kept by their
 * emoji code.
 */
public class EmojiIconSet {

	private final HashMap<String, Drawable> mEmojiIcons = new HashMap<>();

	public void putEmojiIcon(String emojiCode, Drawable drawable) {
		mEmojiIcons.put(emojiCode, drawable);
	}

	/** The image of the code, or null when none was put. */
	public Drawable getEmojiIcon(String emojiCode) {
		return mEmojiIcons.get(emojiCode);
	}

	public void removeEmojiIcon(String emojiCode) {
		mEmojiIcons.remove(emojiCode);
	}

	/** Drops every image, detaching each from the view it was drawn in. */
	public void removeAllDrawable() {
		for (Drawable drawable : mEmojiIcons.values()) {
			if (drawable != null) {
				drawable.setCallback(null);
			}
		}
		mEmojiIcons.clear();
	}
}
