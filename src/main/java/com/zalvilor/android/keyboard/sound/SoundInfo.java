/*
 * Sound-pack record; adds nothing to BaseInfo, whose accessors hold each row's fields.
 */
package com.zalvilor.android.keyboard.sound;

import com.zalvilor.android.keyboard.base.BaseInfo;

public class SoundInfo extends BaseInfo {
}
