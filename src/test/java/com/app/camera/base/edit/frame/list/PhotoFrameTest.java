package com.app.camera.base.edit.frame.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.app.camera.base.account.vip.VipManager;
import com.app.camera.ui.BucketAdapterBase;
import com.shuizhuxjandroid.cameraaccts.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import quasanix.NinePatchFrameView;

/** The editor's photo frame list, and a nine-patch frame composed around a photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFrameTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private PhotoFrameViewHolder bind(PhotoFrameAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(activity);
        BucketAdapterBase.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return (PhotoFrameViewHolder) holder;
    }

    @Test
    public void listShowsPayBadgeSelectionAndDownloadProgress() throws Exception {
        PhotoFrame none = new PhotoFrame(1, "Basic", 1500000, "None");
        PhotoFrame paid = new PhotoFrame(new JSONObject("{\"id\":12,\"name\":\"Gold\",\"isPayed\":1,\"zipUrl\":\"http://localhost/f12.zip\"}"), 1, "Basic");
        assertFalse(paid.isAlreadyDownload());
        paid.setDownloadProgress(40);
        PhotoFrameAdapter adapter = new PhotoFrameAdapter();
        adapter.setData(Arrays.asList(none, paid));

        PhotoFrameViewHolder first = bind(adapter, 0);
        assertTrue(first.iconView.isSelected());
        assertEquals(View.GONE, first.needBuyTipView.getVisibility());

        PhotoFrameViewHolder second = bind(adapter, 1);
        assertEquals(View.VISIBLE, second.needBuyTipView.getVisibility());
        assertEquals(R.drawable.aba, shadowOf(second.needBuyTipView.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, second.downloadProgressBar.getVisibility());
        assertEquals(40, second.downloadProgressBar.getProgress());

        VipManager.Companion.setVipForTest(true);
        try {
            assertEquals(R.drawable.abg, shadowOf(bind(adapter, 1).needBuyTipView.getDrawable()).getCreatedFromResId());
        } finally {
            VipManager.Companion.setVipForTest(false);
        }
    }

    @Test
    public void frameIsSlicedAndComposedAroundThePhoto() throws Exception {
        NinePatchFrameView view = new NinePatchFrameView(activity, null);
        view.layout(0, 0, 400, 400);
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        view.setContent(photo);

        PhotoFrame frame = new PhotoFrame(1, "Basic", 21, "Blue");
        Bitmap art = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        art.eraseColor(Color.BLUE);
        frame.setPreviewBitmap(art);
        frame.setBorderSize(new int[]{20, 20, 20, 20});
        frame.setCutPosition(new int[]{30, 30, 30, 30});
        view.setFrame(frame);
        for (int i = 0; i < 200 && (view.pieces.size() < 8 || view.loading); i++) {
            Thread.sleep(10);
        }
        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));

        Bitmap composed = view.releaseComposed();
        assertEquals(380, composed.getWidth());
        assertEquals(280, composed.getHeight());
        assertEquals(Color.BLUE, composed.getPixel(5, 5));
        assertEquals(Color.RED, composed.getPixel(190, 140));
        assertEquals(View.GONE, view.getVisibility());
    }
}
