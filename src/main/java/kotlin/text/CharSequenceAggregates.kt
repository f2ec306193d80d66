@file:JvmName("CharSequenceAggregates")

package kotlin.text

import java.util.Comparator
import java.util.SortedSet
import java.util.TreeSet

/**
 * Returns the largest [Char] or `null` if there are no characters.
 */
public inline fun CharSequence.max(): Char? = maxOrNull()

/**
 * Returns the first character yielding the largest value of the given [selector] function
 * or `null` if there are no characters.
 */
public inline fun <R : Comparable<R>> CharSequence.maxBy(selector: (Char) -> R): Char? {
    if (isEmpty()) return null
    var maxElem = get(0)
    val lastIndex = lastIndex
    // A single character is returned without ever calling selector.
    if (lastIndex == 0) return maxElem
    var maxValue = selector(maxElem)
    for (i in 1..lastIndex) {
        val e = get(i)
        val v = selector(e)
        // Strict comparison keeps the earliest character when selector values tie.
        if (maxValue < v) {
            maxElem = e
            maxValue = v
        }
    }
    return maxElem
}

/**
 * Returns the first character having the largest value according to the provided [comparator]
 * or `null` if there are no characters.
 */
public inline fun CharSequence.maxWith(comparator: Comparator<Char>): Char? = maxWithOrNull(comparator)

/**
 * Returns the smallest character or `null` if there are no characters.
 */
public inline fun CharSequence.min(): Char? = minOrNull()

/**
 * Returns the first character yielding the smallest value of the given [selector] function
 * or `null` if there are no characters.
 */
public inline fun <R : Comparable<R>> CharSequence.minBy(selector: (Char) -> R): Char? {
    // Empty sequences give null before get(0) could throw.
    if (isEmpty()) return null
    var minElem = get(0)
    val lastIndex = lastIndex
    if (lastIndex == 0) return minElem
    var minValue = selector(minElem)
    for (i in 1..lastIndex) {
        val e = get(i)
        val v = selector(e)
        // Strict comparison keeps the earliest character among equal minimum values.
        if (minValue > v) {
            minElem = e
            minValue = v
        }
    }
    return minElem
}

/**
 * Returns the first character having the smallest value according to the provided [comparator]
 * or `null` if there are no characters.
 */
public inline fun CharSequence.minWith(comparator: Comparator<Char>): Char? = minWithOrNull(comparator)

/**
 * Returns a [SortedSet][java.util.SortedSet] of all characters in the char sequence.
 */
public fun CharSequence.toSortedSet(): SortedSet<Char> {
    // TreeSet drops repeated characters and orders by Char natural order, so "cbca" gives [a, b,
    // c].
    return toCollection(TreeSet())
}
