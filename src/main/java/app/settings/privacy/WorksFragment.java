/*
 * Shows the user's saved works as a two-column image grid, or a placeholder when there are none.
 * The adapter is built once, from the list WorksRepository.Companion.getWorkPaths() returns when
 * the fragment is constructed. onViewCreated refreshes the repository and wires up the placeholder
 * and the grid. onResume re-notifies the adapter and switches visibility through updateEmptyState.
 * notifyDataSetChanged redraws only from the list the adapter holds. Tapping the placeholder calls
 * PageRouter.Companion.launch, and tapping the grid calls PageRouter.Companion.open.
 */
package app.settings.privacy;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.filter.camera.lite.R;

import fu.fhh.pager.WorksAdapter;

import lib.core.common.ui.BaseFragment;
import lib.feature.common.ui.router.PageRouter;
import lib.feature.common.ui.works.WorksRepository;
import lib.util.common.context.ContextChecker;

public final class WorksFragment extends BaseFragment {
    public static final Companion Companion = new Companion();

    /**
     * This initializer runs at construction, before any view exists, so the adapter keeps the list
     * reference that getWorkPaths returned at that moment.
     */
    public WorksAdapter adapter = new WorksAdapter(WorksRepository.Companion.getWorkPaths());

    @Override
    public void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        // The layout is handed to BaseFragment here instead of being inflated in an onCreateView
        // override.
        setContentLayout(com.shuizhuxjandroid.cameraaccts.R.layout.gp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getContext() is null after detach, and the refresh runs only when ContextChecker accepts
        // the current context.
        if (ContextChecker.Companion.isValid(getContext())) {
            adapter.notifyDataSetChanged();
            // The argument is true when the repository has at least one path now; an empty list
            // gives false and shows the placeholder.
            updateEmptyState(!WorksRepository.Companion.getWorkPaths().isEmpty());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The repository is refreshed each time a view is created, before the grid below is bound.
        WorksRepository.Companion.refresh();
        View root = getView();
        ((LinearLayout) (root == null ? null : root.findViewById(R.id.no_work_layout)))
                .setOnClickListener(this::onNoWorkClick);
        RecyclerView worksView = (RecyclerView) (root == null ? null : root.findViewById(R.id.my_works));
        if (worksView != null) {
            // With 2 columns, five works lay out as rows of 2, 2 and 1.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            worksView.setAdapter(adapter);
            worksView.setLayoutManager(layoutManager);
            // This listener is on the RecyclerView as a whole, not on its items.
            worksView.setOnClickListener(this::onWorksClick);
        }
    }

    private void onWorksClick(View v) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            PageRouter.Companion.open(activity, "", 10006);
        }
    }

    private void onNoWorkClick(View v) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // This uses launch with 0, where the grid handler uses open.
            PageRouter.Companion.launch(activity, "", 0);
        }
    }

    // Shows the works grid when there are works, otherwise the empty placeholder
    public final void updateEmptyState(boolean hasWorks) {
        // The branches keep the two views exclusive: one is VISIBLE and the other GONE, so the
        // hidden one takes no layout space. Each lookup tolerates a missing root or id.
        if (hasWorks) {
            View root = getView();
            LinearLayout noWorkLayout = (LinearLayout) (root == null ? null : root.findViewById(R.id.no_work_layout));
            if (noWorkLayout != null) {
                noWorkLayout.setVisibility(View.GONE);
            }
            RecyclerView worksView = (RecyclerView) (root == null ? null : root.findViewById(R.id.my_works));
            if (worksView != null) {
                worksView.setVisibility(View.VISIBLE);
            }
        } else {
            View root = getView();
            LinearLayout noWorkLayout = (LinearLayout) (root == null ? null : root.findViewById(R.id.no_work_layout));
            if (noWorkLayout != null) {
                noWorkLayout.setVisibility(View.VISIBLE);
            }
            RecyclerView worksView = (RecyclerView) (root == null ? null : root.findViewById(R.id.my_works));
            if (worksView != null) {
                worksView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * newInstance adds no arguments; all state comes from the repository.
     */
    public static final class Companion {
        public Companion() {}

        public final WorksFragment newInstance() {
            return new WorksFragment();
        }
    }
}
