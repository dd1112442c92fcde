/*
 * Hosts a photo picker made of a top panel, a main sheet, a secondary sheet, a placeholder and a
 * hint text, all coordinated through one PhotoGridController created in the constructor. The
 * constructor inflates the layout, sizes grid items from the screen width, and routes each sheet's
 * element clicks and long clicks back to this view. onClick reads the clicked ElementInfo and
 * dispatches on its id to handlers, most of which advance the item's state with applyItemState,
 * refresh the sheet that holds it and report to the ItemActionListener. The expanded flag, which
 * this class changes only in toggleExpanded, decides whether long clicks start a drag and whether
 * the photo and add actions collapse first.
 */
package quasanix;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shuizhuxjandroid.cameraaccts.R;

import app.lib.core.common.screen.DisplayHelper;
import app.lib.core.feature.picker.panel.ItemActionListener;
import app.lib.core.feature.picker.panel.PhotoGridController;
import app.lib.core.feature.picker.panel.ElementInfo;
import app.lib.core.feature.click.ClickUtils;
import app.lib.core.ui.DensityUtils;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * 图片选择器布局类，包含主要面板和辅助面板，以及操作提示文本
 */
public final class PhotoPickerLayout extends FrameLayout
        implements View.OnLongClickListener, View.OnClickListener {

    // 主要内容面板
    public MainSheetView mainSheet;
    // 辅助面板
    public SecondarySheetView secondarySheet;
    // 占位视图，高度与主要面板顶部区域一致
    public View placeholderView;
    // 提示文本视图
    public TextView hintView;
    // 动作监听器，接收用户操作回调
    public ItemActionListener listener;
    // 是否处于展开状态
    public boolean expanded;
    // 顶部面板
    public TopPanelView topPanel;
    // 照片网格控制器
    public PhotoGridController controller;
    // 上次测量到的顶部坐标
    public int lastVisibleTop;

    /**
     * 构造方法，初始化控制器与子视图
     *
     * @param context 上下文
     * @param attrs XML 属性集合
     */
    public PhotoPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.m7, this);
        // The controller must exist before updateItemSize and the sheet setup calls, which all use
        // it or pass it on.
        controller = new PhotoGridController(this);
        updateItemSize();
        topPanel = findViewById(R.id.mp);
        if(topPanel != null) {
            topPanel.bind(this, controller);
        }
        mainSheet = findViewById(R.id.mq);
        if(mainSheet != null) {
            mainSheet.setup(controller);
            mainSheet.setElementClickListener(this);
            mainSheet.setElementLongClickListener(this);
        }
        placeholderView = findViewById(R.id.b3n);
        if(placeholderView != null) {
            RectF topSheetRect = mainSheet != null ? mainSheet.getTopSheetRectF() : null;
            // The placeholder takes the height of the main sheet's top rectangle, or 0 when there
            // is no main sheet or no rectangle.
            placeholderView.getLayoutParams().height = topSheetRect == null ? 0 : (int) topSheetRect.height();
        }
        secondarySheet = findViewById(R.id.mr);
        if(secondarySheet != null) {
            // Receives the same top rectangle the placeholder was sized from, or null when there
            // is no main sheet.
            secondarySheet.setup(controller, mainSheet != null ? mainSheet.getTopSheetRectF() : null);
            secondarySheet.setElementClickListener(this);
            secondarySheet.setElementLongClickListener(this);
        }
        hintView = findViewById(R.id.au8);
    }

    /**
     * 视图加载完成后，把自身在屏幕上的顶部坐标告知控制器
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Posted to run later on the UI thread, once the view has a position on screen. A top of 0
        // is ignored and leaves both the controller offset and lastVisibleTop unchanged.
        post(() -> {
            Rect rect = new Rect();
            this.getGlobalVisibleRect(rect);
            if(rect.top != 0) {
                if(controller != null) {
                    controller.setTopOffset(rect.top);
                }
                lastVisibleTop = rect.top;
            }
        });
    }

    /**
     * 根据屏幕宽度更新单个条目尺寸
     */
    public final void updateItemSize() {
        int screenWidth = (int) DisplayHelper.getScreenWidth(getContext());
        // Five items and four 20dp gaps share the screen width. On a 1080-pixel screen where 20dp
        // is 60 pixels, this gives (1080 - 240) / 5 = 168.
        float itemSize = (screenWidth - DensityUtils.dp2px(getContext(), 20.0f) * 4) / 5;
        if(controller != null) {
            controller.setLayoutSize(screenWidth, (int) itemSize);
        }
    }

    /**
     * 设置主要面板显示或隐藏
     *
     * @param visible true 时显示，否则隐藏
     */
    public final void setMainSheetVisible(boolean visible) {
        if(mainSheet != null) {
            mainSheet.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * 若处于展开态则先收起并返回 false，否则返回 true
     */
    public final boolean collapseIfExpanded() {
        // Returns false when it had to collapse and true when nothing was expanded, so a caller
        // can tell whether the call used up the action.
        if(expanded) {
            toggleExpanded();
            return false;
        }
        return true;
    }

    /**
     * 点击事件统一处理
     */
    @Override
    public void onClick(View v) {
        // Drops clicks that ClickUtils rejects for the 1000 ms interval, and also views that
        // aren't an ElementView or carry no ElementInfo.
        if(!ClickUtils.isValidClickInterval(1000L)) {
            return;
        }
        ElementView elementView = (v instanceof ElementView) ? (ElementView) v : null;
        ElementInfo info = elementView != null ? elementView.getElementInfo() : null;
        if(info == null) {
            return;
        }
        if(controller != null) {
            // The controller's popup is shown for the clicked view before any handler runs;
            // handlers that go through applyItemState dismiss it again.
            PhotoGridController.showPopup$default(controller, v, false, null, 6, null);
        }

        // Ids not listed here do nothing beyond the popup call above.
        switch (info.getId()) {
            case 20004:
                onPhotoAction();
                break;
            case 20005:
                onItemToggled(info);
                break;
            case 20008:
                onMarkAction(info);
                break;
            case 20003:
                onEditAction(info);
                break;
            case 20006:
                onRotateAction(info);
                break;
            case 20007:
                onDeleteAction(info);
                break;
            case 20009:
                onAddAction();
                break;
            case 20001:
                if (listener != null) {
                    listener.onMenuClick();
                }
                break;
            case 20002:
                toggleExpanded();
                break;
            case 20011:
                onItemSelected(info);
                break;
        }
    }

    /**
     * 从窗口移除时通知控制器清理
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(controller != null) {
            // Dismisses the controller's popup when the layout leaves the window.
            controller.dismissPopup();
        }
    }

    /**
     * 长按事件处理，仅在展开状态下交给顶部面板处理
     */
    @Override
    public boolean onLongClick(View v) {
        ElementView elementView = (v instanceof ElementView) ? (ElementView) v : null;
        ElementInfo info = elementView != null ? elementView.getElementInfo() : null;
        if(info == null) {
            return false;
        }
        // Only non-fixed elements can be dragged, and only while expanded; in every other case the
        // long click is reported as not consumed.
        if(!expanded || info.isFixed()) {
            return false;
        }
        // Returns true only when the top panel exists and its startDrag accepts the view.
        return topPanel != null && topPanel.startDrag((ElementView) v);
    }

    /**
     * 设置外部监听器
     */
    public final void setElementClickListener(ItemActionListener clickListener) {
        this.listener = clickListener;
    }

    /**
     * 先收起展开的面板，再通知监听器
     */
    public final void onPhotoAction() {
        if(expanded) {
            toggleExpanded();
        }
        if (listener != null) {
            listener.onPhotoClick();
        }
    }

    /**
     * 切换条目状态后通知监听器
     */
    public final void onEditAction(ElementInfo info) {
        applyItemState(info);
        if (listener != null) {
            listener.onEditClick();
        }
    }

    /**
     * 切换条目状态，并把是否为状态 1 通知监听器
     */
    public final void onItemToggled(ElementInfo info) {
        // The listener receives true only when the new state is 1.
        int newState = applyItemState(info);
        if (listener != null) {
            listener.onItemToggled(newState == 1);
        }
    }

    /**
     * 显示一次性提示，切换条目状态后通知监听器
     */
    public final void onItemSelected(ElementInfo info) {
        // The hint is shown before the state change, and only while the shared first-show flag is
        // still set.
        showHintOnce();
        int newState = applyItemState(info);
        if (listener != null) {
            listener.onItemSelected(newState);
        }
    }

    /**
     * 切换条目到下一状态并刷新所在面板，返回新状态
     */
    public final int applyItemState(ElementInfo item) {
        // The item's own getNextState decides the new state. The item is then redrawn in the main
        // sheet when isInTopSheet is true and in the secondary sheet otherwise, and any popup is
        // closed.
        int newState = item.getNextState();
        item.setState(newState);
        if (item.isInTopSheet()){
            if(mainSheet != null) {
                mainSheet.updateElement(item);
            }
        } else {
            if(secondarySheet != null) {
                secondarySheet.updateElement(item);
            }
        }
        if(controller != null) {
            controller.dismissPopup();
        }
        return newState;
    }

    /**
     * 切换条目状态后把新状态通知监听器
     */
    public final void onRotateAction(ElementInfo info) {
        int newState = applyItemState(info);
        if (listener != null) {
            listener.onRotateChanged(newState);
        }
    }

    /**
     * 切换条目状态后把新状态通知监听器
     */
    public final void onDeleteAction(ElementInfo info) {
        int newState = applyItemState(info);
        if (listener != null) {
            listener.onDeleteChanged(newState);
        }
    }

    /**
     * 切换条目状态，并把是否为状态 1 通知监听器
     */
    public final void onMarkAction(ElementInfo info) {
        int newState = applyItemState(info);
        if (listener != null) {
            listener.onMarkChanged(newState == 1);
        }
    }

    /**
     * 先收起展开的面板，再通知监听器
     */
    public final void onAddAction() {
        if (expanded) {
            toggleExpanded();
        }
        if (listener != null) {
            listener.onAddClick();
        }
    }

    /**
     * 展开或收起辅助面板
     */
    public final void toggleExpanded() {
        // Without the main sheet's top rectangle nothing happens, and expanded keeps its value.
        RectF panelRect = mainSheet != null ? mainSheet.getTopSheetRectF() : null;
        if (panelRect == null) {
            return;
        }
        boolean targetExpanded = !expanded;
        // The listener receives the target state and the panel height before any animation starts.
        if (listener != null) {
            listener.onExpandChanged(targetExpanded, (int) panelRect.height());
        }
        if (targetExpanded) {
            if(secondarySheet != null) {
                // When expanding, the main sheet's onExpanded call and showing the placeholder
                // wait for the callback that the secondary sheet invokes. When collapsing, the
                // main sheet is updated and the placeholder hidden at once, before the secondary
                // sheet collapses.
                secondarySheet.expand(panelRect.height(), new Function0() {
                    @Override
                    public Object invoke() {
                        invokeBody();
                        return Unit.INSTANCE;
                    }

                    private final void invokeBody() {
                        if(mainSheet != null) {
                            mainSheet.onExpanded();
                        }
                        if(placeholderView != null) {
                            placeholderView.setVisibility(VISIBLE);
                        }
                    }
                });
            }
        } else {
            if(mainSheet != null) {
                mainSheet.onCollapsed();
            }
            if(placeholderView != null) {
                placeholderView.setVisibility(GONE);
            }
            if(secondarySheet != null) {
                secondarySheet.collapse(panelRect.height());
            }
        }
        // expanded changes at once, even while the expand callback is still pending, so a second
        // call made right away takes the collapse branch.
        expanded = targetExpanded;
    }

    /**
     * 标记允许时显示一次操作提示，3 秒后隐藏
     */
    public final void showHintOnce() {
        // The first-show flag lives on the controller's companion, so all layouts share it. It is
        // cleared as soon as the hint appears, and the hint is hidden 3000 ms later.
        if(!PhotoGridController.Companion.isFirstShow()) {
            return;
        }
        if(hintView != null) {
            hintView.setVisibility(VISIBLE);
        }
        PhotoGridController.Companion.setFirstShow(false);
        postDelayed(() -> hideHint(PhotoPickerLayout.this), 3000L);
    }

    /**
     * 将面板元素与提示文本从 fromDegrees 旋转到 toDegrees
     */
    public final void applyOffset(float fromDegrees, float toDegrees) {
        // Each sheet rotates its own icons, while the hint is rotated here with a 300 ms animation
        // on its rotation property.
        if(mainSheet != null) {
            mainSheet.rotateIcons(fromDegrees, toDegrees);
        }
        if(secondarySheet != null) {
            secondarySheet.rotateIcons(fromDegrees, toDegrees);
        }
        TextView hint = hintView;
        if (hint != null) {
            ObjectAnimator.ofFloat(hint, "rotation", new float[]{fromDegrees, toDegrees}).setDuration(300L).start();
        }
    }

    /**
     * Static so that the delayed task in showHintOnce can call it with the layout; it hides the
     * hint only when one exists.
     */
    public static final void hideHint(PhotoPickerLayout layout) {
        TextView view = layout.hintView;
        if (view != null) {
            view.setVisibility(GONE);
        }
    }

    /**
     * Walks the controller's elements, takes the first one whose id equals the argument and
     * returns its state. It returns 0 when there is no controller, no list or no match. The
     * argument is compared with ids, not with states.
     */
    public final int findItemValue(int state) {
        ElementInfo item = null;
        PhotoGridController controller = this.controller;
        Iterable list = controller != null ? controller.getElements() : null;
        if (list != null) {
            for (Object element : list) {
                if (((ElementInfo) element).getId() == state) {
                    item = (ElementInfo) element;
                    break;
                }
            }
        }
        return item != null ? item.getState() : 0;
    }

}
