package com.zalvilor.android.keyboard.settingmenu.shortcut;

/**
 * A word and the shortcut that types it, for example "on my way" and "omw".
 */
public class ShortCutBean {

    private String mShortCut;

    private String mWord;

    public String getShortCut() {
        return mShortCut;
    }

    public void setShortCut(String shortCut) {
        mShortCut = shortCut;
    }

    public String getWord() {
        return mWord;
    }

    public void setWord(String word) {
        mWord = word;
    }
}
