// Stand-in for TabooLib's common.LifeCycle: the lifecycle stages.
package me.geek.cos.taboolib.common

enum class LifeCycle { LOAD, ENABLE, ACTIVE, DISABLE }
