package text.groups

/**
 * Returns a group with the specified name or `null` if no such group exists.
 *
 * @throws UnsupportedOperationException if the collection does not support named groups.
 */
@SinceKotlin("1.2")
public fun MatchGroupCollection.getNamedGroup(name: String): MatchGroup? {
    // A failed cast throws instead of returning null, so null only means the named group is
    // absent.
    val namedGroups = this as? MatchNamedGroupCollection
            ?: throw UnsupportedOperationException("Retrieving groups by name is not supported on this platform.")
    return namedGroups.get(name)
}
