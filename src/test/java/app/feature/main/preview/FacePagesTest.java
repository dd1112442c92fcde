/*
 * Drives the face effect result pages end to end under Robolectric with native graphics. Each test
 * builds a HostActivity from an intent that carries a generated photo, the effect type and the
 * source, and takes the fragment the host placed in android.R.id.primary. It then idles until the
 * page starts the saved page, which marks the asynchronous effect as done. Only after that do the
 * checks read the page's fields (strategy, face, faceBitmap, imageView, label, materials) to
 * confirm the highlight, the age label, the fallback on error and the template picker.
 */
package app.feature.main.preview;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import android.graphics.BitmapFactory;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.shuizhuxjandroid.cameraaccts.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import app.camera.base.main.result.photo.PhotoEditFragment;
import app.editor.base.feature.faceplay.view.MaterialTapLayout;
import app.face.core.play.faceplay.page.effect.feature.EffectPagesTest;
import fhs.ufisfiuf.fiis.sih.faceplay.AgeTopic;
import quasanix.HostActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacePagesTest {
    /**
     * A plain Activity is built only as a context for EffectPagesTest.photo, which writes a photo
     * with or without a face. growOld chooses form_source "grow_old_page" over "camera". setup()
     * runs the host through create, start and resume, so its page fragment exists on return.
     */
    private static HostActivity open(String type, boolean growOld, boolean withFace) throws Exception {
        Activity any = Robolectric.buildActivity(Activity.class).get();
        Intent result = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra("image_path", EffectPagesTest.photo(any, withFace))
                .putExtra("no_water_mark_image_path", "come_from_album")
                .putExtra("form_source", growOld ? "grow_old_page" : "camera").putExtra("extra_type", type);
        return Robolectric.buildActivity(HostActivity.class, result).setup().get();
    }

    /**
     * Returns null if the host put nothing in android.R.id.primary, so the casts in the tests
     * would then fail.
     */
    private static Fragment page(HostActivity host) {
        return host.getSupportFragmentManager().findFragmentById(android.R.id.primary);
    }

    /** Idles until the page's effect hands its result to the saved page. */
    private static Intent awaitSavedPage(HostActivity host) throws Exception {
        ShadowActivity shadow = Shadows.shadowOf(host);
        Intent saved = null;
        // Each round sleeps 25 ms of real time so worker threads can progress, then advances the
        // paused main looper by one virtual second. After 200 rounds, about 5 s, the assert fails.
        // getNextStartedActivity consumes the intent, so a second call waits for a later start.
        for (int i = 0; i < 200 && saved == null; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            saved = shadow.getNextStartedActivity();
        }
        assertNotNull(saved);
        return saved;
    }

    @Test
    public void growOldCameraResultHighlightsTheFaceAndShowsTheNextOlderAgeGroup() throws Exception {
        HostActivity host = open("grow_old", true, true);
        FaceFragment page = (FaceFragment) page(host);
        // A grow_old request coming from grow_old_page gives the face page an AgeTopic strategy.
        assertTrue(page.strategy instanceof AgeTopic);
        Intent saved = awaitSavedPage(host);
        assertEquals("quasanix.CompletePageActivity", saved.getComponent().getClassName());

        // The face is highlighted: outside it the photo is shaded.
        Bitmap shown = ((BitmapDrawable) page.imageView.getDrawable()).getBitmap();
        // The shown bitmap must be a new object. Its corner pixel at (5, 5) lies outside the face
        // and must have a blue channel more than 20 below the original.
        assertNotSame(page.faceBitmap, shown);
        assertTrue(Color.blue(shown.getPixel(5, 5)) < Color.blue(page.faceBitmap.getPixel(5, 5)) - 20);
        // The age group is the first of the age set above the face's age.
        int expected = 80;
        int[] ages = host.getResources().getIntArray(R.array.age_set_older);
        // Walking from last to first and overwriting keeps the lowest-index entry above the face's
        // age. For ages {20, 40, 60, 80} and age 33, expected goes 80, 60, 40, and index 0 is
        // skipped. If no entry is higher, it stays 80.
        for (int i = ages.length - 1; i >= 0; i--) {
            if (ages[i] > page.face.getAge()) {
                expected = ages[i];
            }
        }
        assertEquals(expected + "岁", page.label.getText().toString());
    }

    @Test
    public void photoAgeResultShowsTheFaceValueCardWithTheAgeGroup() throws Exception {
        HostActivity host = open("photo_age", true, true);
        PhotoAgeFragment page = (PhotoAgeFragment) page(host);
        Intent saved = awaitSavedPage(host);
        assertEquals("quasanix.CompletePageActivity", saved.getComponent().getClassName());
        // Only the format, digits followed by 岁, is checked, not the value.
        assertTrue(page.label.getText().toString().matches("\\d+岁"));
    }

    @Test
    public void theBuilderPicksThePageAndAFailedEffectShowsTheOriginalWithItsError() throws Exception {
        // From the camera source, a grow_old request opens PhotoEditFragment instead of a face
        // page.
        assertTrue(page(open("grow_old", false, true)) instanceof PhotoEditFragment);

        // Face fusion has no template here: the original stays with the error text.
        HostActivity host = open("face_fusion", true, false);
        FaceFragment page = (FaceFragment) page(host);
        assertFalse(page instanceof PhotoAgeFragment);
        awaitSavedPage(host);
        // After failing, the page keeps no face and shows the very same faceBitmap object, with a
        // non-empty error label.
        assertNull(page.face);
        assertSame(page.faceBitmap, ((BitmapDrawable) page.imageView.getDrawable()).getBitmap());
        assertTrue(page.label.getText().length() > 0);
    }

    @Test
    public void faceFusionShowsItsTemplatesInGroupsAndFusesTheFaceIntoTheChosenOne() throws Exception {
        HostActivity host = open("face_fusion", true, true);
        FaceFragment page = (FaceFragment) page(host);
        awaitSavedPage(host);
        MaterialTapLayout picker = page.materials;
        // The picker holds two group tabs and four templates, and the first one, "Sky", is
        // preselected.
        assertEquals(2, ((LinearLayout) picker.findViewById(R.id.ll_groups)).getChildCount());
        RecyclerView list = picker.findViewById(R.id.rv_material_list);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Sky", picker.selectedItem.getName());

        // The third template is in the second group: its tab lights up and the face goes into it.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("Party", picker.currentGroup);
        Intent saved = awaitSavedPage(host);
        Bitmap result = BitmapFactory.decodeFile(saved.getStringExtra("no_market_original_bitmap_cache_file_path"));
        int corner = result.getPixel(2, 2);
        // The corner of the fused output file must lie within 12 of the given red and blue values,
        // showing the chosen template rather than the photo.
        assertTrue(Math.abs(Color.red(corner) - 0xF0) < 12 && Math.abs(Color.blue(corner) - 0x3C) < 12);
    }
}
