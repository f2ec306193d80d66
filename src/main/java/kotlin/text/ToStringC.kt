/*
 * Singleton function object that maps any CharSequence to its toString() result.
 */
package kotlin.text

private object ToStringC : (CharSequence) -> String {
    override fun invoke(it: CharSequence): String = it.toString()
}
