/*
 * Walks the launch by hand. A loop of ten one-second looper steps both answers the consent view
 * and replaces the watched activity with whatever it asked to start, so only the last activity in
 * that chain is captured. dump() then renders the visible view hierarchy as indented text, written
 * beside the drawn bitmap.
 */
package app.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import quasanix.PrimaryHostActivity;

/**
 * The program's start: launches the launcher activity as the system would, lets it run for a while,
 * follows the activities it starts, then writes target/screen.png and target/screen.txt (the view
 * tree) and prints the screen reached; a first launch's privacy dialog is agreed to.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(PrimaryHostActivity.class, launch).setup().get();
        // Ten steps of one second give about ten seconds of app time; an activity started later
        // than that is not followed.
        for (int step = 0; step < 10; step++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            // On a first launch the splash asks for privacy consent: agree, as the user would.
            View agree = activity.findViewById(com.shuizhuxjandroid.cameraaccts.R.id.arc);
            // isShown is true only when the view and all its ancestors are visible, so an agree
            // button inside a hidden layout is not clicked.
            if (agree != null && agree.isShown()) {
                System.out.println("Privacy dialog shown: agreeing");
                agree.performClick();
            }
            // getNextStartedActivity removes the intent it returns, so each start is followed
            // once, and at most one per step. An intent with no component is skipped.
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // The previous activity is not torn down here; the loop simply stops watching it.
                activity = Robolectric.buildActivity(type, next).setup().get();
            }
        }
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor view to 1080 by 1920, so every capture has the same size
        // as the bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode set on the class lets this draw render real pixels into the
        // bitmap.
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder screen = new StringBuilder("Screen reached: " + activity.getClass().getName());
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // Only fragments that are visible are listed, each after " / ".
                if (f.isVisible()) screen.append(" / ").append(f.getClass().getName());
            }
        }
        StringBuilder tree = new StringBuilder(screen).append('\n');
        dump(root, "", tree);
        try (PrintWriter out = new PrintWriter("target/screen.txt")) {
            out.print(tree);
        }
        System.out.println(screen + "\nWrote target/screen.png and target/screen.txt");
    }

    /**
     * Appends one line per view: indent, simple class name, " #entry" when the id has a resource
     * name, and quoted text for a TextView. Children follow, indented two more spaces. A view that
     * is not VISIBLE is skipped along with its whole subtree, so GONE and INVISIBLE branches never
     * appear. For example, a visible FrameLayout holding a TextView "Hi" gives "FrameLayout" and
     * then "  TextView \"Hi\"".
     */
    private static void dump(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for
                // an id with no resource entry.
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made at run time has no name
            }
        }
        if (view instanceof android.widget.TextView) {
            // The text is appended as is, so text with line breaks spans several lines of the
            // dump.
            out.append(" \"").append(((android.widget.TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ", out);
        }
    }
}
