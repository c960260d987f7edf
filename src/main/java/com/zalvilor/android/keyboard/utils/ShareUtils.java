/*
 * Decides whether a chosen messaging app can receive a shared file, picks the media type for it,
 * and sends the file there. isHasShareApp and getGifType both match a package name as a substring
 * against the R.array.im_package_name list, whose entries getGifType reads as "name/type".
 * shareToSelectApp then sends an ACTION_SEND intent carrying a file URI to that package.
 */
package com.zalvilor.android.keyboard.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.ixlefen.coolkey.R;

import java.io.File;
import java.util.List;

public class ShareUtils {
    /**
     * Return codes of getGifType; GIF_TYPE_NORMAL covers both "no listed type" and "package not
     * listed".
     */
    public static final int GIF_TYPE_GIF = 1;
    public static final int GIF_TYPE_MP4 = 2;
    public static final int GIF_TYPE_NORMAL = 0;

    /**
     * 是否有选择应用
     */
    public static boolean isHasShareApp(Context context, String packageName, String type) {

        boolean isActivitiesHasPackage = false;
        boolean isPackageInArray = false;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);

        String[] packageNames = context.getResources().getStringArray(R.array.im_package_name);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(shareIntent, 0);
        if (!resolveInfos.isEmpty()) {
            for (ResolveInfo resolveInfo : resolveInfos) {
                // Matches either the package or the activity class name, so the first activity
                // whose name contains the fragment ends the search.
                if (resolveInfo.activityInfo.packageName.toLowerCase().contains(packageName) || resolveInfo.activityInfo.name.toLowerCase().contains(packageName)) {
                    isActivitiesHasPackage = true;
                    break;
                }
            }
        }

        if (packageNames != null && packageNames.length > 0) {
            for (String name : packageNames) {
                if (name.toLowerCase().contains(packageName)) {
                    isPackageInArray = true;
                    break;
                }
            }
        }
        return isActivitiesHasPackage && isPackageInArray;

    }


    /**
     * Takes the first list entry that contains packageName and reads the text after its first "/",
     * so "com.example.chat/mp4" gives GIF_TYPE_MP4. Any entry that matches must contain a slash,
     * because element [1] of the split is read.
     */
    public static int getGifType(Context context, String packageName) {

        String[] packageNames = context.getResources().getStringArray(R.array.im_package_name);
        if (packageNames != null && packageNames.length > 0) {
            String type = "";
            for (String name : packageNames) {
                if (name.toLowerCase().contains(packageName)) {
                    type = name.split("/")[1];
                    break;
                }
            }
            // With no match, type stays "", which falls through to GIF_TYPE_NORMAL.
            if (type.equals("gif")) {
                return GIF_TYPE_GIF;
            } else if (type.equals("mp4")) {
                return GIF_TYPE_MP4;
            } else
                return GIF_TYPE_NORMAL;
        }

        return GIF_TYPE_NORMAL;
    }

    /**
     * 分享到选择的应用
     */
    public static void shareToSelectApp(Context context, String packageName, String imgPath, String type) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));

        if (!TextUtils.isEmpty(packageName)) {

            if (packageName.equals("com.tencent.mobileqq")) {
                shareIntent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            } else if (packageName.equals("com.tencent.mm")) {
                shareIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            } else {
                shareIntent.setPackage(packageName);
            }

            // FLAG_ACTIVITY_NEW_TASK is needed because startActivity from a context that is not an
            // Activity, such as a service, requires it.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(shareIntent);
        }
    }
}
