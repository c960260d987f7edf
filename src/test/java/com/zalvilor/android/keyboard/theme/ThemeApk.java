package com.zalvilor.android.keyboard.theme;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Builds a theme package, as the store serves them, with aapt: an APK holding the given colour
 * resources under the given package name.
 */
public final class ThemeApk {

    private ThemeApk() {
    }

    /** colors: name, value, name, value, ... */
    public static File build(File dir, String packageName, String... colors) throws IOException, InterruptedException {
        File values = new File(dir, "res/values");
        values.mkdirs();
        StringBuilder xml = new StringBuilder("<resources>\n");
        for (int i = 0; i < colors.length; i += 2) {
            xml.append("<color name=\"").append(colors[i]).append("\">").append(colors[i + 1]).append("</color>\n");
        }
        xml.append("</resources>\n");
        Files.write(new File(values, "colors.xml").toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + packageName + "\"/>").getBytes(StandardCharsets.UTF_8));
        File apk = new File(dir, packageName + ".apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-S",
                new File(dir, "res").getPath(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-F", apk.getPath()).inheritIO().start();
        if (aapt.waitFor() != 0 || !apk.exists()) {
            throw new IOException("aapt failed for " + packageName);
        }
        return apk;
    }
}
