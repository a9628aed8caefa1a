/*
 * List adapters and view holders. TextAdapter shows one text line per item, taken from the title
 * function each subclass supplies; AlbumAdapter loads each album's image from storage.
 */
package fund.design.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import fund.model.Album
import fund.model.Form
import fund.model.Msg
import fund.model.Test
import kyxd.fund.app.R
import vector.adapter.ListViewHolderEx
import vector.adapter.MultiAdapterEx
import vector.network.image.glide.GlideProvider

class TextHolder(v: View) : ListViewHolderEx(v) {
    /**
     * The view must exist in item_text, since R.layout.item_text is the layout used for every text
     * row.
     */
    val title: TextView = getView(R.id.item_tv_title)
}

class ImageHolder(v: View) : ListViewHolderEx(v) {
    val image: ImageView = getView(R.id.item_iv_album)
}

/**
 * A list of one line of text an item.
 */
abstract class TextAdapter<T> : MultiAdapterEx<T, TextHolder>() {
    override fun getLayoutId(itemType: Int) = R.layout.item_text

    override fun refreshView(position: Int, holder: TextHolder, itemType: Int) {
        // When the item is null, the title is set to null and the row shows no text.
        holder.title.text = getItem(position)?.let { title(it) }
    }

    /**
     * Returning null also leaves the row empty.
     */
    abstract fun title(item: T): String?
}

class FormAdapter : TextAdapter<Form>() {
    override fun title(item: Form) = item.title
}

class MsgAdapter : TextAdapter<Msg>() {
    override fun title(item: Msg) = item.title
}

class TestAdapter : TextAdapter<Test>() {
    override fun title(item: Test) = item.name
}

class AlbumAdapter : MultiAdapterEx<Album, ImageHolder>() {
    override fun getLayoutId(itemType: Int) = R.layout.item_album

    override fun refreshView(position: Int, holder: ImageHolder, itemType: Int) {
        // A new GlideProvider is made for every bind, and it loads the album's local file path
        // into the holder's image.
        GlideProvider().apply { init(holder.image) }.storage(getItem(position)?.path).load()
    }
}
