package com.zalvilor.android.keyboard.base;

/**
 * One package of the store or the keyboard: a theme, an emoji set, a sound or a font. Ids above
 * 1000 are downloaded packages, ids below it built-in ones. The download type is 0 not
 * downloaded, 1 downloading, 2 downloaded; the select type 1 marks the package in use.
 */
public class BaseInfo {
    private int id;
    private int netId;
    private String name;
    private String packageName;
    private String filePath;
    private String fileName;
    private String previewFilePath;
    private String previewUrl;
    private String downloadUrl;
    private int downloadType;
    private int selectType;
    private String category;
    private String loopImageUrl;
    private boolean loop;
    private int localImage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNetId() {
        return netId;
    }

    public void setNetId(int netId) {
        this.netId = netId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPreviewFilePath() {
        return previewFilePath;
    }

    public void setPreviewFilePath(String previewFilePath) {
        this.previewFilePath = previewFilePath;
    }

    /** The preview image's address on the server. */
    public String getPreviewNetUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /** The carousel image's address, for a package marked carousel. */
    public String getLoopImageUrl() {
        return loopImageUrl;
    }

    public void setLoopImageUrl(String loopImageUrl) {
        this.loopImageUrl = loopImageUrl;
    }

    /** True when the package is shown in the store's carousel. */
    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /** A drawable resource shown in place of a preview file, or 0. */
    public int getLocalImage() {
        return localImage;
    }

    public void setLocalImage(Integer localImage) {
        this.localImage = localImage;
    }
}
