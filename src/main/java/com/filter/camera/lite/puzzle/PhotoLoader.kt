/*
 * Two MediaStore image queries, both newest first, feed the collage picker: one builds the folder
 * list, the other the photos of a chosen folder id.
 */
package com.filter.camera.lite.puzzle

import android.content.Context
import android.provider.MediaStore
import com.shuizhuxjandroid.cameraaccts.R

/** Reads the device's photos from MediaStore: the folders, and the photos of one folder, newest first. */
object PhotoLoader {
    @JvmStatic
    fun loadPhotos(context: Context): List<PhotoItem> {
        val groups = ArrayList<PhotoItem>()
        // Rows come newest first, so keeping only a bucket's first row orders folders by their
        // latest photo.
        val seen = HashSet<Long>()
        context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME),
            null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")?.use { c ->
            while (c.moveToNext()) {
                if (seen.add(c.getLong(0))) groups.add(PhotoItem(c.getLong(0), c.getString(1) ?: ""))
            }
        }
        // The all-photos entry, id 0, is added only when some folder was found; a null cursor or
        // no rows gives an empty list.
        if (groups.isNotEmpty()) groups.add(0, PhotoItem(0L, context.getString(R.string.puzzle_all_photos)))
        return groups
    }

    @JvmStatic
    fun loadPhotos(context: Context, groupId: Long): MutableList<Any> {
        val photos = ArrayList<Any>()
        // Id 0 drops the filter so every image is listed, matching the all-photos entry.
        val selection = if (groupId == 0L) null else MediaStore.Images.Media.BUCKET_ID + "=?"
        val args = if (groupId == 0L) null else arrayOf(groupId.toString())
        context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.DATA), selection, args,
            MediaStore.Images.Media.DATE_MODIFIED + " DESC")?.use { c ->
            while (c.moveToNext()) photos.add(Photo(c.getString(0)))
        }
        return photos
    }
}
