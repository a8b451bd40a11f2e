// Stand-in for TabooLib (common): lifecycle stages, the Plugin base object, @Awake, @PlatformSide and runtime-dependency metadata.
package me.geek.cos.taboolib.common

enum class LifeCycle { LOAD, ENABLE, ACTIVE, DISABLE }
