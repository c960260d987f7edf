/*
 * Font record type that adds nothing to BaseInfo's fields and accessors.
 */
package com.zalvilor.android.keyboard.font;

import com.zalvilor.android.keyboard.base.BaseInfo;

public class FontInfo extends BaseInfo {
}
