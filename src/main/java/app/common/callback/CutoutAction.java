package app.common.callback;

/** Action run when a guide step's target is tapped. */
public interface CutoutAction {
    void onCall(Object value);
}
