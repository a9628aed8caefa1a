/*
 * Keeps an ordered, growable list of named values of type T for subclasses to build on, dropping
 * null values and null pairs on every add path; callers can filter it, sort it in place, iterate
 * or index into it, and merge in another instance's entries.
 */
package eth.internal.model

abstract class BasePairs<T> {
    private val pairs: MutableList<Pair<T>> = ArrayList()

    val isEmpty: Boolean
        get() = pairs.isEmpty()

    val size: Int
        get() = pairs.size

    fun add(name: String, value: T?) {
        if (value != null) {
            pairs.add(Pair(name, value))
        }
    }

    fun filter(block: (Pair<T>) -> Boolean): List<Pair<T>> {
        return pairs.filter(block)
    }

    fun sortWith(comparator: Comparator<Pair<T>>) {
        pairs.sortWith(comparator)
    }

    fun forEach(block: (Pair<T>) -> Unit) {
        pairs.forEach(block)
    }

    fun add(pair: Pair<T>?) {
        if (pair != null) {
            pairs.add(pair)
        }
    }

    fun add(pairs: BasePairs<T>?) {
        if (pairs != null) {
            // Appends the other instance's entries in their current order after any existing ones.
            this.pairs.addAll(pairs.pairs)
        }
    }

    operator fun plusAssign(pair: Pair<T>?) {
        add(pair)
    }

    operator fun get(index: Int): Pair<T> {
        return pairs[index]
    }

}
