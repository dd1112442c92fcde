/*
 * Drives the face-effect pages end to end under Robolectric with native graphics. photo() draws
 * and saves a synthetic JPEG. run() builds a page through FunctionFactory, hands it a
 * FeatureConfig request and a Recorder callback, starts it, and pumps the main looper until the
 * page starts its next activity. Each test then decodes the image paths carried as extras on that
 * intent and compares their sizes and pixels with the source photo. photo() is public and static
 * because the camera screen's grow-old test reuses it.
 */
package app.face.core.play.faceplay.page.effect.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fhs.ufisfiuf.fiis.sih.faceplay.PlayManager;
import fhs.ufisfiuf.fiis.sih.faceplay.PlayShareHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectPagesTest {

    /** A photo: a skin-coloured face on a blue background, or only the background. */
    public static String photo(Activity activity, boolean withFace) throws Exception {
        // A 240x320 portrait canvas; the face-value test relies on this 320-pixel height to tell
        // the card apart from the plain photo.
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The blue fill covers the whole bitmap, so pixel (5,5) is background in both variants,
        // and the tests compare that corner.
        canvas.drawColor(Color.rgb(30, 60, 160));
        if (withFace) {
            Paint paint = new Paint();
            paint.setColor(Color.rgb(224, 172, 140));
            // A 100x140 skin-coloured oval with two dark dots at eye height; the faceless variant
            // skips this, and the gender test then gets the detect_failed error.
            canvas.drawOval(70, 80, 170, 220, paint);
            paint.setColor(Color.rgb(120, 70, 50));
            canvas.drawCircle(100, 130, 8, paint);
            canvas.drawCircle(140, 130, 8, paint);
        }
        // The flag is part of the file name, so the two variants never overwrite each other, while
        // a second call with the same flag replaces the earlier file.
        File file = new File(activity.getCacheDir(), "picked_" + withFace + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getPath();
    }

    /**
     * Reads the whole file and decodes it in memory; the result is null if the bytes are not a
     * decodable image.
     */
    static Bitmap decode(String path) throws Exception {
        byte[] bytes = java.nio.file.Files.readAllBytes(new File(path).toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Records each callback as a string in call order, so a test can check the whole sequence with
     * one toString() comparison such as "[loading, result]".
     */
    static final class Recorder implements ResultCallback {
        final List<String> events = new ArrayList<>();

        @Override public void onLoading() { events.add("loading"); }
        /**
         * Error entries keep the code and message, e.g. "error -1006 " followed by the
         * detect_failed text.
         */
        @Override public void onError(String path, int code, String msg) { events.add("error " + code + " " + msg); }
        @Override public void onResult(String message) { events.add("result"); }
    }

    /** Runs the page until it opens the result page, and returns that intent. */
    static Intent run(Activity activity, String function, String photo, Recorder recorder) throws Exception {
        // A fresh share helper goes on the PlayManager singleton before the page is created, so no
        // run sees one left over from an earlier test.
        PlayManager.INSTANCE.setShareHelper(new PlayShareHelper());
        AbstractEffectPage page = FunctionFactory.create(function);
        FeatureConfig request = new FeatureConfig();
        request.setImageUrl(photo);
        // The photo path field receives the function name; the image itself goes in through
        // setImageUrl.
        request.setPhotoPath(function);
        request.setGender("male");
        page.setContext(activity);
        page.setRequest(request);
        page.setCallback(recorder);
        page.start();
        // Polls up to 200 times. Each round sleeps 25 ms of real time so background work can
        // advance, then moves the paused main looper one second of fake time so posted and delayed
        // callbacks run; that is about 5 s of wall time before giving up.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        // The recorded events go into the failure message, so a timeout shows whether the page
        // reported an error.
        throw new AssertionError("no result page: " + recorder.events);
    }

    @Test
    public void growOldShowsTheAgedFaceOnTheResultPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String photo = photo(activity, true);
        Recorder recorder = new Recorder();
        Intent result = run(activity, "magic_age", photo, recorder);

        assertEquals("[loading, result]", recorder.events.toString());
        assertEquals("quasanix.CompletePageActivity", result.getComponent().getClassName());
        Bitmap aged = decode(result.getStringExtra("no_market_original_bitmap_cache_file_path"));
        Bitmap original = decode(photo);
        // The aged image keeps the source width, and its background corner differs, so the output
        // is not the untouched input.
        assertEquals(original.getWidth(), aged.getWidth());
        assertNotEquals(original.getPixel(5, 5), aged.getPixel(5, 5));
        assertTrue(new File(result.getStringExtra("image_path")).exists());
    }

    @Test
    public void withoutAFaceTheOriginalIsShownWithTheErrorText() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String photo = photo(activity, false);
        Recorder recorder = new Recorder();
        Intent result = run(activity, "magic_gender", photo, recorder);

        assertEquals("[loading, error -1006 " + activity.getString(com.shuizhuxjandroid.cameraaccts.R.string.detect_failed)
                + "]", recorder.events.toString());
        String shown = result.getStringExtra("image_path");
        // Without a face the result page shows the original: both extras name the same file.
        assertEquals(shown, result.getStringExtra("no_market_original_bitmap_cache_file_path"));
        // The blue channels may differ by up to 4, which allows for JPEG recompression of the
        // corner pixel.
        assertEquals(Color.blue(decode(photo).getPixel(5, 5)), Color.blue(decode(shown).getPixel(5, 5)), 4);
    }

    @Test
    public void faceValueCardCarriesTheFaceAge() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        Intent result = run(activity, "magic_face_value", photo(activity, true), recorder);

        assertEquals("[loading, result]", recorder.events.toString());
        Bitmap card = decode(result.getStringExtra("image_path"));
        Bitmap plain = decode(result.getStringExtra("no_market_original_bitmap_cache_file_path"));
        assertEquals(plain.getWidth(), card.getWidth());
        // The card keeps the photo's width but not its 320-pixel height, so content was added
        // above or below the face image.
        assertNotEquals(320, card.getHeight());
    }
}
