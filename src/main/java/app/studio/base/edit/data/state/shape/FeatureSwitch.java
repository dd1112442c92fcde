package app.studio.base.edit.data.state.shape;

/** Whether the watermark sticker is locked in place (then it cannot be edited). */
public final class FeatureSwitch {
    public static final FeatureSwitch instance = new FeatureSwitch();
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
