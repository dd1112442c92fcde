/*
 * Shows a paged list of templates. onCreate creates a TemplatePresenterImpl, builds the views and
 * asks for the first page. The presenter then drives the screen through the DeviceIdCallback
 * methods below. Page-wide states go to LoadingLayout, while footer states and items go to the
 * FilterItem adapter. A swipe calls refresh, load-more and retry call loadMore, and the reload
 * button calls loadFirstPage. Tapping a card opens that template through TemplateNavigator. All
 * callbacks except showLoading stop the swipe spinner first, though showItems does nothing at all
 * once the activity is finishing or destroyed.
 */
package quasanix;

import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.filter.camera.lite.R;

import app.camera.common.module.data.bean.template.ui.StickerInfo;
import app.camera.common.module.material.ui.TemplateNavigator;
import app.camera.common.module.material.ui.adapter.FilterItem;
import app.camera.common.module.material.ui.contract.DeviceIdCallback;
import app.camera.common.module.material.ui.presenter.TemplatePresenter;
import app.camera.common.module.material.ui.presenter.TemplatePresenterImpl;
import common.foundation.app.support.analytics.EventTracker;
import app.camera.common.ui.BaseActivity;
import app.camera.common.ui.LoadState;
import app.camera.common.util.ToastUtils;

import java.util.List;

import kotlin.Unit;
import kotlin.text.StringsKt;

public final class TemplateListActivity extends BaseActivity implements DeviceIdCallback {
   /**
    * Read from the "extra_title" intent extra in onCreate; it may be null.
    */
   public String title;
   /**
    * Null until onCreate; every listener checks it before calling.
    */
   public TemplatePresenter presenter;
   /**
    * Null until initViews; the callbacks skip adapter updates while it is null.
    */
   public FilterItem adapter;

   @Override
   public void showLoading() {
      // Leaves the swipe spinner as it is, unlike the other state callbacks.
      LoadingLayout loadingLayout = (LoadingLayout)this.findViewById(R.id.page_load_state_view);
      if (loadingLayout != null) {
         loadingLayout.setLayoutState(LoadingLayout.LayoutState.LOADING);
      }

   }

   @Override
   public void showEmpty() {
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)this.findViewById(R.id.refresh_layout);
      if (refreshLayout != null) {
         refreshLayout.setRefreshing(false);
      }

