/*
 * Contract for a named model that can play animations, move, be shown to, hidden from or refreshed
 * for players, and create its backing modeled entity from an id, UUID and location.
 */
package me.geek.cos.hook.model

import org.bukkit.Location
import org.bukkit.entity.Player
import java.util.UUID

interface ModelEngine {

    var modelEngineName: String

    fun playAnimation(animationName: String)

    fun moveModelEngine(location: Location)

    fun showModelEngine(viewer: Player): Boolean

    fun hideModelEngine(viewer: Player): Boolean

    fun refreshModelEngine(viewer: List<Player> = emptyList<Player>()): Boolean

    fun createModeledEntity(entityID: Int, uuid: UUID, location: Location)

}
