/*
 * Contract for a child page placed in a ViewNode host. The host and the operation object are set
 * on the page, createView supplies its view, and the page receives back, resume, pause and destroy
 * events.
 */
package app.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;

import app.ui.registry.ViewNode;

public interface FragmentContract<IOperation> {

    void setHost(ViewNode viewNode);

    void setReady(boolean isReady);

    boolean isReady();

    void setOperation(IOperation operation);

    IOperation getOperation();

    ViewNode getHost();

    /**
     * 根据子界面所在的容器高度，获取可拖动的最小值
     * @param container 宿主界面容器
     * @return int, 拖动最小值
     */
    int getDragHeight(View container);

    /**
     * 首次调用时创建View
     * 后续调用直接返回已生成的View
     * @return View
     */
    View createView(LayoutInflater inflater);

    /**
     * FragmentBase calls this from createView each time it returns a view.
     */
    void onViewReady();

    /**
     * @return 返回true表示已消费返回事件，否则表示没有消费
     */
    boolean onBackPressed();

    void onDestroyView();
    void onResume();
    void onPause();
    void onDestroy();
}
