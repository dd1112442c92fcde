/*
 * Operation-handle contract for an integer counter with increment, reset, and separate setters for
 * the current count and its maximum.
 */
package app.studio.core.feature.presentation.contract;

import app.ui.callback.OperationHandle;

public interface CounterView extends OperationHandle {

    void increment();

    void reset();

    void setCount(int count);

    void setMax(int max);

}
