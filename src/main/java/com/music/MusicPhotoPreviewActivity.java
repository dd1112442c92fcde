/*
 * Shows a full-screen photo for a MusicItem read from the launching intent and plays that item's
 * sound on a looping MediaPlayer. onCreate loads the item's image through ItemLoader, runs it
 * through BitmapProcessor and hands the result to CoverLoader; if there is no image it shows a
 * toast, deletes the item's local file in the background and closes. The player is built in
 * prepareMediaPlayer and then follows the activity: it is started in onResume, paused in onPause
 * and released in onDestroy. Taps on the three preview views close the screen, and the save text
 * starts an export behind a loading overlay.
 */
package com.music;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Task;

import com.shuizhuxjandroid.cameraaccts.R;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import app.common.lib.base.BaseActivity;
import app.core.common.util.storage.local.files.FileOps;
import common.text.strings.util.Strings;
import app.core.common.util.analytics.Analytics;
import app.common.lib.util.image.loader.ItemLoader;
import app.common.lib.util.helper.CoverLoader;
import appkit.common.core.ui.ToastUtil;
import app.music.MusicItem;
import app.music.BitmapProcessor;
import app.music.Exporter;
import app.navigation.common.ui.Router;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import kotlin.Unit;

import waterDrops.LoadingLayout;
import waterDrops.PreviewImageView;

