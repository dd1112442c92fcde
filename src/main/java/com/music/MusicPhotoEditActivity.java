/*
 * Shows a photo, loaded for the id in the launch intent, beside a list of music items from a
 * presenter, and plays the chosen music in a loop over the cover preview. onCreate attaches the
 * presenter, binds the views, builds the player and asks for data; presenter callbacks then fill
 * the list (onItemsLoaded) and set the current item (onPlayItem). updatePreview draws the cover
 * and starts audio only once both the photo and an item are present. A user-picked local file
 * (filePath) overrides the item's own audio for playback, editing and export until it is cleared.
 * currentItem, filePath, bitmap and mediaPlayer are shared by nearly every method, so they must be
 * kept consistent.
 */
package com.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.shuizhuxjandroid.cameraaccts.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.common.lib.base.BaseActivity;
import app.common.lib.popup.queue.DialogQueue;
import app.camera.core.utils.ToastUtil;
import app.common.lib.util.Strings;
import app.common.lib.util.dialog.MessageDialog;
import app.common.lib.util.display.metrics.DensityUtil;
import app.common.lib.util.helper.CoverLoader;
import app.common.lib.util.helper.EditLauncher;
import app.common.lib.util.helper.Navigator;
import app.common.lib.util.image.loader.ItemLoader;
import app.common.lib.util.report.Dialogs;
import app.home.ui.main.HomeActivity;
import app.music.Exporter;
import app.music.FileUtils;
import app.music.MusicEditor;
import app.music.MusicItem;
import app.music.MusicListAdapter;
import app.music.MusicView;
import app.music.PhotoEditPresenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import waterDrops.ErrorLayout;
import waterDrops.LoadingLayout;
import waterDrops.PreviewView;

/**
 * 音乐照片编辑页面
 */
