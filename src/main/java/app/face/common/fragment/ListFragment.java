/*
 * Acts as the presenter's view. A tap on either parent photo opens the photo picker with request
 * code 1 or 2, the picked Uri comes back through onActivityResult and goes to the presenter, and
 * the presenter then drives loading, error codes, the consent dialog and the final result through
 * the BabyPredictView methods.
 */
package app.face.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.filter.camera.common.pref.CommonSharedPrefs;
import com.shuizhuxjandroid.cameraaccts.R;

import java.io.File;
import java.util.HashMap;

import app.common.base.ui.BaseFragment;
import app.feature.play.baby.BabyPredictView;
import app.feature.play.baby.presenter.BabyPredictPresenter;
import fhs.ufisfiuf.fiis.sih.faceplay.UploadPrivacyDialog;
import kotlin.Unit;
import quasanix.FragmentHostActivity;

/**
 * The list page of FragmentHostActivity: the two parents' photos, each picked in the album
 * (select_photo, its result coming back through the host), and the predict button; the results go
 * to the host's content page.
 */
public final class ListFragment extends BaseFragment implements BabyPredictView {
    /**
     * These request codes tell the two photo slots apart when the picker result returns.
     */
    public static final int REQUEST_LEFT = 1;
    public static final int REQUEST_RIGHT = 2;

    private final BabyPredictPresenter presenter = new BabyPredictPresenter();

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentLayout(R.layout.fragment_baby_predict);
        // Attached before any click can reach the presenter, and detached in onDestroyView.
        presenter.attachView(this);
        findView(R.id.baby_left).setOnClickListener(v -> pick(REQUEST_LEFT));
        findView(R.id.baby_right).setOnClickListener(v -> pick(REQUEST_RIGHT));
        findView(R.id.baby_predict).setOnClickListener(v -> presenter.startPrediction());
    }

    @Override
    public void onDestroyView() {
        presenter.detachView(this);
        super.onDestroyView();
    }

    private void pick(int request) {
        Activity activity = requireActivity();
        // The picker is started from the activity rather than the fragment, so the result goes to
        // the activity with this request code unchanged.
        activity.startActivityForResult(app.camera.core.feature.router.link.DeepLinkRouter.selectPhoto(activity), request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked photo's Uri (its file path as a file Uri when the picker gives only the path).
        String path = data == null ? null : data.getData() != null ? data.getDataString()
                : data.getStringExtra("image_path") == null ? null : Uri.fromFile(new File(data.getStringExtra("image_path"))).toString();
        // A cancelled pick, or a result with neither a data Uri nor an image_path extra, is
        // ignored.
        if (resultCode != Activity.RESULT_OK || path == null) {
            return;
        }
        if (requestCode == REQUEST_LEFT) {
            presenter.onLeftPicked(path);
        } else if (requestCode == REQUEST_RIGHT) {
            presenter.onRightPicked(path);
        }
    }

    /** Back is held while a prediction runs. */
    public boolean handleBack(boolean fromKey) {
        // The back press is consumed only while the loading view is visible; otherwise it returns
        // false and back proceeds.
        View loading = findView(R.id.baby_loading);
        return loading != null && loading.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showError(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }

    /** Consent is stored on continue, then the prediction starts again. */
    @Override
    public void showPrivacyDialog() {
        UploadPrivacyDialog consent = new UploadPrivacyDialog();
        consent.setConfirmAction(() -> {
            // The consent is stored under key_user_privacy in the sp_play_game_name preferences
            // before the prediction is started again.
            CommonSharedPrefs.putBoolean("sp_play_game_name", requireContext(), "key_user_privacy", true);
            presenter.startPrediction();
            return Unit.INSTANCE;
        });
        consent.showIn(requireActivity());
    }

    @Override
    public void showLoading() {
        findView(R.id.baby_loading).setVisibility(View.VISIBLE);
        // A previous error code is hidden whenever loading starts again.
        findView(R.id.baby_error).setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        findView(R.id.baby_loading).setVisibility(View.GONE);
    }

    @Override
    public void showLeftImage(String url) {
        show(R.id.baby_left, url);
    }

    @Override
    public void showRightImage(String url) {
        show(R.id.baby_right, url);
    }

    private void show(int id, String url) {
        ImageView view = (ImageView) findView(id);
        // The image is loaded circle-cropped into the slot that was tapped.
        Glide.with(view).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(view);
    }

    @Override
    public void showErrorCode(int code) {
        TextView view = (TextView) findView(R.id.baby_error);
        // The numeric code is formatted into the baby_error_code string.
        view.setText(getString(R.string.baby_error_code, code));
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void showResult(String sessionId, HashMap<String, String> paths) {
        // The result is passed on only when the host is FragmentHostActivity, as a new HashMap
        // copy of the paths under the baby_title heading.
        Activity activity = getActivity();
        if (activity instanceof FragmentHostActivity) {
            ((FragmentHostActivity) activity).showContentFragment(getString(R.string.baby_title), new HashMap<>(paths));
        }
    }
}
