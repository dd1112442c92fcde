/*
 * Operation-handle contract whose single method, onResult, delivers a QueryResult to the
 * implementer.
 */
package app.studio.core.feature.presentation.contract;

import app.ui.callback.OperationHandle;
import app.studio.core.feature.element.query.QueryResult;

public interface ResultListener extends OperationHandle {

    void onResult(QueryResult result);

}