public final class MusicPhotoEditActivity extends BaseActivity implements View.OnClickListener,
        MusicView {

    /**
     * Tag for the debug log written when handling a picked audio file fails.
     */
    public static final String TAG = Strings.text("");

    /**
     * Static helper that starts this screen with the music id as an intent extra; bindViews reads
     * the id back from the intent.
     */
    public static final class Launcher {

        public Launcher() {
        }

        public final void start(Context context, String musicId) {
            // Explicit intent aimed at this activity; the id is its only extra.
            Intent intent = new Intent(context, MusicPhotoEditActivity.class);
            intent.putExtra(Strings.text(""), musicId);
            context.startActivity(intent);
        }

    }

    /**
     * Shared instance so callers need not build a Launcher themselves.
     */
    public static final Launcher launcher = new Launcher();

    public TextView fileNameView;
    public TextView nextView;
    public ImageView closeButton;
    public ImageView clearButton;
    public TextView volumeText;
    public RecyclerView recyclerView;
    public View actionView;

    public PreviewView previewView;
    // 照片
    public Bitmap bitmap;

    // 音频播放
    public MediaPlayer mediaPlayer;
    /**
     * Set only by the prepared listener and never reset here; onResume uses it to resume playback
     * once some source has been prepared.
     */
    public boolean isPrepared;

    /**
     * Starts true; toggleVolume flips it and sets the player volume to match.
     */
    public boolean volumeOn = true;
    /**
     * Path of the audio the user picked; null means the current item's own path is used. It is set
     * in handleAudioPicked and cleared by the clear button and by the error listener.
     */
    public String filePath;

    public MusicListAdapter adapter;

    /**
     * Overwritten in bindViews by the intent extra, which can be null; startEditing rejects null
     * or blank ids.
     */
    public String musicId = "";

    /**
     * Replaced by onItemsLoaded; startEditing does nothing while it is empty.
     */
    public List<? extends MusicItem> items = new ArrayList<>();

    public PhotoEditPresenter presenter;
    /**
     * Zero-based index of the last tapped list item. Dialogs report it one-based, so a tap on
     * position 2 is sent as "3".
     */
    public int currentPage;

    /// 当前选中的音频
    public MusicItem currentItem;
    /**
     * The last item whose cover was drawn, so updatePreview can skip a second load for the same
     * id.
     */
    public MusicItem lastLoadedItem;

    /**
     * View lookups keyed by view id, filled lazily by findViewCached.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * 初始化播放器
     */
    public final void initPlayer() {
        // Must run before anything calls preparePlayer; preparePlayer returns early while this
        // field is null.
        mediaPlayer = new MediaPlayer();
        if (mediaPlayer != null) {
            // On a playback error the label and padding go back to their defaults and the clear
            // button hides. Returning false tells MediaPlayer the error was not handled, so it
            // goes on to call its completion listener, if one is set.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                // Picked audio that fails falls back to the list's music; that music failing is not retried.
                boolean pickedAudioFailed = filePath != null;
                if (fileNameView != null) {
                    // Right padding is set back to the left value, undoing the wider right padding
                    // that handleAudioPicked adds for the clear button.
                    fileNameView.setPadding(fileNameView.getPaddingLeft(),
                            fileNameView.getPaddingTop(), fileNameView.getPaddingLeft(),
                            fileNameView.getPaddingBottom());
                }
                if (clearButton != null) {
                    clearButton.setVisibility(View.GONE);
                }
                filePath = null;
                if (fileNameView != null) {
                    fileNameView.setText(getString(R.string.ab0));
                }
                if (mediaPlayer != null) {
                    // Puts the player back to idle so preparePlayer can set a new data source.
                    mediaPlayer.reset();
                }
                if (pickedAudioFailed) {
                    preparePlayer();
                }
                ToastUtil.show(this, getString(R.string.yn));
                return false;
            });
        }
        if (mediaPlayer != null) {
            // Playback starts by itself as soon as prepareAsync completes. No explicit start call
            // exists anywhere else except in onResume.
            mediaPlayer.setOnPreparedListener(iMediaPlayer -> {
                iMediaPlayer.start();
                isPrepared = true;
            });
        }
        // preparePlayer and handleAudioPicked set looping again after each reset.
        mediaPlayer.setLooping(true);
    }

    /**
     * 显示选中的图片
     */
    public final void showBitmap(Bitmap bitmap) {
        // Stored even when null, so updatePreview keeps waiting for a photo.
        this.bitmap = bitmap;
        if (bitmap == null) {
            return;
        }
        if (previewView != null) {
            previewView.setImageBitmap(bitmap);
        }
        // If the items arrived before the photo, this is the call that first draws the cover. It
        // returns early while currentItem is null.
        updatePreview(currentItem);
    }

    /**
     * 点击某一item
     *
     * @param item     当前条目
     * @param position 当前所在位置
     */
    @Override
    public void onItemSelected(@NonNull MusicItem item, int position) {
        if (adapter != null) {
            // The adapter owns the selection highlight; this callback only forwards to it.
            adapter.select(item, position);
        }
    }

    /**
     * Must run after setContentView (done by the base class) and before initPlayer and loadData in
     * onCreate. It wires every clickable view to onClick, builds the list and starts the photo
     * load.
     */
    public final void bindViews() {
        fileNameView = findViewById(R.id.b36);
        nextView = findViewById(R.id.ff);
        closeButton = findViewById(R.id.ya);
        volumeText = findViewById(R.id.b2y);
        recyclerView = findViewById(R.id.ali);
        actionView = findViewById(R.id.a8f);
        clearButton = findViewById(R.id.zv);
        previewView = findViewById(R.id.a87);

        if (fileNameView != null) {
            fileNameView.setOnClickListener(this);
        }
        if (nextView != null) {
            nextView.setOnClickListener(this);
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
        if (volumeText != null) {
            volumeText.setOnClickListener(this);
        }
        if (actionView != null) {
            actionView.setOnClickListener(this);
        }
        if (clearButton != null) {
            clearButton.setOnClickListener(this);
        }
        if (previewView != null) {
            previewView.setOnClickListener(this);
        }

        adapter = new MusicListAdapter();
        // A tap records the position and hands the item to the presenter. Any playback change
        // comes later, through presenter callbacks.
        adapter.setOnItemClickListener((v, position) -> {
            currentPage = position;
            MusicItem item;
            item = (MusicItem) adapter.getData(position);
            if (item != null && presenter != null) {
                presenter.select(item);
            }
            showDialog(Strings.text(""),
                    String.valueOf(currentPage + 1));
            return Unit.INSTANCE;
        });
        if (recyclerView != null) {
            // Adds 10dp of space only outside the first and last items; see SpaceItemDecoration.
            recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp(this, 10f)));
            recyclerView.setAdapter(adapter);
        }

        // getStringExtra returns null when the extra is absent. ItemLoader then receives that null
        // id.
        musicId = getIntent().getStringExtra(Strings.text(""));
        // Loads the photo asynchronously and delivers it to showBitmap.
        ItemLoader.load(this, musicId, this::showBitmap);

        ErrorLayout errorLayout = (ErrorLayout) findViewCached(com.filter.camera.lite.R.id.exception_layout);
        if (errorLayout != null) {
            // Reload on the error layout simply asks the presenter to fetch the list again.
            errorLayout.setReloadOnclickListener(new ErrorLayout.ReloadListener() {
                @Override
                public void onReload() {
                    if (presenter != null) {
                        presenter.refresh();
                    }
                }
            });
        }
    }

    /**
     * 列表首尾两项的外侧间距
     */
    public static final class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Pixel spacing, already converted from dp by the caller.
         */
        public final int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // With 5 items, position 0 gets left space, position 4 gets right space, and 1 to 3
            // get none. A lone item gets only the left space because of the else-if. NO_POSITION
            // (-1), seen during removal, matches neither branch.
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.left = space;
            } else if (parent.getAdapter() != null
                    && position == Objects.requireNonNull(parent.getAdapter()).getItemCount() - 1) {
                outRect.right = space;
            }
        }

    }

    @Override
    public void onPlayItem(MusicItem item) {
        if (adapter != null) {
            adapter.setPlaying(item);
        }
        // currentItem is set before updatePreview because preparePlayer reads it when no file was
        // picked.
        currentItem = item;
        updatePreview(item);
        // The preview layout becomes visible only once an item is played.
        ConstraintLayout previewLayout = (ConstraintLayout) findViewCached(com.filter.camera.lite.R.id.ly_preview);
        if (previewLayout != null) {
            previewLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the player, then sets the source: the picked file if filePath is non-blank, otherwise
     * the current item's path. With neither it returns and leaves the player idle. Playback starts
     * later, from the prepared listener.
     */
    public final void preparePlayer() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.reset();
        try {
            if (filePath != null && !StringsKt.isBlank(filePath)) {
                mediaPlayer.setDataSource(filePath);
            } else {
                if (currentItem == null) {
                    return;
                }
                mediaPlayer.setDataSource(currentItem.getPath());
            }
            mediaPlayer.setLooping(true);
            try {
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
            }
        } catch (IOException e) {
            // setDataSource's IOException is rethrown unchecked through sneakyThrow, so it reaches
            // the caller unwrapped.
            throw sneakyThrow(e);
        }
    }

    @Override
    public void showConfirmDialog() {
        // Confirming opens a destination through Navigator; cancelling only closes the dialog.
        // DialogQueue shows the dialog in turn with other queued popups.
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setListener(new MessageDialog.Listener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                Navigator.open(MusicPhotoEditActivity.this, Strings.text(""));
            }
        });
        messageDialog.setTitle(R.string.afh);
        messageDialog.setIcon(R.drawable.zu);
        DialogQueue.show(messageDialog);
    }


    /**
     * 前往编辑页面
     */
    public final void startEditing() {
        // Each guard returns silently. Editing needs permission from EditLauncher, a non-blank
        // musicId, a loaded list and a current item.
        if (!EditLauncher.canEdit()) {
            return;
        }
        if (musicId == null || StringsKt.isBlank(musicId)) {
            return;
        }
        if (items == null || items.isEmpty()) {
            return;
        }
        if (currentItem == null) {
            return;
        }
        // The editor gets a copy, so the picked audio does not replace the list item's own music.
        Parcel parcel = Parcel.obtain();
        currentItem.writeToParcel(parcel, 0);
        // The parcel must be rewound before reading; otherwise createFromParcel would start at the
        // end of the written data.
        parcel.setDataPosition(0);
        MusicItem currentMusicItem = MusicItem.CREATOR.createFromParcel(parcel);
        // The copy is complete at this point, so the parcel goes back to the pool.
        parcel.recycle();
        currentMusicItem.setMusicId(musicId);
        // A picked file wins over the item's path. Example: with filePath set, the copy plays that
        // file while currentItem keeps its own path.
        currentMusicItem.setPath(filePath == null ? currentMusicItem.getPath() : filePath);
        if (TextUtils.isEmpty(currentMusicItem.getPath())) {
            // 音乐路径不可为空
            return;
        }
        // Only the modified copy is passed to the editor.
        MusicEditor.edit(this, currentMusicItem, Strings.text(""),
                true);
    }

    public final void loadData() {
        // Asks the presenter to fetch the music list; the results come back through onItemsLoaded
        // or the error callbacks.
        if (presenter != null) {
            presenter.refresh();
        }
    }

    /**
     * 更新预览界面
     *
     * @param data 当前音频
     */
    public final void updatePreview(MusicItem data) {
        // Tapping the same item twice neither redraws the cover nor re-prepares the player, so a
        // picked file keeps playing uninterrupted.
        if (lastLoadedItem != null && data != null &&
                TextUtils.equals(lastLoadedItem != null ? lastLoadedItem.id : null, data.id)) {
            // 避免重复加载相同的数据
            return;
        }

        // Needs a photo and an item with a non-blank id and path. When this returns,
        // lastLoadedItem stays unchanged, so a later call can still load the item.
        if (bitmap == null || data == null
                || data.id == null
                || StringsKt.isBlank(data.id)
                || data.getPath() == null
                || StringsKt.isBlank(data.getPath())) {
            return;
        }

        CoverLoader.load(previewView, data, bitmap);
        // Recorded only after the cover is drawn. preparePlayer then switches the audio to this
        // item, or keeps the picked file if one is set.
        lastLoadedItem = data;
        preparePlayer();
    }

    @Override
    public void onItemFavorite(@NonNull MusicItem item) {
        if (adapter != null) {
            adapter.setFavorite(item);
        }
    }

    @Override
    public void onItemUpdated(@NonNull MusicItem item) {
        if (adapter != null) {
            adapter.updateItem(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 0x01 comes from pickAudioFile and 0x02 is handled as an editing result. Any other
        // request code goes to the base class.
        switch (requestCode) {
            case 0x01: {
                handleAudioPicked(resultCode, data);
                break;
            }
            case 0x02: {
                handleResultCode(resultCode, data);
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    public final void handleResultCode(int resultCode, @Nullable Intent data) {
        switch (resultCode) {
            // CLEAR_TOP closes the activities above an existing home instance; REORDER_TO_FRONT
            // brings that instance forward.
            case Activity.RESULT_OK: {
                Intent homeIntent = new Intent(this,
                        HomeActivity.Companion.getActivityClass());
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(homeIntent);
                break;
            }
            // Result code 3 simply closes this screen. Other codes are ignored.
            case 3: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Ignores a cancelled pick, a missing intent or a missing URI. Otherwise it replaces the
     * player's source with the picked file, starts async preparation, and then shows the file name
     * with the clear button. Any exception in these steps is logged.
     */
    public final void handleAudioPicked(int resultCode, @Nullable Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Uri audioUri = data.getData();
        if (audioUri == null) {
            return;
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            // Converts the content URI to a file path. The path is kept in filePath for
            // preparePlayer, startEditing and export.
            filePath = FileUtils.getFilePath(this, audioUri);
            if (mediaPlayer != null) {
                // The source is set from the file's descriptor rather than from the path string.
                mediaPlayer.setDataSource(new FileInputStream(filePath).getFD());
            }
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
            }
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.prepareAsync();
                }
            } catch (Exception e) {
            }

            if (filePath != null) {
                File file = new File(filePath);
                if (!file.exists()) {
                    return;
                }
                String fileName = file.getName();
                if (TextUtils.isEmpty(fileName)) {
                    return;
                }

                // Limit 0 returns every piece, and split always returns at least one element, so
                // get(0) exists even when the separator is absent. Only the text before the first
                // separator is shown.
                List<? extends String> strings = StringsKt.split(fileName,
                        new String[]{Strings.text("")}, false, 0);
                if (fileNameView != null) {
                    fileNameView.setText(strings.get(0));
                    // The dimension is converted to pixels and truncated to int. The wider right
                    // padding leaves room for the clear button.
                    int padding = (int) getResources().getDimension(R.dimen.ej);
                    fileNameView.setPadding(fileNameView.getPaddingLeft(), fileNameView.getPaddingTop(),
                            padding, fileNameView.getPaddingBottom());
                }
                if (clearButton != null) {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, Strings.text(""), e);
        }
    }

    @Override
    public void onBackPressed() {
        // Reports the back press first. Back is then ignored while the loading layout is on
        // screen, such as during an export.
        Dialogs.show(
                Strings.text(""), null, Strings.text(""),
                null, null, null,
                null, null, null,
                null, null, null,
                null, null, null,
                null, null, 131066, null);
        LoadingLayout loadingLayout = (LoadingLayout) findViewCached(com.filter.camera.lite.R.id.loading_layout);
        if (loadingLayout != null && loadingLayout.isShown()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; the ids are the ones registered in bindViews.
        switch (v.getId()) {
            case R.id.b2y: {
                toggleVolume();
                break;
            }
            case R.id.a8f:
            // Both the action view and the preview open the editor.
            case R.id.a87: {
                showDialog(Strings.text(""), null);
                startEditing();
                break;
            }
            case R.id.ya: {
                finish();
                showDialog(Strings.text(""), null);
                break;
            }
            case R.id.ff: {
                // Starts an export of the current item, or the picked file, with the loading
                // layout.
                showLoading();
                showDialog(Strings.text(""),
                        String.valueOf(currentPage + 1));
                break;
            }
            case R.id.b36: {
                // The picker opens first. Which dialog is then reported depends on whether a
                // picked file is already shown, i.e. the clear button is visible.
                pickAudioFile();
                boolean drawableVisible =
                        clearButton != null && clearButton.getVisibility() == View.VISIBLE;
                if (!drawableVisible) {
                    showDialog(Strings.text(""), null);
                    return;
                }
                showDialog(Strings.text(""), null);
                break;
            }
            case R.id.zv: {
                // 恢复文本
                if (fileNameView != null) {
                    fileNameView.setPadding(fileNameView.getPaddingLeft(),
                            fileNameView.getPaddingTop(), fileNameView.getPaddingLeft(),
                            fileNameView.getPaddingBottom());
                }
                if (clearButton != null) {
                    clearButton.setVisibility(View.GONE);
                }
                // With filePath null, preparePlayer falls back to the current item's own path.
                filePath = null;
                if (fileNameView != null) {
                    fileNameView.setText(getString(R.string.ab0));
                }
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                }
                preparePlayer();
                showDialog(Strings.text(""), null);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 点击加载音频
     */
    public final void pickAudioFile() {
        // The action and MIME type come from Strings.text. The result returns to onActivityResult
        // with request code 0x01.
        Intent audioIntent = new Intent();
        audioIntent.setAction(Strings.text(""));
        audioIntent.setType(Strings.text(""));
        startActivityForResult(audioIntent, 0x01);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PhotoEditPresenter();
        // The presenter is attached before bindViews because the list click and reload listeners
        // call it. initPlayer runs before loadData so the player exists if the presenter answers
        // at once.
        attachPresenter(presenter);
        bindViews();
        initPlayer();
        loadData();
        Dialogs.showDefault(Strings.text(""),
                null, null, null,
                null, null, null,
                null, null, null,
                null, null, 4094, null);
    }

    @Override
    public void onDestroy() {
        // The player is paused and then released. The adapter's static selected position goes back
        // to 0, so the next instance starts on the first item.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        MusicListAdapter.Companion.setSelectedPosition(0);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses audio while the screen is in the background; onResume starts it again.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only if a source has been prepared at least once. It blocks the calling thread
        // for 500 ms before calling start.
        if (isPrepared) {
            try {
                Thread.sleep(500L);
            } catch (Exception e) {
            }
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }
    }

    /**
     * 切换音量
     */
    public final void toggleVolume() {
        // Flips the state, then swaps the icon and label and sets both channels to 1.0 or 0.0. The
        // dialog is reported only when sound is turned back on.
        volumeOn = !volumeOn;
        if (volumeOn) {
            Drawable icon = ContextCompat.getDrawable(this, R.drawable.aca);
            int minWidth = 0;
            if (icon != null) {
                // setCompoundDrawables uses the drawable's bounds as they are, so the bounds are
                // set to the intrinsic size first.
                icon.setBounds(minWidth, minWidth, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            } else {
                icon = null;
            }
            if (volumeText != null) {
                volumeText.setCompoundDrawables(icon, null, null, null);
            }
            if (volumeText != null) {
                volumeText.setText(getString(R.string.yq));
            }
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(1.0f, 1.0f);
            }
            showDialog(Strings.text(""), null);


        } else {
            Drawable icon = ContextCompat.getDrawable(this, R.drawable.ac_);
            int minWidth = 0;
            if (icon != null) {
                icon.setBounds(minWidth, minWidth, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            } else {
                icon = null;
            }
            if (volumeText != null) {
                volumeText.setCompoundDrawables(icon, null, null, null);
            }
            if (volumeText != null) {
                volumeText.setText(getString(R.string.yr));
            }
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(0.0f, 0.0f);
            }
        }
    }

    /**
     * Puts the given title and content into fixed argument slots of Dialogs.show. All other slots
     * are null, with a fixed flag value.
     */
    public final void showDialog(String titleText, String content) {
        Dialogs.show(
                Strings.text(""),
                null,
                titleText,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                content,
                null,
                null,
                null,
                null,
                null,
                null,
                130042,
                null
        );
    }

    @Override
    public void onItemsLoaded(List<? extends MusicItem> items) {
        if (adapter != null) {
            adapter.setItems(items);
        }
        this.items = items;
        ErrorLayout errorLayout = (ErrorLayout) findViewCached(com.filter.camera.lite.R.id.exception_layout);
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideErrorLayout() {
        ErrorLayout errorLayout = (ErrorLayout) findViewCached(com.filter.camera.lite.R.id.exception_layout);
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNetworkError() {
        ErrorLayout errorLayout = (ErrorLayout) findViewCached(com.filter.camera.lite.R.id.exception_layout);
        if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
            errorLayout.setLayoutState(ErrorLayout.LayoutState.NETWORK_ERROR);
        }
    }

    @Override
    public void showEmptyState() {
        ErrorLayout errorLayout = (ErrorLayout) findViewCached(com.filter.camera.lite.R.id.exception_layout);
        if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
            errorLayout.setLayoutState(ErrorLayout.LayoutState.EMPTY);
        }
    }

    @Override
    public void showToast(String message) {
        ToastUtil.show(this, message);
    }

    /**
     * Sets the loading message and passes Exporter a callback that hides the loading layout. The
     * export receives the current item, the picked path and musicId.
     */
    public final void showLoading() {
        LoadingLayout loadingLayout = (LoadingLayout) findViewCached(com.filter.camera.lite.R.id.loading_layout);
        if (loadingLayout != null) {
            loadingLayout.setMessage(R.string.yo);
        }

        Function0<Unit> loadingCall = new Function0<Unit>() {
            public final void hideLoading() {
                LoadingLayout loadingLayout = (LoadingLayout) findViewCached(com.filter.camera.lite.R.id.loading_layout);
                if (loadingLayout != null) {
                    loadingLayout.hide();
                }
            }

            @Override
            public Unit invoke() {
                hideLoading();
                return Unit.INSTANCE;
            }
        };

        Exporter.Companion.export(this, currentItem, filePath, musicId, loadingCall);
    }

    @Override
    public int getLayoutId() {
        return R.layout.b3;
    }

    /**
     * Checks the cache first and falls back to findViewById. Only non-null results are cached, so
     * an absent view is looked up again on every call.
     */
    public View findViewCached(int viewId) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            if (view != null) {
                map.put(viewId, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    // 不经包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of type erasure, the cast to T is never checked at run time, so a checked
        // exception is thrown without being declared. The RuntimeException return type lets
        // callers write throw sneakyThrow(e); the method never actually returns.
        throw (T) thrown;
    }

}
