package app.common.core.mvp.view;

/**
 * Base of the views that presenters drive.
 */
public interface BaseView {
}
