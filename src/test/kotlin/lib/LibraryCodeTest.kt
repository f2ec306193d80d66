/*
 * Calls helper code directly, as any caller would: JSON parsing and copying extensions, Kotlin and
 * Java class mapping, selectors over character sequences, a map-backed set with its key and value
 * views, an entry-set base class, and coroutine internals. Lambda and Entries fill in the abstract
 * members their bases require with as little behaviour as possible, so the inherited code decides
 * each result. The tests share no state except two fields. The coroutine test must run parkHere
 * first, because parkHere fills parked and parkedLine before the test reads them.
 */
package lib

import app.entries.EntrySetBase
import app.entries.MapBackedSet
import app.entries.MapBuilder
import app.entries.MapKeySet
import app.entries.MapValues
import classmapping.java
import classmapping.javaObjectType
import classmapping.kotlin
import json.copy
import json.copyFrom
import json.toJSONArray
import json.toJSONObject
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.AbstractLambda
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.getStackTraceElement
import kotlin.coroutines.startCoroutine
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** The first commit's library code that nothing in the app calls, called as a caller would. */
class LibraryCodeTest {
    /**
     * resumeWith ignores every result and invoke returns its argument unchanged, so the strings
     * checked later come only from the inherited rendering.
     */
    private class Lambda(completion: Continuation<Any?>?) : AbstractLambda(1, completion), (Any?) -> Any? {
        override val context: CoroutineContext get() = EmptyCoroutineContext
        override fun resumeWith(result: Result<Any?>) {}
        override fun invoke(p: Any?): Any? = p
    }

    /**
     * Every member delegates to the wrapped set, so the entry hooks match by the entries' own
     * equals.
     */
    private class Entries(val items: MutableSet<Map.Entry<*, *>>) : EntrySetBase() {
        override val size get() = items.size
        override fun iterator() = items.iterator()
        override fun add(element: Map.Entry<*, *>) = items.add(element)
        override fun containsEntry(element: Map.Entry<*, *>) = items.contains(element)
        override fun removeEntry(element: Map.Entry<*, *>) = items.remove(element)
    }

    @Test
    fun libraryCodeWorksForACaller() {
        // copyFrom returns the object it was called on, which lets it chain after copy.
        val obj = """{"a":1}""".toJSONObject()!!.copy().copyFrom(JSONObject("""{"b":2}"""))
        assertEquals("""{"a":1,"b":2}""", obj.toString())
        assertEquals(3, "[1,2,3]".toJSONArray()!!.length())
        assertEquals(Integer::class.javaObjectType, Int::class.javaObjectType)
        assertEquals(String::class, String::class.java.kotlin)
        assertEquals('c', "abc".max())
        assertEquals(setOf('a', 'b'), "ba".toSortedSet())
        val set = MapBackedSet<String>().apply { add("x"); add("y") }
        assertEquals(listOf("x", "y"), set.build().toList())
        val entry = java.util.AbstractMap.SimpleEntry("k", 1)
        assertTrue(Entries(mutableSetOf(entry)).contains(entry))
        assertTrue(Lambda(null).toString().startsWith("Function1"))
    }

    @Test
    fun copyIsShallowAndCopyFromOverwritesSameNamedKeys() {
        val src = JSONObject("""{"a":1,"n":{"x":1}}""")
        val copy = src.copy()
        // The source keeps a at 1 after the copy changes it. The nested object under n is the same
        // instance in both, so the copy is one level deep.
        copy.put("a", 9)
        assertEquals(1, src.getInt("a"))
        assertSame(src.get("n"), copy.get("n"))

        val target = JSONObject("""{"a":1,"keep":true}""")
        // copyFrom replaces a (1 to 2), adds b, leaves keep alone and returns the receiver itself.
        assertSame(target, target.copyFrom(JSONObject("""{"a":2,"b":3}""")))
        assertEquals(2, target.getInt("a"))
        assertEquals(3, target.getInt("b"))
        assertTrue(target.getBoolean("keep"))
        // A null source changes nothing, so three keys remain: a, keep and b.
        assertSame(target, target.copyFrom(null))
        assertEquals(3, target.length())

        // The parsers give null instead of throwing, both on broken text and when the text holds
        // the other kind of JSON value.
        assertNull("{oops".toJSONObject())
        assertNull("[1,2]".toJSONObject())
        assertNull("{}".toJSONArray())
    }

    @Test
    fun javaObjectTypeBoxesPrimitivesAndKeepsOtherClasses() {
        // Void.TYPE.kotlin brings the primitive void class into the list, so each of the nine
        // primitives is checked against its java.lang wrapper.
        val boxed = listOf(Boolean::class, Char::class, Byte::class, Short::class, Int::class, Float::class,
            Long::class, Double::class, Void.TYPE.kotlin).map { it.javaObjectType.name }
        assertEquals(listOf("java.lang.Boolean", "java.lang.Character", "java.lang.Byte", "java.lang.Short",
            "java.lang.Integer", "java.lang.Float", "java.lang.Long", "java.lang.Double", "java.lang.Void"), boxed)
        // The plain java property keeps the primitive; only javaObjectType boxes it.
        assertEquals("int", Int::class.java.name)
        assertSame(String::class.java, String::class.javaObjectType)
        assertSame(Integer::class.java, Integer::class.java.kotlin.javaObjectType)
    }

