/*
 * Lets the user crop an image, named by the image_path intent extra, to the target width and
 * height held in the shared gallery config. onCreate reads the targets, then loads and scales the
 * image on a background thread. onCropTaskFinished runs on the UI thread and either finishes at
 * once with a saved copy, when the aspect ratio already fits, or hands the bitmap to the crop
 * view. onCropped saves a cropped bitmap to a cache JPEG in the background and delivers its path.
 * Delivery either sets result code 5000 with the path as intent data, or passes a one-item list to
 * the config's deliverSelectedImages and sets RESULT_OK, and then finishes.
 */
package com.bramerel.edit.gallery.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import bolts.Task;

import com.bramerel.edit.gallery.widget.crop.AlbumCropView;

import lib.gallery.core.album.model.CropResult;
import app.gallery.lib.album.model.FilterLoadCallback;
import lib.gallery.core.album.GalleryIds;
import lib.gallery.core.album.GalleryLayouts;
import app.gallery.lib.album.util.AlbumManager;
import app.gallery.lib.album.util.GalleryDataHolder;
import lib.gallery.core.album.manager.GalleryConfig;
import lib.common.base.util.graphics.BitmapUtils;
import app.common.core.util.device.DisplayHelper;
import com.bramerel.edit.free.CameraApp;
import com.camera.app.feature.util.FileUtils;
import lib.common.base.ui.BaseActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import bolts.Continuation;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AlbumCropActivity extends BaseActivity
  implements AlbumCropView.Listener
{
  /**
   * -1 means no target; it stays so when the config or its value is null, and then
   * loadCroppedBitmap skips the ratio check.
   */
  public float targetWidth = -1F;

  public float targetHeight = -1F;

  @Override
  public void onCropped(final Bitmap bitmap)
  {
    if (null == bitmap) {
      return;
    }
    if (!isFinishing() && !isDestroyed()) {
      processBitmap(this, bitmap, new Function1<String, Unit>() {
        @Override public Unit invoke(String str)
        {
          Intent intent;
          ArrayList list;
          // saveBitmapToCache returns an empty string on failure, so a failed save leaves the
          // screen open; the state checks also skip delivery if the user left while the save was
          // running.
          if (!isFinishing() && !isDestroyed() && str.length() > 0) {
            GalleryConfig config = GalleryDataHolder.INSTANCE.getConfig();
            // A null config counts as not for result and takes the list branch, where the delivery
            // call is then skipped.
            if (Intrinsics.areEqual(config == null ? null :
              Boolean.valueOf(config.isForResult()), Boolean.TRUE)) {
              // Hand the saved image back to the caller as the activity result
              intent = new Intent();
              intent.setData(Uri.parse(str));
              Unit unit = Unit.INSTANCE;
              setResult(5000, intent);
            } else {
              list = new ArrayList<>();
              FilterLoadCallback item = new FilterLoadCallback(AlbumCropActivity.this);
              item.path = str;
              Unit unit = Unit.INSTANCE;
              list.add(item);
              GalleryConfig config2 = GalleryDataHolder.INSTANCE.getConfig();
              if (null != config2) {
                GalleryConfig.deliverSelectedImages(config2, AlbumCropActivity.this, list, false, 4, null);
              }
              setResult(RESULT_OK);
            }
            finish();
          }
          return Unit.INSTANCE;
        }
      });
    }
  }

  @Override
  public int getLayoutId()
  {
    return GalleryLayouts.activity_album_crop;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    ImageView closeView =
      (ImageView)findViewById(GalleryIds.iv_close);
    if (null != closeView) {
      closeView.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View it)
        {
          AlbumCropActivity.onCloseClick(AlbumCropActivity.this,
            it);
        }
      });
    }
    ImageView finishView =
      (ImageView)findViewById(GalleryIds.iv_finish);
    if (null != finishView) {
      finishView.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View it)
        {
          AlbumCropActivity.onFinishClick(AlbumCropActivity.this,
            it);
        }
      });
    }
    AlbumCropView cropView =
      (AlbumCropView)findViewById(GalleryIds.fl_crop_view);
    if (null != cropView) {
      // This activity receives the cropped bitmap in onCropped as the view's listener.
      cropView.setMListener(this);
    }
    // Both targets must be stored before the background load starts, because loadCroppedBitmap
    // reads them from this activity.
    GalleryConfig cropRequestInfo =
      GalleryDataHolder.INSTANCE.getConfig();
    Integer num;
    if (null == cropRequestInfo) {
      num = null;
    } else {
      num = cropRequestInfo.getTargetWidth();
    }
    targetWidth = (null == num ? -1F :
      num.intValue());
    cropRequestInfo = GalleryDataHolder.INSTANCE.getConfig();
    if (null == cropRequestInfo) {
      num = null;
    } else {
      num = cropRequestInfo.getTargetHeight();
    }
    targetHeight = (null == num ? -1F :
      num.intValue());
    String string = null;
    Intent intent = getIntent();
    if (null != intent) {
      string = intent.getStringExtra("image_path");
    }
    // Without a path nothing is loaded and the crop view stays empty.
    if (null == string) {
      return;
    }
    final String path = string;
    Task.callInBackground(new Callable<CropResult>()
    {
      public final CropResult call()
      {
        return AlbumCropActivity.loadCroppedBitmap(
          path, AlbumCropActivity.this);
      }
    }).continueWith(new Continuation<CropResult, Unit>() {
                      // Runs on the UI thread because it touches views and may finish the
                      // activity.
                      public final Unit then(Task<CropResult> task) {
                          return AlbumCropActivity.onCropTaskFinished(
                                  com.bramerel.edit.gallery.ui.AlbumCropActivity.this, task);
                      }
                  }, Task.UI_THREAD_EXECUTOR);
  }

  @Override
  public void onDestroy()
  {
    AlbumCropView cropView =
      (AlbumCropView)findViewById(GalleryIds.fl_crop_view);
    if (null != cropView) {
      cropView.release();
    }
    super.onDestroy();
  }

  /**
   * The path passed to callback is an empty string when the save fails or the bitmap is null.
   */
  public final void processBitmap(final Context context, final Bitmap bitmap, final Function1<? super String, Unit> callback)
  {
    // The save runs in the background; only the callback is posted to the UI thread.
    Task.callInBackground(new Callable<String>() {
                  public final String call() {
                      return AlbumCropActivity.saveBitmapTask(
                              com.bramerel.edit.gallery.ui.AlbumCropActivity.this,
                              context,
                              bitmap);
                  }
              }).continueWith(
                      new ResultCallback(
                              callback),
                      Task.UI_THREAD_EXECUTOR);
  }

  /**
   * Writes the bitmap as a JPEG at quality 100 into a new cache file and returns its path; a null
   * bitmap, any exception or running out of memory each yield an empty string instead.
   */
  public final String saveBitmapToCache(Context context, Bitmap bitmap)
  {
    String outputImageFilePath = "";
    if (null == bitmap) {
      return "";
    }
    try{
      outputImageFilePath = FileUtils.createCacheImageFile(context.getApplicationContext(), ".jpg");
      BitmapUtils.saveBitmapToFile(this, bitmap, outputImageFilePath, 100);
      return outputImageFilePath;
    } catch (OutOfMemoryError | Exception e) {
      return "";
    }

  }

  /**
   * Runs on a background thread and loads through the global app context rather than the activity.
   * The image is sampled to the screen width and then scaled; if scaling throws, the unscaled
   * bitmap is used.
   */
  public static final CropResult loadCroppedBitmap(String path, AlbumCropActivity activity)
  {
    Bitmap bitmap = null;
    try {
      AlbumManager manager =
        AlbumManager.INSTANCE;
      Context context =
        CameraApp.getGlobalContext();
      bitmap = manager.loadSampledBitmap(context, path,
        (int)DisplayHelper.getScreenWidth(CameraApp.getGlobalContext()), 0);
    } catch (Exception exception) {
      // a failed load is reported below as a null bitmap
    }
    if (null == bitmap) {
      return new CropResult(0, null, "", 2, null);
    }
    Bitmap preparedBitmap;
    try {
      preparedBitmap = AlbumManager.INSTANCE.scaleBitmap(bitmap);
    } catch (Exception exception) {
      preparedBitmap = bitmap;
    }
    Bitmap outputBitmap = preparedBitmap;
    boolean ratioMatches = false;
    // These cases would divide by zero or have no target to compare with, so the bitmap goes to
    // the crop view with the targets as they are, for example -1 by -1 when none was set.
    if (bitmap.getHeight() == 0 ||
      activity.targetWidth == -1.0F ||
      activity.targetHeight == -1.0F ||
      activity.targetHeight == 0.0F)
    {
      return new CropResult(1, outputBitmap, null, 4, null);
    }
    // The ratio comes from the loaded bitmap, not the scaled one. For example, a 1080 by 1920
    // target gives 0.5625, so any image ratio from 0.5525 to 0.5725, such as 720 by 1280, counts
    // as a match.
    float imageRatio = (float) bitmap.getWidth() / bitmap.getHeight();
    float targetRatio = activity.targetWidth / activity.targetHeight;
    if (imageRatio >= targetRatio - 0.01D) {
      if (imageRatio <= targetRatio + 0.01D) {
        ratioMatches = true;
      }
    }
    // The image already has the requested aspect ratio, so it is saved without cropping
    if (ratioMatches) {
      return new CropResult(0, null, activity.saveBitmapToCache((Context)activity, outputBitmap), 2, null);
    }
    // Any other ratio returns the scaled bitmap with 2, which onCropTaskFinished treats like 1 and
    // passes to the crop view.
    return new CropResult(2, outputBitmap, null, 4, null);
  }

  public static final void onCloseClick(AlbumCropActivity activity, View it)
  {
    activity.onBackPressed();
  }

  public static final void onFinishClick(AlbumCropActivity activity, View it)
  {
    AlbumCropView t = (AlbumCropView)activity.findViewById(GalleryIds.fl_crop_view);
    if (null != t) {
      t.crop();
    }
  }

  public static final Unit onCropTaskFinished(final AlbumCropActivity activity, Task<CropResult> task)
  {
    // The load may end after the user has left, and in that case no views or results are touched.
    if (activity.isFinishing() || activity.isDestroyed()) {
      return Unit.INSTANCE;
    }
    Intent list;
    Bitmap bitmap;
    ArrayList list1 = null;
    switch (((CropResult)task.getResult()).getType())
    {
      default:
        break;
      case 0:
        boolean hasPath = true;

        // An empty path, from a failed load or a failed save, leaves the screen open with nothing
        // to crop.
        if (((CropResult)task.getResult()).getPath().length() <= 0) {
          hasPath = false;
        }
        if (hasPath) {
          GalleryConfig config =
            GalleryDataHolder.INSTANCE.getConfig();
          if (Intrinsics.areEqual(config ==
            null ? null :
            Boolean.valueOf(config
              .isForResult()), true)) {
            list = new Intent();
            list.setData(
              Uri.parse(((CropResult)task.getResult()).getPath()));
            Unit unit2 = Unit.INSTANCE;
            activity.setResult(5000, list);
          } else {
            list1 = new ArrayList();
            ArrayList imageList1 = list1;
            FilterLoadCallback filterLoadCallback = new FilterLoadCallback(
              activity);
            filterLoadCallback.path = ((CropResult)task.getResult()).getPath();
            Unit unit3 = Unit.INSTANCE;
            imageList1.add(filterLoadCallback);
            GalleryConfig config2 =
              GalleryDataHolder.INSTANCE.getConfig();
            if (null != config2) {
              GalleryConfig.deliverSelectedImages(config2, activity, list1, false, 4, null);
            }
            activity.setResult(RESULT_OK);
          }
          activity.finish();
        }
        break;
      case 1:
      case 2:
        // Both types show the bitmap in the crop view; the targets are cast to int, so unset
        // targets arrive as -1.
        bitmap = ((CropResult)task.getResult()).getBitmap();
        if (bitmap != null) {
          AlbumCropView localAlbumCropView =
            (AlbumCropView)activity.findViewById(
              GalleryIds.fl_crop_view);
          if (null != localAlbumCropView) {
            localAlbumCropView.setBitmap(bitmap, (int)activity.targetWidth, (int)activity.targetHeight);
          }
        }
        break;
    }
    return Unit.INSTANCE;
  }

  public static final String saveBitmapTask(AlbumCropActivity activity, Context run, Bitmap it)
  {
    // Static bridge called by the background callable in processBitmap.
    return activity.saveBitmapToCache(run, it);
  }
}
