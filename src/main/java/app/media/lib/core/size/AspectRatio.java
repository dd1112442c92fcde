package app.media.lib.core.size;

/** A width:height ratio; sizes match it in either orientation. */
public class AspectRatio {
    private final float ratio;

    public AspectRatio(int x, int y) {
        ratio = Math.max(x, y) / (float) Math.min(x, y);
    }

    public boolean matches(CameraArea size, float tolerance) {
        float r = Math.max(size.getWidth(), size.getHeight()) / (float) Math.min(size.getWidth(), size.getHeight());
        return Math.abs(r - ratio) <= tolerance;
    }
}
