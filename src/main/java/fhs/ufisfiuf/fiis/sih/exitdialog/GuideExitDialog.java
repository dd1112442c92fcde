/*
 * Shows a confirmation dialog whose title, message and button labels come from fragment arguments
 * packed by Builder, and reports exposure and click events through EventTracker. onViewCreated
 * reads the arguments, binds the close, cancel and confirm buttons to static handlers and installs
 * a back callback. Each handler dismisses first, then runs the caller's listener if one is set,
 * then reports an event chosen by fromType. A fromType of 0 reports under the guide page, while
 * any other value is mapped to an event name by DialogTypeMapper. Listeners and the back callback
 * are dropped in onDestroyView, so they must be set again for each new view.
 */
package fhs.ufisfiuf.fiis.sih.exitdialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.shuizhuxjandroid.cameraaccts.R;

import common.foundation.app.support.analytics.EventTracker;
import app.feature.base.ui.dialog.DialogTypeMapper;

/**
 * 退出确认弹框
 */

public final class GuideExitDialog extends BaseDialog {

    /**
     * Shared factory holding no state, so each build call creates a new dialog.
     */
    public static final Builder builder = new Builder();

    /**
     * Invoked by onConfirmClick after dismissal; when null, confirm only dismisses and reports.
     */
    @Nullable
    public View.OnClickListener confirmListener;
    @Nullable
    public View.OnClickListener cancelListener;

