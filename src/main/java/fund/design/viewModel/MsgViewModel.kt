/*
 * Pages Msg items from MsgRepo into the list. refresh resets to page 0 and replaces the items,
 * loadPage appends later pages, and a tap opens the message url.
 */
package fund.design.viewModel

import android.view.View
import eth.ELive
import fund.design.repo.MsgRepo
import fund.design.ui.adapter.MsgAdapter
import fund.ext.toWebWithoutLogin
import fund.model.Msg
import vector.design.viewModel.ListViewModelEx

class MsgViewModel : ListViewModelEx<Msg, MsgAdapter>() {

    private var currPage: Int = 0

    private val repo = MsgRepo()

    fun refresh(): ELive<List<Msg>> {
        currPage = 0
        return repo.listMessages(currPage).observe { data ->
            removeAll()
            addAll(data.toMutableList())
            invalidate()
        }
    }

    fun loadPage(retry: Boolean = false): ELive<List<Msg>> {
        // Without retry, currPage is pre-incremented, so after a refresh (page 0) the first
        // loadPage asks for page 1. A retry repeats the last requested page.
        currPage = if (retry) currPage else ++currPage
        return repo.listMessages(currPage).observe { data ->
            addAll(data.toMutableList())
            invalidate()
        }
    }

    fun resetData() {
        removeAll()
        invalidate()
    }

    override fun onItemClick(v: View?, position: Int) {
        val msg = getItem(position)
        val detailUrl = msg?.url
        // Because there is no null check, a position with no item still reaches toWebWithoutLogin,
        // with a null url.
        detailUrl.toWebWithoutLogin()
    }
}
