/*
 * Resolves the Java module name of a continuation's class through reflection, so no Module API is
 * referenced directly. The three Method handles are looked up once and cached. When the lookup
 * fails, a shared sentinel is cached instead, and every later call returns null without retrying.
 */
package kotlin.coroutines.jvm.internal

import java.lang.reflect.Method

internal object ModuleNameResolver {
    private class ModuleMethods(
        val moduleGetter: Method?,
        val descriptorGetter: Method?,
        val nameGetter: Method?,
    )

    /**
     * Sentinel compared by identity in getModuleName, so a failed lookup is remembered and never
     * retried.
     */
    private val unavailable: ModuleMethods =
        ModuleMethods(moduleGetter = null, descriptorGetter = null, nameGetter = null)

    // `null` means uninitialized
    private var cachedModuleMethods: ModuleMethods? = null

    /**
     * Loads the classes through the continuation's class loader. Any exception, such as a runtime
     * without java.lang.Module, yields the sentinel. The result is cached either way.
     */
    private fun loadModuleMethods(continuation: BaseContinuationImpl): ModuleMethods {
        return (try {
            val getModuleMethod = Class::class.java.getDeclaredMethod("getModule")
            val cClass = continuation::class.java.classLoader.loadClass("java.lang.Module")
            val getDescriptorMethod = cClass.getDeclaredMethod("getDescriptor")
            val dClass = continuation::class.java.classLoader
                .loadClass("java.lang.module.ModuleDescriptor")
            val nameMethod = dClass.getDeclaredMethod("name")
            ModuleMethods(
                moduleGetter = getModuleMethod,
                descriptorGetter = getDescriptorMethod,
                nameGetter = nameMethod,
            )
        } catch (e: Exception) {
            unavailable
        }).also {
            cachedModuleMethods = it
        }
    }

    /** Use reflection to access `Module`, `ModuleDescriptor`, and `name()`. */
    fun getModuleName(continuation: BaseContinuationImpl): String? =
        (cachedModuleMethods ?: loadModuleMethods(continuation))
            .takeIf { it !== unavailable }
            ?.let {
                // Chains Class.getModule, Module.getDescriptor and ModuleDescriptor.name. A null
                // at any step, such as the null descriptor of an unnamed module, makes
                // getModuleName return null.
                val module = it.moduleGetter?.invoke(continuation::class.java) ?: return null
                val descriptor = it.descriptorGetter?.invoke(module) ?: return null
                it.nameGetter?.invoke(descriptor) as? String
            }
}
