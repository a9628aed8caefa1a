/*
 * Loads albums from AlbumRepo into the list and, when an album is tapped, publishes that album's
 * path through pathLive for observers.
 */
package fund.design.viewModel

import android.view.View
import eth.ELive
import fund.design.repo.AlbumRepo
import fund.design.ui.adapter.AlbumAdapter
import fund.model.Album
import live.Live
import vector.design.viewModel.ListViewModelEx

class AlbumViewModel : ListViewModelEx<Album, AlbumAdapter>() {

    private val repo = AlbumRepo()

    val pathLive = Live<String>()

    fun loadAlbums(): ELive<List<Album>> {
        // Each delivery of results is appended with addAll and the list is not cleared first, so
        // items already present stay.
        return repo.photosLive.observe { results ->
            addAll(results.toMutableList())
            invalidate()
        }
    }

    override fun onItemClick(v: View?, position: Int) {
        getItem(position)?.let { album ->
            pathLive.setValue(album.path)
        }
    }
}
