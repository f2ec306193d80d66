package app.entries

/**
 * The insertion-ordered map behind MapBackedSet, MapKeySet and MapValues. setReadOnly freezes it:
 * every change after that throws.
 */
internal class MapBuilder<K, V>(initialCapacity: Int) {
    constructor() : this(8)

    private val entries = LinkedHashMap<K, V?>(initialCapacity)
    private var readOnly = false

    val size: Int get() = entries.size

    fun isEmpty(): Boolean = entries.isEmpty()

    fun containsKey(key: K): Boolean = entries.containsKey(key)

    fun containsValue(value: V): Boolean = entries.containsValue(value)

    fun checkIsMutable() {
        if (readOnly) throw UnsupportedOperationException()
    }

    fun setReadOnly() {
        readOnly = true
    }

    fun clear() {
        checkIsMutable()
        entries.clear()
    }

    /** The new key's index, or -1 when the key was already there. */
    fun addKey(key: K): Int {
        checkIsMutable()
        if (entries.containsKey(key)) return -1
        entries[key] = null
        return entries.size - 1
    }

    /** The removed key's index, or -1 when it was not there. */
    fun removeKey(key: K): Int {
        checkIsMutable()
        val index = entries.keys.indexOf(key)
        if (index >= 0) entries.remove(key)
        return index
    }

    /** Removes the first entry holding the value. */
    fun removeValue(value: V): Boolean {
        checkIsMutable()
        val key = entries.entries.firstOrNull { it.value == value } ?: return false
        entries.remove(key.key)
        return true
    }

    fun keysIterator(): MutableIterator<K> = Guarded(entries.keys.iterator())

    @Suppress("UNCHECKED_CAST")
    fun valuesIterator(): MutableIterator<V> = Guarded(entries.values.iterator() as MutableIterator<V>)

    private inner class Guarded<T>(private val it: MutableIterator<T>) : MutableIterator<T> by it {
        override fun remove() {
            checkIsMutable()
            it.remove()
        }
    }

    companion object {
        private val EMPTY = MapBuilder<Nothing, Nothing>(0).also { it.readOnly = true }

        fun empty(): MapBuilder<Nothing, Nothing> = EMPTY
    }
}
