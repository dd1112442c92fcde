/*
 * Returns a copy of a photo that is dimmed by a translucent shade everywhere except a hole around
 * one detected face, with a marker drawable drawn over that square. drawMask rescales the face box
 * from the detection width to the bitmap width and builds a square around the face centre. It then
 * composites through two saved canvas layers before drawing the marker on top.
 */
package fhs.ufisfiuf.fiis.sih.faceplay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.bramerel.edit.free.CameraApp;

public class FaceMaskDrawer {
    /**
     * 在指定的图片上来绘制遮罩
     *
     * @param image 图片
     * @param face  人脸信息
     * @return 绘制后的图片
     */
    public static Bitmap drawMask(Bitmap image, FaceResult face) {
        if (image == null) {
            return null;
        }
        if (face == null) {
            // A null face returns the input bitmap itself, not a copy, unlike the normal path.
            return image;
        }
        FaceRegion faceRegion = face.getLocation();
        int startX = faceRegion.getX1();
        int startY = faceRegion.getY1();
        int endX = faceRegion.getX2();
        int endY = faceRegion.getY2();
        // Coordinates are scaled only when the widths differ and the detection width is non-zero.
        // Y is scaled by the width ratio too. Multiplying before dividing keeps integer precision:
        // x1 100 with bitmap width 540 and detection width 1080 gives 100*540/1080 = 50.
        if (image.getWidth() != face.getImageWidth()) {
            if (face.getImageWidth() != 0) {
                startX = startX * image.getWidth() / face.getImageWidth();
                startY = startY * image.getWidth() / face.getImageWidth();
                endX = endX * image.getWidth() / face.getImageWidth();
                endY = endY * image.getWidth() / face.getImageWidth();
            }
        }
        // Offsetting a zero-origin rect gives a rect that spans from (startX, startY) to (endX,
        // endY).
        Rect faceRect = new Rect(0, 0, endX - startX, endY - startY);
        faceRect.offset(startX, startY);
        // Drawing happens on a mutable ARGB_8888 copy, so the caller's bitmap is left unchanged;
        // if the copy fails, null is returned.
        Bitmap maskImage = image.copy(Bitmap.Config.ARGB_8888, true);
        if (maskImage == null) {
            return null;
        } else {
            Canvas canvas = new Canvas(maskImage);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The square's side is the longer side of the face box and it shares the box centre.
            // For example, a 200x100 face centred at (300, 400) gives a 200x200 square from (200,
            // 300) to (400, 500).
            int faceSize = (int) Math.max(faceRect.width(), faceRect.height());
            Rect shaderRect = new Rect(0, 0, faceSize, faceSize);
            shaderRect.offset(faceRect.centerX() - faceSize / 2, faceRect.centerY() - faceSize / 2);
            // Both drawables come from the application-wide context and are skipped when missing,
            // so the result may lack the hole or the marker.
            Drawable backGround = ContextCompat.getDrawable(CameraApp.getGlobalContext(), FaceDrawables.select_face_shader);
            if (backGround != null) backGround.setBounds(shaderRect);

            Drawable square = ContextCompat.getDrawable(CameraApp.getGlobalContext(), FaceDrawables.unselect_face_sign);
            if (square != null) square.setBounds(shaderRect);

            // layer1 starts cleared, so only the shade is composited onto the photo when the layer
            // is restored.
            int layer1 = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            //先画一个显示区域的阴影
            canvas.drawColor(Color.parseColor("#4d000000"));
            //先在canvas上画一个方形，然后通过DST_OUT在deep square上掏出一个正方形出来，这个正方形就是最终要显示的区域
            Paint hole = new Paint();
            hole.setAntiAlias(true);
            hole.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // The hole paint takes effect when layer2 is restored: under DST_OUT, whatever the
            // shader drawable drew there erases the shade in layer1. Restoring layer2 before
            // layer1 cuts the hole before layer1 lands on the photo.
            int layer2 = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), hole);
            if (backGround != null) backGround.draw(canvas);
            canvas.restoreToCount(layer2);
            canvas.restoreToCount(layer1);
            // The marker is drawn after both layers are restored, directly onto the photo, so
            // DST_OUT cannot erase it.
            if (square != null) square.draw(canvas);
            return maskImage;
        }
    }
}
