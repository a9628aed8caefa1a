/*
 * Exposes a PhotosLive built from a MediaStore image projection of image id, file path, bucket id
 * and bucket display name.
 */
package fund.design.repo

import android.provider.MediaStore
import fund.model.PhotosLive

class AlbumRepo {
    val photosLive = PhotosLive(imageFields)

    private val imageFields: Array<String>
        get() {
            return arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
        }
}
