/*
 * Empty marker interface; EmptyFragment uses it as its operation type.
 */
package app.ui.callback;

public interface OperationCallback {
}
