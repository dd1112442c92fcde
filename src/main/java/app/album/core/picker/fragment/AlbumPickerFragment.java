/*
 * Shows the device's images in a four-column grid with an album drop-down, collects the user's
 * picks and hands them on. On creation it reads the pending GalleryConfig and the arguments to set
 * the pick limit, wires the views, and builds an AlbumLoadPresenter over MediaStoreAlbums with
 * this fragment as both grid and preview view. onStart triggers the load, and the presenter calls
 * back into setAlbums, onItemsLoaded and the progress and empty toggles. Taps go through
 * onItemClick, which either delivers at once or edits the ordered selection that the adapter
 * numbers. onResume and onStop also drive the shared first-use guide tracker.
 */
package app.album.core.picker.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.edit.gallery.ui.AlbumCropActivity;
import com.bumptech.glide.Glide;
import com.filter.camera.common.pref.CommonSharedPrefs;
import com.shuizhuxjandroid.cameraaccts.R;

import app.album.core.picker.Strings;
import app.album.core.picker.data.AlbumLoadPresenter;
import app.album.core.picker.data.MediaStoreAlbums;
import app.album.core.picker.model.Album;
import app.album.core.picker.model.MediaItem;
import app.album.core.picker.contract.AlbumPickerView;
import app.album.core.picker.view.AlbumContentView;
import app.album.core.picker.view.AlbumGridView;
import app.album.core.picker.view.AlbumPreviewPresenter;
import app.album.core.picker.widget.AlbumPreviewPopup;
import app.album.core.picker.widget.AlbumSelectorBar;
import app.album.core.picker.widget.AlbumToast;
import app.album.core.picker.widget.PreviewMenuListener;
import app.gallery.lib.album.model.FilterLoadCallback;
import app.gallery.lib.album.model.GalleryGuideInfo;
import app.gallery.lib.album.util.GalleryDataHolder;
import app.gallery.lib.album.util.GuideStage;
import app.gallery.lib.album.util.GuideTracker;
import app.gallery.lib.album.util.ImageSizeUtils;
import lib.gallery.core.album.manager.GalleryConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The album picker (deep link select_photo): a grid of the device's images, an album drop-down in
 * the title bar, selection up to the maximum (the request's maxCount, else the "max_count"
 * argument, else one), a long press opens the detail / rename / set-as menu. A pick goes to the crop
 * screen when the request (GalleryDataHolder's GalleryConfig) names a size, to the request's callback,
 * or back as the activity result (RESULT_OK, data: the file's Uri, extras image_path and
 * image_paths plus the link's arguments).
 */
public final class AlbumPickerFragment extends Fragment implements AlbumContentView, AlbumGridView,
        AlbumPreviewPresenter, AlbumPickerView, AlbumSelectorBar.AlbumSelectorCallback {
    /**
     * Request code for the crop screen; onActivityResult acts only on results for it.
     */
    public static final int REQUEST_CROP = 5001;

    /**
     * Holds only MediaItems: the adapter casts each entry to MediaItem.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Kept in pick order; the adapter shows each item's 1-based position in this list as its mark.
     */
    private final ArrayList<MediaItem> selected = new ArrayList<>();
    private final GridAdapter adapter = new GridAdapter();
    private AlbumLoadPresenter presenter;
    private AlbumSelectorBar selectorBar;
    private RecyclerView grid;
    private TextView title;
    private TextView done;
    private View empty;
    private View progress;
    private ImageView guide;
    /**
     * At least one; with one, a tap delivers at once and the Done button and the marks are hidden.
     */
    private int maxCount = 1;
    /**
     * The config read at creation, compared by identity in onDestroy.
     */
    private GalleryConfig request;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.album_picker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Read once here for the limit; deliver reads the holder again at pick time.
        GalleryConfig config = request = GalleryDataHolder.INSTANCE.getConfig();
        Bundle args = getArguments();
        // The request's limit wins over the argument, and either is raised to at least one, so "0"
        // or a negative count means a single pick. The argument may be a number or text, since it
        // goes through String.valueOf first.
        if (config != null) maxCount = Math.max(1, config.getMaxCount());
        else if (args != null && args.get("max_count") != null) maxCount = Math.max(1, Integer.parseInt(String.valueOf(args.get("max_count"))));
        grid = view.findViewById(R.id.album_picker_grid);
        title = view.findViewById(R.id.album_picker_title);
        done = view.findViewById(R.id.album_picker_done);
        empty = view.findViewById(R.id.album_picker_empty);
        progress = view.findViewById(R.id.album_picker_progress);
        guide = view.findViewById(R.id.album_picker_guide);
        grid.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        grid.setAdapter(adapter);
        view.findViewById(R.id.album_picker_back).setOnClickListener(v -> requireActivity().finish());
        done.setVisibility(maxCount > 1 ? View.VISIBLE : View.GONE);
        done.setOnClickListener(v -> {
            // Nothing is delivered while the selection is empty.
            if (!selected.isEmpty()) deliver(new ArrayList<>(selected));
        });
        guide.setOnClickListener(v -> finishGuide());
        selectorBar = new AlbumSelectorBar(R.id.album_picker_buckets, requireContext(), getChildFragmentManager());
        selectorBar.setTitleView(title);
        selectorBar.setCallback(this);
        // The fragment is both the grid view and the preview presenter the loader reports to; the
        // all-images album it gets first is titled with album_recent.
        presenter = new AlbumLoadPresenter(new MediaStoreAlbums(requireContext()), this, this, getString(Strings.album_recent));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter loads only on the first start, or after reset, so coming back to the page
        // keeps the grid as it was.
        presenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the guide shows again after leaving until it is finished.
        showGuide();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the page while the guide shows: the next stage starts counting from now.
        if (GuideTracker.INSTANCE.isStageActive() && !GuideTracker.INSTANCE.isGuideFinished()) {
            long now = System.currentTimeMillis();
            // Records only the first of the three leave times that is still zero, and moves to the
            // matching stage; once all three are set, a further leave changes nothing.
            if (GuideTracker.firstLeaveTime == 0L) {
                GuideTracker.INSTANCE.setFirstLeaveTime(now);
                GuideTracker.INSTANCE.setCurrentStage(GuideStage.FIREST_LEAVER);
            } else if (GuideTracker.secondLeaveTime == 0L) {
                GuideTracker.INSTANCE.setSecondLeaveTime(now);
                GuideTracker.INSTANCE.setCurrentStage(GuideStage.SECOND_LEAVER);
            } else if (GuideTracker.thirdLeaveTime == 0L) {
                GuideTracker.INSTANCE.setThirdLeaveTime(now);
                GuideTracker.INSTANCE.setCurrentStage(GuideStage.THIRED_LEAVER);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closed without a pick (a delivered pick has cleared it): the request ends with its picker.
        if (requireActivity().isFinishing() && GalleryDataHolder.INSTANCE.getConfig() == request) GalleryDataHolder.INSTANCE.setConfig(null);
    }

    /** The first guide, until it is tapped away once; each show after leaving is reported once. */
    private void showGuide() {
        GalleryGuideInfo info = GalleryDataHolder.INSTANCE.getFirstGuideInfo();
        // Finished either in this run (the tracker) or in an earlier one (the saved
        // new_guider_finished flag that finishGuide writes).
        boolean finished = GuideTracker.INSTANCE.isGuideFinished()
                || CommonSharedPrefs.getBoolean("new_guider", requireContext(), "new_guider_finished", false);
        if (info == null || finished) {
            guide.setVisibility(View.GONE);
            return;
        }
        guide.setImageResource(info.getIconRes());
        guide.setVisibility(View.VISIBLE);
        // Marks the stage active so that onStop records a leave while the guide is up.
        GuideTracker.INSTANCE.setStageActive(true);
        GuideTracker.INSTANCE.trackStage();
    }

    private void finishGuide() {
        guide.setVisibility(View.GONE);
        GuideTracker.INSTANCE.setStageActive(false);
        GuideTracker.INSTANCE.setGuideFinished(true);
        // Saved so that the guide stays off after a restart.
        CommonSharedPrefs.putBoolean("new_guider", requireContext(), "new_guider_finished", true);
    }

    // AlbumContentView

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(MediaItem item, int index) {
        // Order matters: a picked item is removed before the full check, so a full selection can
        // still be reduced. With maxCount 3 and three picked, tapping a picked image drops it,
        // while tapping another one shows the album_select_max toast.
        if (maxCount <= 1) {
            List<MediaItem> one = new ArrayList<>();
            one.add(item);
            deliver(one);
        } else if (selected.contains(item)) {
            removeItem(item);
        } else if (isFull()) {
            int top = getResources().getDimensionPixelSize(R.dimen.album_toast_top);
            AlbumToast.make(requireContext(), getString(Strings.album_select_max, maxCount), Toast.LENGTH_SHORT, top).show();
        } else {
            addItem(item);
        }
    }

    @Override
    public void setAlbumName(String name) {
        title.setText(name);
    }

    @Override
    public void setItems(List<Object> list) {
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void selectItems(ArrayList<MediaItem> list, int currentIndex) {
        selected.clear();
        for (MediaItem item : list) {
            // Keeps the first maxCount entries in list order; for example, a limit of 2 and three
            // items keeps the first two.
            if (selected.size() < maxCount) selected.add(item);
        }
        refresh();
        // Scrolls only for an index inside the grid's list.
        if (currentIndex >= 0 && currentIndex < items.size()) grid.scrollToPosition(currentIndex);
    }

    // AlbumGridView

    @Override
    public void showEmpty() {
        empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmpty() {
        empty.setVisibility(View.GONE);
    }

    @Override
    public void addAlbum(Album album) {
        // Works on a copy and sets it back, so the bar gets a new list. removeAlbum matches by
        // equals, which Album does not override, so only the same instance is removed.
        List<Album> albums = new ArrayList<>(selectorBar.albumItems);
        albums.add(album);
        selectorBar.setAlbumItems(albums);
    }

    @Override
    public void removeAlbum(Album album) {
        List<Album> albums = new ArrayList<>(selectorBar.albumItems);
        albums.remove(album);
        selectorBar.setAlbumItems(albums);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void setAlbums(List<? extends Album> albums) {
        selectorBar.setAlbumItems(albums);
    }

    @Override
    public void showContent() {
        grid.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideContent() {
        grid.setVisibility(View.GONE);
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clearAlbums() {
        selectorBar.setAlbumItems(new ArrayList<>());
    }

    // AlbumPreviewPresenter

    @Override
    public void onItemsLoaded(List<? extends MediaItem> list) {
        // Copied into the grid's list, then scrolled to the top for the new album.
        setItems(new ArrayList<>(list));
        grid.scrollToPosition(0);
    }

    // AlbumPickerView

    @Override
    public void addItem(MediaItem item) {
        // Ignores a pick past the limit and a duplicate, but refreshes either way.
        if (!isFull() && !selected.contains(item)) selected.add(item);
        refresh();
    }

    @Override
    public void removeItem(MediaItem item) {
        selected.remove(item);
        refresh();
    }

    @Override
    public int getSelectedCount() {
        return selected.size();
    }

    @Override
    public void deselectAll() {
        selected.clear();
        refresh();
    }

    /** A large view of the image at currentIndex, sized to the screen by its EXIF-rotated size. */
    @Override
    public void showItems(ArrayList<MediaItem> list, int currentIndex, String name) {
        // Does nothing for an index out of range, so showPreview with nothing selected shows no
        // dialog.
        if (currentIndex < 0 || currentIndex >= list.size()) return;
        MediaItem item = list.get(currentIndex);
        ImageView image = new ImageView(requireContext());
        Point size = ImageSizeUtils.getImageSize(item.path, requireActivity());
        image.setLayoutParams(new ViewGroup.LayoutParams(size.x, size.y));
        Glide.with(this).load(item.path).into(image);
        Dialog dialog = new Dialog(requireContext());
        dialog.setTitle(name);
        dialog.setContentView(image, image.getLayoutParams());
        dialog.show();
    }

    @Override
    public void showPreview() {
        // The dialog takes the current album title as its title.
        showItems(selected, 0, title.getText().toString());
    }

    @Override
    public void refresh() {
        // Fills album_done with the count and the limit, for example 2 and 9 when two of nine are
        // picked.
        done.setText(getString(R.string.album_done, selected.size(), maxCount));
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isFull() {
        // With maxCount 1, a single pick already makes it full.
        return selected.size() >= maxCount;
    }

    // AlbumSelectorBar.AlbumSelectorCallback

    @Override
    public boolean isAlbumVisible(long bucketId) {
        // Every bucket is listed in the drop-down.
        return true;
    }

    @Override
    public void onAlbumListCollapsed() {
    }

    @Override
    public void onAlbumListExpanded() {
    }

    @Override
    public void onAlbumSelected(int index) {
        // Both selection callbacks pass the index to the presenter, which ignores indexes out of
        // range; index 0 is the all-images album.
        presenter.onPositionChanged(index);
    }

    @Override
    public void onSelectedIndexChanged(int index) {
        presenter.onPositionChanged(index);
    }

    /** To the crop screen, the request's callback, or back to the caller. */
    private void deliver(List<MediaItem> picked) {
        Activity activity = requireActivity();
        GalleryConfig config = GalleryDataHolder.INSTANCE.getConfig();
        // Cropping applies only to a single image and only when both target sizes are set; several
        // picks skip it even under a sized request.
        if (config != null && config.getTargetWidth() != null && config.getTargetHeight() != null && picked.size() == 1) {
            Intent crop = new Intent(activity, AlbumCropActivity.class).putExtra("image_path", picked.get(0).path);
            startActivityForResult(crop, REQUEST_CROP);
            return;
        }
        // Second path: a config that isn't for a result and has a callback gets the paths wrapped
        // as FilterLoadCallback objects.
        if (config != null && !config.isForResult() && config.getCallback() != null) {
            List<FilterLoadCallback> images = new ArrayList<>();
            for (MediaItem item : picked) {
                FilterLoadCallback image = new FilterLoadCallback(activity);
                image.path = item.path;
                images.add(image);
            }
            GalleryConfig.deliverSelectedImages(config, activity, images, true, 0, null);
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (MediaItem item : picked) paths.add(item.path);
        // Fallback: the first path becomes the result's Uri and image_path, all paths go in
        // image_paths, and the link's arguments are added as extras. picked is never empty here,
        // as the Done button checks for a selection and onItemClick passes one item.
        Intent result = new Intent().setData(Uri.fromFile(new File(paths.get(0))))
                .putExtra("image_path", paths.get(0)).putStringArrayListExtra("image_paths", paths);
        if (getArguments() != null) result.putExtras(getArguments());
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop screen answers 5000 with the cropped file's Uri, or RESULT_OK once it handed the crop to the request's callback.
        if (requestCode == REQUEST_CROP && resultCode == 5000 && data != null) {
            // The path is the Uri's path part, or null when the crop screen sent no Uri.
            String path = data.getData() == null ? null : data.getData().getPath();
            requireActivity().setResult(Activity.RESULT_OK, new Intent().setData(data.getData()).putExtra("image_path", path));
            requireActivity().finish();
        } else if (requestCode == REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // Any other result, such as a cancel, leaves the picker open.
            requireActivity().finish();
        }
    }

    /** Detail, rename and set-as of one image, from its long-press menu. */
    private final class ItemMenu implements PreviewMenuListener {
        private final MediaItem item;

        ItemMenu(MediaItem item) {
            this.item = item;
        }

        @Override
        public void onDetail() {
            ArrayList<MediaItem> one = new ArrayList<>();
            one.add(item);
            // The size is in whole kilobytes by integer division; for example, 2,500,000 bytes
            // shows as 2441.
            showItems(one, 0, getString(R.string.album_detail, item.path, new File(item.path).length() / 1024, item.bucketName));
        }

        @Override
        public void onRename() {
            EditText input = new EditText(requireContext());
            File file = new File(item.path);
            input.setText(file.getName());
            new AlertDialog.Builder(requireContext()).setTitle(R.string.album_rename).setView(input)
                    .setPositiveButton(android.R.string.ok, (d, w) -> {
                        // The new name is trimmed and kept in the same folder.
                        File renamed = new File(file.getParentFile(), input.getText().toString().trim());
                        // Fails on an empty name or an existing target before any rename is tried;
                        // renameTo returns false, rather than throwing, when it can't rename.
                        boolean ok = renamed.getName().length() > 0 && !renamed.exists() && file.renameTo(renamed);
                        if (ok) {
                            // Both paths are scanned so that MediaStore drops the old entry and
                            // adds the new one; the presenter then reloads from scratch.
                            android.media.MediaScannerConnection.scanFile(requireContext(),
                                    new String[]{file.getPath(), renamed.getPath()}, null, null);
                            presenter.reset();
                            presenter.onStart();
                        }
                        Toast.makeText(requireContext(), ok ? R.string.album_renamed : R.string.album_rename_failed, Toast.LENGTH_SHORT).show();
                    })
                    .setNegativeButton(android.R.string.cancel, null).show();
        }

        @Override
        public void onSetAs() {
            // The authority must match a FileProvider declared under the package name plus
            // ".fileprovider", and the file must lie in its configured paths, or getUriForFile
            // throws.
            Uri uri = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".fileprovider", new File(item.path));
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setDataAndType(uri, "image/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, getString(R.string.album_set_as)));
        }
    }

    private final class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_media, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MediaItem item = (MediaItem) items.get(position);
            ImageView image = holder.itemView.findViewById(R.id.album_media_image);
            TextView mark = holder.itemView.findViewById(R.id.album_media_mark);
            Glide.with(image).load(item.path).centerCrop().into(image);
            // -1 when the item is unselected; otherwise its 1-based position shows as the mark, so
            // the third pick shows 3.
            int order = selected.indexOf(item);
            mark.setVisibility(maxCount > 1 ? View.VISIBLE : View.GONE);
            mark.setSelected(order >= 0);
            mark.setText(order >= 0 ? String.valueOf(order + 1) : "");
            // Passes the holder's current adapter position, not the position it was bound at.
            holder.itemView.setOnClickListener(v -> onItemClick(item, holder.getBindingAdapterPosition()));
            holder.itemView.setOnLongClickListener(v -> {
                // Returning true consumes the long press, so no click follows it.
                new AlbumPreviewPopup().show(v, new ItemMenu(item));
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
