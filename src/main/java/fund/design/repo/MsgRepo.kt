/*
 * Fetches one page of messages over the network and hands it to callers as an ELive list.
 */
package fund.design.repo

import eth.ELive
import eth.toLive
import fund.MessageApi
import fund.NET
import fund.model.ListMsg
import fund.model.Msg
import io.reactivex.functions.Function
import vector.listConfig

class MsgRepo {

    /**
     * limit falls back to the configured page size when callers pass only page.
     */
    fun listMessages(page: Int, limit: Int = listConfig.pageSize): ELive<List<Msg>> {
        // A new MessageApi service is created on every call before its response is mapped and
        // converted.
        return NET.create(MessageApi::class).listMessages(page, limit).map(MsgListExtractor).toLive()
    }

    // Falls back to an empty list when the response carries no messages
    private object MsgListExtractor : Function<ListMsg, List<Msg>> {
        override fun apply(it: ListMsg): List<Msg> {
            return it.list ?: ArrayList()
        }
    }
}
