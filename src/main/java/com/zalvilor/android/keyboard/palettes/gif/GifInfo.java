package com.zalvilor.android.keyboard.palettes.gif;

/**
 * One cell of the GIF palette: a group (a tag of the GIF service, opening its GIFs) or a GIF.
 */
public class GifInfo {

    /**
     * The picture shown: a tag's image or the GIF's gif file.
     */
    private String mUrl;
    /**
     * A tag's name.
     */
    private String mTitle;
    /**
     * A tag's search URL, which answers its GIFs.
     */
    private String mGroupUrl;
    /**
     * A GIF's mp4 file, sent when sharing to an app that takes it.
     */
    private String mShareUrl;
    /**
     * The downloaded file to share, or null before the download.
     */
    private String mLocalPath;
    private boolean mIsGroup;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getGroupUrl() {
        return mGroupUrl;
    }

    public void setGroupUrl(String groupUrl) {
        mGroupUrl = groupUrl;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        mShareUrl = shareUrl;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public void setLocalPath(String localPath) {
        mLocalPath = localPath;
    }

    public boolean isGroup() {
        return mIsGroup;
    }

    public void setGroup(boolean isGroup) {
        mIsGroup = isGroup;
    }
}
