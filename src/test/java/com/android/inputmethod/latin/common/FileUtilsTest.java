package com.android.inputmethod.latin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Unpacking parts of a downloaded package: a sound package counts as whole only when more than
 * four of its files (the four .ogg and the preview) come out.
 */
public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unZipSomeFileWritesOnlyTheSuffixesAndCountsThem() throws Exception {
        File zip = zip("assets/voice_writer.ogg", "assets/voice_delete.ogg", "assets/voice_enter.ogg",
                "voice_space.ogg", "res/drawable/preview.png", "classes.dex", "AndroidManifest.xml");
        File dir = new File(tmp.getRoot(), "out");

        assertEquals(5, FileUtils.unZipSomeFile(zip.getPath(), dir.getPath(), new String[]{".ogg", "preview.png"}));
        assertTrue("folders of the zip are dropped", new File(dir, "voice_writer.ogg").isFile());
        assertTrue(new File(dir, "preview.png").isFile());
        assertEquals(5, dir.list().length);
    }

    @Test
    public void unZipFileGivesThePathOfTheFirstMatchOrNull() throws Exception {
        File zip = zip("preview.png", "fonts/abel.ttf");
        File dir = new File(tmp.getRoot(), "font");

        assertEquals(new File(dir, "abel.ttf").getAbsolutePath(), FileUtils.unZipFile(zip.getPath(), dir.getPath(), ".ttf"));
        assertNull(FileUtils.unZipFile(zip.getPath(), dir.getPath(), ".otf"));
    }

    private File zip(String... names) throws Exception {
        File zip = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return zip;
    }
}
