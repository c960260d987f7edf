/*
 * Defines the column-name strings for the local tables, one nested holder per table.
 * DataBaseHelper builds its DDL from them, while the operator classes use them in ContentValues
 * and selections. The four asset holders repeat identical strings, so a column name from one
 * holder works against any of those tables.
 */
package com.zalvilor.android.keyboard.db;

public class TableColumns {
    /**
     * These names are repeated as literals in DataBaseHelper's shortcut DDL, so changing one here
     * needs the same change there.
     */
    public static class ShortCutInfoColumns {
        public static final String ID = "id";

        public static final String SHORTCUT = "shortcut";

        public static final String WORD = "word";
    }

    public static class FontInfoColumns {
        // 自定义字体ID
        final public static String FONT_ID = "font_id";

        // 网络数据库的字体ID
        final public static String NET_ID = "net_id";

        // 自定义名字
        final public static String NAME = "name";

        // 包名
        final public static String PACKAGE_NAME = "package_name";

        // 路径
        final public static String FILE_PATH = "file_path";

        /**
         * Used as a flag: FontDbOperator writes 1 for the selected font and 0 for the rest, and
         * sorts by it in descending order.
         */
        final public static String SELECT_TYPE = "select_type";

        /**
         * Filled by FontDbOperator.insert with System.currentTimeMillis and used as the secondary,
         * ascending sort key.
         */
        final public static String DOWNLOAD_TIME = "download_time";

        /**
         * FontDbOperator stores the info's preview file path here.
         */
        final public static String PREVIEW_URL = "preview_url";
    }

    public static class SoundInfoColumns {
        // 自定义声音ID
        final public static String SOUND_ID = "sound_id";

        // 网络数据库的声音ID
        final public static String NET_ID = "net_id";

        // 自定义名字
        final public static String NAME = "name";

        // 包名
        final public static String PACKAGE_NAME = "package_name";

        // 路径
        final public static String FILE_PATH = "file_path";

        final public static String SELECT_TYPE = "select_type";

        final public static String DOWNLOAD_TIME = "download_time";

        final public static String PREVIEW_URL = "preview_url";
    }

    public static class EmojiInfoColumns {
        // 自定义表情ID
        final public static String EMOJI_ID = "emoji_id";

        // 网络数据库的表情ID
        final public static String NET_ID = "net_id";

        // 自定义名字
        final public static String NAME = "name";

        // 包名
        final public static String PACKAGE_NAME = "package_name";

        // 路径
        final public static String FILE_PATH = "file_path";

        final public static String SELECT_TYPE = "select_type";

        final public static String DOWNLOAD_TIME = "download_time";

        final public static String PREVIEW_URL = "preview_url";
    }

    public static class ThemeInfoColumns {
        // 自定义主题ID
        final public static String THEME_ID = "theme_id";

        // 网络数据库的主题ID
        final public static String NET_ID = "net_id";

        // 自定义名字
        final public static String NAME = "name";

        // 包名
        final public static String PACKAGE_NAME = "package_name";

        // 路径
        final public static String FILE_PATH = "file_path";

        final public static String SELECT_TYPE = "select_type";

        final public static String DOWNLOAD_TIME = "download_time";

        final public static String PREVIEW_URL = "preview_url";
    }
}
