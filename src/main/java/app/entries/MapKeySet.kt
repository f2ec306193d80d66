/*
 * Live view of a MapBuilder's keys: lookups, removals and clearing go straight to the map. Adding
 * throws, because a key alone carries no value.
 */
package app.entries

@PublishedApi
internal class MapKeySet<E>(private val map: MapBuilder<E, *>) : AbstractMutableSet<E>() {
    override val size: Int
        get() = map.size

    override fun isEmpty(): Boolean = map.isEmpty()

    override fun contains(element: E): Boolean = map.containsKey(element)

    override fun add(element: E): Boolean = throw UnsupportedOperationException()

    override fun addAll(elements: Collection<E>): Boolean = throw UnsupportedOperationException()

    override fun clear() = map.clear()

    override fun remove(element: E): Boolean = map.removeKey(element) >= 0

    override fun removeAll(elements: Collection<E>): Boolean {
        // Checked up front so that a read-only map rejects the call even when the inherited loop
        // would change nothing.
        map.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        map.checkIsMutable()
        return super.retainAll(elements)
    }

    override fun iterator(): MutableIterator<E> = map.keysIterator()
}
