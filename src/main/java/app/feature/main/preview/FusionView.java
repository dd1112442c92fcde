/*
 * View contract for rendering faces, categories, grouped templates, messages and errors, plus
 * loading, content, empty and retry states.
 */
package app.feature.main.preview;

import com.editor.app.feature.template.data.model.AgeItem;
import fhs.ufisfiuf.fiis.sih.faceplay.FaceResult;
import com.editor.app.ui.mvp.BaseView;

import java.util.List;
import java.util.Map;

public interface FusionView extends BaseView {


    void onTypeChanged(int i);

    void showFaces(int i, List<FaceItem> items, FaceResult result);

    void showCategories(List<FaceResult> list);

    void showTemplates(int i, Map<String, List<AgeItem>> itemList,boolean b,List<FaceResult> list);

    void clearItems();

    void showMessage(int i, String s);

    void showError(int i, String s);

    void showContent();

    void showEmpty();

    void setLoading(boolean b);

    void showRetry();
}
