/*
 * Feeds a tabbed photo grid with one tab per photo group and, inside each tab, a list that mixes
 * photos with native ad entries. A group's list is loaded on a background executor only when the
 * grid asks for that group, then stored in itemsByPage and announced on the UI thread. The child
 * view type is 0 for a photo and 1 for an ad, and that type picks the view holder. Clicking a
 * photo toggles its selection against one counter shared by all groups, capped by maxSelect and
 * reported through EditListener. setItems must be called before loadGroup, which reads items with
 * a non-null assertion.
 */
package com.filter.camera.lite.puzzle

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import bolts.Task

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

import com.filter.camera.lite.AppContext
import com.filter.camera.lite.ad.listener.OnDeleteClickListener
import com.filter.camera.lite.ad.model.NativeAdItem
import app.sdk.config.thread.ExecutorHolder

import disdsfih.sihui.fiis.usuuf.ifu_2

import quasanix.AdCardView
import quasanix.TabbedGridView

class PhotoAdapter : TabbedGridView.Adapter() {

    private var items: List<PhotoItem>? = null

    /**
     * Counts selections across all groups: onChildClick raises and lowers it, and deselectPhoto
     * lowers it.
     */
    private var selectedCount = 0
    /**
     * Starts at 0, so until setMaxSelect is called every selection attempt hits the limit (0 >= 0)
     * and fires onMaxSelectReached.
     */
    private var maxSelect = 0

    private var editListener: PhotoAdapter.EditListener? = null
    /**
     * Called with the group, the adapter position of an ad entry, and the position stored on that
     * ad item, when its card reports a delete.
     */
    private var selectCallback: ((Int, Int, Int) -> Unit)? = null

    // Loaded photos and native ads of each group, keyed by the group index
    private val itemsByPage = HashMap<String, List<Any>>()

    companion object {
        private const val DEBUG = false
    }

    fun setSelectCallback(callback: ((Int, Int, Int) -> Unit)?) {
        this.selectCallback = callback
    }

    fun getSelectCallback(): ((Int, Int, Int) -> Unit)? {
        return this.selectCallback
    }

    class NativeAdViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * This is the ad item's own position from NativeAdItem, not the adapter position; bindAd
         * and the delete listener both use it.
         */
        private var adCardView: AdCardView? = null
        private var deleteCallback: ((Int) -> Unit)? = null
        private var position: Int = 0

        fun setDeleteCallback(callback: ((Int) -> Unit)?) {
            this.deleteCallback = callback
        }

        fun getDeleteCallback(): ((Int) -> Unit)? {
            return this.deleteCallback
        }

        fun setPosition(position: Int) {
            this.position = position
        }

        init {
            adCardView = itemView.findViewById<AdCardView>(com.filter.camera.lite.store.R.id.fad_view)
            // Registered once per holder; it looks up the delete callback at click time, so each
            // rebind can swap the callback without registering again. The index passed to
            // onDeleteClick is ignored in favour of the stored position.
            adCardView!!.setOnClickDeleteListener(object :
                OnDeleteClickListener {
                override fun onDeleteClick(i: Int) {
                    getDeleteCallback()?.invoke(position)
                }
            })
        }

