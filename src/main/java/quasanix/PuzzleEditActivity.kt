/*
 * Builds an editable photo collage: it reads photo paths and layout parameters from the launching
 * intent, drops paths whose files are gone, decodes at most the layout's piece count with Glide
 * and fills a PuzzleView with the results. A bottom menu opens layout, background and border
 * panels, and edits in them show on the view at once. OK copies the live values into the saved*
 * fields, while cancel or back writes the saved* values back to the view and adapters. The title
 * text of the open panel decides which state OK and cancel act on, so each panel show method sets
 * it first. Saving renders the view to a bitmap, writes it in a Bolts background task and
 * continues on the UI thread, while a MainHandler message keeps bitmapList, the source of the
 * layout thumbnails, in step with the piece bitmaps.
 */
package quasanix

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bolts.Task
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import lib.collage.puzzle.layout.piece.view.PuzzleView
import app.model.api.result.SaveResult
import app.model.api.ui.background.BackgroundList
import app.photo.collage.common.PathUtils
import app.photo.collage.common.ad.save.AdSettings
import com.app.core.module.material.download.ResourceDownloader
import com.app.core.module.material.store.bean.StoreBean
import app.photo.collage.common.puzzle.R
import app.photo.collage.common.puzzle.BufferUtils
import app.photo.collage.common.puzzle.ImageUtils
import app.photo.collage.common.puzzle.PuzzleUtils
import app.photo.collage.common.puzzle.adapter.BackgroundAdapter
import app.photo.collage.common.puzzle.adapter.BottomEditAdapter
import app.photo.collage.common.puzzle.adapter.ColorAdapter
import app.photo.collage.common.puzzle.adapter.FilterItem
import app.photo.collage.common.puzzle.config.RemoteConfig
import app.photo.collage.common.puzzle.model.PuzzleLayout
import app.photo.collage.common.puzzle.model.PuzzlePiece
import com.filter.camera.common.util.ClickUtils
import app.photo.collage.data.prefs.AppPrefs
import app.photo.collage.ui.BaseActivity
import com.lanvitec.common.feature.material.download.DownloadCallback
import com.liulishuo.filedownloader.BaseDownloadTask
import app.photo.collage.util.ToastUtils
import java.io.File
import java.lang.ref.WeakReference

class PuzzleEditActivity : BaseActivity(), View.OnClickListener {
    /**
     * Created in onCreate only after the piece-size check passes, so it stays null when the
     * activity finishes early and the null-safe sends then do nothing.
     */
    private var handler: MainHandler? = null
    private var puzzleLayoutAdapter: FilterItem? = null
    /**
     * Live index of the chosen color, with -1 meaning none. saveBackgroundState copies it to
     * savedColorPosition on OK, and restoreBackgroundState copies it back on cancel.
     */
    private var colorPosition = -1
    /**
     * Live index of the chosen background picture, with -1 meaning none. It is set only when a
     * picture finishes loading in loadBitmapAt.
     */
    private var picPosition = -1
    /**
     * Live border values written by the three border seek bars. They reach the saved* fields only
     * through saveBorderState on OK.
     */
    private var piecePadding = 0f
    private var canvasScale = 0f
    private var pieceRadian = 0f
    /**
     * Committed background and border values. Cancel pushes these back to the view and adapters,
     * and OK overwrites them with the live values.
     */
    private var savedPicPosition = -1
    private var savedColorPosition = -1
    private var savedCanvasScale = 0f
    /**
     * Nullable because onCreate fills it from puzzleView?.getPiecePadding(), which yields null
     * without a view. restoreBorderState falls back to 0 in that case.
     */
    private var savedPiecePadding: Float? = 0f
    private var savedPieceRadian = 0f
    private var savedBackgroundColor = Color.WHITE
    private var savedBackgroundBitmap: Bitmap? = null
    /**
     * Seek bar progress captured when updateBottomVisibility enters an adjust mode. cancelEdit
     * writes it back to the seek bar.
     */
    private var savedProgress = 0
    /**
     * Layout choice made while the layout panel is open. applyTempState moves it to type, themeId
     * and spacing only when layoutChanged is set.
     */
    private var tempType = 0
    private var tempThemeId = 0
    private var tempSpacing = 1
    /**
     * Set by any layout tap and cleared by both OK and cancel. While it is set, cancel rebuilds
     * the committed layout to undo the preview.
     */
    private var layoutChanged = false
    private var backgroundColor = Color.WHITE
    private var themeId = 0
    private var type = 0
    private var spacing = 1
    /**
     * Only modes 1 and 2 drive the single seekBar. updateBottomVisibility treats every value other
     * than 3 as an adjust mode.
     */
    private var editMode = 0 // 1 padding, 2 radian, 3 menu
    private var pieceSize = 0
    /**
     * Decoded piece bitmaps indexed like photoPaths. It is assigned once all loads finish, and a
     * replaced photo overwrites its slot in onActivityResult.
     */
    private var pieceBitmaps: Array<Bitmap?>? = null
    private var backgroundAdapter: BackgroundAdapter? = null
    private var colorAdapter: ColorAdapter? = null
    /**
     * Background picture shown on the view but not yet committed. saveBackgroundState copies it to
     * savedBackgroundBitmap.
     */
    private var pendingBitmap: Bitmap? = null
    private var screenWidth = 0
    var puzzleView: PuzzleView? = null

    private var bottomEditAdapter: BottomEditAdapter? = null

