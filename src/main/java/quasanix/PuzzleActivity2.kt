/*
 * Lets the user pick photos from the device for a collage and sends the chosen paths to
 * PuzzleEditActivity. Photos load on a background executor, and the result is handed on the UI
 * thread to an EditDisplayAdapter shown in EditDisplayView. Each selection posts a message to
 * PhotoHandler, which asks Glide for a small thumbnail. When that thumbnail is ready, four
 * collections (bitmapCache, bitmaps, photos, selectedPaths) get one entry each, so their positions
 * stay aligned. Removal works by path or by position, and the next-step button picks the first
 * layout that fits the current count.
 */
package quasanix

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import bolts.Task

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import com.filter.camera.core.AppSettings
import app.sdk.config.thread.ExecutorHolder
import com.filter.camera.lite.limit.UsageLimiter
import com.filter.camera.lite.puzzle.PhotoAdapter as EditDisplayAdapter
import com.filter.camera.lite.puzzle.PhotoItem
import com.filter.camera.lite.puzzle.Photo
import com.filter.camera.lite.puzzle.PhotoLoader
import com.filter.camera.lite.puzzle.PuzzleLayouts
import com.filter.camera.lite.puzzle.PuzzleSdk
import com.filter.camera.lite.puzzle.R
import com.filter.camera.lite.puzzle.adapter.SelectedPictureAdapter
import com.filter.camera.lite.puzzle.layout.PuzzleLayout
import com.filter.camera.lite.puzzle.layout.simple.SimpleLayout
import com.filter.camera.lite.puzzle.template.TemplateLayout
import com.filter.camera.lite.puzzle.theme.ThemeLayout
import com.filter.camera.ui.BaseActivity
import com.filter.camera.util.ToastUtil

import java.lang.ref.WeakReference
import java.util.ArrayList

class PuzzleActivity2 : BaseActivity(), EditDisplayAdapter.EditListener {
    private var screenWidth = 0
    /**
     * Set only when the launch source is "lock_page"; it makes openNextPage finish this page after
     * starting the editor.
     */
    private var isLocker = false
    private var photoRecycler: RecyclerView? = null
    private var nextStepButton: TextView? = null
    private var selectedCountView: TextView? = null
    private var selectAdapter: SelectedPictureAdapter? = null
    private var selectPicLayout: RelativeLayout? = null
    private var paused = false

    private var debugEnabled = false
    private var fromSource: String? = null
    private var handler: PhotoHandler? = null
    private var photoDisplay: EditDisplayView? = null
    private var collageAdapter: EditDisplayAdapter? = null
    /**
     * Thumbnails in selection order, handed to SelectedPictureAdapter; its size is the selected
     * count used for the empty state, the counter and layout lookup.
     */
    private val bitmaps: ArrayList<Bitmap> = ArrayList()
    private val photos: ArrayList<Photo> = ArrayList()
    /**
     * Maps a photo path to its thumbnail, so a deselection by path can find the exact Bitmap to
     * drop from bitmaps.
     */
    private val bitmapCache: ArrayMap<String, Bitmap> = ArrayMap()
    private val selectedPaths: ArrayList<String> = ArrayList()
    private var usageLimiter = UsageLimiter()
    private val TAG = "PuzzleActivityV2"

    // Loads the thumbnail of a newly selected photo on the main thread.
    private class PhotoHandler(activity: PuzzleActivity2) : Handler() {
        /**
         * Held weakly so a queued message does not keep a destroyed activity alive; if the
         * activity is gone, the message is dropped.
         */
        private val activityRef: WeakReference<PuzzleActivity2>

