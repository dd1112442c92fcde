/*
 * Placeholder fragment with no layout: createView returns null, drag height is 0, and the
 * lifecycle hooks do nothing.
 */
package app.ui.fragment.impl;

import android.view.View;

import app.ui.callback.OperationCallback;
import app.ui.fragment.FragmentBase;
import app.ui.registry.ViewNode;

public class EmptyFragment extends FragmentBase<OperationCallback> {

    /**
     * The host is assigned directly, so getHost works without a setHost call.
     */
    public EmptyFragment(ViewNode parent) {
        this.host = parent;
    }

    @Override
    public void onViewReady() {

    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public int getDragHeight(View container) {
        return 0;
    }

    @Override
    public void onDestroy() {

    }
}
