/*
 * Stacks a TabbedGridView, a centred spinner and a centred message in one frame, and
 * setEditDisplayStatus shows the right one for each Status. The page hands the grid its adapter
 * through setEditDisplayAdapter and can pause or resume Glide's image requests.
 */
package quasanix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.shuizhuxjandroid.cameraaccts.R;

/** The gallery of the collage picker (a TabbedGridView), with its loading, error and empty states. */
public class EditDisplayView extends FrameLayout {
    public enum Status { LOADING, ERROR, EMPTY_NO_TRY, DATA }

    private final TabbedGridView gridView;
    private final ProgressBar loading;
    private final TextView message;
    private FragmentManager fragmentManager;

    public EditDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridView = new TabbedGridView(context, null);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loading = new ProgressBar(context);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A new view starts in LOADING: the spinner is shown, the grid is hidden and the message
        // is gone.
        setEditDisplayStatus(Status.LOADING);
    }

    /** The error message's tap reloads. */
    public void setReloadOnclickListener(View.OnClickListener listener) {
        message.setOnClickListener(listener);
    }

    public void setEditDisplayStatus(Status status) {
        loading.setVisibility(status == Status.LOADING ? VISIBLE : GONE);
        // Outside DATA the grid is made INVISIBLE rather than GONE, so it keeps its measured size
        // while the spinner or message sits over it.
        gridView.setVisibility(status == Status.DATA ? VISIBLE : INVISIBLE);
        message.setVisibility(status == Status.ERROR || status == Status.EMPTY_NO_TRY ? VISIBLE : GONE);
        // The text is set even when the message is hidden: ERROR gets the retry text and every
        // other status gets the no-photos text.
        message.setText(status == Status.ERROR ? R.string.puzzle_load_retry : R.string.puzzle_no_photos);
        // Only ERROR leaves the message clickable, so the reload listener reacts to taps on the
        // retry text. Each status change sets this flag again.
        message.setClickable(status == Status.ERROR);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setEditDisplayAdapter(TabbedGridView.Adapter adapter) {
        gridView.setAdapter(adapter);
    }

    public TabbedGridView getGridView() {
        return gridView;
    }

    /** Stops the thumbnail loads while the page is away. */
    public void pauseDisplay() {
        // Glide.with(this) resolves the request manager of the fragment or activity hosting this
        // view. Pausing therefore affects every request of that host, not only this grid's.
        Glide.with(this).pauseRequests();
    }

    public void resumeDisplay() {
        Glide.with(this).resumeRequests();
    }
}
