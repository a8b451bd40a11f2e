// Stand-in for TabooLib (common.env): runtime dependency declarations; metadata only, the server class path provides the libraries.
package me.geek.cos.taboolib.common.env

enum class DependencyScope { RUNTIME, PROVIDED, COMPILE }

@Retention(AnnotationRetention.RUNTIME)
annotation class RuntimeDependency(
    val value: String,
    val test: String = "",
    val transitive: Boolean = true,
    val ignoreOptional: Boolean = true,
    val scopes: Array<DependencyScope> = [DependencyScope.RUNTIME, DependencyScope.COMPILE],
    val relocate: Array<String> = []
)

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class RuntimeDependencies(vararg val value: RuntimeDependency)
