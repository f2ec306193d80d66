/*
 * Mutable set that keeps its elements as the keys of a MapBuilder and forwards size, lookup, add,
 * remove, clear and iteration to it. build marks the map read-only. It then returns this set, or
 * the shared EMPTY set when nothing was added.
 */
package app.entries

import java.io.Serializable

@PublishedApi
internal class MapBackedSet<E>(@PublishedApi internal val map: MapBuilder<E, *>) : AbstractMutableSet<E>(), Serializable {
    companion object {
        val EMPTY = MapBackedSet<Nothing>(MapBuilder.empty())
    }

    constructor() : this(MapBuilder<E, Any?>())

    constructor(initialCapacity: Int) : this(MapBuilder<E, Any?>(initialCapacity))

    public override val size: Int
        get() = map.size

    public override fun isEmpty(): Boolean = map.isEmpty()

    public override fun contains(element: E): Boolean = map.containsKey(element)

    public override fun add(element: E): Boolean = map.addKey(element) >= 0

    public override fun addAll(elements: Collection<E>): Boolean {
        // The mutability check comes first because the inherited addAll only calls add for each
        // element, so an empty argument would otherwise succeed on a read-only set; removeAll and
        // retainAll repeat the same guard.
        map.checkIsMutable()
        return super.addAll(elements)
    }

    public override fun clear() {
        map.clear()
    }

    public override fun remove(element: E): Boolean = map.removeKey(element) >= 0

    public override fun removeAll(elements: Collection<E>): Boolean {
        map.checkIsMutable()
        return super.removeAll(elements)
    }

    public override fun retainAll(elements: Collection<E>): Boolean {
        map.checkIsMutable()
        return super.retainAll(elements)
    }

    public override fun iterator(): MutableIterator<E> {
        return map.keysIterator()
    }

    public fun build(): Set<E> {
        map.setReadOnly()
        return if (size > 0) this else EMPTY
    }
}