    public final void setConfirmListener(@Nullable final View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public final void setCancelListener(@Nullable final View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.eh;
    }

    @Override
    public void onViewCreated(
            @NonNull
                    View view,
            @Nullable Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are optional: with no bundle every text is null and fromType is 0, so the
        // layout's texts stay and the guide-page events are reported.
        final String title = getArguments() == null ? null : getArguments().getString("title");
        final String content = getArguments() == null ? null : getArguments().getString("content");
        final String okStr = getArguments() == null ? null : getArguments().getString("ok_str");
        final String cancelStr = getArguments() == null ? null : getArguments().getString("cancel_str");
        final int fromType = getArguments() == null ? 0 : getArguments().getInt("from_type", 0);

        final View rootView = getView();
        @Nullable final ImageView ivClose = rootView == null ? null : rootView.findViewById(com.filter.camera.lite.R.id.ivClose);
        if (null != ivClose) {
            // Close dismisses and reports, but never calls confirmListener or cancelListener.
            ivClose.setOnClickListener(v -> onCloseClick(GuideExitDialog.this, fromType, v));
        }
        @Nullable final TextView tvCancel = rootView == null ? null : rootView.findViewById(com.filter.camera.lite.R.id.tvCancel);
        if (null != tvCancel) {
            tvCancel.setOnClickListener(v -> onCancelClick(GuideExitDialog.this, fromType, v));
        }
        @Nullable final TextView tvConfirm = rootView == null ? null : rootView.findViewById(com.filter.camera.lite.R.id.tvConfirm);
        if (null != tvConfirm) {
            tvConfirm.setOnClickListener(v -> onConfirmClick(GuideExitDialog.this, fromType, v));
        }

        // Builder stores empty strings for null inputs, so an empty title leaves the layout's own
        // title untouched.
        if (!TextUtils.isEmpty(title)) {
            @Nullable final TextView tvTitle = rootView == null ? null : rootView.findViewById(com.filter.camera.lite.R.id.tvTitle);
            if (null != tvTitle) {
                tvTitle.setText(title);
            }
        }

        if (!TextUtils.isEmpty(okStr)) {
            @Nullable final TextView okView = rootView == null ? null : rootView.findViewById(com.filter.camera.lite.R.id.tvConfirm);
            if (null != okView) {
                okView.setText(okStr);
            }
        }
        // The cancel label replaces the layout text only when a non-empty string was passed.
        if (!TextUtils.isEmpty(cancelStr)) {
            @Nullable final TextView cancelView = rootView == null ? null : rootView.findViewById(com.filter.camera.lite.R.id.tvCancel);
            cancelView.setText(cancelStr);
        }

        @Nullable final TextView tvContent = rootView == null ? null : rootView.findViewById(com.filter.camera.lite.R.id.tvContent);
        if (null != tvContent) {
            // An empty content falls back to the y2 string resource, so the message text always
            // comes from the arguments or that resource.
            final String value = TextUtils.isEmpty(content) ? getString(R.string.y2) : content;
            tvContent.setText(value);
        }

        //曝光
        EventTracker.reportShow(
                "func_rec_guide", "back", null,
                null, null,
                null, null, "cutout_edit_page",
                null, null, null, 1916, null);

        // Installed on every view creation and cleared again in onDestroyView.
        this.setBackListener(new BackCallback());

    }

    @Override
    public void show(@NonNull FragmentManager manager, String tagName) {
        // commitAllowingStateLoss lets the dialog be added after the host has saved its state. Any
        // exception while adding is swallowed, so a failed show gives the caller no signal.
        try {
            manager.beginTransaction()
                    .add(this, tagName).commitAllowingStateLoss();
        } catch (Exception e) {
            // 添加失败时忽略
        }
    }

    public static void onCloseClick(@NonNull GuideExitDialog dialog, int fromType, @NonNull View v) {
        // Dismissal allows state loss, so a click after the host saved its state still closes the
        // dialog.
        dialog.dismissAllowingStateLoss();
        //上报--点击关闭
        if (fromType != 0) {
            EventTracker
                    .reportClick(DialogTypeMapper.Companion.getEventName(fromType),
                            null, null,
                            "dialog",
                            null, null,
                            null, null,
                            null, null,
                            "delete",
                            null, null,
                            null, null,
                            null, null,
                            130038, null);
        }
    }

    public static void onCancelClick(@NonNull GuideExitDialog dialog, int fromType, @NonNull View v) {
        // Dismissal is requested before the caller's listener runs, and the listener belongs to
        // the dialog instance passed in.
        dialog.dismissAllowingStateLoss();
        if (dialog.cancelListener != null) {
            dialog.cancelListener.onClick(v);
        }
        // fromType 0 logs the guide event with action exit and code 130040. Any other type logs
        // the mapped dialog event with cancel and code 130038.
        if (fromType == 0) {
            EventTracker
                    .reportClick("func_rec_guide",
                            "back", "exit",
                            null, null,
                            null, null,
                            null, null,
                            null, "cutout_edit_page",
                            null, null,
                            null, null,
                            null, null,
                            130040, null);
        } else {
            //上报--点击取消
            EventTracker.reportClick(DialogTypeMapper.Companion.getEventName(fromType),
                    null, null,
                    "dialog",
                    null, null,
                    null, null,
                    null, null,
                    "cancel",
                    null, null,
                    null, null,
                    null, null,
                    130038, null);
        }
    }

    public static void onConfirmClick(@NonNull GuideExitDialog dialog, int fromType, @NonNull View v) {
        dialog.dismissAllowingStateLoss();
        if (dialog.confirmListener != null) {
            dialog.confirmListener.onClick(v);
        }
        // Same split as onCancelClick: the guide event with button for type 0, and the mapped
        // dialog event with ok for other types.
        if (fromType == 0) {
            EventTracker
                    .reportClick("func_rec_guide",
                            "back", "button",
                            null, null,
                            null, null, null,
                            null, null,
                            "cutout_edit_page",
                            null, null,
                            null, null,
                            null, null,
                            130040, null);
        } else {
            //上报--点击确认
            EventTracker.reportClick(DialogTypeMapper.Companion.getEventName(fromType),
                    null, null,
                    "dialog",
                    null, null,
                    null, null,
                    null, null,
                    "ok",
                    null, null,
                    null, null,
                    null, null,
                    130038, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the listeners and back callback stops the fragment holding caller objects after
        // its view is gone. A recreated view gets a new BackCallback in onViewCreated, but no
        // confirm or cancel listener.
        this.confirmListener = (View.OnClickListener) null;
        this.cancelListener = (View.OnClickListener) null;
        setBackListener((BaseDialog.OnBackListener) null);
    }

    /**
     * 响应返回事件
     */
    public static final class BackCallback implements OnBackListener {

        /**
         * Only reports the back press with code 130040; it neither dismisses nor calls any
         * listener itself.
         */
        @Override
        public void onBackPressed() {
            //上报
            EventTracker
                    .reportClick("func_rec_guide",
                            "back", "back",
                            null, null,
                            null, null,
                            null, null,
                            null, "cutout_edit_page",
                            null, null,
                            null, null,
                            null, null,
                            130040, null);

        }

        @Override
        public void onDismiss() {
            // Delegates to the interface's default onDismiss implementation.
            OnBackListener.DefaultImpls.onDismiss(this);
        }
    }

    public static final class Builder {

        public Builder() {
        }

        /**
         * Null texts are stored as empty strings, which onViewCreated treats as keep the layout
         * text, or the y2 resource for content.
         */
        public final GuideExitDialog build(
                @Nullable String title, @Nullable String content,
                @Nullable String okStr, @Nullable String cancelStr,
                int fromType
        ) {
            final GuideExitDialog dialog = new GuideExitDialog();
            final Bundle bundle = new Bundle();
            bundle.putString("title", title == null ? "" : title);
            bundle.putString("content", content == null ? "" : content);
            bundle.putString("ok_str", okStr == null ? "" : okStr);
            bundle.putString("cancel_str", cancelStr == null ? "" : cancelStr);
            bundle.putInt("from_type", fromType);
            dialog.setArguments(bundle);
            return dialog;
        }

        // mask 中置位的参数取默认值
        public static GuideExitDialog newInstance(
                GuideExitDialog.Builder self, String title, String content, String okStr, String cancelStr, int fromType,
                int mask, Object marker
        ) {
            // Each set mask bit discards its argument: 1 title, 2 content, 4 okStr, 8 cancelStr,
            // 16 fromType. For example, mask 5 nulls title and okStr, which build then stores as
            // empty strings.
            if ((mask & 1) != 0) {
                title = null;
            }

            if ((mask & 2) != 0) {
                content = null;
            }

            if ((mask & 4) != 0) {
                okStr = null;
            }

            if ((mask & 8) != 0) {
                cancelStr = null;
            }

            if ((mask & 16) != 0) {
                fromType = 0;
            }
            return self.build(title, content, okStr, cancelStr, fromType);
        }
    }
}