      LoadingLayout loadingLayout = (LoadingLayout)this.findViewById(R.id.page_load_state_view);
      if (loadingLayout != null) {
         // EMPTY_NO_TRY is the empty state, chosen here rather than the one used for a network
         // failure.
         loadingLayout.setLayoutState(LoadingLayout.LayoutState.EMPTY_NO_TRY);
      }

   }

   @Override
   public void showContent() {
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)this.findViewById(R.id.refresh_layout);
      if (refreshLayout != null) {
         refreshLayout.setRefreshing(false);
      }

      LoadingLayout loadingLayout = (LoadingLayout)this.findViewById(R.id.page_load_state_view);
      if (loadingLayout != null) {
         loadingLayout.setLayoutState(LoadingLayout.LayoutState.DATA);
      }

   }

   @Override
   public void showItems(List<? extends StickerInfo> contentList, boolean hasMore) {
      // Skips the update once the activity is finishing or destroyed, so late results do not touch
      // its views.
      if (!this.isDestroyed() && !this.isFinishing()) {
         SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)this.findViewById(R.id.refresh_layout);
         if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
         }

         if (this.adapter != null) {
            // hasMore goes to the adapter along with the items.
            this.adapter.submitItems(contentList, hasMore);
         }

      }
   }

   @Override
   public void onLoadFinished(Boolean hasData, String errorText) {
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)this.findViewById(R.id.refresh_layout);
      if (refreshLayout != null) {
         refreshLayout.setRefreshing(false);
      }

      // A null hasData means failure. With null or blank errorText only the spinner stops.
      // Otherwise the footer shows NET_ERROR and the text is toasted. For example, hasData null
      // with "timeout" gives NET_ERROR plus a toast. TRUE gives COMPLETE and FALSE gives NO_DATA.
      if (hasData == null) {
         if (errorText == null || StringsKt.isBlank(errorText)) {
            return;
         }

         if (this.adapter != null) {
            this.adapter.setLoadState(LoadState.NET_ERROR);
         }

         ToastUtils.showToast(this, errorText);
      } else if (Boolean.TRUE.equals(hasData)) {
         if (this.adapter != null) {
            this.adapter.setLoadState(LoadState.COMPLETE);
         }
      } else if (Boolean.FALSE.equals(hasData) && this.adapter != null) {
         this.adapter.setLoadState(LoadState.NO_DATA);
      }

   }

   @Override
   public void onRefreshed(Boolean hasData, String errorText) {
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)this.findViewById(R.id.refresh_layout);
      if (refreshLayout != null) {
         refreshLayout.setRefreshing(false);
      }

      // An error takes priority and shows a fixed string resource, not errorText itself. hasData
      // FALSE shows another resource. Any other case, including a null hasData with no error,
      // scrolls the list back to the top.
      if (errorText != null && !StringsKt.isBlank(errorText)) {
         ToastUtils.showToast(this, this.getString(com.shuizhuxjandroid.cameraaccts.R.string.sq));
      } else if (Boolean.FALSE.equals(hasData)) {
         ToastUtils.showToast(this, this.getString(com.shuizhuxjandroid.cameraaccts.R.string.fp));
      } else {
         RecyclerView recyclerView = (RecyclerView)this.findViewById(R.id.rv_template_list);
         if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
         }
      }

   }

   public final void initViews() {
      CommonTitleBar titleBar;
      // A null or blank title keeps whatever title the layout already has.
      if(!(this.title == null || StringsKt.isBlank(this.title))) {
         titleBar = (CommonTitleBar)this.findViewById(R.id.title_bar);
         if(titleBar != null) {
            titleBar.setTitle(this.title);
         }
      }

      titleBar = (CommonTitleBar)this.findViewById(R.id.title_bar);
      if(titleBar != null) {
         titleBar.setBackClickListener(view -> this.onBackPressed());
      }

      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)this.findViewById(R.id.refresh_layout);
      if(refreshLayout != null) {
         refreshLayout.setColorSchemeColors(ContextCompat.getColor(refreshLayout.getContext(), com.shuizhuxjandroid.cameraaccts.R.color.c1));
         // A swipe asks the presenter to refresh; onRefreshed or a state callback stops the
         // spinner.
         refreshLayout.setOnRefreshListener(() -> {
            TemplatePresenter current = this.presenter;
            if(current != null) {
               current.refresh();
            }
         });
      }

      FilterItem newAdapter = new FilterItem();
      newAdapter.setOnLoadMore(() -> {
         TemplatePresenter current = this.presenter;
         if(current != null) {
            current.loadMore();
         }
         return Unit.INSTANCE;
      });

      // Retry also calls loadMore, so a failed next page is requested again rather than the first
      // page.
      newAdapter.setOnRetry(() -> {
         TemplatePresenter current = this.presenter;
         if(current != null) {
            current.loadMore();
         }
         return Unit.INSTANCE;
      });

      newAdapter.setOnItemClick(item -> {
         // The item is cast to StickerInfo; its type is passed to openTemplate as a string.
         StickerInfo info = (StickerInfo)item;
         TemplateNavigator.openTemplate(this, info.getId(), String.valueOf(info.getType()), info.getExtra());
         EventTracker.trackClick("material_card", "create_page_more", info.getId(), null, null, null, null, null, null, "cutout_template", "picture", null, null, 6648, null);
         return Unit.INSTANCE;
      });

      // Stored before being set on the RecyclerView so the callbacks above find it.
      this.adapter = newAdapter;
      RecyclerView recyclerView = (RecyclerView)this.findViewById(R.id.rv_template_list);
      if(recyclerView != null) {
         recyclerView.setAdapter(this.adapter);
      }

      LoadingLayout loadingLayout = (LoadingLayout)this.findViewById(R.id.page_load_state_view);
      if(loadingLayout != null) {
         loadingLayout.setReloadOnclickListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload() {
               // The reload button in the page state view restarts from the first page, not from
               // the next page.
               TemplatePresenter current = TemplateListActivity.this.presenter;
               if(current != null) {
                  current.loadFirstPage();
               }

            }
         });
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Read before initViews, which needs the title.
      this.title = this.getIntent().getStringExtra("extra_title");
      TemplatePresenterImpl presenterImpl = new TemplatePresenterImpl();
      this.attachPresenter(presenterImpl);
      this.presenter = presenterImpl;
      // initViews runs before loadFirstPage so the adapter and listeners are in place when the
      // presenter reports back.
      this.initViews();
      TemplatePresenter current = this.presenter;
      if(current != null) {
         current.loadFirstPage();
      }

      EventTracker.trackPage("material_card", "create_page_more", null, null, null, null, null, null, null, "template", null, null, 3580, null);
   }

   @Override
   public int getLayoutRes() {
      return com.shuizhuxjandroid.cameraaccts.R.layout.bf;
   }

   @Override
   public void showNetError() {
      // NO_NET is shown page-wide, while onLoadFinished marks a failed later page in the adapter
      // footer instead.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)this.findViewById(R.id.refresh_layout);
      if (refreshLayout != null) {
         refreshLayout.setRefreshing(false);
      }

      LoadingLayout loadingLayout = (LoadingLayout)this.findViewById(R.id.page_load_state_view);
      if (loadingLayout != null) {
         loadingLayout.setLayoutState(LoadingLayout.LayoutState.NO_NET);
      }

   }
}
