/*
 * Live view of a MapBuilder's values: size, lookup and iteration read the map, and removals change
 * it. add and addAll throw, since a value cannot be inserted without a key.
 */
package app.entries

/**
 * [AbstractMutableCollection] implementation delegating its operations to the [MapBuilder].
 */
@PublishedApi
internal class MapValues<V>(private val map: MapBuilder<*, V>) : AbstractMutableCollection<V>() {
    override val size: Int
        get() = map.size

    override fun isEmpty(): Boolean = map.isEmpty()

    override fun contains(element: V): Boolean = map.containsValue(element)

    override fun add(element: V): Boolean = throw UnsupportedOperationException()

    override fun addAll(elements: Collection<V>): Boolean = throw UnsupportedOperationException()

    override fun clear() = map.clear()

    override fun remove(element: V): Boolean = map.removeValue(element)

    override fun removeAll(elements: Collection<V>): Boolean {
        // Checked first so that a read-only map fails even when the argument is empty and no
        // element would be touched.
        map.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<V>): Boolean {
        map.checkIsMutable()
        return super.retainAll(elements)
    }

    override fun iterator(): MutableIterator<V> = map.valuesIterator()
}
