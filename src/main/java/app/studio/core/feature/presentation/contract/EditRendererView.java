/*
 * Operation-handle contract around one EditRenderer bean: set and get exchange it, commitEdit
 * takes no arguments, and listeners are registered as ViewNode instances.
 */
package app.studio.core.feature.presentation.contract;

import app.ui.callback.OperationHandle;
import app.ui.registry.ViewNode;
import app.render.engine.pipeline.edit.bean.EditRenderer;

public interface EditRendererView extends OperationHandle {

    void setEditRendererBean(EditRenderer editRendererBean);

    EditRenderer getEditRendererBean();

    void commitEdit();

    void addEditListener(ViewNode listener);

}
