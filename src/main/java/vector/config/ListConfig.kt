/*
 * Paging options for a list, built with a block.
 */
package vector.config

import kotlin.reflect.KClass
import vector.Constants
import vector.view.swipe.footer.BaseFooter

class ListConfig private constructor() {
    /**
     * Items a page; a shorter page is the last one.
     */
    var pageSize: Int = Constants.LIST_LIMIT

    /**
     * The load-more footer, made through its constructor taking a Context; null for DefaultFooter.
     */
    var footerClass: KClass<out BaseFooter>? = null

    companion object {
        /**
         * The constructor is private, so this is the only way to get one, and fields the block
         * leaves alone keep their defaults. With pageSize 20, a page of 13 items is the last.
         */
        fun create(init: ListConfig.() -> Unit): ListConfig = ListConfig().apply(init)
    }
}
