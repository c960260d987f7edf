package com.android.inputmethod.latin.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File helpers: unpacking parts of a package file, copying and reading files.
 */
public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    private static final int BUFFER_SIZE = 8192;

    /**
     * Unpacks from the zip file every entry whose name ends with one of the suffixes into the
     * directory, under the entry's last name part (folders in the zip are dropped).
     *
     * @return the number of files written
     */
    public static int unZipSomeFile(String zipPath, String dirPath, String[] suffixes) throws IOException {
        int count = 0;
        ZipFile zipFile = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory() || !endsWithAny(entry.getName(), suffixes)) {
                    continue;
                }
                writeEntry(zipFile, entry, dirPath);
                count++;
            }
        } finally {
            zipFile.close();
        }
        return count;
    }

    /**
     * Unpacks the first entry of the zip file whose name ends with the suffix into the directory.
     *
     * @return the path of the written file, or null when the zip is not there (not downloaded yet)
     *         or no entry ends with the suffix
     */
    public static String unZipFile(String zipPath, String dirPath, String suffix) throws IOException {
        if (!new File(zipPath).exists()) {
            return null;
        }
        ZipFile zipFile = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory() && entry.getName().endsWith(suffix)) {
                    return writeEntry(zipFile, entry, dirPath).getAbsolutePath();
                }
            }
        } finally {
            zipFile.close();
        }
        return null;
    }

    private static boolean endsWithAny(String name, String[] suffixes) {
        for (String suffix : suffixes) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    private static File writeEntry(ZipFile zipFile, ZipEntry entry, String dirPath) throws IOException {
        File dir = new File(dirPath);
        dir.mkdirs();
        File out = new File(dir, new File(entry.getName()).getName());
        copyFile(zipFile.getInputStream(entry), new FileOutputStream(out));
        return out;
    }

    /** True when the path names an existing file or folder; false for null or empty. */
    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Copies an asset of the app to the destination path, making its folder.
     *
     * @return false when the asset cannot be read or the file cannot be written
     */
    public static boolean copyFileFromAssets(Context context, String assetName, String destPath) {
        try {
            File dest = new File(destPath);
            File parent = dest.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            copyFile(context.getAssets().open(assetName), new FileOutputStream(dest));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copy asset " + assetName + " to " + destPath, e);
            return false;
        }
    }

    /** Copies the input to the output and closes both. */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            in.close();
            out.close();
        }
    }

    /** The lines of a text file. */
    public static List<String> readByLine(String path) throws IOException {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } finally {
            reader.close();
        }
        return lines;
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteRecursively(File path) {
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
        }
        return path.delete();
    }

    /** Copies a file to another through buffered streams. */
    public static void customBufferBufferedStreamCopy(File source, File target) throws IOException {
        copyFile(new BufferedInputStream(new FileInputStream(source)),
                new BufferedOutputStream(new FileOutputStream(target)));
    }
}
