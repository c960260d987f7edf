package com.zalvilor.android.keyboard.example;

import android.graphics.Bitmap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.AppServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start (mvn -Pstart test): Android's part under Robolectric, as a device would do it, one
 * step a part of the program; each step prints what it did and writes its screenshots to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    /** The stand-in for the app's servers, on the port of the coolkey.server property. */
    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.startDefault();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stopDefault();
    }

    @Test
    public void start() throws Exception {
        // steps, in order
        AppStep.run();
        NetworkStep.run();
        KeyboardStep.run();
        StoreStep.run();
        MenuStep.run();
        PalettesStep.run();
        GifStep.run();
    }

    /** Writes a screenshot to target/screens/name. */
    static File save(Bitmap bitmap, String name) throws IOException {
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
