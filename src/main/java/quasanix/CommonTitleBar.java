/*
 * Builds a title bar by inflating a fixed layout into this FrameLayout and configuring it from XML
 * attributes: background colour, title text and position, back-button visibility and menu icon.
 * The constructor runs initAttributes, which stores the title, back and menu views in public
 * fields that the setters use afterwards. After the first layout pass, a one-time listener widens
 * the back button's touch area by touchSlop on every side.
 */
package quasanix;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.lib.core.common.screen.DisplayHelper;
import app.lib.core.res.FilterItem;
import app.lib.core.res.ViewIds;
import app.lib.core.res.LayoutIds;

/**
 * 项目顶部统一使用的标题栏
 */
public class CommonTitleBar extends FrameLayout {

    public ImageView menuIcon;
    public TextView titleView;
    public View backButton;
    /**
     * Extra margin in pixels, 12dp converted by DisplayHelper, that applyBackTouchArea adds to
     * each side of the back button's hit rectangle.
     */
    public int touchSlop;

    public CommonTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(LayoutIds.common_title_bar, this);
        Resources resources = context.getResources();
        // Every attribute is copied into a local before recycle, because the TypedArray can't be
        // read after it is returned.
        TypedArray array = context.obtainStyledAttributes(attrs, FilterItem.CommonTitleBar, 0, 0);

        boolean hasBackButton;
        int menuIconRes;
        int backgroundColor;
        String title;
        boolean isTitleCenter;

        hasBackButton = array.getBoolean(FilterItem.CommonTitleBar_backVisible, true);
        // Defaults to -1, so an absent menuIcon attribute fails the positive check below and the
        // layout's own icon stays.
        menuIconRes = array.getResourceId(FilterItem.CommonTitleBar_menuIcon, -1);
        backgroundColor = array.getColor(FilterItem.CommonTitleBar_backgroundColor, Color.WHITE);
        title = array.getString(FilterItem.CommonTitleBar_title);
        isTitleCenter = array.getBoolean(FilterItem.CommonTitleBar_isTitleCenter, false);
        array.recycle();
        setBackgroundColor(backgroundColor);
        touchSlop = DisplayHelper.dp2px(context, 12.0F);
        titleView = findViewById(ViewIds.title_bar_title);
        // Centering clears all four margins and sets gravity CENTER, but only when the title's
        // layout params are FrameLayout params.
        if(isTitleCenter) {
            ViewGroup.LayoutParams params = titleView.getLayoutParams();
            if(params instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams flp = (LayoutParams) params;
                flp.setMarginStart(0);
                flp.setMarginEnd(0);
                flp.topMargin = 0;
                flp.bottomMargin = 0;
                flp.gravity = Gravity.CENTER;
            }
        }
        // A null or empty title hides the view; setTitle and setTitleRes make it visible again.
        if(TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(title);
        }
        backButton = findViewById(ViewIds.title_bar_back);
        menuIcon = findViewById(ViewIds.title_bar_menu);
        backButton.setVisibility(hasBackButton ? VISIBLE : GONE);
        if(menuIconRes > 0) {
            menuIcon.setImageDrawable(resources.getDrawable(menuIconRes));
        }
        // A hit rectangle is only meaningful after layout, so the delegate is installed on the
        // first global layout. The listener removes itself first so that later layouts don't
        // install new delegates.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                CommonTitleBar.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                applyBackTouchArea(backButton);
            }
        });
    }

    /**
     * Grows the target's hit rectangle, in its parent's coordinates, by touchSlop on each side and
     * sets it as the parent's touch delegate. For example, a 48×48 button at 0,0 with touchSlop 36
     * gets the rectangle -36,-36 to 84,84. The parent must be a ViewGroup, and the new delegate
     * replaces any delegate the parent already had.
     */
    public final void applyBackTouchArea(View target) {
        Rect rect = new Rect();
        target.getHitRect(rect);
        rect.top -= touchSlop;
        rect.left -= touchSlop;
        rect.right += touchSlop;
        rect.bottom += touchSlop;
        ((ViewGroup) target.getParent()).setTouchDelegate(new TouchDelegate(rect, target));
    }

    public void setBackClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setMenuClickListener(OnClickListener listener) {
        menuIcon.setOnClickListener(listener);
    }

    /**
     * A null drawable hides the menu icon and leaves its image as it was; a non-null drawable is
     * set and made visible.
     */
    public void setMenuIconRes(@Nullable Drawable menuIcon) {
        if(menuIcon != null) {
            this.menuIcon.setImageDrawable(menuIcon);
            this.menuIcon.setVisibility(VISIBLE);
        } else {
            this.menuIcon.setVisibility(GONE);
        }
    }

    public void setTitle(String title) {
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
    }

    public void setTitleRes(@StringRes int title) {
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
    }
}