        init {
            activityRef = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 120 is the code onPhotoSelected puts on its message; other codes are ignored.
            if (msg.what == 120) {
                val activity = activityRef.get()
                if (activity != null) {
                    activity.loadThumbnail(msg.obj as Photo)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_puzzle_v2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here on the main thread, so the handler runs on the main looper and
        // loadThumbnail is called there.
        handler = PhotoHandler(this)
        screenWidth = resources.displayMetrics.widthPixels
        fromSource = intent.getStringExtra("form_source")
        if ("lock_page" == fromSource) {
            isLocker = true
        }
        if (debugEnabled) Log.d(TAG, "onCreate:fromSource = " + fromSource + " , isFromLocker = " + isLocker)
        bindViews()
        bindListeners()
        loadPhotosIfNeeded()
        // Runs after the initial load but before onStart, so a deeplink source is already in
        // fromSource when reportPageView logs the page.
        handleDeepLink()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so handleDeepLink reads the new data URI rather than the one
        // from the first launch.
        setIntent(intent)
        handleDeepLink()
    }

    override fun onMaxSelectReached() {
        ToastUtil.show(this, R.string.already_reached_limit)
    }

    private fun handleDeepLink() {
        val uri = getIntent()?.getData() ?: return

        // Only a data URI with this scheme changes fromSource; any other URI leaves the launch
        // extra as it was.
        if (TextUtils.equals(uri.scheme, "xapplink")) {
            fromSource = "deeplink"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        bitmapCache.clear()
        bitmaps.clear()
        photos.clear()
    }

    override fun onPause() {
        super.onPause()
        photoDisplay?.pauseDisplay()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        // Set only by onPause and reset by loadPhotosIfNeeded, so the display is resumed only
        // after a real pause.
        if (paused) {
            photoDisplay?.resumeDisplay()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When result 9000 comes back, photos are reloaded, but only if the usage limiter no
        // longer blocks this page.
        if (requestCode == 9000) {
            if (!usageLimiter.isLimited(this)) {
                loadPhotosIfNeeded()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        reportPageView()
    }

    private fun reportPageView() {
        val tracker = PuzzleSdk.getTracker()
        if (tracker != null) {
            tracker.logPageShow(
                "collage_page",
                fromSource ?: "",
                null,
                null,
                0,
                AppSettings.getInstance(applicationContext).getUserType(),
                null
            )
        }
    }

    private fun bindViews() {
        photoDisplay = findViewById(R.id.photo_display)
        photoRecycler = findViewById(R.id.rcv_selected_pictures)
        selectedCountView = findViewById(R.id.tv_selected_sheets)
        nextStepButton = findViewById(R.id.tv_next_step)
        selectPicLayout = findViewById(R.id.rl_select_pic)
        // Starts with the selection strip hidden until the first photo is picked.
        setEmptyState(true)
        setupRecycler()
    }

    private fun bindListeners() {
        photoDisplay?.setReloadOnclickListener { v -> onReloadClick() }
        nextStepButton?.setOnClickListener { view -> onNextClick(view) }
    }

    override fun onPhotoSelected(photo: Photo, position: Int) {
        val message = Message.obtain()
        message.what = 120
        message.obj = photo
        handler?.sendMessage(message)
        // The strip is shown at once, although the count updates only when the thumbnail arrives.
        setEmptyState(false)
        // Warms Glide's cache with a screen-width square of the full image, apart from the 300×300
        // thumbnail.
        val loader = Glide.with((this)).load(photo.path)
        loader.preload(screenWidth, screenWidth)
    }

    override fun onPhotoDeselected(photo: Photo, position: Int) {
        // If the thumbnail has not arrived yet, nothing is in the cache, so these removals find
        // nothing, and loadThumbnail's isSelected check keeps the late bitmap out.
        val thumb: Bitmap? = bitmapCache.remove(photo.path)
        bitmaps.remove(thumb)
        photos.remove(photo)
        selectedPaths.remove(photo.path)
        setEmptyState(bitmaps.size == 0)
        updateCount()
        onPhotosChanged()
    }

    private fun onPhotosChanged() {
    }

    private fun loadPhotosIfNeeded() {
        paused = false

        // When the limiter intercepts, nothing loads and the display keeps its current status.
        if (usageLimiter.interceptIfLimited(this, "collage_page", true)) {
            return
        }

        photoDisplay?.setEditDisplayStatus(EditDisplayView.Status.LOADING)
        // Loading runs on the shared background executor, and the continuation is forced onto the
        // UI thread because it touches views.
        Task.call({ PhotoLoader.loadPhotos(this) }, ExecutorHolder.getExecutor())
            .continueWith({ task -> onTaskComplete(task) }, Task.UI_THREAD_EXECUTOR)
    }

    private fun onTaskComplete(task: Task<List<PhotoItem>>) {
        // Ignores a result that arrives after the activity started finishing, so views being torn
        // down are not updated.
        if (isFinishing) {
            return
        }

        // A failed load shows the error status; the reload listener bound in bindListeners then
        // calls loadPhotosIfNeeded again.
        if (task.isFaulted) {
            photoDisplay?.setEditDisplayStatus(EditDisplayView.Status.ERROR)
        } else {
            val photos = task.result
            photoDisplay?.setFragmentManager(this.getSupportFragmentManager())
            val editDisplayAdapter = EditDisplayAdapter()
            editDisplayAdapter.setSelectCallback { first, second, third ->
                editDisplayAdapter.removeAndRefresh(first, second, third)
            }
            this.collageAdapter = editDisplayAdapter
            editDisplayAdapter.setEditListener(this)
            editDisplayAdapter.setItems(photos)
            // The maximum selection comes from resources; reaching it triggers onMaxSelectReached
            // and its toast.
            editDisplayAdapter.setMaxSelect(resources.getInteger(R.integer.max_pictures_count))
            photoDisplay?.setEditDisplayAdapter(editDisplayAdapter)
            if (photos.isEmpty()) {
                photoDisplay?.setEditDisplayStatus(EditDisplayView.Status.EMPTY_NO_TRY)
            } else {
                photoDisplay?.setEditDisplayStatus(EditDisplayView.Status.DATA)
            }
        }
    }

    fun onNextClick(view: View?) {
        if (bitmaps.size == 0) {
            return
        }
        // Layouts are looked up by thumbnail count; with 3 bitmaps, the first of the layouts for 3
        // is used, and its themeId is used when it is a template or theme layout, else 0.
        val layouts = PuzzleLayouts.getLayouts(bitmaps.size)
        if (layouts.size == 0) {
            return
        }
        var themeId = 0
        val layout = layouts[0]
        if (layout is TemplateLayout) {
            themeId = layout.themeId
        } else if (layout is ThemeLayout) {
            themeId = layout.themeId
        }
        openNextPage(layout, themeId)
    }

    fun onReloadClick() {
        loadPhotosIfNeeded()
    }

    private fun setupRecycler() {
        selectAdapter = SelectedPictureAdapter(this, bitmaps)
        photoRecycler?.setAdapter(selectAdapter)
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, giving a single sideways strip of
        // thumbnails.
        photoRecycler?.setLayoutManager(LinearLayoutManager(this, 0, false))
        photoRecycler?.setHasFixedSize(true)
        selectAdapter?.setOnRemoveListener { position -> removePhoto(position) }
    }

    private fun removePhoto(position: Int) {
        var pos: Int = position
        // An out-of-range position is clamped to 0. The index must match photos too, because
        // removeAt(pos) relies on photos and selectedPaths sharing order.
        if (pos < 0 || pos > selectedPaths.lastIndex) {
            pos = 0
        }
        val path = selectedPaths.get(pos)
        val thumb = bitmapCache.remove(path)
        bitmaps.remove(thumb)
        val photo = photos.removeAt(pos)
        selectedPaths.remove(path)
        // Tells the grid adapter to clear its own selection mark so the two views agree.
        collageAdapter?.deselectPhoto(photo)
        setEmptyState(bitmaps.size == 0)
        updateCount()
        onPhotosChanged()
    }

    private fun setEmptyState(isEmpty: Boolean) {
        photoRecycler?.setVisibility(if (isEmpty) View.GONE else View.VISIBLE)
        selectPicLayout?.setVisibility(if (isEmpty) View.GONE else View.VISIBLE)
    }

    private fun updateCount() {
        // Uses non-null assertions, so it may run only after bindViews and setupRecycler have set
        // these views.
        selectedCountView!!.text = bitmaps.size.toString() + ""
        selectAdapter!!.notifyDataSetChanged()
    }

    fun loadThumbnail(photo: Photo) {
        // Decodes at 300×300 with RGB_565, which uses two bytes per pixel instead of four, keeping
        // many selected thumbnails cheap to hold.
        Glide
            .with((this@PuzzleActivity2))
            .asBitmap()
            .load(photo.path)
            .override(300, 300)
            .format(DecodeFormat.PREFER_RGB_565)
            .into(object : SimpleTarget<Bitmap>() {

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Skips a photo already added, such as one selected twice before its first
                    // load finished, or one deselected meanwhile; the four collections are kept
                    // in step.
                    if (photo.isSelected && !selectedPaths.contains(photo.path)) {
                        bitmapCache[photo.path] = resource
                        bitmaps.add(resource)
                        photos.add(photo)
                        selectedPaths.add(photo.path)
                        updateCount()
                        onPhotosChanged()
                    }
                }

    })
    }

    private fun openNextPage(layout: PuzzleLayout, themeId: Int) {
        val intent = Intent(this, PuzzleEditActivity::class.java)
        intent.putExtra("form_source", "collage_page")
        // Paths are sent in selection order; piece_size is the same list's size, so the editor
        // gets a matching count.
        intent.putStringArrayListExtra("photo_path", selectedPaths)
        // type is 0 for a SimpleLayout and 1 for any other layout kind.
        if (layout is SimpleLayout) {
            intent.putExtra("type", 0)
        } else {
            intent.putExtra("type", 1)
        }
        intent.putExtra("piece_size", selectedPaths.size)
        intent.putExtra("theme_id", themeId)
        intent.putExtra("version", "v2")
        intent.putExtra("is_locker", isLocker)
        startActivity(intent)
        // A lock-page launch closes this page, so returning from the editor does not land back
        // here.
        if (isLocker) finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

}
