package app.studio.base.edit.data.state.session;

import android.graphics.PorterDuff;

/** A layer's blend state: opacity in percent and the blend mode (null draws normally). */
public class SessionState {
    public int opacity = 100;
    public PorterDuff.Mode blendMode;

    public PorterDuff.Mode getBlendMode() {
        return blendMode;
    }

    public SessionState copy() {
        SessionState s = new SessionState();
        s.opacity = opacity;
        s.blendMode = blendMode;
        return s;
    }
}
