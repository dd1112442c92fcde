/*
 * Base FragmentContract implementation that keeps the host node, operation object, page state,
 * index, order and ready flag in public fields with plain accessors. createView inflates the
 * layout once, reuses it afterwards, and calls onViewReady every time it returns a view. Back and
 * pause events go to FragmentHelper, while destroy-view and resume do nothing.
 */
package app.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;

import app.share.common.view.state.PageInfo;
import app.ui.registry.ViewNode;

public abstract class FragmentBase<IOperation> implements FragmentContract<IOperation> {
    public IOperation operation;
    public PageInfo state;
    /**
     * Stays -1 until setIndex assigns a position.
     */
    public int index = -1;
    public View view;

    public ViewNode host;

    public boolean ready;

    public int order = 0;

    public int getOrder() {
        return order;
    }

    @Override
    public void setHost(ViewNode viewNode) {
        this.host = viewNode;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public void setOperation(IOperation viewHandle) {
        this.operation = viewHandle;
    }

    @Override
    public int getDragHeight(View container) {
        // The container height is scaled by a resource percentage with truncating integer
        // division: height 1000 and 35 percent give 350, height 999 gives 349. A container not yet
        // laid out has height 0 and gives 0.
        int percent = container.getContext().getResources().getInteger(app.res.R.integer.drag_min_height_percent);
        return container.getHeight() * percent / 100;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public IOperation getOperation() {
        return operation;
    }

    @Override
    public ViewNode getHost() {
        return host;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        if (view == null) {
            // A zero layout id means no view: null is returned and onViewReady is skipped.
            if (getLayoutResId()!=0)
                view = inflater.inflate(getLayoutResId(), null);
            else
                return null;
        }
        // Runs on every call that returns a view, not only the first, so onViewReady must tolerate
        // repeats.
        onViewReady();
        return view;
    }

    public abstract int getLayoutResId();


    public void setState(PageInfo pageInfo) {
        this.state = pageInfo;
    }

    @Override
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean onBackPressed() {
        return FragmentHelper.handleBackPressed(this);
    }

    @Override
    public void onPause() {
        FragmentHelper.handlePause(this);
    }
}
