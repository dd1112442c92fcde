/*
 * Checks that FaceMaskDrawer.drawMask returns a copy of the image with everything outside the face
 * box dimmed, leaving the input bitmap untouched. The box is scaled to this 200-pixel image before
 * masking.
 */
package fhs.ufisfiuf.fiis.sih.faceplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceMaskDrawerTest {

    @Test
    public void outsideTheFaceIsDimmedOnAScaledCopy() {
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        // Found on an image twice as wide: the box 100..300 is 50..150 here.
        FaceResult face = new FaceResult(1, "unknown", 0, 100, 30, "", new FaceRegion(100, 100, 300, 300), 400, 1,
                "c", "25", null, "");
        Bitmap masked = FaceMaskDrawer.drawMask(image, face);

        // The source pixel stays white and the copy's corner turns darker. Pixel (100,100) lies
        // inside the scaled 50..150 box, so it stays white.
        assertEquals(Color.WHITE, image.getPixel(10, 10));
        assertTrue(Color.red(masked.getPixel(10, 10)) < 200);
        assertEquals(Color.WHITE, masked.getPixel(100, 100));
    }
}