public final class MusicPhotoPreviewActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Views found by findCachedView, keyed by id; entries are added but never removed here.
   */
  public Map<Integer, View> viewCache = new LinkedHashMap<>();


  public ImageView imageView;


  public PreviewImageView previewView;


  public View actionView;

  /**
   * Defaults to false when the extra is absent or the intent is null.
   */
  public boolean showSaveButton;


  /**
   * Used only as the second argument of the analytics calls, not to load the image.
   */
  public String filePath;

  public MusicItem photo;

  /**
   * Null until prepareMediaPlayer runs, and null again if preparation throws, so every use checks
   * it first.
   */
  public MediaPlayer mediaPlayer;

  @Override
  public int getLayoutId() {
    return R.layout.b5;
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.photo = (MusicItem) getIntent().getParcelableExtra(Strings.get(""));
    this.filePath = getIntent().getStringExtra(Strings.get(""));
    Intent intent = getIntent();
    this.showSaveButton = (intent == null) ? false : intent.getBooleanExtra(Strings.get(""), false);
    this.imageView = (ImageView) findViewById(R.id.ya);
    this.previewView = (PreviewImageView) findViewById(R.id.a87);
    this.actionView = findViewById(R.id.a8c);

    ImageView imageView1 = this.imageView;
    if (imageView1 != null) {
      imageView1.setOnClickListener(this);
    }
    View view = this.actionView;
    if (view != null) {
      view.setOnClickListener(this);
    }
    PreviewImageView previewView1 = this.previewView;
    if (previewView1 != null) {
      previewView1.setOnClickListener(this);
    }

    // Starting from an empty path makes a null item and a null image path both fall into the
    // failure branch below.
    String path = "";
    MusicItem musicItem = this.photo;
    if (musicItem != null) {
      path = musicItem.getImagePath();
      if (path == null) {
        path = "";
      }
    }

    File file = new File(path);

    // Because the empty check comes first, the File is never tested for an empty path; finish() in
    // showLoadFailure only schedules closing, so the rest of onCreate still runs.
    if (!TextUtils.isEmpty(path) && file.exists()) {
      loadImage(path);
    } else {
      showLoadFailure();
    }
    TextView textView = (TextView) findCachedView(com.filter.camera.lite.R.id.tv_save);

    if (textView != null) {
      // INVISIBLE rather than GONE keeps the text's space in the layout.
      textView.setVisibility(this.showSaveButton ? View.VISIBLE : View.INVISIBLE);
      textView.setOnClickListener(v -> saveImage(this, v));
    }

    // Runs prepare() synchronously on the main thread while the image load proceeds through its
    // callback.
    prepareMediaPlayer();
    Analytics.report(Strings.get(""), this.filePath, null, null, null, null, null, null, null, null, null, null, 4092, null);
  }


  /**
   * Raw items take their sound from a resource whose id is parsed from getSource(); other items
   * use getSource() as a file path. When neither applies, prepare() runs with no data source and
   * fails, and the catch below releases the player.
   */
  public final void prepareMediaPlayer() {
    try {
      this.mediaPlayer = new MediaPlayer();
      MediaPlayer mediaPlayer = this.mediaPlayer;
      if (mediaPlayer != null) {
        mediaPlayer.setOnPreparedListener(mp -> startPlayback(mp));
      }
      if (photo != null && photo.isRaw()) {
        MusicItem musicItem = photo;
        if (musicItem != null) {
          // A non-numeric source makes Integer.parseInt throw, which the catch turns into no
          // music.
          AssetFileDescriptor assetFileDescriptor = getResources().openRawResourceFd(Integer.parseInt(musicItem.getSource()));

          MediaPlayer mediaPlayer2 = mediaPlayer;
          if (mediaPlayer2 != null) {
            mediaPlayer2.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
          }

          assetFileDescriptor.close();
        }
      } else {
        MusicItem item = photo;

        String sourcePath = item != null ? item.getSource() : null;
        // A null, empty or nonexistent path leaves the player without a data source.
        if (!(sourcePath == null || sourcePath.length() == 0) && (new File(sourcePath)).exists()) {
          mediaPlayer = this.mediaPlayer;
          if (mediaPlayer != null) {
            mediaPlayer.setDataSource(sourcePath);
          }
        }

      }

      mediaPlayer = this.mediaPlayer;
      if (mediaPlayer != null) {
        // Looping keeps the music going for as long as the photo is on screen.
        mediaPlayer.setLooping(true);
      }
      mediaPlayer = this.mediaPlayer;
      if (mediaPlayer != null) {
        mediaPlayer.prepare();
      }
    } catch (Exception e) {
      // Music that cannot be played leaves the photo shown without it; the unprepared player goes.
      if (this.mediaPlayer != null) {
        this.mediaPlayer.release();
        this.mediaPlayer = null;
      }
    }
  }


  public static final void startPlayback(MediaPlayer mp) {
    mp.start();
  }


  /**
   * Called when the image is missing; it removes the item's local copy if there is one and closes
   * the screen.
   */
  public final void showLoadFailure() {
    ToastUtil.show(this, getString(R.string.jm), 1);
    String localPath = null;
    MusicItem musicItem = photo;
    if (musicItem != null) {
      localPath = musicItem.getLocalPath();
    }

    boolean empty;
    if (localPath == null || localPath.length() == 0) {
      empty = true;
    } else {
      empty = false;
    }
    if (!empty) {
      String finalLocalPath = localPath;
      // The path is copied to a final local so the lambda can capture it, and the delete runs on a
      // background thread instead of the main thread.
      Task.callInBackground(() -> deleteLocalFile(finalLocalPath));
    }


    finish();
  }


  public final void loadImage(String path) {
    // Loading is asynchronous; applyBitmap runs later with the loaded bitmap.
    ItemLoader.load(this, path, bitmap -> applyBitmap(this, bitmap));
  }


  public static final void applyBitmap(MusicPhotoPreviewActivity activity, Bitmap bitmap) {
    // The processor receives the photo, so its output can depend on the item as well as the
    // bitmap.
    Bitmap processed = BitmapProcessor.INSTANCE.process(bitmap, activity.photo);
    activity.cachePhoto(activity.photo, processed);
  }


  /**
   * Only a photo whose coverUrl and source are both non-blank reaches CoverLoader. For example, a
   * coverUrl of "  " counts as blank, so the processed bitmap is dropped and the preview view is
   * left untouched.
   */
  public final void cachePhoto(MusicItem photo, Bitmap bitmap) {
    if (photo != null) {
      String coverUrl = photo.coverUrl;
      boolean noCover;
      if (coverUrl != null && !StringsKt.isBlank(coverUrl)) {
        noCover = false;
      } else {
        noCover = true;
      }
      if (!noCover) {
        String source = photo.getSource();
        if (!(source == null || StringsKt.isBlank(source))) {
          PreviewImageView previewView = this.previewView;

          CoverLoader.load(previewView, photo, bitmap);
        }
      }
    }
  }


  @Override
  public void onResume() {
    super.onResume();
    MediaPlayer mediaPlayer = this.mediaPlayer;
    if (mediaPlayer != null) {
      // Starts playback each time the screen returns, which resumes music paused in onPause.
      mediaPlayer.start();
    }
  }

  @Override
  public void onPause() {
    MediaPlayer mediaPlayer = this.mediaPlayer;
    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      MediaPlayer mediaPlayer2 = this.mediaPlayer;
      if (mediaPlayer2 != null) {
        mediaPlayer2.pause();
      }
    }
    super.onPause();
  }

  @Override
  public void onDestroy() {
    MediaPlayer mediaPlayer = this.mediaPlayer;
    // The player is paused only while it is playing; it is released in every case.
    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      if (this.mediaPlayer != null) {
        this.mediaPlayer.pause();
      }
    }
    // onPause has usually paused the player already, so release it regardless
    if (this.mediaPlayer != null) {
      this.mediaPlayer.release();
    }
    super.onDestroy();
  }


  @Override
  public void onClick(View v) {
    // All three ids send the same kind of event with this screen's file path and then close; ids
    // not listed here are ignored.
    switch (v.getId()) {
      case R.id.a87:
        Analytics.track(Strings.get(""), this.filePath, Strings.get(""), null, null, null, null, null, null, null, null, null, null, null, null, null, null, 131064, null);

        finish();
        return;


      case R.id.a8c:
        Analytics.track(Strings.get(""), this.filePath, Strings.get(""), null, null, null, null, null, null, null, null, null, null, null, null, null, null, 131064, null);

        finish();
        return;


      case R.id.ya:
        Analytics.track(Strings.get(""), this.filePath, Strings.get(""), null, null, null, null, null, null, null, null, null, null, null, null, null, null, 131064, null);

        finish();
        return;
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // The event is sent after super.onBackPressed, which normally starts finishing the activity.
    Analytics.track(
            Strings.get(""), this.filePath, Strings.get(""), null, null, null, null, null, null, null, null, null, null, null, null, null, null, 131064, null);
  }



  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 2 gets custom handling; every other code goes to the base class.
    if (requestCode == 2) {
      handleResult(resultCode, data);
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }


  public final void handleResult(int resultCode, Intent data) {
    // Result 3 is passed back to this activity's caller, and RESULT_OK (-1) opens the Router
    // target while this activity stays open. Any other code does nothing.
    switch (resultCode) {
      case 3:
        setResult(3);
        finish();
        return;

      case -1:
        Intent intent = new Intent(this, Router.INSTANCE.getTarget());
        // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_REORDER_TO_FRONT
        intent.setFlags(67239936);
        startActivity(intent);

        return;
    }
  }


  /**
   * Shows the loading overlay before exporting; the source and image path passed to the export are
   * null when there is no photo.
   */
  public static final void saveImage(MusicPhotoPreviewActivity activity, View v) {
    Analytics.track(Strings.get(""), null, Strings.get(""), null, null, null, null, null, null, null, null, null, null, null, null, null, null, 131066, null);


    LoadingLayout loadingLayout = (LoadingLayout) activity.findCachedView(com.filter.camera.lite.R.id.loading_layout);
    if (loadingLayout != null) {
      loadingLayout.showLoading(R.string.yo);
    }

    // Hides the loading overlay once the export has finished
    final class HideLoadingCallback extends Lambda implements Function0 {
      @Override
      public Object invoke() {
        // invoke is what Exporter calls back, so the overlay stays visible until the export
        // reports completion.
        dismissLoading();
        return Unit.INSTANCE;
      }

      public final void dismissLoading() {
        LoadingLayout loading = (LoadingLayout) activity.findCachedView(com.filter.camera.lite.R.id.loading_layout);
        if (loading != null) {
          loading.hideLoading();
        }
      }

      public HideLoadingCallback() {
        super(0);
      }
    }

    // A new callback instance is created for each tap on the save text.
    Exporter.INSTANCE.export(activity, activity.photo, (activity.photo != null) ? activity.photo.getSource() : null, (activity.photo != null) ? activity.photo.getImagePath() : null, new HideLoadingCallback());
  }


  /**
   * Returns Unit so the method can serve as the Task's background callable.
   */
  public static final Unit deleteLocalFile(String s) {
    FileOps.INSTANCE.delete(s);
    return Unit.INSTANCE;
  }


  // Looks up a view by id and keeps it for later calls
  public View findCachedView(int id) {
    Map<Integer, View> viewCache = this.viewCache;
    View view = viewCache.get(id);
    if (view == null) {
      view = findViewById(id);
      // Null lookups are not cached, so a later call tries findViewById again.
      if (view != null) {
        viewCache.put(id, view);
      }
    }
    return view;
  }
}
