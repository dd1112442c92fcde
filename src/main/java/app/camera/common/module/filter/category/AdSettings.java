/*
 * Holds one CategoryView between attachView and detachView or release, and feeds it the filter
 * category list. load builds the content list request under a fixed cache key, points it at the
 * configured host, and parses each response into FilterCategory objects. Cached and network
 * results both reach the view, and an error shows an empty list. Every callback checks the view
 * again, so a response that arrives after detach is dropped.
 */
package app.camera.common.module.filter.category;

import android.content.Context;

import com.filter.camera.base.mvp.BaseView;
import com.filter.camera.base.mvp.Presenter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.camera.common.module.material.filter.view.CategoryView;
import app.filter.common.data.model.bean.FilterCategory;
import app.sdk.config.PrivacyConfig;
import app.sdk.core.base.feature.content.model.AdResult;
import app.sdk.core.base.feature.content.model.callback.ResultCallback;
import app.sdk.core.base.feature.content.status.ErrorCode;

/**
 * Presenter of the filter category page: loads the categories from the content server (host from the
 * cloud config "content_server.prop", key "host") through the content list request and its cache.
 */
public final class AdSettings implements Presenter {
    private CategoryView view;

    @Override
    public void attachView(BaseView view) {
        // The cast throws ClassCastException for any view that is not a CategoryView.
        this.view = (CategoryView) view;
    }

    @Override
    public void detachView(BaseView view) {
        this.view = null;
    }

    @Override
    public void release() {
        view = null;
    }

    /** Loads the categories; forceReload skips a fresh cached list. */
    public void load(boolean forceReload) {
        if (view == null) return;
        Context context = view.getContext();
        // The host is read from the cloud config on each call, so a changed host takes effect on
        // the next load.
        String host = PrivacyConfig.getCloudProperty("content_server.prop", "host", "");
        fhs.ufisfiuf.fiis.sih.husushhsh.ufisfiuf.request.AdSettings request =
                new fhs.ufisfiuf.fiis.sih.husushhsh.ufisfiuf.request.AdSettings(context);
        request.setCacheKey("filter_category");
        request.setUseCache(!forceReload);
        request.setStatTag("filter_category");
        request.setDataParser((json, fromNetwork) -> parse(json));
        request.load(host + "/filter/category.json", "{\"page\":1}", new ResultCallback<AdResult.Result>() {
            @Override
            public void onCached(AdResult.Result result) {
                show(result);
            }

            @Override
            public void onSuccess(AdResult.Result result) {
                show(result);
            }

            @Override
            public void onError(ErrorCode errorCode) {
                if (view != null) view.showCategories(Collections.emptyList());
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void show(AdResult.Result result) {
        // A result with null data is ignored, and the view keeps what it showed.
        if (view != null && result.getData() != null) view.showCategories((List<FilterCategory>) result.getData());
    }

    private static List<FilterCategory> parse(JSONObject json) {
        List<FilterCategory> list = new ArrayList<>();
        JSONObject data = json.optJSONObject("data");
        JSONArray items = data == null ? null : data.optJSONArray("list");
        // The loop condition also covers a missing "list" array, which yields an empty list. Each
        // item becomes a category from its "name" and "cover", and optString gives "" for a
        // missing key.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            list.add(new FilterCategory(item.optString("name"), item.optString("cover")));
        }
        return list;
    }
}
