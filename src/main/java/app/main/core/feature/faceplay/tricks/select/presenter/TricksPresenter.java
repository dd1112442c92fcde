/*
 * Builds the list of tricks for a face-play function. init takes the function from the page
 * arguments, where "function" wins over "extra_type" and a missing value becomes "". start
 * rebuilds the list, sets the function's title and tips, shows the items and selects the first
 * one. start does nothing unless the attached view is a TricksView, and it also casts that view to
 * FilterLoadCallback and PlayTypesView. getInitialIndex builds a separate list only to count it.
 * Any unknown function, including "", falls into the cartoon branch, which yields three styles.
 */
package app.main.core.feature.faceplay.tricks.select.presenter;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.main.core.feature.faceplay.PlayTypesView;
import app.main.core.feature.faceplay.R;
import app.main.core.feature.faceplay.tricks.select.TricksItem;
import app.main.core.feature.faceplay.tricks.select.view.TricksView;
import app.main.core.ui.FilterLoadCallback;
import fhs.ufisfiuf.fiis.sih.faceplay.PlayConfig;
import fhs.ufisfiuf.fiis.sih.faceplay.WatermarkUtil;

/**
 * Builds the tricks of the page's face-play function (the link's "function", else "extra_type"):
 * age levels, the two genders, the cartoon styles or the face-value card; shows them with the
 * function's title and selects the first.
 */
public final class TricksPresenter implements FilterLoadCallback.Presenter {
    private Object view;
    private String function = "";
    private final List<TricksItem> items = new ArrayList<>();

    @Override
    public void attachView(Object view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public void init(Bundle arguments) {
        String value = arguments == null ? null : arguments.getString("function");
        if (value == null && arguments != null) {
            value = arguments.getString("extra_type");
        }
        // Storing "" instead of null keeps the switch in buildItems from failing on a null string.
        function = value == null ? "" : value;
    }

    /** The list's layout: 3 (two wide items) for up to two tricks, 2 for four or more, else 1. */
    public int getInitialIndex() {
        int count = buildItems().size();
        // Gender gives 2 items and so 3, cartoon gives 3 items and so 1, face value gives 1 item
        // and so 3; age returns 2 when there are four or more levels.
        return count <= 2 ? 3 : count >= 4 ? 2 : 1;
    }

    public void start() {
        if (!(view instanceof TricksView)) {
            return;
        }
        TricksView page = (TricksView) view;
        Context context = ((FilterLoadCallback) view).requireContext();
        // Clearing first stops a repeated start from duplicating the items.
        items.clear();
        items.addAll(buildItems());
        boolean age = "magic_age".equals(function), gender = "magic_gender".equals(function);
        boolean value = "magic_face_value".equals(function);
        // Every function other than age, gender and face value uses the cartoon title.
        int title = age ? R.string.tricks_title_age : gender ? R.string.tricks_title_gender
                : value ? R.string.tricks_title_face_value : R.string.tricks_title_cartoon;
        page.showTitle(context.getString(title), context.getString(R.string.tricks_tips));
        ((PlayTypesView) view).showPlayTypes(items);
        page.onItemSelected(items.get(0), 0);
    }

    private List<TricksItem> buildItems() {
        List<TricksItem> list = new ArrayList<>();
        WatermarkUtil images = WatermarkUtil.INSTANCE;
        switch (function) {
            case "magic_age":
                for (Integer level : PlayConfig.growOldLevels()) {
                    String key = "grow_old_" + level;
                    // The label is five years per level with the sign flipped, so level -2 shows
                    // +10y.
                    list.add(item("+" + (-level * 5) + "y", key, images.getOldToYoungImg(key), "magic_age",
                            String.valueOf(level), ""));
                }
                break;
            case "magic_gender":
                list.add(item("♂", "male", images.getGenderTransferImg("male"), "magic_gender", "male", ""));
                list.add(item("♀", "female", images.getGenderTransferImg("female"), "magic_gender", "female", ""));
                break;
            case "magic_face_value":
                // The face value card has no preview image.
                list.add(item("★", "face_value", "", "magic_face_value", "0", ""));
                break;
            default:
                // The three cartoon styles share the magic_face function and differ in imageData,
                // which is empty for 2D.
                list.add(item("2D", "cartoon_face", images.getCartoonFaceImg("cartoon_face"), "magic_face", "0", ""));
                list.add(item("3D", "magic_3d", images.getCartoonFaceImg("magic_3d"), "magic_face", "0", "magic_3d"));
                list.add(item("AC", "magic_ac", images.getCartoonFaceImg("magic_ac"), "magic_face", "0", "magic_ac"));
                break;
        }
        return list;
    }

    private static TricksItem item(String title, String key, String image, String function, String gender,
            String imageData) {
        // The image serves as both the icon and the right preview, and the left preview is empty.
        return new TricksItem(key, title, image, "", image, function, gender, imageData);
    }
}
