/*
 * Shows a row of six crop-ratio buttons, free plus five fixed ratios, and marks the selected one
 * by its text colour. initView inflates the row and binds each button: it stores the button in a
 * field, gives it a 30dp top icon and routes its clicks here. A click maps the button id to a
 * CropType, and selectCropType recolours the old and new choice through setCropType before telling
 * the listener. Calling setCropType directly recolours the buttons without notifying anyone.
 */
package quasanix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.shuizhuxjandroid.cameraaccts.R;

import app.lib.core.common.screen.DisplayHelper;
import app.camera.lib.common.device.crop.CropType;
import app.lib.core.feature.click.ClickUtils;

public class CropRatioBar extends LinearLayout implements View.OnClickListener {

    public TextView freeRatioView, ratio1to1View, ratio3to4View, ratio4to3View, ratio9to16View, ratio16to9View;

    public OnCropTypeSelectedListener listener = null;

    /**
     * Holds the currently highlighted type, which setCropType reads to un-highlight the previous
     * button. It starts as FREE to match the button that initView highlights.
     */
    public CropType cropType = CropType.CROP_TYPE_FREE;

    public CropRatioBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        inflate(context, R.layout.j8, this);
        int iconSize = DisplayHelper.dp2px(context, 30.0F);
        bindRatioButton(R.id.k2, iconSize, R.drawable.ym);
        bindRatioButton(R.id.jy, iconSize, R.drawable.yi);
        bindRatioButton(R.id.jz, iconSize, R.drawable.yj);
        bindRatioButton(R.id.k0, iconSize, R.drawable.yk);
        bindRatioButton(R.id.k1, iconSize, R.drawable.yl);
        bindRatioButton(R.id.jx, iconSize, R.drawable.yh);
        setCropType(CropType.CROP_TYPE_FREE);
    }

    /**
     * The switch stores the view in the field that updateButtonColor later picks for its CropType.
     * An id outside the six leaves every field unchanged, but that view still gets the icon and
     * the click listener.
     */
    public final void bindRatioButton(int viewId, int size, @DrawableRes int iconRes) {
        TextView ratioView = findViewById(viewId);
        switch (viewId) {
            case R.id.k2:
                freeRatioView = ratioView;
                break;
            case R.id.jx:
                ratio16to9View = ratioView;
                break;
            case R.id.jy:
                ratio1to1View = ratioView;
                break;
            case R.id.jz:
                ratio3to4View = ratioView;
                break;
            case R.id.k0:
                ratio4to3View = ratioView;
                break;
            case R.id.k1:
                ratio9to16View = ratioView;
                break;
            default:
                break;
        }
        Drawable drawable = getResources().getDrawable(iconRes);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to size×size
        // first; 30dp on a density-3 screen gives a 90×90 pixel icon.
        drawable.setBounds(0, 0, size, size);
        ratioView.setCompoundDrawables(null, drawable, null, null);
        ratioView.setOnClickListener(this);
    }

    /**
     * The old type is turned off before the new one is turned on. Passing the current type
     * therefore leaves that button selected rather than cleared.
     */
    public void setCropType(CropType type) {
        updateButtonColor(cropType, false);
        updateButtonColor(type, true);
        cropType = type;
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils rejects are dropped before any selection or callback.
        if (!ClickUtils.isValidClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.k2:
                selectCropType(CropType.CROP_TYPE_FREE);
                break;
            case R.id.jy:
                selectCropType(CropType.CROP_TYPE_1_1);
                break;
            case R.id.jz:
                selectCropType(CropType.CROP_TYPE_3_4);
                break;
            case R.id.k0:
                selectCropType(CropType.CROP_TYPE_4_3);
                break;
            case R.id.k1:
                selectCropType(CropType.CROP_TYPE_9_16);
                break;
            case R.id.jx:
                selectCropType(CropType.CROP_TYPE_16_9);
                break;
            default:
                break;
        }
    }

    public void setListener(OnCropTypeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Notifies the listener every time, even when the type equals the current selection.
     */
    public final void selectCropType(CropType type) {
        setCropType(type);
        OnCropTypeSelectedListener listener = this.listener;
        if (listener != null) {
            listener.onCropTypeSelected(type);
        }
    }

    /**
     * Picks the bound view for the type and sets the selected or unselected colour. A view that is
     * not yet bound is null and is skipped.
     */
    public final void updateButtonColor(CropType type, boolean selected) {
        TextView target = null;
        switch (type) {
            case CROP_TYPE_FREE:
                target = freeRatioView;
                break;
            case CROP_TYPE_1_1:
                target = ratio1to1View;
                break;
            case CROP_TYPE_3_4:
                target = ratio3to4View;
                break;
            case CROP_TYPE_4_3:
                target = ratio4to3View;
                break;
            case CROP_TYPE_9_16:
                target = ratio9to16View;
                break;
            case CROP_TYPE_16_9:
                target = ratio16to9View;
                break;
        }
        if (target != null) {
            target.setTextColor(getResources().getColor(selected ? R.color.gq : R.color.h1));
        }
    }

    public interface OnCropTypeSelectedListener {
        void onCropTypeSelected(CropType cropType);
    }
}
