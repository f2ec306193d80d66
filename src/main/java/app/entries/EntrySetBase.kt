/*
 * A mutable entry set whose final contains and remove forward to containsEntry and removeEntry,
 * which subclasses must implement.
 */
package app.entries

abstract class EntrySetBase : AbstractMutableSet<Map.Entry<*, *>>() {
    final override fun contains(element: Map.Entry<*, *>): Boolean = containsEntry(element)

    final override fun remove(element: Map.Entry<*, *>): Boolean = removeEntry(element)

    abstract fun containsEntry(element: Map.Entry<*, *>): Boolean

    abstract fun removeEntry(element: Map.Entry<*, *>): Boolean
}
