// Stand-in for TabooLib (common.env): runtime dependency declarations; metadata only, the server class path provides the libraries.
package me.geek.cos.taboolib.common.env

enum class DependencyScope { RUNTIME, PROVIDED, COMPILE, TEST, SYSTEM, IMPORT }

@Retention(AnnotationRetention.RUNTIME)
annotation class RuntimeDependency(
    val value: String,
    val test: String = "",
    val repository: String = "",
    val transitive: Boolean = true,
    val ignoreOptional: Boolean = true,
    val ignoreException: Boolean = false,
    val scopes: Array<DependencyScope> = [DependencyScope.RUNTIME, DependencyScope.COMPILE],
    val relocate: Array<String> = []
)

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class RuntimeDependencies(vararg val value: RuntimeDependency)
