package kotlin.collections

/**
 * Base of the entry sets: a mutable set whose contains and remove its subclasses narrow.
 */
abstract class g_2<E> : AbstractMutableSet<E>()
