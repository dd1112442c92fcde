package app.camera.common.module.material.ui.contract;

import java.util.List;

import app.camera.common.module.data.bean.template.ui.StickerInfo;

/** The template list screen as its presenter drives it. */
public interface DeviceIdCallback {
    void showLoading();

    void showEmpty();

    void showContent();

    void showNetError();

    void showItems(List<? extends StickerInfo> contentList, boolean hasMore);

    /** After a next page: TRUE more may follow, FALSE no more, null with a text a failure. */
    void onLoadFinished(Boolean hasData, String errorText);

    void onRefreshed(Boolean hasData, String errorText);
}
