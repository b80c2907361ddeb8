/*
 * Lays out a SignatureView at 200 by 100 pixels, draws one horizontal stroke across its middle
 * with synthetic touch events, saves the view to a temporary file and decodes that PNG to check
 * its size and pixels. Native graphics mode makes Robolectric really draw the stroke, which the
 * pixel checks depend on.
 */
package com.zt.ztlibrary.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.zt.ztlibrary.View.signatureView.SignatureView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savesTheStrokeDrawnAsPng() throws Exception {
        SignatureView pad = new SignatureView(RuntimeEnvironment.getApplication());
        pad.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 200, 100);
        // lastX is zero before any touch and nonzero after the stroke, which shows the events
        // reached the view.
        assertEquals(0f, pad.getLastX(), 0);
        pad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 50, 0));
        pad.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 180, 50, 0));
        pad.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 180, 50, 0));
        assertNotEquals(0f, pad.getLastX(), 0);

        File file = new File(tmp.getRoot(), "sign.png");
        pad.saveToFile(file.getAbsolutePath());
        byte[] png = Files.readAllBytes(file.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(200, saved.getWidth());
        // The stroke runs from x 20 to x 180 at y 50, so (100, 50) lies on it and must be black,
        // while (100, 10) lies 40 pixels above it and must still be the white background.
        assertEquals(Color.BLACK, saved.getPixel(100, 50));
        assertEquals(Color.WHITE, saved.getPixel(100, 10));
    }
}
