package util

import kotlin.random.Random

object RandomUtils {
    /** A random value from [from] up to, not including, [until]. */
    fun randomLong(from: Long, until: Long): Long = Random.nextLong(from, until)
}
