package quasanix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.camera.app.feature.util.FusionRequestBuilder;

import app.gpu.render.gl.engine.filter.FilterManager;

/**
 * Hosts the result screen of a captured or picked photo: FusionRequestBuilder builds it from the
 * intent's extras (the photo result, or in the camera's grow-old mode the face page of its type).
 * Opened by the {@code edit_page} link (the filter categories' editor, entered from the gallery), it
 * first picks the photo through {@code select_photo}; the link's query parameters join the extras.
 */
public class HostActivity extends AppCompatActivity {
    static final int REQUEST_PHOTO = 10004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.primary);
        setContentView(container);
        Intent intent = getIntent();
        Uri link = intent == null ? null : intent.getData();
        if (savedInstanceState == null && link != null && "/edit_page".equals(link.getPath()) && !intent.hasExtra("image_path")) {
            startActivityForResult(app.camera.core.feature.router.link.DeepLinkRouter.selectPhoto(this), REQUEST_PHOTO);
        } else if (savedInstanceState == null) {
            showResult(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PHOTO) return;
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        Intent intent = getIntent();
        Uri link = intent.getData();
        for (String name : link.getQueryParameterNames()) intent.putExtra(name, link.getQueryParameter(name));
        intent.putExtra("image_path", data.getStringExtra("image_path")).putExtra("form_source", "gallery_page");
        showResult(intent);
    }

    private void showResult(Intent intent) {
        if (intent != null && intent.hasExtra("image_path")) {
            String formSource = intent.getStringExtra("form_source");
            getSupportFragmentManager().beginTransaction().add(android.R.id.primary, new FusionRequestBuilder()
                    .setImagePath(intent.getStringExtra("image_path"))
                    .setNoWaterMarkImagePath(intent.getStringExtra("no_water_mark_image_path"))
                    .setKeyStr(intent.getStringExtra("key_str"))
                    .setFormSource(formSource)
                    .setExtraType(intent.getStringExtra("extra_type"))
                    .setExtraArg1Flag(intent.getBooleanExtra("extra_arg1", false))
                    .setExtraArg2Flag(intent.getBooleanExtra("extra_arg2", false))
                    // The camera's grow-old mode, as CameraFragment reads it from the same extras.
                    .setShowGuide("grow_old_page".equals(formSource) || intent.getBooleanExtra("extra_arg3", false))
                    .setFilterId(intent.getIntExtra("filter_id", FilterManager.Registry.get().defaultId))
                    .setGalleryToCamera(intent.getBooleanExtra("gallery_to_camera", false))
                    .setEditMode(intent.getIntExtra("EDIT_MODE", 0))
                    .setAutoFinish(intent.getBooleanExtra("isAutoFinish", false))
                    .setFaceCount(intent.getIntExtra("face_count", 1))
                    .buildFragment()).commitNow();
        }
    }
}
