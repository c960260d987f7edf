// STAND-IN for android-gif-drawable's native library (a Robolectric shadow); see the class comment.
package standin;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * STAND-IN for the native part of android-gif-drawable, whose library (libpl_droidsonroids_gif.so)
 * is built for Android devices only and cannot load here. A Robolectric shadow of
 * pl.droidsonroids.gif.GifInfoHandle (registered in robolectric.properties, with the package
 * pl.droidsonroids.gif instrumented): it skips loading the library, reads the GIF's own bytes for
 * its width, height and number of frames, and renders its first frame with the platform's
 * BitmapFactory. GIFs therefore show still: renderFrame asks for no next frame.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    @RealObject
    private Object mRealHandle;

    private int mWidth;
    private int mHeight;
    private int mFrameCount;
    private Bitmap mFirstFrame;

    /**
     * The library is not loaded: its native methods do nothing under Robolectric.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * GifDrawable(Resources, id), the path of GifImageView.setImageResource and its src attribute.
     */
    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) throws IOException {
        try {
            open(afd.createInputStream());
        } finally {
            afd.close();
        }
    }

    /**
     * GifDrawable(File) and GifDrawable(String path).
     */
    @Implementation
    protected void __constructor__(String filePath) throws IOException {
        open(new FileInputStream(filePath));
    }

    @Implementation
    protected int getWidth() {
        return mWidth;
    }

    @Implementation
    protected int getHeight() {
        return mHeight;
    }

    @Implementation
    protected int getNumberOfFrames() {
        return mFrameCount;
    }

    /**
     * Draws the first frame into buffer and returns -1: no next frame is due.
     */
    @Implementation
    protected long renderFrame(Bitmap buffer) {
        if (mFirstFrame != null) {
            new Canvas(buffer).drawBitmap(mFirstFrame, 0, 0, null);
        }
        return -1;
    }

    private void open(InputStream in) throws IOException {
        byte[] gif;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            gif = bytes.toByteArray();
        } finally {
            in.close();
        }
        parse(gif);
        mFirstFrame = BitmapFactory.decodeByteArray(gif, 0, gif.length);
        // Not 0, so that isRecycled() is false until recycle().
        ReflectionHelpers.setField(mRealHandle, "gifInfoPtr", 1L);
    }

    /**
     * Reads the logical screen size from the header and counts the image descriptors (0x2C)
     * among the blocks, skipping colour tables, extensions and image data.
     */
    private void parse(byte[] gif) throws IOException {
        if (gif.length < 13 || gif[0] != 'G' || gif[1] != 'I' || gif[2] != 'F') {
            throw new IOException("not a GIF");
        }
        mWidth = (gif[6] & 0xFF) | (gif[7] & 0xFF) << 8;
        mHeight = (gif[8] & 0xFF) | (gif[9] & 0xFF) << 8;
        int pos = 13 + colorTableSize(gif[10]);
        mFrameCount = 0;
        while (pos < gif.length) {
            int block = gif[pos] & 0xFF;
            if (block == 0x2C) {
                mFrameCount++;
                // Descriptor: separator, x, y, width, height (2 bytes each), flags; then the
                // local colour table, the LZW code size and the data sub-blocks.
                pos += 10 + colorTableSize(gif[pos + 9]) + 1;
                pos = skipSubBlocks(gif, pos);
            } else if (block == 0x21) {
                pos = skipSubBlocks(gif, pos + 2);
            } else {
                // 0x3B, the trailer, or bytes past the end of the image.
                break;
            }
        }
    }

    private static int colorTableSize(byte flags) {
        return (flags & 0x80) != 0 ? 3 << ((flags & 0x07) + 1) : 0;
    }

    private static int skipSubBlocks(byte[] gif, int pos) {
        while (pos < gif.length && gif[pos] != 0) {
            pos += (gif[pos] & 0xFF) + 1;
        }
        return pos + 1;
    }
}
