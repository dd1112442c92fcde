package app.feature.main.preview;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class ScaleImageTarget extends BitmapImageViewTarget {

    public final boolean animate;
    public final CameraFragment owner;

    public ScaleImageTarget(CameraFragment owner, ImageView imageView, boolean animate) {
        super(imageView);
        this.owner = owner;
        this.animate = animate;
    }

    /**
     * Always draws into the owner's image view from CameraFragment.albumThumbOf, not through the
     * base target. When animate is set, the image grows from zero to full size around its centre
     * over 200 ms, played once.
     */
    @Override
    public void setResource(Bitmap resource) {
        CameraFragment.albumThumbOf(owner).setVisibility(View.VISIBLE);
        CameraFragment.albumThumbOf(owner).setImageBitmap(resource);
        if (animate) {
            CameraFragment.albumThumbOf(owner).setVisibility(View.INVISIBLE);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);
            scaleAnimation.setRepeatCount(0);
            CameraFragment.albumThumbOf(owner).startAnimation(scaleAnimation);
            CameraFragment.albumThumbOf(owner).setVisibility(View.VISIBLE);
        }
    }
}
