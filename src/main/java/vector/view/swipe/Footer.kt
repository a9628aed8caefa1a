/*
 * A footer's content state and its visibility are separate: show and hide change visibility, and
 * updateState changes the content.
 */
package vector.view.swipe

/**
 * The state the swipe listener gets.
 */
enum class SwipeState {
    REFRESHING
}

/**
 * A load-more footer.
 */
interface Footer {
    enum class FooterViewState {
        LOADING, ERROR, IDLE
    }

    val state: FooterViewState

    fun show()

    fun hide()

    fun updateState(state: FooterViewState)
}
