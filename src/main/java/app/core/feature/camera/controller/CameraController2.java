/*
 * Drives one Camera2 device for a preview with tap-to-focus and JPEG stills, with camera
 * callbacks, session work and capture results running on the looper of the HandlerThread given to
 * the constructor. The usual order is setPreviewSize, then setupPreview, which builds the preview
 * Surface and JPEG ImageReader and queues them as outputSurfaces, then openCamera, whose onOpened
 * builds the session from those surfaces, then setFocusArea and startAutoFocus. takePicture only
 * raises captureScheduled. captureCallback reads each frame's AF state and calls
 * captureStillPicture once focus settles or retries run out, or a 1300 ms fallback message does.
 * The JPEG bytes reach photoListener through imageAvailableListener.
 */
package app.core.feature.camera.controller;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.Image;
import android.media.ImageReader;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.camera.app.feature.util.MathUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class CameraController2 {
   public Point previewSize;
   public Point viewSize;
   public Handler backgroundHandler;
   public Handler mainHandler;
   public ImageReader imageReader;
   public CameraCharacteristics characteristics;
   public final ConditionVariable closeLock;
   /**
    * Runs on backgroundHandler, as registered in setupPreview. A JPEG Image has a single plane
    * holding the whole encoded file, so plane 0 is copied into a fresh array before closing.
    * Closing in finally returns the slot to the reader, which holds at most 5 images, even when
    * the listener throws.
    */
   public final ImageReader.OnImageAvailableListener imageAvailableListener = (reader) -> {
      Image image = null;

      try {
         image = reader.acquireNextImage();
         if (image != null) {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            if (buffer != null) {
               byte[] data = new byte[buffer.remaining()];
               buffer.get(data);
               if (CameraController2.this.photoListener != null) {
                  CameraController2.this.photoListener.onPictureTaken(data);
               }
            }
         }
      } catch (Exception | AssertionError e) {
         e.printStackTrace();
      } finally {
         if (image != null) {
            image.close();
         }

      }

   };
   public final CameraDevice.StateCallback cameraStateCallback;
   public final CameraCaptureSession.StateCallback sessionCallback;
   public final Runnable closeRunnable;
   public int flashMode;
   public Integer jpegQuality;
   public CameraListeners.PictureListener photoListener;
   /**
    * Only ever 0 or 4, and recomputed from scratch on every completed frame in captureCallback.
    */
   public int focusState;
   public boolean focusScanning;
   public boolean captureScheduled;
   /**
    * With remainingRetries, counts the unsettled frames tolerated while a capture is pending
    * before the still is taken anyway.
    */
   public int maxRetries;
   public int remainingRetries;
   /**
    * Time in ms of the last still fired from captureCallback. It starts at 0, so the first 1300 ms
    * throttle check always passes.
    */
   public long lastFocusTime;
   /**
    * True from onOpened until the device closes, disconnects or fails. openCamera checks it, with
    * cameraDevice null, to tell a close still in flight.
    */
   public boolean cameraBusy;
   public CameraDevice cameraDevice;
   public CaptureRequest.Builder requestBuilder;
   public CameraCaptureSession captureSession;
   public final CameraCaptureSession.CaptureCallback captureCallback;
   public Surface previewSurface;
   public List<Surface> outputSurfaces;
   public RectF sensorArrayRect;
   /**
    * Maps focusBounds (view) coordinates into sensor active-array coordinates. configureSensor
    * builds it and computeFocusRect reads it.
    */
   public Matrix sensorMatrix;
   public int touchX;
   public int touchY;
   public Rect focusBounds;
   public Rect displayRect;
   public Rect cropRegion;
   public CameraManager cameraManager;
   public CameraListeners.FocusCallback focusCallback;

   public void setPreviewSize(final Point size) {
      this.previewSize = size;
   }

   /**
    * Three cases. An open device only restarts autofocus and reports ready again. A busy flag
    * without a device means a close is still running. Otherwise the open is queued on
    * backgroundHandler and its outcome arrives in cameraStateCallback.
    */
   public void openCamera(final String id, final CameraCharacteristics cc) {
      this.characteristics = cc;
      if (this.cameraDevice != null) {
         this.startAutoFocus();
         if (this.focusCallback != null) {
            this.focusCallback.onCameraReady();
         }

      } else if (this.cameraBusy) {
         // The previous device is still closing; retry shortly.
         this.backgroundHandler.postDelayed(() -> {
            this.openCamera(id, cc);
         }, 100L);
      } else {
         this.backgroundHandler.post(new Runnable() {
            public void run() {
               try {
                  CameraController2.this.cameraManager.openCamera(id, CameraController2.this.cameraStateCallback, CameraController2.this.backgroundHandler);
               } catch (CameraAccessException e) {
                  Log.e("Camera2Api", "Could not open camera", e);
               }

            }
         });
      }
   }

   /** Flash modes 0 off, 1 on, 2 auto, 3 torch. */
   public void setFlashMode(final int flashMode) {
      this.flashMode = flashMode;
   }

   public void setMirrored(boolean isMirrored) {
   }

   /**
    * Message 0 is handled by backgroundHandler's handleMessage. When captureStillPicture gets as
    * far as sending, it removes that message and clears captureScheduled, so whichever path fires
    * first ends the other.
    */
   public void takePicture(final CameraListeners.PictureListener photoListener) {
      this.photoListener = photoListener;
      this.captureScheduled = true;
      // Fallback: capture anyway if focus has not settled in time.
      this.backgroundHandler.sendEmptyMessageDelayed(0, 1300L);
   }

   public void capture(final CaptureRequest request, final CameraCaptureSession.CaptureCallback callback) {
      if (this.captureSession != null) {
         try {
            this.captureSession.capture(request, callback, this.backgroundHandler);
         } catch (Exception e) {
         }

      }
   }

   /**
    * LENS_FACING 0 is LENS_FACING_FRONT, so only front cameras get the horizontal flip. A missing
    * sensor orientation falls back to 90 degrees.
    */
   public void configureSensor(final CameraCharacteristics cc, final RectF previewRect) {
      Rect sensorArraySize = cc.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
      Integer sensorOrientationTmp = cc.get(CameraCharacteristics.SENSOR_ORIENTATION);
      int sensorOrientation = sensorOrientationTmp == null ? 90 : sensorOrientationTmp;
      this.sensorArrayRect = new RectF(sensorArraySize);
      Integer facingTmp = cc.get(CameraCharacteristics.LENS_FACING);
      boolean mirror = facingTmp != null && facingTmp == 0;
      this.sensorMatrix = this.buildSensorMatrix(mirror, sensorOrientation, previewRect);
   }

   public CaptureRequest.Builder createRequestBuilder(final int template) throws CameraAccessException {
      // Null before onOpened or after a close. Callers take null as no camera and stop there.
      return this.cameraDevice == null ? null : this.cameraDevice.createCaptureRequest(template);
   }

   public void setFocusCallback(final CameraListeners.FocusCallback callback) {
      this.focusCallback = callback;
   }

   /**
    * Goes through sensorMatrix, so the result is in sensor active-array space, not view space.
    * configureSensor, reached through setFocusArea, must have run first.
    */
   public RectF mapRectToView(final RectF source) {
      RectF target = new RectF();
      this.sensorMatrix.mapRect(target, source);
      return target;
   }

   /**
    * Dropping the handler messages also cancels a pending 1300 ms fallback capture. With
    * backgroundHandler null, a later createCaptureSession takes its branch that closes the device.
    */
   public void release() {
      if (this.backgroundHandler != null) {
         this.backgroundHandler.removeCallbacksAndMessages(null);
         this.backgroundHandler = null;
      }

      if (this.mainHandler != null) {
         this.mainHandler.removeCallbacksAndMessages(null);
         this.mainHandler = null;
      }

      if (this.imageReader != null) {
         this.imageReader.close();
         this.imageReader = null;
      }

      if (this.previewSurface != null) {
         this.previewSurface.release();
         this.previewSurface = null;
      }

   }

   /**
    * Mirrors, rotates by the negative sensor orientation, then writes the rotated bounds back into
    * previewRect (the caller's rect is changed). Those bounds are stretched with FILL onto
    * sensorArrayRect, and setConcat applies the rotation before the stretch. Example: previewRect
    * 0,0,1080,1920 at orientation 90 rotates to 0,-1080,1920,0. On a 4000x3000 array, x is scaled
    * by 4000/1920 and y by 3000/1080, shifted so -1080 lands on 0.
    */
   public final Matrix buildSensorMatrix(final boolean mirror, final int sensorOrientation, final RectF previewRect) {
      Matrix matrix = new Matrix();
      matrix.setScale(mirror ? -1.0F : 1.0F, 1.0F);
      matrix.postRotate(-sensorOrientation);
      matrix.mapRect(previewRect);
      Matrix scale = new Matrix();
      scale.setRectToRect(previewRect, this.sensorArrayRect, Matrix.ScaleToFit.FILL);
      matrix.setConcat(scale, matrix);
      return matrix;
   }

   public void startRepeating(final CaptureRequest request, final CameraCaptureSession.CaptureCallback callback) {
      if (this.captureSession != null) {
         // Posted, so it queues in order behind earlier posts and ahead of later ones.
         // startAutoFocus relies on this to set the repeating request before its trigger capture.
         this.backgroundHandler.post(() -> {
            try {
               this.captureSession.setRepeatingRequest(request, callback, this.backgroundHandler);
            } catch (Exception e) {
            }

         });
      }
   }

   public CameraController2(final Context context, final HandlerThread thread) {
      this.jpegQuality = 95;
      this.mainHandler = new Handler(Looper.getMainLooper());
      this.closeLock = new ConditionVariable();
      // Every end state clears cameraBusy. Only onClosed opens closeLock, which is what
      // closeCamera waits for.
      this.cameraStateCallback = new CameraDevice.StateCallback() {
         public void onClosed(@NonNull final CameraDevice camera) {
            CameraController2.this.cameraBusy = false;
            CameraController2.this.closeLock.open();
         }

         public void onDisconnected(@NonNull final CameraDevice camera) {
            CameraController2.this.cameraBusy = false;
            camera.close();
            CameraController2.this.cameraDevice = null;
         }

         public void onError(@NonNull final CameraDevice camera, final int error) {
            CameraController2.this.cameraBusy = false;
            camera.close();
            CameraController2.this.cameraDevice = null;
         }

         public void onOpened(@NonNull final CameraDevice camera) {
            CameraController2.this.cameraDevice = camera;
            // Needs outputSurfaces from an earlier setupPreview. Without it no session is built
            // until createCaptureSession runs again.
            CameraController2.this.recreateCaptureSession();
            CameraController2.this.cameraBusy = true;
            if (CameraController2.this.focusCallback != null) {
               CameraController2.this.focusCallback.onCameraReady();
            }

         }
      };
      this.sessionCallback = new CameraCaptureSession.StateCallback() {
         // Closing the device here means a failed configuration needs a fresh openCamera to
         // recover.
         public void onConfigureFailed(@NonNull final CameraCaptureSession session) {
            if (CameraController2.this.cameraDevice != null) {
               CameraController2.this.cameraDevice.close();
               CameraController2.this.cameraDevice = null;
            }

         }

         public void onConfigured(@NonNull final CameraCaptureSession session) {
            CameraController2.this.captureSession = session;
            if (CameraController2.this.mainHandler != null) {
               CameraController2.this.mainHandler.post(() -> {
                  // Re-checked on the main thread because the device may have been closed between
                  // configuration and this post.
                  if (CameraController2.this.cameraDevice != null) {
                     if (CameraController2.this.focusCallback != null) {
                        CameraController2.this.focusCallback.onPreviewStarted();
                     }

                  }
               });
            }
         }
      };
      // Clears the session and surfaces but not cameraBusy. That flag drops only when onClosed
      // fires.
      this.closeRunnable = new Runnable() {
         public void run() {
            if (CameraController2.this.cameraDevice != null) {
               CameraController2.this.cameraDevice.close();
            }

            CameraController2.this.cameraDevice = null;
            CameraController2.this.captureSession = null;
            CameraController2.this.outputSurfaces = null;
         }
      };
      this.focusState = 0;
      this.focusScanning = false;
      this.captureScheduled = false;
      this.maxRetries = 10;
      this.remainingRetries = this.maxRetries;
      this.cameraBusy = false;
      // Serves both repeating preview frames and single captures, including the still's own. The
      // still clears captureScheduled, so its completion triggers nothing more.
      this.captureCallback = new CameraCaptureSession.CaptureCallback() {
         public void onCaptureCompleted(final CameraCaptureSession session, final CaptureRequest request, final TotalCaptureResult result) {
            Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
            // AF states 2, 4, 5 and 6 (settled or locked) set focusScanning; inactive and scanning
            // states clear it. A frame without an AF state keeps the previous value.
            if (afState != null) {
               CameraController2.this.focusScanning = afState == 2 || afState >= 4;
            }

            if (CameraController2.this.focusScanning && CameraController2.this.captureScheduled) {
               CameraController2.this.focusState = 4;
            } else {
               CameraController2.this.focusState = 0;
            }

            // State 4: a still capture is due, throttled to one per 1300 ms.
            switch(CameraController2.this.focusState) {
            case 0:
               // Takes one retry per completed frame while a capture is pending. At zero the
               // counter is refilled to maxRetries and the still is captured.
               if (CameraController2.this.captureScheduled) {
                  // With maxRetries 10, ten unsettled frames count 10 down to 0, and the eleventh
                  // fires the still.
                  if (CameraController2.this.remainingRetries > 0) {
                     --CameraController2.this.remainingRetries;
                  } else {
                     CameraController2.this.remainingRetries = CameraController2.this.maxRetries;
                     CameraController2.this.captureStillPicture();
                     CameraController2.this.lastFocusTime = System.currentTimeMillis();
                  }
               }
               break;
            case 4:
               // Example: a still at t=5000 ms, then takePicture at 5500 ms with focus already
               // settled. Frames wait until 6300 ms, before the fallback message due at 6800 ms.
               if (CameraController2.this.lastFocusTime == -1L || System.currentTimeMillis() - CameraController2.this.lastFocusTime >= 1300L) {
                  CameraController2.this.focusState = 0;
                  CameraController2.this.captureStillPicture();
                  CameraController2.this.lastFocusTime = System.currentTimeMillis();
               }
            }

         }
      };
      this.focusBounds = null;
      this.displayRect = null;
      // "camera" is the value of Context.CAMERA_SERVICE.
      this.cameraManager = (CameraManager)context.getSystemService("camera");
      // Only what 0, sent by takePicture as its fallback, does anything. Other messages are
      // ignored.
      this.backgroundHandler = new Handler(thread.getLooper()) {
         public void handleMessage(@NonNull final Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
               CameraController2.this.captureStillPicture();
            }

         }
      };
   }

   public void setViewSize(final Point size) {
      this.viewSize = size;
   }

   /**
    * Blocks the caller for up to 2000 ms until onClosed opens closeLock. If called on the
    * background looper itself, closeRunnable cannot run until the wait times out. With no device
    * open, no onClosed arrives, so the full timeout elapses.
    */
   public void closeCamera() {
      this.closeLock.close();
      this.backgroundHandler.post(this.closeRunnable);
      if (!this.closeLock.block(2000L)) {
         Log.e("Camera2Api", "Timeout closing camera");
      }

   }

   /**
    * Each edge rounds on its own with Math.round, halves going up: 10.5 becomes 11 and -10.5
    * becomes -10.
    */
   public final Rect rectFToRect(final RectF rectF) {
      Rect rect = new Rect();
      rect.left = Math.round(rectF.left);
      rect.top = Math.round(rectF.top);
      rect.right = Math.round(rectF.right);
      rect.bottom = Math.round(rectF.bottom);
      return rect;
   }

   /**
    * Each early exit reports onPictureTaken(null), so the listener is never left waiting on those
    * paths. The real image arrives later through imageAvailableListener.
    */
   public final void captureStillPicture() {
      if (this.photoListener != null) {
         this.photoListener.onCaptureStart();
      }

      CaptureRequest.Builder stillBuilder = null;

      try {
         // Template 2 is TEMPLATE_STILL_CAPTURE. It targets only the ImageReader surface, so the
         // frame goes to imageAvailableListener and not to the preview.
         stillBuilder = this.createRequestBuilder(2);
         if (stillBuilder == null) {
            this.stopRepeating();
            if (this.photoListener != null) {
               this.photoListener.onPictureTaken(null);
            }

            return;
         }

         stillBuilder.addTarget(this.imageReader.getSurface());
         stillBuilder.set(CaptureRequest.CONTROL_CAPTURE_INTENT, 2);
         // Triggers stay idle here, because startAutoFocus already sent the AF and precapture
         // start.
         stillBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, 0);
         stillBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, 0);
         // JPEG_QUALITY takes a Byte. The default 95 fits.
         stillBuilder.set(CaptureRequest.JPEG_QUALITY, this.jpegQuality.byteValue());
         // On is AE mode 3 (ON_ALWAYS_FLASH), auto AE mode 2 (ON_AUTO_FLASH), else AE on (1); torch is
         // flash mode 2 (TORCH), else 0 (OFF).
         int flash = this.characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) ? this.flashMode : 0;
         stillBuilder.set(CaptureRequest.CONTROL_AE_MODE, flash == 1 ? 3 : flash == 2 ? 2 : 1);
         stillBuilder.set(CaptureRequest.FLASH_MODE, flash == 3 ? 2 : 0);
      } catch (CameraAccessException e) {
         e.printStackTrace();
         this.stopRepeating();
         if (this.photoListener != null) {
            this.photoListener.onPictureTaken(null);
         }

         return;
      }

      boolean sent = false;
      if (this.captureSession != null) {
         try {
            this.captureSession.capture(stillBuilder.build(), this.captureCallback, this.backgroundHandler);
            sent = true;
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      if (!sent && this.photoListener != null) {
         this.photoListener.onPictureTaken(null);
      }

      // Stopping the repeating request halts the preview after a still. It resumes only through
      // startAutoFocus, or through openCamera while the device is still open.
      this.backgroundHandler.removeMessages(0);
      this.captureScheduled = false;
      this.stopRepeating();
   }

   public void createCaptureSession(final List<Surface> surfaces) {
      if (this.backgroundHandler == null) {
         if (this.cameraDevice != null) {
            this.cameraDevice.close();
            this.cameraDevice = null;
         }

      } else {
         this.backgroundHandler.post(() -> {
            // Stored even when no device is open yet, so onOpened can build the session from it
            // later.
            this.outputSurfaces = surfaces;
            if (this.cameraDevice != null && surfaces != null) {
               try {
                  this.cameraDevice.createCaptureSession(surfaces, this.sessionCallback, this.backgroundHandler);
               } catch (CameraAccessException e) {
                  this.cameraDevice.close();
                  this.cameraDevice = null;
               }

            }
         });
      }
   }

   /**
    * A square one fifth of the bounds' width, centred on the touch, with each corner clamped
    * against the bounds minus the square. Example: width 1000 gives size 200 and half 100, and a
    * touch at x 500 passes 400 with limits 0 and 800. The square is then mapped into sensor space
    * and rounded.
    */
   public final Rect computeFocusRect() {
      int x = this.touchX;
      int y = this.touchY;
      int size = this.focusBounds.width() / 5;
      int half = size / 2;
      int left = MathUtils.clamp(x - half, this.focusBounds.left, this.focusBounds.right - size);
      int top = MathUtils.clamp(y - half, this.focusBounds.top, this.focusBounds.bottom - size);
      return this.rectFToRect(this.mapRectToView(new RectF(left, top, left + size, top + size)));
   }

   public void setupPreview(final SurfaceTexture texture) {
      if (this.imageReader != null) {
         this.imageReader.close();
      }

      if (this.previewSurface != null) {
         this.previewSurface.release();
      }

      this.previewSurface = new Surface(texture);
      // Needs setPreviewSize first. Format 256 is ImageFormat.JPEG, with up to 5 images buffered.
      // The old reader and surface are released above so they are not leaked on a repeat call.
      this.imageReader = ImageReader.newInstance(this.previewSize.x, this.previewSize.y, 256, 5);
      this.imageReader.setOnImageAvailableListener(this.imageAvailableListener, this.backgroundHandler);
      List<Surface> surfaces = new ArrayList<>();
      surfaces.add(this.previewSurface);
      surfaces.add(this.imageReader.getSurface());
      this.createCaptureSession(surfaces);
   }

   public final void recreateCaptureSession() {
      if (this.cameraDevice != null && this.outputSurfaces != null) {
         try {
            // Runs straight on the caller's thread, which from onOpened is the background looper.
            this.cameraDevice.createCaptureSession(this.outputSurfaces, this.sessionCallback, this.backgroundHandler);
         } catch (CameraAccessException e) {
            this.cameraDevice.close();
            this.cameraDevice = null;
         }

      }
   }

   public void startAutoFocus() {
      try {
         // Template 1 is TEMPLATE_PREVIEW. Any failure in this method is only printed, and the
         // preview stays as it was.
         this.requestBuilder = this.createRequestBuilder(1);
         if (this.requestBuilder == null) {
            return;
         }

         this.applyFocusRegions();

         if (this.previewSurface != null) {
            this.requestBuilder.addTarget(this.previewSurface);
         }

         // The triggers go out once in a single capture; the repeating request keeps them idle.
         CaptureRequest triggerRequest = this.requestBuilder.build();
         this.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, 0);
         this.requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, 0);
         this.startRepeating(this.requestBuilder.build(), this.captureCallback);
         // Queued after the post inside startRepeating, so the one-shot trigger capture follows
         // the repeating request.
         this.backgroundHandler.post(() -> this.capture(triggerRequest, this.captureCallback));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public CameraManager getCameraManager() {
      return this.cameraManager;
   }

   /**
    * displayRect and focusBounds get the same rect. This must run before startAutoFocus, or focus
    * falls back to continuous mode.
    */
   public void setFocusArea(final int x, final int y, final Rect displayArea, final CameraCharacteristics cc) {
      this.touchX = x;
      this.touchY = y;
      this.displayRect = displayArea;
      this.focusBounds = displayArea;
      RectF previewRectf = new RectF(this.focusBounds);
      this.configureSensor(cc, previewRectf);
   }

   public void stopRepeating() {
      if (this.captureSession != null) {
         try {
            this.captureSession.stopRepeating();
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   public boolean applyFocusRegions() {
      if (this.requestBuilder == null) {
         return false;
      } else {
         // A crop region left unset in the request falls back to the full active array. Here it
         // only decides whether a focus region can be set.
         this.cropRegion = this.requestBuilder.get(CaptureRequest.SCALER_CROP_REGION);
         if (this.cropRegion == null) {
            this.cropRegion = this.characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
         }

         if (this.displayRect != null && this.focusBounds != null && this.cropRegion != null) {
            // Control mode 1 and AF mode 1 are AUTO, so the tapped region with the maximum weight
            // 1000 is focused on demand. The START triggers here are reset to idle by
            // startAutoFocus for its repeating request.
            this.requestBuilder.set(CaptureRequest.CONTROL_MODE, 1);
            this.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, 1);
            Rect afRect = this.computeFocusRect();
            MeteringRectangle afRegion = new MeteringRectangle(afRect, 1000);
            this.requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{afRegion});
            this.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, 1);
            this.requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, 1);
            return true;
         } else {
            // Mode 4 is CONTINUOUS_PICTURE, used when no tap area is known.
            this.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, 4);
            return false;
         }
      }
   }
}
