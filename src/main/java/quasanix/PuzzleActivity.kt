/*
 * Lets the user pick photos from a scanned media list, shows collage templates sized to how many
 * are picked, and opens the editor with the chosen template. Each selection callback posts a
 * message to a handler, which asks Glide for a small bitmap; when it arrives, the bitmap, its path
 * and a cache entry are recorded together and the template list is refreshed. Deselection removes
 * the photo from all of these collections in step. reloadPhotos runs the media scan on an IO
 * executor and binds its results on the UI thread, unless the usage limiter stops it first.
 */
package quasanix

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bolts.Task
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import app.editor.core.util.ExecutorHolder
import app.editor.core.util.config.AppOuterSwitch
import app.editor.core.feature.limit.UsageLimiter
import app.editor.core.feature.puzzle.GridSpacingDecoration
import app.editor.core.feature.puzzle.MediaScanner
import fhs.ufisfiuf.fiis.sih.suuiu.Photo
import app.editor.core.feature.puzzle.PhotoSelectAdapter
import fhs.ufisfiuf.fiis.sih.suuiu.PuzzleAdapter
import app.editor.core.feature.puzzle.PuzzleTypes
import app.editor.core.feature.puzzle.R
import fhs.ufisfiuf.fiis.sih.suuiu.AnalyticsHub
import app.editor.core.feature.puzzle.layout.EditorSource
import app.editor.core.feature.puzzle.layout.template.EventTracker
import app.editor.core.common.ToastUtils
import app.editor.core.ui.BaseActivity
import java.lang.ref.WeakReference

class PuzzleActivity : BaseActivity(), PhotoSelectAdapter.SelectListener {

    private var photoDisplay: PhotoDisplayView? = null
    private var puzzleList: RecyclerView? = null
    private var emptyContainer: View? = null
    private var photoAdapter: PhotoSelectAdapter? = null
    private var puzzleAdapter: PuzzleAdapter? = null
    /**
     * Holds decoded bitmaps in the order their decodes finished, and this list's size picks the
     * template piece count.
     */
    private var selectedBitmaps = ArrayList<Bitmap>()
    /**
     * Keyed by photo path, so a path already present is never decoded into the lists a second
     * time, and deselection can find the exact bitmap to drop.
     */
    private var bitmapCache = ArrayMap<String, Bitmap>()
    /**
     * Follows decode completion order, not tap order, and is the list handed to the editor.
     */
    private val photoPaths = ArrayList<String>()
    /**
     * Paths the user currently has checked; loadBitmap consults it so a decode that finishes after
     * deselection is discarded.
     */
    private val selectedPaths = HashSet<String>()
    private var usageLimiter = UsageLimiter()
    private var screenWidth: Int = 0
    private var formSource: String? = null

    companion object {
        private const val MSG_SHOW_PUZZLE = 120
        private const val MSG_UPDATE_PUZZLE = 119
    }

