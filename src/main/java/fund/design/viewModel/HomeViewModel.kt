/*
 * Pages Form items from HomeRepo into the list. refresh restarts at page 0 and replaces the items,
 * loadPage appends later pages, and a tap opens the item's url via toWebWithoutLogin.
 */
package fund.design.viewModel

import android.view.View
import eth.ELive
import fund.design.repo.HomeRepo
import fund.design.ui.adapter.FormAdapter
import fund.ext.toWebWithoutLogin
import fund.model.Form
import vector.design.viewModel.ListViewModelEx

class HomeViewModel : ListViewModelEx<Form, FormAdapter>() {

    private var currPage: Int = 0

    private val repo = HomeRepo()

    fun refresh(): ELive<List<Form>> {
        currPage = 0
        return repo.query(currPage).observe { data ->
            removeAll()
            addAll(data.toMutableList())
            invalidate()
        }
    }

    fun loadPage(retry: Boolean = false): ELive<List<Form>> {
        // currPage advances before the query and is not rolled back if the query fails. With
        // retry=true the same page is queried again: if page 1 fails, loadPage(true) asks for page
        // 1 again.
        currPage = if (retry) currPage else ++currPage
        return repo.query(currPage).observe { results ->
            addAll(results.toMutableList())
            invalidate()
        }
    }

    override fun onItemClick(v: View?, position: Int) {
        getItem(position)?.run {
            url.toWebWithoutLogin()
        }
    }

    fun resetData() {
        removeAll()
        invalidate()
    }
}
