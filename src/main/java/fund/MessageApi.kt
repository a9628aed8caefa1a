/*
 * Declares the message endpoint as an interface returning RxJava streams.
 */
package fund

import eth.annotation.network.Query
import eth.annotation.network.method.Post
import fund.model.ListMsg
import io.reactivex.Observable

/**
 * 消息接口
 */
interface MessageApi {
    /**
     * Page number and page size are sent under the names page_num and page_limit, and the reply
     * becomes ListMsg.
     */
    @Post("v4/message/lists")
    fun listMessages(@Query(name = "page_num") page: Int,
                     @Query(name = "page_limit") limit: Int): Observable<ListMsg>



}