        /**
         * Uses the stored position, so setPosition has to run first, as onBindChildViewHolder
         * does.
         */
        fun bindAd(nativeAd: ifu_2) {
            adCardView!!.bind(nativeAd, position)
        }
    }

    class PhotoViewHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById<View>(R.id.img_item_icon) as ImageView
        val shadowView: View = view.findViewById(R.id.view_shadow)
        val selectFlag: View = view.findViewById<View>(R.id.view_select_flag)

        fun setSelectedVisible(visible: Boolean) {
            if (visible) {
                selectFlag.visibility = View.VISIBLE
                shadowView.visibility = View.VISIBLE
            } else {
                selectFlag.visibility = View.GONE
                shadowView.visibility = View.GONE
            }

        }
    }

    interface EditListener {
        fun onPhotoSelected(photo: Photo, position: Int)

        fun onPhotoDeselected(photo: Photo, position: Int)

        fun onMaxSelectReached()
    }

    fun setItems(items: List<PhotoItem>?) {
        this.items = items
    }

    /**
     * Runs only when the group is loaded and position is below its size, so it cannot append: with
     * 10 entries, position 10 does nothing. Pass notify = false to add several ads and refresh
     * once.
     */
    fun insertAd(group: Int, position: Int, nativeAd: NativeAdItem, notify: Boolean) {
        if (itemsByPage[group.toString()]?.isNotEmpty() == true && itemsByPage[group.toString()]!!.size > position) {
            (itemsByPage[group.toString()] as MutableList<Any>).add(position, nativeAd)
            if (notify) {
                notifyGroupChanged(group, false)
            }
        }
    }

    /**
     * Same bounds rule as insertAd, but it always refreshes the group.
     */
    fun replaceAd(group: Int, position: Int, nativeAd: NativeAdItem) {
        if (itemsByPage[group.toString()]?.isNotEmpty() == true && itemsByPage[group.toString()]!!.size > position) {
            (itemsByPage[group.toString()] as MutableList<Any>).removeAt(position)
            (itemsByPage[group.toString()] as MutableList<Any>).add(position, nativeAd)
            notifyGroupChanged(group, false)
        }
    }

    override fun getGroupCount(): Int = items?.size ?: 0

    /**
     * A group that has not loaded yet, or loaded empty, reports 0 children.
     */
    override fun getChildCount(group: Int): Int = itemsByPage[group.toString()]?.size ?: 0

    override fun createTabView(parent: ViewGroup, i: Int): View {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_tab_item_layout, parent, false)
        val tvTabItemTitle = view.findViewById<TextView>(R.id.tv_tab_item_title)
        tvTabItemTitle.visibility = View.VISIBLE
        val tvMissionItemTitle = view.findViewById<TextView>(R.id.tv_tab_mission_item_title)
        tvMissionItemTitle.visibility = View.GONE
        // Shows an empty title when there are no groups. The title TextView is returned, not the
        // inflated root.
        tvTabItemTitle.text = if (getGroupCount() == 0) "" else items!![i].name
        return tvTabItemTitle
    }

    override fun loadGroup(group: Int) {
        if(DEBUG) {
            Log.d("PhotoAdapter", "getData child " + group + " +" + items!![group].name)
        }
        // The continuation runs on the UI thread, so itemsByPage and the group state are only
        // changed there. On a failure the group goes to ERROR. On an empty result it goes to
        // EMPTY_NO_TRY and nothing is stored, so the child count stays 0.
        Task.call({ PhotoLoader.loadPhotos(AppContext.getContext(), items!![group].id) }, ExecutorHolder.getExecutor())
            .continueWith({
                if (it.isFaulted) {
                    setGroupState(group, TabbedGridView.LoadState.ERROR)
                } else {
                    val result = it.result
                    if (result.isEmpty()) {
                        setGroupState(group, TabbedGridView.LoadState.EMPTY_NO_TRY)
                    } else {
                        itemsByPage[group.toString()] = result
                        notifyGroupChanged(group, true)
                    }
                }
            }, Task.UI_THREAD_EXECUTOR)
    }

    override fun onChildClick(group: Int, position: Int) {
        if (itemsByPage[group.toString()]?.isNotEmpty() == true && itemsByPage[group.toString()]!!.size > position) {
            // Only photos (state 0) react to clicks; ad entries and out-of-range positions are
            // ignored.
            val selectState = getSelectState(group, position)
            if (selectState == 0) {
                val photo = itemsByPage[group.toString()]?.get(position) as Photo
                // Records the owning group so deselectPhoto can later refresh the right tab.
                photo.groupIndex = group
                if (photo.isSelected) {
                    selectedCount--
                    editListener?.onPhotoDeselected(photo, position)
                    photo.isSelected = false
                    notifyGroupChanged(group, false)
                } else if (selectedCount >= maxSelect) {
                    editListener?.onMaxSelectReached()
                } else {
                    selectedCount++
                    editListener?.onPhotoSelected(photo, position)
                    photo.isSelected = true
                    notifyGroupChanged(group, false)
                }
            }
        }
    }

    fun setEditListener(editDisplayListener: PhotoAdapter.EditListener) {
        editListener = editDisplayListener
    }

    fun setMaxSelect(count: Int) {
        maxSelect = count
    }

    /**
     * Lowers the counter without checking the photo's flag, so call it only for a photo that is
     * currently selected.
     */
    fun deselectPhoto(photo: Photo) {
        selectedCount--
        photo.isSelected = false
        notifyGroupChanged(photo.groupIndex, false)
    }

    // 1 for a native ad, 0 for a photo, -1 when there is no item at that position
    fun getSelectState(group: Int, position: Int): Int {
        if (itemsByPage[group.toString()]?.isNotEmpty() == true && itemsByPage[group.toString()]!!.size > position) {
            return if (itemsByPage[group.toString()]!![position] is NativeAdItem) 1 else 0
        }
        return -1
    }

    /**
     * An out-of-range position gives -1, which onCreateChildViewHolder treats like a photo.
     */
    override fun getChildViewType(group: Int, position: Int): Int = getSelectState(group, position)

    /**
     * Removes the single entry at position; count is passed only to the grid's removal notice.
     */
    fun removeAndRefresh(group: Int, position: Int, count: Int) {
        if (itemsByPage[group.toString()]?.isNotEmpty() == true && itemsByPage[group.toString()]!!.size > position) {
            (itemsByPage[group.toString()] as MutableList<Any>).removeAt(position)
            notifyChildRemoved(group, position, count)
        }
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_pazzle_native_ad, parent, false)
            return NativeAdViewHolder(view)
        } else {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_resource_item_layout, parent, false)
            return PhotoViewHolder(itemView)
        }
    }

    override fun onBindChildViewHolder(group: Int, position: Int, holder: RecyclerView.ViewHolder) {
        if (holder is PhotoAdapter.PhotoViewHolder) {
            // Holders are recycled, so the image and the selection overlay are set again on every
            // bind.
            val photo = itemsByPage[group.toString()]?.get(position) as Photo
            val builder: RequestBuilder<Drawable> = Glide.with(holder.itemView.context)
                .load(photo.path)
                .placeholder(R.drawable.a_logo_app_placeholder_icon)
                .centerCrop()
                .dontAnimate()
            builder.into(holder.image)
            holder.setSelectedVisible(photo.isSelected)
        }
        if (holder is NativeAdViewHolder) {
            val obj = itemsByPage[group.toString()]?.get(position)

            if (obj is NativeAdItem) {
                // The ad holder needs its position before bindAd.
                holder.setPosition(obj.position)
                holder.bindAd(obj.nativeAd)
            }

            // Captures group and position at bind time; `it` is the ad item's stored position,
            // passed on as the third argument.
            holder.setDeleteCallback {
                getSelectCallback()?.invoke(group, position, it)
            }
        }
    }
}