    private var bottomEditRecycler: RecyclerView? = null
    private var backgroundColorRecycler: RecyclerView? = null
    private var backgroundPicRecycler: RecyclerView? = null
    private var layoutRecycler: RecyclerView? = null
    private var llBottomEdit: LinearLayout? = null
    private var rlBottomAdjust: View? = null
    private var bottomLayout: View? = null
    private var llBottomAdjust: View? = null
    private var llBottomAdjustLayout: View? = null
    private var llBottomAdjustBackground: View? = null
    private var llBottomAdjustBorderCorner: View? = null
    private var outerBorderSeekBar: SeekBar? = null
    private var innerBorderSeekBar: SeekBar? = null
    private var cornerSeekBar: SeekBar? = null
    private var seekBar: SeekBar? = null
    private var tvBackgroundColor: TextView? = null
    private var tvBackgroundPic: TextView? = null
    private var titleText: TextView? = null
    /**
     * Snapshot of pieceBitmaps handed to the layout adapter for thumbnails. syncBitmapList
     * replaces it with a new list each time rather than editing it.
     */
    private var bitmapList: ArrayList<Bitmap?> = arrayListOf()
    private var photoPaths: ArrayList<String>? = null
    private var isLocker = false
    /**
     * The value "v2" hides the bottom edit bar at start and opens the layout panel once every
     * photo has loaded.
     */
    private var version: String = ""

    private var puzzleLayout: PuzzleLayout? = null
    /**
     * Registered on the first save only and unregistered in onDestroy. It may still be null there
     * if nothing was saved.
     */
    private var receiver: AdSettings.ReceiverHandle? = null
    private var imageSaver: AdSettings? = null
    private var formSource: String? = null
    /**
     * Set only after a background save succeeds. saveCollage does nothing while it is null.
     */
    private var savedResult: SaveResult? = null
    /**
     * The save helper receives this callback in saveImage, and invoking it runs saveCollage.
     */
    private var saveCallback: AdSettings.SaveCallback? = AdSettings.SaveCallback {
        saveCollage()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_puzzle_edit
    }


    /**
     * Order matters here. removeMissingPhotos runs before the piece-size check, so a launch whose
     * files are all gone also finishes. The layout is built before initViews because initViews
     * hands puzzleLayout to the view, and the recyclers are set up after initViews has bound their
     * fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every Glide decode in this activity is bounded to a screenWidth by screenWidth box. For
        // example, a 1080-pixel-wide screen decodes photos to fit 1080x1080.
        screenWidth = resources.displayMetrics.widthPixels

        // Read the launch parameters from the intent
        formSource = intent.getStringExtra("form_source")
        type = intent.getIntExtra("type", 0)
        pieceSize = intent.getIntExtra("piece_size", 0)
        isLocker = intent.getBooleanExtra("is_locker", false)
        themeId = intent.getIntExtra("theme_id", 0)
        version = intent.getStringExtra("version") ?: ""

        // Initialize photo paths from intent
        photoPaths = intent.getStringArrayListExtra("photo_path")

        // Create the save helper
        imageSaver = AdSettings()

        // Filter valid photo paths once
        removeMissingPhotos()

        // Check if configuration is valid
        if (pieceSize == 0) {
            // The return after finish skips all view, handler and layout setup. The toast is still
            // shown on the way out.
            finish()
            ToastUtils.show(this, R.string.select_1_9_photos)
            return
        }

        // Initialize puzzle layout
        puzzleLayout = PuzzleUtils.getPuzzleLayout(
            type,
            pieceSize,
            themeId
        )

        // Initialize handler
        handler = MainHandler(this)

        // Initialize UI components
        initViews()
        setupLayoutRecycler()
        setupColorRecycler()
        setupBackgroundPicRecycler()

        // Special handling for version 2
        if ("v2" == version) {
            // For this version the menu bar stays hidden, and PieceBitmapTarget later opens the
            // layout panel in its place.
            llBottomEdit?.visibility = View.GONE
        }

        // Hide the background picture option when it is switched off
        if (RemoteConfig.getInstance().getBackgroundPicSwitch() == 0) {
            tvBackgroundPic?.visibility = View.GONE
            backgroundPicRecycler?.visibility = View.GONE
        }

        // Load photos and set up the puzzle view after layout is ready
        puzzleView?.post {
            // Queued on the view, so decoding starts only after onCreate has returned and the view
            // has been set up.
            loadPhotoBitmaps()
        }

        // Records the padding the view reports after initViews set it to 5, so a border cancel
        // before any OK restores that value.
        savedPiecePadding = puzzleView?.getPiecePadding()
        // Prepare the save helper for the save flow
        AdSettings.preload(this, 52)
    }

    /**
     * Reports a page show on every start. The photo count is sent as a string, with "0" when there
     * is no list, and the layout id is sent as an empty string when there is no layout.
     */
    override fun onStart() {
        super.onStart()
        val reporter = BufferUtils.analytics()
        reporter?.reportPageShow(
            "collage_edit_page",
            formSource.orEmpty(),
            photoPaths?.size?.toString() ?: "0",
            "",
            0,
            AppPrefs.getInstance(applicationContext).getUserTag(),
            puzzleLayout?.getId().orEmpty()
        )
    }

    override fun onResume() {
        super.onResume()
        imageSaver?.setResumed(true)
    }

    /**
     * Clears both lists and releases the save helper. The unregister call receives a null receiver
     * if the user never saved.
     */
    override fun onDestroy() {
        super.onDestroy()
        photoPaths?.clear()
        bitmapList.clear()
        imageSaver?.unregisterReceiver(this, receiver)
        imageSaver?.release()
        receiver = null
    }

