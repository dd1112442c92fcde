package app.editor.base.feature.faceplay.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;
import java.util.Map;

import app.editor.base.feature.faceplay.model.FaceItem;

/** Base of the material pickers: grouped material data, the gender switch and the bottom tools. */
public abstract class BaseMaterialTapLayout extends EditorBaseLayout {
    public BaseMaterialTapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the groups in sortOrder; isFront selects initialGroup's first item. */
    public abstract void setTapData(Map<String, ? extends List<FaceItem>> tapData, List<String> sortOrder,
            String initialGroup, boolean isFront);

    public void setExchangeGenderVisible(boolean isVisible) {
    }

    public void setExchangeGenderTitle(String title) {
    }

    public void setHidden(boolean isHidden) {
    }

    public void release() {
    }
}
