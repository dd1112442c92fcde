/*
 * One cell per bitmap of the given list; remove taps go to the listener, and since the adapter
 * never edits the list, the listener's owner must remove the bitmap and notify.
 */
package com.filter.camera.lite.puzzle.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.shuizhuxjandroid.cameraaccts.R

/** The strip of picked photos; each one's remove button reports its position. */
class SelectedPictureAdapter(private val context: Context, private val bitmaps: List<Bitmap>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var onRemove: ((Int) -> Unit)? = null

    fun setOnRemoveListener(listener: (Int) -> Unit) {
        onRemove = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_selected_picture, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<ImageView>(R.id.iv_selected_picture).setImageBitmap(bitmaps[position])
        holder.itemView.findViewById<View>(R.id.iv_remove_picture).setOnClickListener {
            // Read at tap time so it follows removals of earlier cells; it is -1 (NO_POSITION)
            // while the cell is leaving, and with no listener the tap does nothing.
            onRemove?.invoke(holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int = bitmaps.size
}