    /**
     * Decodes the picked image to the same bounded size and swaps it into the view's handled piece
     * first. The path list and bitmap array are updated at that piece's index only when the guard
     * below passes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1000 is the request code of the photo picker
        if (requestCode == 1000) {
            val uri = data?.data
            Glide.with(this).asBitmap().load(uri)
                .override(screenWidth, screenWidth).format(DecodeFormat.PREFER_RGB_565)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        puzzleView?.replace(resource, "")
                        // Falls back to index 0 when the view is missing.
                        val position = puzzleView?.getHandlingPiecePosition() ?: 0
                        val path = ImageUtils.getPathFromUri(this@PuzzleEditActivity, uri)

                        // Only swap the path when more than one photo is used and the piece index is valid
                        if (path != null &&
                            (photoPaths?.size ?: 0) > 1 &&
                            position >= 0 &&
                            position < (photoPaths?.size ?: 0)) {

                            // Removing and then inserting at the same index keeps the list length
                            // and order. For example, replacing position 2 of four paths leaves
                            // four paths with only index 2 changed, so path i still matches piece
                            // i.
                            photoPaths?.removeAt(position)
                            photoPaths?.add(position, path)
                            pieceBitmaps?.set(position, resource)

                            // Sync bitmapList with the replaced piece
                            handler?.sendEmptyMessage(MainHandler.SYNC_BITMAP_LIST)
                        }
                    }
                })
        }
    }

    override fun onBackPressed() {
        // The first back press from an adjust mode or an open panel only returns to menu mode,
        // as cancel does. Back reports the click and leaves only from menu mode.
        if (editMode != 3 || rlBottomAdjust?.visibility == View.VISIBLE) {
            // cancelEdit sets editMode back to 3, so the visibility refresh that follows shows the
            // menu again.
            cancelEdit()
            updateBottomVisibility()
        } else {
            val reporter = BufferUtils.analytics()
            reporter?.reportClick("back_btn", "collage_edit_page")
            super.onBackPressed()
        }
    }

    /**
     * updateBottomVisibility runs after every handled click so the bottom bar matches editMode
     * after OK or cancel has reset it to 3.
     */
    override fun onClick(view: View) {
        when (view.id) {
            // Bottom tab navigation
            R.id.tv_background_color -> showBackgroundColorTab()
            R.id.tv_background_pic -> showBackgroundPicTab()

            // Main action buttons
            R.id.save_button -> {
                // Returning here also skips the visibility refresh at the end of onClick.
                if (!ClickUtils.isClickAllowed()) return
                saveImage()
            }
            R.id.edit_button -> editPhoto()

            // Bottom adjustment panel actions
            R.id.img_save -> applyCurrentEdit()
            R.id.img_close -> cancelEdit()
        }
        updateBottomVisibility()
    }

