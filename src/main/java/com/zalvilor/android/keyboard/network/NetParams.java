/*
 * Holds string key constants: three top-level keys here and per-item keys in the inner BaseParams
 * class.
 */
package com.zalvilor.android.keyboard.network;

public class NetParams {

    public static final String RESULT = "result";
    public static final String MESSAGE = "message";
    public static final String DATA = "data";

    /**
     * Constant names differ from their key values: NAME is "title" and IS_LOOP is "carousel", so
     * match keys by value.
     */
    public class BaseParams {
        public static final String NET_ID = "id";
        public static final String NAME = "title";
        public static final String PREVIEW_URL = "showImg";
        public static final String DOWNLOAD_URL = "resourceUrl";
        public static final String CATEGORY = "category";
        public static final String PACKAGE_NAME = "packageName";
        public static final String IS_LOOP = "carousel";
        public static final String CAROUSEL_IMG = "carouselImg";
    }
}
