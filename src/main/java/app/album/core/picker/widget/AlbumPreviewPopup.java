/*
 * Shows a small menu above an anchor view with detail, rename and set-as rows, and forwards a tap
 * on any row to a PreviewMenuListener. show inflates and measures the layout, wires each row to a
 * static handler, then opens a PopupWindow and keeps it in popupWindow. Each handler calls the
 * listener first and then dismisses the popup through that field. The window's dismiss listener
 * then sets the field back to null.
 */
package app.album.core.picker.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.album.core.picker.Ids;
import app.album.core.picker.Layouts;

import kotlin.jvm.internal.Intrinsics;

public final class AlbumPreviewPopup {
    /**
     * Latest window opened by show. The three click handlers read it to dismiss the popup, and
     * onDismiss resets it to null.
     */
    public PopupWindow popupWindow;

    public final void show(View v, PreviewMenuListener listener) {
        Intrinsics.checkNotNullParameter(v, "v");
        View contentView = LayoutInflater.from(v.getContext()).inflate(Layouts.dialog_preview_menu, null);
        // measure(0, 0) passes unspecified specs, so the measured width and height are the
        // layout's natural size. They are needed below to position the popup before it has been
        // laid out on screen.
        contentView.measure(0, 0);
        if (contentView != null) {
            View detailRow = contentView.findViewById(Ids.rl_preview_detail);
            if (detailRow != null) {
                // A row id that is missing from the layout is skipped, so that option gets no
                // click action.
                detailRow.setOnClickListener(it -> onDetailClick(listener, this, it));
            }
        }
        if (contentView != null) {
            View renameRow = contentView.findViewById(Ids.rl_preview_rename);
            if (renameRow != null) {
                renameRow.setOnClickListener(it -> onRenameClick(listener, this, it));
            }
        }
        if (contentView != null) {
            View setAsRow = contentView.findViewById(Ids.rl_preview_set_as);
            if (setAsRow != null) {
                setAsRow.setOnClickListener(it -> onSetAsClick(listener, this, it));
            }
        }
        // true makes the window focusable.
        PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with outside touches lets a tap outside the popup
        // close it.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        popup.getContentView().setFocusableInTouchMode(true);
        popup.setOnDismissListener(() -> onDismiss(this));
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Centered horizontally above the anchor view
        popup.showAtLocation(v, Gravity.NO_GRAVITY, (location[0] + (v.getWidth() / 2)) - (contentView.getMeasuredWidth() / 2), location[1] - contentView.getMeasuredHeight());
        // Stored only after showAtLocation. The row handlers and onDismiss depend on this
        // reference.
        this.popupWindow = popup;
    }

    /**
     * The listener may be null, and then the tap only dismisses. The listener runs before dismiss,
     * so during its callback the popup is still open.
     */
    public static final void onDetailClick(PreviewMenuListener listener, AlbumPreviewPopup popup, View it) {
        Intrinsics.checkNotNullParameter(popup, "popup");
        if (listener != null) {
            listener.onDetail();
        }
        PopupWindow popupWindow = popup.popupWindow;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Same order as onDetailClick: call onRename if a listener exists, then dismiss through the
     * stored window.
     */
    public static final void onRenameClick(PreviewMenuListener listener, AlbumPreviewPopup popup, View it) {
        Intrinsics.checkNotNullParameter(popup, "popup");
        if (listener != null) {
            listener.onRename();
        }
        PopupWindow popupWindow = popup.popupWindow;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Same order again: call onSetAs if a listener exists, then dismiss the stored window.
     */
    public static final void onSetAsClick(PreviewMenuListener listener, AlbumPreviewPopup popup, View it) {
        Intrinsics.checkNotNullParameter(popup, "popup");
        if (listener != null) {
            listener.onSetAs();
        }
        PopupWindow popupWindow = popup.popupWindow;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Runs from the window's dismiss listener, whether a row handler or an outside tap closed the
     * window. It drops the reference.
     */
    public static final void onDismiss(AlbumPreviewPopup popup) {
        Intrinsics.checkNotNullParameter(popup, "popup");
        popup.popupWindow = null;
    }
}
