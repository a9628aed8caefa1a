/*
 * An ELive that queries MediaStore for the device's images, newest first, and gives them as Albums
 * when loaded.
 */
package fund.model

import android.provider.MediaStore
import eth.ELive
import io.reactivex.Observable
import vector.appContext

/**
 * The device's images, newest first, queried from MediaStore with the given columns (the path
 * among them) when loaded.
 */
class PhotosLive(fields: Array<String>) : ELive<List<Album>>(Observable.fromCallable<List<Album>> {
    val albums = ArrayList<Album>()
    /**
     * A null cursor gives an empty list, and use closes the cursor once the loop ends.
     */
    appContext.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fields, null, null,
            MediaStore.Images.Media.DATE_ADDED + " DESC")?.use { cursor ->
        val path = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        while (cursor.moveToNext()) albums.add(Album(cursor.getString(path)))
    }
    albums
})
