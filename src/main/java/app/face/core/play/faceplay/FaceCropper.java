package app.face.core.play.faceplay;

import android.graphics.Bitmap;

import fhs.ufisfiuf.fiis.sih.faceplay.FaceRegion;
import fhs.ufisfiuf.fiis.sih.faceplay.FaceResult;

public final class FaceCropper {
    private FaceCropper() {}

    /**
     * The face's box, widened by a fifth on each side, cut from bitmap. The box is rescaled when
     * the face was measured on an image of another width. Null when there is nothing to cut.
     */
    public static Bitmap crop(Bitmap bitmap, FaceResult face) {
        if (bitmap == null || face == null || face.getLocation() == null) {
            return null;
        }
        FaceRegion box = face.getLocation();
        float scale = face.getImageWidth() > 0 ? bitmap.getWidth() / (float) face.getImageWidth() : 1f;
        int padX = (box.getX2() - box.getX1()) / 5;
        int padY = (box.getY2() - box.getY1()) / 5;
        int left = Math.max(0, (int) ((box.getX1() - padX) * scale));
        int top = Math.max(0, (int) ((box.getY1() - padY) * scale));
        int right = Math.min(bitmap.getWidth(), (int) ((box.getX2() + padX) * scale));
        int bottom = Math.min(bitmap.getHeight(), (int) ((box.getY2() + padY) * scale));
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }
}
