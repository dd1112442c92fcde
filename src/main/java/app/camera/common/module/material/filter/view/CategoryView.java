package app.camera.common.module.material.filter.view;

import com.filter.camera.base.mvp.BaseView;

import java.util.List;

import app.filter.common.data.model.bean.FilterCategory;

/** The page that shows the filter categories its presenter loads (an empty list when none came). */
public interface CategoryView extends BaseView {
    void showCategories(List<FilterCategory> data);
}