    @Test
    fun charSequenceSelectorsKeepTheFirstOfEqualValuesAndGiveNullWhenEmpty() {
        // "aBbA" lowercases to a, b, b, a. The greatest key b first occurs at 'B', and the least
        // key a first occurs at 'a'. In "bAaB" the first least key is at 'A', so ties keep the
        // earliest char.
        val lower: (Char) -> Char = { it.lowercaseChar() }
        assertEquals('B', "aBbA".maxBy(lower))
        assertEquals('a', "aBbA".minBy(lower))
        assertEquals('B', "aBbA".maxWith(compareBy(lower)))
        assertEquals('A', "bAaB".minWith(compareBy(lower)))
        // With a single char the selector is expected never to run, so calls stays 0.
        var calls = 0
        assertEquals('q', "q".maxBy { calls++; it })
        assertEquals('q', "q".minBy { calls++; it })
        assertEquals(0, calls)
        assertNull("".max())
        assertNull("".min())
        assertNull("".maxBy(lower))
        assertNull("".minBy(lower))
        // Duplicates collapse and the order is natural: "cbca" gives a, b, c.
        assertEquals(listOf('a', 'b', 'c'), "cbca".toSortedSet().toList())
    }

    @Test
    fun buildFreezesTheSetAndReturnsTheSharedEmptySetWhenEmpty() {
        // An empty build gives the shared EMPTY instance, not the builder itself.
        assertSame(MapBackedSet.EMPTY, MapBackedSet<String>().build())
        val set = MapBackedSet<String>(4)
        assertTrue(set.add("a"))
        assertFalse(set.add("a"))
        assertTrue(set.add("b") && set.remove("a"))
        assertFalse(set.remove("zz"))
        // A non-empty set builds to itself. After that every mutator throws, even with an empty
        // argument or through an iterator, and the content stays b.
        assertSame(set, set.build())
        assertThrows(UnsupportedOperationException::class.java) { set.add("c") }
        assertThrows(UnsupportedOperationException::class.java) { set.addAll(emptyList()) }
        assertThrows(UnsupportedOperationException::class.java) { set.removeAll(emptyList()) }
        assertThrows(UnsupportedOperationException::class.java) { set.iterator().apply { next() }.remove() }
        assertEquals(listOf("b"), set.toList())
    }

    @Test
    fun keyAndValueViewsChangeTheMapAndRejectAdding() {
        val map = MapBuilder<String, Any?>()
        // The set stores its elements as keys of map, so keys and values view the same entries.
        val backing = MapBackedSet(map).apply { addAll(listOf("a", "b", "c")) }
        val keys = MapKeySet(map)
        val values = MapValues(map)
        assertThrows(UnsupportedOperationException::class.java) { keys.add("d") }
        assertThrows(UnsupportedOperationException::class.java) { values.add(1) }
        assertTrue(keys.remove("a"))
        assertFalse(keys.remove("a"))
        assertEquals(listOf("b", "c"), backing.toList())
        // The test expects each value the set wrote to be null. Removing null drops one entry, b,
        // and leaves c.
        assertTrue(null in values)
        assertTrue(values.remove(null))
        assertEquals(listOf("c"), keys.toList())
        keys.clear()
        assertTrue(backing.isEmpty() && values.isEmpty())
        // Once the map is read-only, the views throw even on changes that would do nothing.
        map.setReadOnly()
        assertThrows(UnsupportedOperationException::class.java) { keys.removeAll(listOf("nothing")) }
        assertThrows(UnsupportedOperationException::class.java) { values.retainAll(emptyList()) }
    }

    @Test
    fun entrySetContainsAndRemoveGoThroughTheEntryMethods() {
        val entry = java.util.AbstractMap.SimpleEntry("k", 1)
        // The cast lets contains and remove take a String, which the entry-typed set rejects at
        // compile time.
        val set: MutableSet<Any?> = @Suppress("UNCHECKED_CAST") (Entries(mutableSetOf(entry)) as MutableSet<Any?>)
        assertFalse(set.contains("k"))
        assertFalse(set.remove("k"))
        assertTrue(set.contains(java.util.AbstractMap.SimpleEntry("k", 1)))
        assertTrue(set.remove(entry))
        assertTrue(set.isEmpty())
    }

    @Test
    fun lambdaRendersAsALambdaOnlyWithoutCompletion() {
        assertEquals("Function1<java.lang.Object, java.lang.Object>", Lambda(null).toString())
        val completion = Lambda(null)
        assertEquals("Continuation at ${Lambda::class.java.name}", Lambda(completion).toString())
    }

    private var parked: Continuation<Unit>? = null
    private var parkedLine = 0

    private suspend fun parkHere(): Int {
        // stackTrace[0] is the frame that created the Throwable, which is this line, so adding 1
        // gives the line of the suspension call below.
        parkedLine = Throwable().stackTrace[0].lineNumber + 1
        // Returning COROUTINE_SUSPENDED stops the coroutine here without resuming it, and parked
        // holds parkHere's own continuation.
        suspendCoroutineUninterceptedOrReturn<Unit> { parked = it; COROUTINE_SUSPENDED }
        return parkedLine
    }

    @Test
    fun stackTraceElementOfASuspendedCallHasItsLineAndNoModuleOnTheClassPath() {
        // EmptyCoroutineContext has no dispatcher, so startCoroutine runs the block on this thread
        // up to the suspension, and parked is set by the time it returns.
        suspend { parkHere() }.startCoroutine(Continuation(EmptyCoroutineContext) {})
        val element = getStackTraceElement(parked as BaseContinuationImpl)!!
        assertEquals(StackTraceElement(LibraryCodeTest::class.java.name, "parkHere", "LibraryCodeTest.kt", parkedLine), element)

        // Not started yet: label 0 reads as -1, an unknown line.
        val fresh = suspend { parkHere() }.createCoroutineUnintercepted(Continuation(EmptyCoroutineContext) {})
        // createCoroutineUnintercepted builds the continuation without running it, so parkHere is
        // never entered.
        assertEquals(-1, getStackTraceElement(fresh as BaseContinuationImpl)!!.lineNumber)
    }
}
