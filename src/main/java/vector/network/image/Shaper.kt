/*
 * Marker interface with no members, accepted by Provider.shaper.
 */
package vector.network.image

interface Shaper
