/*
 * Builds a StackTraceElement for a suspended continuation from its DebugMetadata annotation,
 * giving class, method, source file and the line for its current label, with a module prefix when
 * a module name resolves.
 */
package kotlin.coroutines.jvm.internal

/**
 * Throws only if the metadata is newer than expected; equal or older passes. For example, expected
 * 1 and got 2 throws.
 */
private fun checkVersion(expected: Int, actual: Int) {
    if (actual > expected) {
        throw IllegalStateException(
            "Debug metadata version mismatch. Expected: " + expected + ", got " + actual + ". " +
                    "Please update the Kotlin standard library."
        )
    }
}

internal fun getDebugMetadata(impl: BaseContinuationImpl): DebugMetadata? =
    impl::class.java.getAnnotation(DebugMetadata::class.java)

// Returns -1 when the label field can't be read.
private fun getLabel(container: BaseContinuationImpl): Int =
    try {
        // Reads the private label field and subtracts one, so label 3 gives index 2. Label 0 or a
        // non-Int value also gives -1.
        val field = container.javaClass.getDeclaredField("label")
        field.isAccessible = true
        ((field.get(container) as? Int) ?: 0) - 1
    } catch (e: Exception) {
        -1
    }

internal fun getStackTraceElement(it: BaseContinuationImpl): StackTraceElement? {
    val debugInfo = getDebugMetadata(it) ?: return null
    checkVersion(1, debugInfo.version)
    val label = getLabel(it)
    // A negative label yields line -1 instead of indexing lineNumbers.
    val linePos = if (label < 0) -1 else debugInfo.lineNumbers[label]
    val moduleName = ModuleNameResolver.getModuleName(it)
    // With a module name, the class path becomes "module/className".
    val classPath = if (moduleName == null) {
        debugInfo.className
    } else {
        "$moduleName/${debugInfo.className}"
    }
    return StackTraceElement(
        classPath,
        debugInfo.methodName,
        debugInfo.sourceFile,
        linePos
    )
}
