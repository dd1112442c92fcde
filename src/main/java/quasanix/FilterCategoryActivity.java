/*
 * Lists filter categories and opens the editor for the chosen one. onCreate attaches an AdSettings
 * presenter, wires the views and starts a load; the presenter later hands the data to
 * showCategories. The fromRefresh flag is shared by the swipe listener, loadCategories and
 * showCategories. It decides whether the swipe spinner or the ProgressView marks the load, and
 * which of them gets dismissed. Tapping a category, or the go button (which takes the first item),
 * goes through startToEdit to route to the edit page with that category's name. Each user action
 * also sends a tracking event.
 */
package quasanix;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.filter.camera.lite.R;

import app.filter.common.data.model.bean.FilterCategory;
import app.router.common.route.request.RouteRequest;
import app.router.common.ui.params.ExitCallback;
import app.router.common.ui.params.PageParams;
import app.router.common.ui.params.ResultCallback;
import common.foundation.app.support.analytics.EventTracker;
import app.camera.common.module.filter.category.AdSettings;
import app.camera.common.module.filter.category.CategoryAdapter;
import com.filter.camera.common.util.ClickUtils;
import app.camera.common.module.material.filter.view.CategoryView;
import app.camera.common.ui.BaseActivity;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

public final class FilterCategoryActivity extends BaseActivity implements CategoryView {
   public final String TAG = "FilterCateActivity";
   /**
    * Gates every Log.d call in this class; nothing shown sets it, so it stays false by default.
    */
   public boolean debugEnabled;
   /**
    * True only from a swipe refresh until the next showCategories; while true, no ProgressView is
    * shown and the swipe spinner is stopped instead.
    */
   public boolean fromRefresh;
   /**
    * Null until onCreate runs; loadCategories does nothing while it is null.
    */
   public AdSettings presenter;
   public final Lazy<CategoryAdapter> adapterLazy;

   public FilterCategoryActivity() {
      // The adapter is created on first use; clicking a category opens the editor with its name
      this.adapterLazy = LazyKt.lazy(() -> new CategoryAdapter(clicked -> {
         // A null item is passed through as a null name to both startToEdit and the event.
         FilterCategory category = (FilterCategory)clicked;
         if (this.debugEnabled) {
            Log.d(this.TAG, "item:click");
         }

         this.startToEdit(category == null ? null : category.getName());
         EventTracker.trackEvent("filter_category_list", null, null, "use", null, null, null, null, category != null ? category.getName() : null, null, null, null, null, null, null, null, null);
         return Unit.INSTANCE;
      }));
   }

   @Override
   public int getLayoutRes() {
      return com.shuizhuxjandroid.cameraaccts.R.layout.ai;
   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // The presenter is stored in the field before loadCategories runs, because that method
      // returns without loading while the field is null.
      AdSettings presenter = new AdSettings();
      this.attachPresenter(presenter);
      this.presenter = presenter;
      this.bindViews();
      this.loadCategories(false);
      EventTracker.trackPage("filter_category_list", null, null, null, null, null, null, null, null, null, null);
   }

   /**
    * Shows the ProgressView only for loads not started by a swipe, since a swipe already shows its
    * own spinner. forceReload goes straight to the presenter's load; results come back in
    * showCategories.
    */
   public final void loadCategories(boolean forceReload) {
      AdSettings current = this.presenter;
      if (current != null) {
         if (!this.fromRefresh) {
            ProgressView progressView = (ProgressView)this.findViewById(R.id.circleProgressBar);
            if (progressView != null) {
               progressView.show();
            }
         }

         current.load(forceReload);
      }

   }

