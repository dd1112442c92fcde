package app.camera.common.module.face.page.base;

/** A page that may refuse back presses while it is busy; its host then keeps the page. */
public interface BackBlockable {
    boolean isBackBlocked();
}
