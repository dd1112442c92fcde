/*
 * Abstract generic base; IOperation is a type variable passed straight to FragmentBase.
 */
package app.studio.core.feature.presentation.contract;

import app.ui.fragment.FragmentBase;

public abstract class OperationBase<IOperation> extends FragmentBase<IOperation> {

}