   @Override
   public void showCategories(List<FilterCategory> data) {
      // data must not be null: both size() here and isEmpty() below call into it.
      if (this.debugEnabled) {
         Log.d(this.TAG, "refreshUI:data = " + data.size());
      }

      if (this.fromRefresh) {
         SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)this.findViewById(R.id.refreshLayout);
         if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
         }
      } else {
         ProgressView progressView = (ProgressView)this.findViewById(R.id.circleProgressBar);
         if (progressView != null) {
            progressView.hide();
         }
      }

      // Cleared so the next load not started by a swipe uses the ProgressView again.
      this.fromRefresh = false;
      // Non-empty data replaces the list and shows list and go button.
      if (!data.isEmpty()) {
         LinearLayout retryLayout = (LinearLayout)this.findViewById(R.id.llRefresh);
         if (retryLayout != null) {
            retryLayout.setVisibility(View.GONE);
         }

         SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)this.findViewById(R.id.refreshLayout);
         if (refreshLayout != null) {
            refreshLayout.setVisibility(View.VISIBLE);
         }

         ImageView goButton = (ImageView)this.findViewById(R.id.ivGo);
         if (goButton != null) {
            goButton.setVisibility(View.VISIBLE);
         }

         this.getAdapter().setData(data);
      } else if (this.getAdapter().getItemCount() == 0) {
         LinearLayout retryLayout = (LinearLayout)this.findViewById(R.id.llRefresh);
         if (retryLayout != null) {
            retryLayout.setVisibility(View.VISIBLE);
         }

         SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)this.findViewById(R.id.refreshLayout);
         if (refreshLayout != null) {
            refreshLayout.setVisibility(View.GONE);
         }

         ImageView goButton = (ImageView)this.findViewById(R.id.ivGo);
         if (goButton != null) {
            goButton.setVisibility(View.GONE);
         }
      }

   }

   /**
    * The first call builds the adapter through the lazy set up in the constructor; later calls
    * return that same instance.
    */
   public final CategoryAdapter getAdapter() {
      return this.adapterLazy.getValue();
   }

   public final void bindViews() {
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)this.findViewById(R.id.refreshLayout);
      if (refreshLayout != null) {
         refreshLayout.setOnRefreshListener(() -> {
            // Set before loading so loadCategories skips the ProgressView and showCategories knows
            // to stop the swipe spinner.
            this.fromRefresh = true;
            this.loadCategories(true);
            EventTracker.trackEvent("filter_category_list", null, null, "refresh", null, null, null, null, null, null, null, null, null, null, null, null, null);
         });
         refreshLayout.setColorSchemeResources(com.shuizhuxjandroid.cameraaccts.R.color.f6);
      }

      TextView retryText = (TextView)this.findViewById(R.id.tvRefresh);
      if (retryText != null) {
         retryText.setOnClickListener(view -> {
            // Loads only when ClickUtils allows the click. fromRefresh stays false here, so this
            // reload shows the ProgressView.
            if (ClickUtils.isClickAllowed()) {
               this.loadCategories(true);
               EventTracker.trackEvent("filter_category_list", null, null, "reload", null, null, null, null, null, null, null, null, null, null, null, null, null);
            }
         });
      }

      ImageView goButton = (ImageView)this.findViewById(R.id.ivGo);
      if (goButton != null) {
         goButton.setOnClickListener(view -> {
            // Uses the first adapter item; if getItem returns null, the editor opens with a null
            // group name and the event gets a null name.
            FilterCategory first = this.getAdapter().getItem(0);
            this.startToEdit(first == null ? null : first.getName());
            FilterCategory firstForEvent = this.getAdapter().getItem(0);
            EventTracker.trackEvent("filter_category_list", null, null, "add", null, null, null, null, firstForEvent != null ? firstForEvent.getName() : null, null, null, null, null, null, null, null, null);
         });
      }

      RecyclerView recyclerView = (RecyclerView)this.findViewById(R.id.recyclerView);
      if (recyclerView != null) {
         // getAdapter here creates the adapter if no click has done so yet.
         recyclerView.setLayoutManager(new LinearLayoutManager(this));
         recyclerView.setAdapter(this.getAdapter());
      }

   }

   /**
    * Builds a route to the edit page whose page params carry "gallery_page", "edit_page", 0 and
    * the group name. The route allows going back, requires login and uses request code 10004. It
    * is launched through EditLauncher.instance with this activity as context.
    */
   public final void startToEdit(String filterGroupName) {
      if (this.debugEnabled) {
         Log.d(this.TAG, "startToEdit:filterGroupName = " + filterGroupName);
      }

      EditLauncher.Launcher launcher = EditLauncher.instance;
      RouteRequest.Builder builder = new RouteRequest.Builder();
      builder.setPageParams(new PageParams("gallery_page", "edit_page", 0, filterGroupName));
      builder.setAllowBack(true);
      builder.setNeedLogin(true);
      builder.setRequestCode(10004);
      builder.setPageName("edit_page");
      builder.setResultCallback(new ResultCallback());
      builder.setExitCallback(new ExitCallback());
      launcher.launch(this, builder.build());
   }

   @Override
   public void onBackPressed() {
      // The back event is tracked after the default back handling has run.
      super.onBackPressed();
      EventTracker.trackEvent("filter_category_list", null, null, "back", null, null, null, null, null, null, null, null, null, null, null, null, null);
   }
}
