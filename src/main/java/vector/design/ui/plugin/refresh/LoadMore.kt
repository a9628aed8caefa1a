/*
 * Holds load-more outcomes and the callback that receives the previous outcome.
 */
package vector.design.ui.plugin.refresh

interface LoadMore {

    enum class State {
        CONTINUE, ERROR, END
    }

    interface Listener {
        fun onLoadMore(lastState: State)
    }
}
