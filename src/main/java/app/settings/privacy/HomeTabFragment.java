/*
 * Builds a home tab whose image buttons each open a different page. onCreateView inflates the
 * layout, then onViewCreated binds the top tag and gives each button its own click handler. Every
 * handler gets the host activity and calls PageRouter.Companion.open with an empty string and a
 * fixed code that differs per button. A button whose id is not in the layout gets no listener and
 * causes no error. Instances come from Companion.newInstance, which sets no arguments.
 */
package app.settings.privacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.filter.camera.lite.R;

import lib.core.common.tag.TopTagHelper;
import lib.feature.common.ui.router.PageRouter;

public final class HomeTabFragment extends Fragment {
    public static final Companion Companion = new Companion();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself, and a view that already has a parent cannot be added again.
        return inflater.inflate(com.shuizhuxjandroid.cameraaccts.R.layout.gy, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // By now onCreateView has returned, so getView() gives the same view passed in as view.
        // The null checks below only guard the lookups, and any id missing from the layout yields
        // null and skips its listener.
        View root = getView();
        // The tag view handed to TopTagHelper may be null if the root or the id is absent.
        TopTagHelper.bindTopTag(this, root == null ? null : root.findViewById(R.id.iv_main_top_tag));
        ImageView filterView = (ImageView) (root == null ? null : root.findViewById(R.id.iv_filter));
        if (filterView != null) {
            filterView.setOnClickListener(this::onFilterClick);
        }
        ImageView rotateView = (ImageView) (root == null ? null : root.findViewById(R.id.iv_roate));
        if (rotateView != null) {
            rotateView.setOnClickListener(this::onRotateClick);
        }
        ImageView frameView = (ImageView) (root == null ? null : root.findViewById(R.id.iv_frame));
        if (frameView != null) {
            frameView.setOnClickListener(this::onFrameClick);
        }
        ImageView scopeView = (ImageView) (root == null ? null : root.findViewById(R.id.iv_scope));
        if (scopeView != null) {
            scopeView.setOnClickListener(this::onScopeClick);
        }
        ImageView topView = (ImageView) (root == null ? null : root.findViewById(R.id.iv_top));
        if (topView != null) {
            topView.setOnClickListener(this::onTopClick);
        }
    }

    /**
     * The handlers are method references, so no anonymous listener classes are needed.
     * getActivity() returns null once the fragment is detached, and a late click then does
     * nothing.
     */
    private void onTopClick(View v) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The code selects the target page: 10009 for the top button, against 10014 for frame,
            // 10004 for filter, 10010 for scope and 10011 for rotate.
            PageRouter.Companion.open(activity, "", 10009);
        }
    }

    private void onFrameClick(View v) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            PageRouter.Companion.open(activity, "", 10014);
        }
    }

    private void onFilterClick(View v) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            PageRouter.Companion.open(activity, "", 10004);
        }
    }

    private void onScopeClick(View v) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            PageRouter.Companion.open(activity, "", 10010);
        }
    }

    private void onRotateClick(View v) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            PageRouter.Companion.open(activity, "", 10011);
        }
    }

    /**
     * Acts as a static factory; newInstance sets no argument bundle, so a fragment the system
     * recreates has nothing to restore.
     */
    public static final class Companion {
        public Companion() {}

        public final HomeTabFragment newInstance() {
            return new HomeTabFragment();
        }
    }
}
