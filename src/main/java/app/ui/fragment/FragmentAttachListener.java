/*
 * Single-method callback that receives a FragmentContract through onAttached.
 */
package app.ui.fragment;

public interface FragmentAttachListener {
    void onAttached(FragmentContract fragmentContract);
}
