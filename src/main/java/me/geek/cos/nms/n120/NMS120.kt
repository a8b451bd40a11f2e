package me.geek.cos.nms.n120

import java.util.UUID

import me.geek.cos.nms.other.GameProfile

/**
 * Packets whose shape changed in 1.19.3/1.20 (player info, entity metadata).
 */
abstract class NMS120 {

    /** Numeric registry id of an NMS entity type. */
    abstract fun entityTypeGetId(entityType: Any): Int

    /**
     * Returns the add packet for this uuid's tab-list entry, built from the profile.
     */
    abstract fun createPlayerInfo(uuid: UUID, gameProfile: GameProfile): Any

    /**
     * Removes the entry that createPlayerInfo added for the same uuid.
     */
    abstract fun deletePlayerInfo(uuid: UUID): Any

    /** Each metadata entry is a DataWatcher.Item. */
    abstract fun createEntityMetadata(entityId: Int, vararg metadata: Any): Any
}