    /**
     * A weak reference means a pending message does not keep a finished activity reachable, and
     * the handler is built in onCreate, so it runs on the main thread.
     */
    private class ActivityHandler(activity: PuzzleActivity) : Handler() {
        private val activityRef = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_UPDATE_PUZZLE -> activityRef.get()?.updatePuzzleList()
                MSG_SHOW_PUZZLE -> activityRef.get()?.loadBitmap(msg.obj as String)
            }
        }
    }

    private var handler: ActivityHandler? = null

    fun loadBitmap(path: String) {
        // Decodes at most 300x300 in RGB_565, which keeps each thumbnail small.
        Glide.with(this).asBitmap().load(path).override(300, 300).format(DecodeFormat.PREFER_RGB_565)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // Drops the result if the photo was deselected meanwhile or the same path
                        // was already recorded, so a double callback cannot add it twice.
                        if (!selectedPaths.contains(path) || bitmapCache.containsKey(path)) return
                        bitmapCache[path] = resource
                        selectedBitmaps.add(resource)
                        photoPaths.add(path)
                        handler?.sendEmptyMessage(MSG_UPDATE_PUZZLE)
                    }
                })
    }

    private fun updatePuzzleList() {
        puzzleList?.post {
            // Posting defers the adapter update to the list view's UI queue; for example, three
            // decoded bitmaps yield the templates for three pieces.
            puzzleAdapter?.update(PuzzleTypes.forPieceCount(selectedBitmaps.size), selectedBitmaps)
        }
    }

    private fun bindActions() {
        puzzleAdapter?.setOnItemClick(object : PuzzleAdapter.OnItemClick {
            override fun onItemClick(source: EditorSource, id: Int) {
                val intent = Intent(this@PuzzleActivity, PuzzleEditActivity::class.java)
                intent.putExtra("form_source", "collage_page")
                intent.putStringArrayListExtra("photo_path", photoPaths)
                // The editor receives type 0 for EventTracker sources and 1 for any other source.
                if (source is EventTracker) {
                    intent.putExtra("type", 0)
                } else {
                    intent.putExtra("type", 1)
                }
                // The piece count sent is the number of decoded photos, which can be lower than
                // the number selected while decodes are still pending.
                intent.putExtra("piece_size", photoPaths.size)
                intent.putExtra("theme_id", id)
                intent.putExtra("version", "v1")
                startActivity(intent)
            }
        })
        photoDisplay?.setReloadOnclickListener {
            reloadPhotos()
        }
    }

    private fun initView() {
        photoDisplay = findViewById(R.id.photo_display)
        puzzleList = findViewById(R.id.puzzle_list)
        emptyContainer = findViewById(R.id.fl_empty_container)

        //show empty tips
        val emptyDesc = findViewById<TextView>(R.id.tv_empty_desc)
        emptyDesc.text = getString(R.string.select_tip)


        puzzleAdapter = PuzzleAdapter()
        puzzleList?.adapter = puzzleAdapter
        puzzleList?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        puzzleList?.addItemDecoration(GridSpacingDecoration(this))
        puzzleList?.setHasFixedSize(true)
        setEmptyState(true)
    }

    private fun setEmptyState(isEmpty: Boolean) {
        emptyContainer?.visibility = if (isEmpty) View.VISIBLE else View.GONE
        puzzleList?.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    private fun reloadPhotos() {
        // When the limiter reports a limit, nothing is scanned and the display keeps its current
        // status.
        if (usageLimiter.isLimited(this, "collage_page", true)) return
        photoDisplay?.setEditDisplayStatus(PhotoDisplayView.DisplayStatus.LOADING)
        Task.call({ MediaScanner.scan(this) }, ExecutorHolder.io())
                .continueWith({ task ->
                    if (isFinishing) return@continueWith
                    if (task.isFaulted) {
                        photoDisplay?.setEditDisplayStatus(PhotoDisplayView.DisplayStatus.ERROR)
                    } else {
                        val groups = task.result
                        photoDisplay?.setFragmentManager(supportFragmentManager)
                        photoAdapter = PhotoSelectAdapter()
                        photoAdapter?.setEditListener(this)
                        photoAdapter?.setItems(groups)
                        photoAdapter?.setMaxSelect(resources.getInteger(R.integer.max_pictures_count))
                        // The adapter was assigned just above on this same thread, so it cannot be
                        // null here.
                        photoDisplay?.setEditDisplayAdapter(photoAdapter!!)
                        if (groups.isEmpty()) {
                            photoDisplay?.setEditDisplayStatus(PhotoDisplayView.DisplayStatus.EMPTY)
                        } else {
                            photoDisplay?.setEditDisplayStatus(PhotoDisplayView.DisplayStatus.DATA)
                        }
                    }
                }, Task.UI_THREAD_EXECUTOR)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_puzzle
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9000 && !usageLimiter.isAllowed(this)) {
            reloadPhotos()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The handler must exist before reloadPhotos and any selection callback, because both
        // paths end in handler sends.
        handler = ActivityHandler(this)
        screenWidth = resources.displayMetrics.widthPixels
        formSource = intent.getStringExtra("form_source")
        initView()
        bindActions()
        reloadPhotos()
        handleDeepLink()
    }

    override fun onDestroy() {
        super.onDestroy()
        bitmapCache.clear()
        selectedBitmaps.clear()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets handleDeepLink read the new data instead of the launch
        // intent.
        setIntent(intent)
        handleDeepLink()
    }

    override fun onStart() {
        super.onStart()
        logPageView()
    }

    private fun logPageView() {
        val baseAnalytics = AnalyticsHub.instance()
        if (baseAnalytics != null) {
            val client = AppOuterSwitch.getInstance(applicationContext).clientId()
            // A missing source is logged as an empty string, and a deep-link source set by
            // handleDeepLink shows up on the next onStart.
            baseAnalytics.logPage("collage_page", formSource ?: "", null, null, 0, client, null)
        }
    }

    override fun onPhotoSelected(photo: Photo, pos: Int) {
        val message = Message.obtain()
        // The path is added to selectedPaths before the message is handled, so loadBitmap's
        // membership check passes for it.
        message.what = MSG_SHOW_PUZZLE
        message.obj = photo.path
        selectedPaths.add(photo.path)
        handler?.sendMessage(message)

        setEmptyState(false)

        // Warms Glide's cache with a square image at screen width.
        Glide.with(this).load(photo.path).preload(screenWidth, screenWidth)
    }

    override fun onMaxSelectReached() {
        ToastUtils.show(this, R.string.already_reached_limit)
    }

    override fun onPhotoDeselected(photo: Photo, pos: Int) {
        val key = photo.path
        selectedPaths.remove(key)
        // Returns null when the decode has not finished; removing null from the bitmap list then
        // changes nothing because the list holds no nulls.
        val bitmap = bitmapCache.remove(key)
        selectedBitmaps.remove(bitmap)
        photoPaths.remove(photo.path)
        // The empty state depends on decoded bitmaps, so deselecting one photo while the others
        // are still decoding brings the empty view back until they arrive.
        val isEmpty = selectedBitmaps.size == 0
        setEmptyState(isEmpty)
        updatePuzzleList()
    }

    private fun handleDeepLink() {
        // Intents without data leave formSource unchanged.
        val uri = intent?.data ?: return
        if (TextUtils.equals(uri.scheme, "xapplink")) {
            formSource = "deeplink"
        }
    }
}