    /*** PUZZLE VIEW SETUP ***/
    private fun initViews() {
        // Bind all UI components in one place
        puzzleView = findViewById(R.id.puzzle_view)
        seekBar = findViewById(R.id.seek_bar)

        // Bottom adjustment containers
        rlBottomAdjust = findViewById(R.id.rl_bottom_adjust)
        llBottomAdjust = findViewById(R.id.ll_bottom_adjust)
        llBottomAdjustLayout = findViewById(R.id.ll_bottom_adjust_layout)
        llBottomAdjustBackground = findViewById(R.id.ll_bottom_adjust_background)
        llBottomAdjustBorderCorner = findViewById(R.id.ll_bottom_adjust_border_corner)

        // Border adjustment seek bars
        outerBorderSeekBar = findViewById(R.id.seek_bar_outer_border)
        innerBorderSeekBar = findViewById(R.id.seek_bar_inner_border)
        cornerSeekBar = findViewById(R.id.seek_bar_corner)

        // Navigation and title
        bottomLayout = findViewById(R.id.bottom_layout)
        titleText = findViewById(R.id.tv_txt)

        // Recycler views
        layoutRecycler = findViewById(R.id.rcv_layout)
        backgroundColorRecycler = findViewById(R.id.rcv_background_color)
        backgroundPicRecycler = findViewById(R.id.rcv_background_pic)

        // Bottom navigation
        tvBackgroundColor = findViewById(R.id.tv_background_color)
        tvBackgroundPic = findViewById(R.id.tv_background_pic)
        llBottomEdit = findViewById(R.id.ll_bottom_edit)

        // Set click listeners
        tvBackgroundColor?.setOnClickListener(this)
        tvBackgroundPic?.setOnClickListener(this)
        findViewById<View>(R.id.img_close).setOnClickListener(this)
        findViewById<View>(R.id.img_save).setOnClickListener(this)
        findViewById<View>(R.id.edit_button).setOnClickListener(this)

        // Setup bottom edit recycler
        setupBottomEditRecycler()

        // Initialize puzzle view
        puzzleView?.apply {
            setPiecePadding(5f)
            setPuzzleLayout(this@PuzzleEditActivity.puzzleLayout)
            setTouchEnable(true)
            setNeedDrawLine(false)
            setNeedDrawOuterLine(false)
            setAnimateDuration(300)
            setOnPieceSelectedListener(object : PuzzleView.OnPieceSelectedListener {
                override fun onPieceSelected(piece: PuzzlePiece?, position: Int) {
                    setBottomEditChecked(true)
                }

                override fun onPieceUnselected() {
                    setBottomEditChecked(false)
                }
            })
        }

        // Configure save button and edit mode
        findViewById<TextView>(R.id.save_button).setOnClickListener(this)
        // Starts in menu mode, so the visibility refresh below shows the menu bar.
        editMode = 3
        // This single seek bar sets padding in mode 1 and radian in mode 2, and any other mode
        // ignores it.
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                when (editMode) {
                    1 -> puzzleView?.setPiecePadding(progress.toFloat())
                    2 -> puzzleView?.setPieceRadian(progress.toFloat())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // The refresh shows the menu, and the unchecked call starts with no piece counted as
        // selected.
        setupSeekBars()
        updateBottomVisibility()
        setBottomEditChecked(false)
    }

    /**
     * Drops photo paths whose files no longer exist and updates the piece size
     */
    private fun removeMissingPhotos() {
        // Removing through the iterator allows deleting while looping without a
        // ConcurrentModificationException. pieceSize is then replaced by the count of files that
        // remain, so four paths with one missing give 3. When the intent carried no list, the
        // intent's piece_size stays.
        photoPaths?.let { paths ->
            val iterator = paths.iterator()
            while (iterator.hasNext()) {
                val path = iterator.next()
                if (!File(path).exists()) {
                    iterator.remove()
                }
            }
            // Update pieceSize to match actual photos available
            pieceSize = paths.size
        }
    }

    private fun loadPhotoBitmaps() {
        // Loads min(path count, layout piece count) photos. For example, 5 paths in a 4-piece
        // layout load 4, while 2 paths in a 4-piece layout load 2 and PieceBitmapTarget fills the
        // other pieces by cycling.
        val count = photoPaths?.size ?: 0
        val layoutCount = puzzleLayout?.pieceCount() ?: 0

        // Load no more photos than the layout holds
        val totalPhotos = if (count > layoutCount) puzzleLayout?.pieceCount() ?: 0 else photoPaths?.size ?: 0

        // With nothing to load, the view stays empty.
        if (totalPhotos == 0) return

        // All targets share this array and counter. Glide delivers results on the main thread, and
        // whichever target brings the counter to totalPhotos fills the view.
        val bitmaps = arrayOfNulls<Bitmap>(totalPhotos)
        val counter = LoadCounter()

        // Load all bitmaps
        for (position in 0 until totalPhotos) {
            Glide.with(this).asBitmap().load(photoPaths?.get(position))
                .override(screenWidth, screenWidth)
                .format(DecodeFormat.PREFER_RGB_565)
                .into(PieceBitmapTarget(bitmaps, position, counter, totalPhotos, this))
        }
    }

    /*** RECYCLERVIEW SETUP ***/
    private fun setupBottomEditRecycler() {
        // The adapter gets the filtered photo count, and its clicks pass the title string of the
        // tapped entry.
        bottomEditRecycler = findViewById(R.id.rcv_bottom_edit)
        bottomEditRecycler?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        val safePhotoCount = photoPaths?.size ?: 0

        // Create adapter with the photo count
        bottomEditAdapter = BottomEditAdapter(this, safePhotoCount)
        bottomEditRecycler?.adapter = bottomEditAdapter

        bottomEditAdapter?.setOnItemClickListener {
            onMenuItemSelected(it)
        }
    }

    /**
     * Dispatches a bottom menu entry by its title
     */
    private fun onMenuItemSelected(item: String?) {
        // Matches against localized resource strings, so the adapter's titles must equal them
        // exactly, and a null or unmatched title does nothing. Rotate, mirror, flip and replace
        // act at once without opening a panel.
        when (item) {
            resources.getString(R.string.layout) -> showTemplateEdit()
            resources.getString(R.string.background) -> showBackgroundEdit()
            resources.getString(R.string.warp_twirl) -> rotateLayout()
            resources.getString(R.string.mirror) -> mirrorPuzzle()
            resources.getString(R.string.flip) -> flipPuzzle()
            resources.getString(R.string.border) -> showBorderEdit()
            resources.getString(R.string.replace) -> replaceImage()
        }
    }

    private fun setupLayoutRecycler() {
        puzzleLayoutAdapter = FilterItem()
        layoutRecycler?.apply {
            adapter = puzzleLayoutAdapter
            layoutManager = LinearLayoutManager(this@PuzzleEditActivity, RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)
        }

        // Tapping a layout and tapping it again do the same thing. Each records the choice as temp
        // state, rebuilds the layout with the current pieceSize and re-applies it to the view as a
        // preview until OK or cancel.
        puzzleLayoutAdapter?.setOnLayoutClickListener(object : FilterItem.Listener {
            override fun onLayoutClick(layout: PuzzleLayout, item: Int, type: Int, spacing: Int) {
                tempThemeId = item
                tempType = type
                layoutChanged = true
                puzzleLayout = PuzzleUtils.getPuzzleLayout(type, pieceSize, item)
                applyPuzzleSettings()
                tempSpacing = spacing
            }

            override fun onLayoutReselect(layout: PuzzleLayout, item: Int, type: Int, spacing: Int) {
                tempThemeId = item
                tempType = type
                layoutChanged = true
                puzzleLayout = PuzzleUtils.getPuzzleLayout(type, pieceSize, item)
                applyPuzzleSettings()
                tempSpacing = spacing
            }
        })
    }

    /**
     * Used by cancel. When a layout was previewed, it rebuilds from the committed type and themeId
     * to undo the preview, then puts the adapter's spacing highlight back on the committed
     * spacing.
     */
    private fun applyLayoutChanges() {
        if (layoutChanged) {
            puzzleLayout = PuzzleUtils.getPuzzleLayout(type, pieceSize, themeId)
            applyPuzzleSettings()
        }
        puzzleLayoutAdapter?.setSelectedSpacing(spacing)
        layoutChanged = false
    }

    /**
     * Re-applies the layout while keeping the current padding and background color. It uses the
     * committed savedBackgroundBitmap, not pendingBitmap, and reinstalls the selection listener.
     * fillPuzzle is posted so it runs after the view has taken the new layout.
     */
    private fun applyPuzzleSettings() {
        puzzleView?.apply {
            setPiecePadding(getPiecePadding())  // Keep existing padding
            setPuzzleLayout(this@PuzzleEditActivity.puzzleLayout)
            setBackgroundNewColor(getBackgroundNewColor())
            setBackgroundNewBitmap(savedBackgroundBitmap)
            setTouchEnable(true)
            setNeedDrawLine(false)
            setNeedDrawOuterLine(false)
            setAnimateDuration(300)
            setOnPieceSelectedListener(object: PuzzleView.OnPieceSelectedListener {
                override fun onPieceSelected(piece: PuzzlePiece?, position: Int) {
                    setBottomEditChecked(true)
                }

                override fun onPieceUnselected() {
                    setBottomEditChecked(false)
                }
            })
        }
        puzzleView?.post {
            fillPuzzle()
        }
    }

    private fun setupColorRecycler() {
        colorAdapter = ColorAdapter(this)
        backgroundColorRecycler?.apply {
            adapter = colorAdapter
            layoutManager = LinearLayoutManager(this@PuzzleEditActivity, RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)
        }

        // Each color tap is previewed at once, and saveBackgroundState commits it on OK.
        colorAdapter?.setOnColorClickListener { color, position ->
            onColorSelected(color, position)
        }
    }

    private fun setupBackgroundPicRecycler() {
        backgroundAdapter = BackgroundAdapter(this)

        backgroundPicRecycler?.apply {
            adapter = backgroundAdapter
            layoutManager = LinearLayoutManager(this@PuzzleEditActivity, RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)
        }

        // Downloaded pictures load straight away, and others are downloaded first.
        backgroundAdapter?.setOnItemClickListener { id, url, position, holder, item ->
            onStoreItemClicked(id, url, position, holder, item)
        }
    }

    /**
     * Asks for layouts matching the number of snapshotted bitmaps, so 3 loaded bitmaps give
     * 3-piece layout choices.
     */
    private fun refreshLayoutAdapter() {
        puzzleLayoutAdapter?.setData(
            PuzzleUtils.getPuzzleLayouts(bitmapList.size),
            bitmapList
        )
    }


    /*** MODE MANAGEMENT ***/
    private fun applyCurrentEdit() {
        // Switch back to default mode first
        editMode = 3

        // Hide the adjust panel
        rlBottomAdjust?.visibility = View.GONE

        // Determine which panel was being edited based on title
        val titleTxt = titleText?.text

        if (titleTxt == resources.getString(R.string.background)) {
            saveBackgroundState()
        } else if (titleTxt == resources.getString(R.string.border)) {
            saveBorderState()
        } else if (titleTxt == resources.getString(R.string.layout)) {
            applyTempState()
        }

        // Update UI and report
        hideBottomPanels()
        reportEditResult(true)
    }

    /**
     * Hides whichever sub-panel is open and brings back the menu bar.
     */
    private fun hideBottomPanels() {
        if (llBottomAdjustLayout?.visibility == View.VISIBLE) {
            llBottomAdjustLayout?.visibility = View.GONE
        }

        if (llBottomAdjustBackground?.visibility == View.VISIBLE) {
            llBottomAdjustBackground?.visibility = View.GONE
        }

        if (llBottomAdjustBorderCorner?.visibility == View.VISIBLE) {
            llBottomAdjustBorderCorner?.visibility = View.GONE
        }

        rlBottomAdjust?.visibility = View.GONE
        llBottomEdit?.visibility = View.VISIBLE
    }

    /**
     * Updates the visibility of UI components based on the current editMode
     */
    private fun updateBottomVisibility() {
        when (editMode) {
            3 -> { // 3 = menu mode
                // Show menu UI, hide adjustment UI
                bottomEditRecycler?.visibility = View.VISIBLE
                llBottomAdjust?.visibility = View.GONE
                (findViewById<LinearLayout>(R.id.title_group)).visibility = View.VISIBLE
            }

            else -> { // All adjustment modes
                // Show adjustment UI, hide menu UI
                bottomEditRecycler?.visibility = View.GONE
                llBottomAdjust?.visibility = View.VISIBLE
                (findViewById<LinearLayout>(R.id.title_group)).visibility = View.INVISIBLE
                savedProgress = seekBar?.progress ?: 0
            }
        }
    }



    /*** MENU ACTIONS ***/
    private fun replaceImage() {
        // The picker opens only when more than one photo is in use. Its result arrives in
        // onActivityResult.
        val selectedCount = photoPaths?.size ?: 0
        if (selectedCount > 1) {
            // 1000 is the request code of the photo picker
            BufferUtils.photoService()?.pickPhoto(this, 1000)
        }
        editMode = 3  // Reset to menu mode
        reportMenuAction("replace", "collage_edit_menu")
    }

    private fun flipPuzzle() {
        puzzleView?.flip()
        editMode = 3  // Reset to menu mode
        reportMenuAction("flip", "collage_edit_menu")
    }

    private fun mirrorPuzzle() {
        puzzleView?.mirror()
        editMode = 3  // Reset to menu mode
        reportMenuAction("mirror", "collage_edit_menu")
    }

    private fun rotateLayout() {
        // Each tap turns the collage a further 90 degrees.
        puzzleView?.rotate(90f)
        editMode = 3  // Reset to menu mode
        reportMenuAction("rotate", "collage_edit_menu")
    }

    /**
     * Shows the layout selection panel
     */
    private fun showLayoutPanel() {
        titleText?.setText(R.string.layout)
        val panel = findViewById<RelativeLayout>(R.id.rl_bottom_adjust)
        panel?.visibility = View.VISIBLE
        llBottomAdjustLayout?.visibility = View.VISIBLE
        llBottomAdjust?.visibility = View.GONE
    }

    private fun showBackgroundPanel() {
        titleText?.setText(R.string.background)
        val panel = findViewById<RelativeLayout>(R.id.rl_bottom_adjust)
        panel?.visibility = View.VISIBLE
        llBottomAdjustBackground?.visibility = View.VISIBLE
        llBottomAdjust?.visibility = View.GONE
    }

    /**
     * The bars start at the view's current canvas scale and padding truncated to int, so a padding
     * of 5.7 shows as 5. When the progress changes, the setupSeekBars listeners also copy it into
     * canvasScale and piecePadding.
     */
    private fun showBorderPanel() {
        titleText?.setText(R.string.border)
        val panel = findViewById<RelativeLayout>(R.id.rl_bottom_adjust)
        panel?.visibility = View.VISIBLE
        llBottomAdjustBorderCorner?.visibility = View.VISIBLE
        llBottomAdjust?.visibility = View.GONE

        // Initialize seekbars with current values
        outerBorderSeekBar?.progress = puzzleView?.getCanvasScale()?.toInt() ?: 0
        outerBorderSeekBar?.max = resources.getInteger(R.integer.max_outer_border)

        innerBorderSeekBar?.progress = puzzleView?.getPiecePadding()?.toInt() ?: 0
        innerBorderSeekBar?.max = resources.getInteger(R.integer.max_inner_border)
    }

    /**
     * Commits the live border values. From here savedPiecePadding is no longer null.
     */
    private fun saveBorderState() {
        savedCanvasScale = canvasScale
        savedPiecePadding = piecePadding
        savedPieceRadian = pieceRadian
    }


    /**
     * Each bar stores its live value and pushes it to the view for an immediate preview. Nothing
     * is committed until OK.
     */
    private fun setupSeekBars() {
        // Setup seekbar change listeners
        outerBorderSeekBar?.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                canvasScale = progress.toFloat()
                puzzleView?.setCanvasScale(canvasScale)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        innerBorderSeekBar?.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                piecePadding = progress.toFloat()
                puzzleView?.setPiecePadding(piecePadding)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        cornerSeekBar?.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                pieceRadian = progress.toFloat()
                puzzleView?.setPieceRadian(pieceRadian)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    private fun showBorderEdit() {
        showBorderPanel()
        llBottomEdit?.visibility = View.GONE
        reportMenuAction("border_new", "collage_edit_menu")
    }

    /**
     * Shows the template selection UI
     */
    private fun showTemplateEdit() {
        showLayoutPanel()
        llBottomEdit?.visibility = View.GONE
        reportMenuAction("template", "collage_edit_menu")
    }

    private fun showBackgroundEdit() {
        showBackgroundPanel()
        llBottomEdit?.visibility = View.GONE
        reportMenuAction("background", "collage_edit_menu")
    }

    /**
     * The exclusivity check reads the adapters' highlighted positions rather than colorPosition
     * and picPosition. For example, color 3 highlighted with picture 2 highlighted keeps the color
     * and drops the picture.
     */
    private fun saveBackgroundState() {
        savedColorPosition = colorPosition
        savedPicPosition = picPosition

        // Keep background color and picture selection exclusive
        // A selected color clears the picture background
        if (colorAdapter?.getSelectedPosition() != -1) {
            pendingBitmap = null
            savedPicPosition = -1
            backgroundAdapter?.setSelectedPosition(-1)
        }
        // Otherwise a selected picture clears the color background
        else if (backgroundAdapter?.getSelectedPosition() != -1) {
            backgroundColor = Color.WHITE
            savedColorPosition = -1
            colorAdapter?.setSelectedPosition(-1)
        }

        savedBackgroundColor = backgroundColor
        savedBackgroundBitmap = pendingBitmap
    }

    /**
     * Pushes the committed background to the view and both adapters. It also resets the live
     * fields so a later OK without changes commits the same values again.
     */
    private fun restoreBackgroundState() {
        puzzleView?.setBackgroundNewColor(savedBackgroundColor)
        puzzleView?.setBackgroundNewBitmap(savedBackgroundBitmap)
        colorAdapter?.setSelectedPosition(savedColorPosition)
        backgroundAdapter?.setSelectedPosition(savedPicPosition)
        pendingBitmap = savedBackgroundBitmap
        picPosition = savedPicPosition
        colorPosition = savedColorPosition
        backgroundColor = savedBackgroundColor
    }

    /**
     * Cancels current edit and restores previous state
     */
    private fun cancelEdit() {
        seekBar?.progress = savedProgress

        // Switch back to default mode first
        editMode = 3

        // Hide panels and show main menu
        hideBottomPanels()

        // Restore previous state based on current panel
        val title = titleText?.text

        when (title) {
            resources.getString(R.string.background) -> restoreBackgroundState()
            resources.getString(R.string.border) -> restoreBorderState()
            resources.getString(R.string.layout) -> applyLayoutChanges()
        }

        reportEditResult(false)
    }

    /**
     * Only the corner bar is moved back here. showBorderPanel reloads the outer and inner bars
     * from the view the next time it opens.
     */
    private fun restoreBorderState() {
        pieceRadian = savedPieceRadian
        cornerSeekBar?.progress = savedPieceRadian.toInt()
        puzzleView?.setCanvasScale(savedCanvasScale)
        puzzleView?.setPiecePadding(savedPiecePadding ?: 0f)
        puzzleView?.setPieceRadian(savedPieceRadian)
    }

    /**
     * Reports menu actions to analytics
     */
    private fun reportMenuAction(action: String, panel: String) {
        val reporter = BufferUtils.analytics()
        reporter?.reportAction(action, null, null, null, null, panel)
    }

    /**
     * Reports edit panel results with OK/Cancel actions
     */
    private fun reportEditResult(isOk: Boolean) {
        val title = titleText?.text
        // No report is sent when the title matches no panel, such as when no panel has been opened
        // yet.
        val panelName = when (title) {
            getString(R.string.background) -> "background"
            getString(R.string.border) -> "border"
            getString(R.string.layout) -> "layout"
            else -> null
        }
        panelName?.let {
            val reporter = BufferUtils.analytics()
            if (isOk) reporter?.reportAction("ok_btn", "collage_edit_menu", null, null, null, it)
            else reporter?.reportAction("cancel_btn", "collage_edit_menu", null, null, null, it)
        }
    }

    /*** BACKGROUND HANDLING ***/
    private fun onColorSelected(color: Int, position: Int) {
        // The picture highlight is cleared at once, but pendingBitmap stays until
        // saveBackgroundState settles which background wins on OK.
        puzzleView?.setBackgroundNewColor(color)
        backgroundColor = color
        colorPosition = position
        backgroundAdapter?.setSelectedPosition(-1)
    }

    private fun onStoreItemClicked(id: String, url: String, position: Int,
                                   holder: BackgroundAdapter.ViewHolder, item: BackgroundList.Item?) {
        if (item != null && ImageUtils.isFileExists(item.localPath)) {
            // Image already downloaded, load it directly
            loadBitmapAt(item.localPath, position)
        } else {
            val product = StoreBean(id, 100000, "", "", "", "", "", url, 0, "", 0, 0, 0, "")
            downloadPieceImage(product, position, holder)
        }
    }

    /**
     * Returns early once the activity is finishing or destroyed. A failed load is ignored and
     * leaves the previous selection and background unchanged.
     */
    private fun loadBitmapAt(path: String?, index: Int) {
        if (isFinishing || isDestroyed) return
        Glide.with(this).asBitmap()
            .load(PathUtils.toLoadModel(path))
            .override(screenWidth, screenWidth)
            .format(DecodeFormat.PREFER_RGB_565)
            .into(object: CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    backgroundAdapter?.setSelectedPosition(index)
                    puzzleView?.setBackgroundNewBitmap(resource)
                    pendingBitmap = resource
                    picPosition = index
                    colorAdapter?.setSelectedPosition(-1)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
                override fun onLoadFailed(errorDrawable: Drawable?) {}
            })
    }

    private fun downloadPieceImage(bean: StoreBean, index: Int, holder: BackgroundAdapter.ViewHolder) {
        val downloader = ResourceDownloader()
        // Progress updates go to the tapped item's holder. On success the file is decoded through
        // loadBitmapAt, and on failure the toast shows and the list is rebound so the item's
        // progress display resets.
        downloader.downloadStore(this, bean, "collage_edit_page", object : DownloadCallback {
            override fun onProgress(progress: Int) {
                backgroundAdapter?.updateProgress(holder, progress)
            }

            override fun onSuccess(task: BaseDownloadTask) {
                val filePath = task.targetFilePath
                bean.downloaded = true
                bean.localPath = filePath
                loadBitmapAt(filePath, index)
            }

            override fun onStart(task: BaseDownloadTask) {
                backgroundAdapter?.updateProgress(holder, 0)
            }

            override fun onFailure(task: BaseDownloadTask) {
                ToastUtils.show(this@PuzzleEditActivity, R.string.store_download_fail)
                backgroundAdapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * Switches the visible list and swaps the selected and unselected text colors between the two
     * tabs.
     */
    private fun showBackgroundColorTab() {
        backgroundColorRecycler?.visibility = View.VISIBLE
        backgroundPicRecycler?.visibility = View.GONE
        tvBackgroundPic?.setTextColor(ContextCompat.getColor(this, R.color.common_normal_text_color_unselected))
        tvBackgroundColor?.setTextColor(ContextCompat.getColor(this, R.color.common_normal_text_color))
    }

    private fun showBackgroundPicTab() {
        backgroundColorRecycler?.visibility = View.GONE
        backgroundPicRecycler?.visibility = View.VISIBLE
        tvBackgroundColor?.setTextColor(ContextCompat.getColor(this, R.color.common_normal_text_color_unselected))
        tvBackgroundPic?.setTextColor(ContextCompat.getColor(this, R.color.common_normal_text_color))
    }

    /*** IMAGE SAVING ***/
    private fun saveImage() {
        savedResult = null
        val savingMessage = resources.getString(R.string.saving_photo)

        if (receiver == null) {
            receiver = imageSaver?.createReceiver()
            imageSaver?.registerReceiver(this, receiver)
        }

        imageSaver?.showSavingDialog(this, savingMessage, ImageUtils.getViewBitmap(puzzleView), 52, saveCallback)

        // Track save action
        val reporter = BufferUtils.analytics()
        reporter?.reportButtonClick(
            "save_btn",
            "collage_edit_page",
            "",
            "",
            pieceSize.toString(),
            puzzleLayout?.getId().orEmpty()
        )

        // Handle the save process
        val bitmap = ImageUtils.getViewBitmap(puzzleView)
        Task.callInBackground {
            val sourcePath = BufferUtils.photoService()?.saveBitmap(bitmap)
            val thumbUrl = BufferUtils.photoService()?.saveThumbnail(bitmap)
            // If sourcePath is null, saving failed
            if (sourcePath == null) {
                null
            } else {
                SaveResult(sourcePath, thumbUrl)
            }
        }.continueWith (
            { task -> onSaveBitmapReady(this@PuzzleEditActivity, task) },
            Task.UI_THREAD_EXECUTOR
        )
    }

    /**
     * Shows the error toast if the task faulted or produced no result. Otherwise it stores the
     * result for saveCollage and marks the helper's save as finished.
     */
    private fun onSaveBitmapReady(activity: PuzzleEditActivity, task: Task<SaveResult?>?) {
        val result = task?.result
        if (task!!.isFaulted || result == null) {
            ToastUtils.show(
                activity,
                R.string.save_error_try_again
            )
        } else {
            savedResult = result
            imageSaver?.setSaveFinished(true)
        }
    }

    /**
     * Invoked through saveCallback once the save helper is done
     */
    fun saveCollage() {
        if (savedResult == null) {
            return
        }
        BufferUtils.photoService()?.openSaveResult(
            this,
            puzzleLayout?.getId().orEmpty(),
            pieceSize,
            savedResult?.sourcePath.orEmpty(),
            savedResult?.thumbUrl,
            "collage_edit_page"
        )
        // When the activity was launched with is_locker, it closes after handing off the result.
        if (isLocker) {
            finish()
        }
    }

    /**
     * Saves the collage and opens it in the photo editor
     */
    private fun editPhoto() {
        savedResult = null

        // Track edit action
        val reporter = BufferUtils.analytics()
        reporter?.reportButtonClick(
            "edit_btn",
            "collage_edit_page",
            "",
            "",
            pieceSize.toString(),
            puzzleLayout?.getId().orEmpty()
        )

        // Handle the editing process
        val bitmap = ImageUtils.getViewBitmap(puzzleView)
        Task.callInBackground {
            BufferUtils.photoService()?.saveEditBitmap(bitmap)
        }.continueWith (
            { task -> onEditBitmapReady(this@PuzzleEditActivity, task) },
            Task.UI_THREAD_EXECUTOR
        )
    }

    private fun onEditBitmapReady(activity: PuzzleEditActivity, task: Task<String?>?) {
        val pathStr = task?.result
        if (task!!.isFaulted || pathStr == null) {
            ToastUtils.show(
                activity,
                R.string.save_error_try_again
            )
        } else {
            BufferUtils.photoService()?.openPhotoEditor(
                activity,
                puzzleLayout?.getId().orEmpty(),
                pieceSize,
                pathStr,
                "collage_edit_page"
            )
        }
    }

    /*** PIECE SELECTION HANDLER ***/
    private fun setBottomEditChecked(hasChecked: Boolean) {
        // Set bottom edit checked state directly through the adapter
        bottomEditAdapter?.setPieceSelected(hasChecked)
    }

    /**
     * The default Handler constructor binds to the looper of the creating thread, which is the
     * main thread since onCreate creates it. The weak reference lets a queued message be dropped
     * rather than reach an activity that has been collected.
     */
    class MainHandler(activity: PuzzleEditActivity) : Handler() {
        private val activityRef = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == SYNC_BITMAP_LIST) {
                // Synchronize the bitmap list with the latest pieceBitmaps
                activityRef.get()?.syncBitmapList()
            }
        }

        companion object {
            const val SYNC_BITMAP_LIST = 119
        }
    }

    private fun setPieceBitmaps(pieceBitmaps: Array<Bitmap?>?) {
        this.pieceBitmaps = pieceBitmaps
    }

    /**
     * Copies pieceBitmaps into a new list, so later writes to the array do not change the
     * adapter's data until the next sync. The adapter refresh is posted to the recycler.
     */
    private fun syncBitmapList() {
        // Copy the current piece bitmaps
        bitmapList = pieceBitmaps?.toMutableList() as ArrayList<Bitmap?>

        // Refresh the layout adapter on the UI thread
        layoutRecycler?.post {
            refreshLayoutAdapter()
        }
    }

    /*** IMAGE EDITING ***/
    private fun fillPuzzle() {
        // Calculate fill parameters once
        val count = photoPaths?.size ?: 0
        val layoutCount = puzzleLayout?.pieceCount() ?: 0
        val totalPhotos = if (count > layoutCount) puzzleLayout?.pieceCount() ?: 0 else photoPaths?.size ?: 0

        // Early return if no photos
        if (totalPhotos == 0) { return }

        puzzleView?.let { view ->
            val needed = puzzleLayout?.pieceCount() ?: 0

            if ((photoPaths?.size ?: 0) < needed) {
                // Fill remaining pieces by cycling through existing bitmaps
                repeat(needed) { i ->
                    val bitmapIndex = i % totalPhotos
                    view.addPiece(pieceBitmaps?.get(bitmapIndex))
                }
                view.setBackgroundResource(R.color.puzzle_view_bg)
            } else {
                view.addPieces(pieceBitmaps?.toMutableList())
                view.setBackgroundResource(R.color.puzzle_view_bg)
            }
            view.setSelected(0)

            // Use unified handler approach to synchronize bitmap list
            handler?.sendEmptyMessage(MainHandler.SYNC_BITMAP_LIST)
        }
    }

    /**
     * Applies template changes when 'OK' is clicked
     */
    private fun applyTempState() {
        if (layoutChanged) {
            themeId = tempThemeId
            type = tempType
            spacing = tempSpacing
        }
        layoutChanged = false
    }


    /*** DATA CLASSES ***/
    private class LoadCounter {
        var loaded = 0
    }

    /**
     * Writes its bitmap into its own slot and bumps the shared count. Only the callback that
     * brings the count to total fills the view. Cycling uses total, so 3 loaded photos in a
     * 5-piece layout add bitmaps 0, 1, 2, 0, 1.
     */
    private class PieceBitmapTarget(private val pieces: Array<Bitmap?>, private val index: Int,
        private val counter: LoadCounter, private val total: Int, private val activity: PuzzleEditActivity)
        : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            pieces[index] = resource
            counter.loaded++
            if (counter.loaded == total) {
                activity.puzzleView?.let { view ->
                    val needed = activity.puzzleLayout?.pieceCount() ?: 0
                    if ((activity.photoPaths?.size ?: 0) < needed) {
                        repeat(needed) { i ->
                            // Cycle through the loaded bitmaps
                            val bitmapIndex = i % total
                            view.addPiece(pieces[bitmapIndex])
                        }
                        view.setBackgroundResource(R.color.puzzle_view_bg)
                    } else {
                        view.addPieces(pieces.asList())
                        view.setBackgroundResource(R.color.puzzle_view_bg)
                    }
                    view.setSelected(0)
                }
                // Stored after the view is filled and before the sync message, so syncBitmapList
                // copies the complete array.
                activity.setPieceBitmaps(pieces)

                // For version 2, open the layout panel once all photos are loaded
                if ("v2" == activity.version) {
                    // A zero delay still queues the panel opening behind the current message
                    // instead of running it inline.
                    activity.layoutRecycler?.postDelayed({ activity.showLayoutPanel() }, 0)
                }

                // Use unified handler approach to synchronize bitmap list
                activity.handler?.sendEmptyMessage(MainHandler.SYNC_BITMAP_LIST)
            }
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            // A photo that cannot be decoded gets a one-pixel blank piece, so the load still completes.
            onResourceReady(Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565), null)
        }
    }
}
