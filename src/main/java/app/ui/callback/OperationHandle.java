/*
 * Operation callback that gives its holder refresh and close actions.
 */
package app.ui.callback;

public interface OperationHandle extends OperationCallback {
    void refresh();
    void close();
}
