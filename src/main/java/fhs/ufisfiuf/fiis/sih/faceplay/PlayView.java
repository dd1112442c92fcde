package fhs.ufisfiuf.fiis.sih.faceplay;

import app.face.core.feature.faceplay.model.FaceItem;
import app.face.core.ui.base.BaseView;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 整个页面的视图接口
 */
public interface PlayView extends BaseView {

    /**
     * 展示提示列表
     * @param isReverse    是否是逆向
     * @param list        提示集合
     */
    void showTips(boolean isReverse, List<String> list);

    /**
     * 展示特效详情
     * @param lists                特效列表
     * @param tips 提示
     * @param tricksName 特效名
     * @param isReverse      是否是逆向
     */
    void showPlayDetail(Map<String, ? extends List<FaceItem>> lists, List<String> tips, String tricksName,
                        boolean isReverse, boolean isSoundRecorder, String cover, boolean isWithRatioAward);

    /**
     * 隐藏特效loading
     */
    void hideLoading();

    /**
     * 展示特效错误信息
     * @param msg    错误信息
     */
    void showError(String msg);

    /**
     * 显示播放中的效果
     */
    void showPlaying();

    /**
     * 隐藏特效列表
     */
    void hideTricks();

    /**
     * 隐藏提示
     */
    void hideTips();

    /**
     * 显示警告提示
     * @param msg        提示信息
     */
    void showWarning(String msg);

    /**
     * 是否可以取消
     * @param cancelable    是否可以取消
     */
    void setCancelable(boolean cancelable);

    /**
     * 显示提示信息
     * @param msg        提示信息
     */
    void showMessage(String msg);

    /**
     * 消失弹窗
     */
    void dismissDialog();

    /**
     * 展示特效列表
     * @param list    特效列表
     */
    void showTricks(List<FaceResult> list);

    /**
     * 是否可以分享
     * @param canShare  是否可以分享
     */
    void setShareEnabled(Boolean canShare);

    /**
     * 停止特效loading加载动画
     * @param callback    回调
     */
    void onStopTricksLoading(Function0<Unit> callback);

    /**
     * 清空特效
     */
    void clearTricks();

    /**
     * 是否可以保存
     * @param canSave    是否可以保存
     */
    void setSaveEnabled(Boolean canSave);

    /**
     * 展示条目列表
     * @param list    条目列表
     */
    void showItems(List<FaceItem> list);

    /**
     * 设置进度
     * @param position    进度
     */
    void setProgress(int position);

    /**
     * 播放完毕
     */
    void onPlayFinished();

    /**
     * Bridge used by callers that omit onStopTricksLoading's callback argument; implementations
     * must therefore accept a null callback.
     */
    final class DefaultImpls {
        public static void onStopTricksLoading(PlayView view, Function0 callback, int mask, Object maskId) {
            // Bit 0 of mask set means the callback was left out, so null is passed on in its
            // place.
            if ((mask & 1) != 0) {
                callback = null;
            }
            // A non-null maskId marks a super call, which this path cannot serve, so it throws
            // instead of delegating.
            if (maskId != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onStopTricksLoading");
            } else {
                view.onStopTricksLoading(callback);
            }
        }
    }
}
