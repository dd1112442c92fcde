/*
 * Dialog fragment that shows one image file full screen, scaled to fit, and closes when tapped.
 */
package app.camera.core.feature.complete.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import java.io.File;

/** Full-screen view of the image given as the {@code image_path} argument; a tap closes it. */
public final class ImagePreviewDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(requireContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With no arguments or no "image_path", path stays null.
        String path = getArguments() == null ? null : getArguments().getString("image_path");
        // A null or empty path skips loading, so the dialog opens with a blank image.
        if (path != null && !path.isEmpty()) {
            Glide.with(requireContext()).load(new File(path)).into(image);
        }
        // Any tap on the image dismisses the dialog.
        image.setOnClickListener(v -> dismiss());
        dialog.setContentView(image);
        return dialog;
    }
}
