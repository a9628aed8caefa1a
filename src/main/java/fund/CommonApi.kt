/*
 * Declares the shared image upload call, pairing a type query with an image field and emitting a
 * nullable string reply.
 */
package fund

import eth.annotation.network.Field
import eth.annotation.network.Query
import eth.annotation.network.method.Upload
import io.reactivex.Observable

interface CommonApi {
    /**
     * 通用上传图片
     */
    @Upload("v4/upload/uploadImg")
    fun upload(@Query(name = "type") type: String, @Field(name = "image") image: String)
            : Observable<String?>
}
