/*
 * Holds player profile settings that Gson serializes through @Expose; clone makes an independent
 * copy and toMojang builds an authlib profile for a given uuid.
 */
package me.geek.cos.nms.other

import com.google.gson.annotations.Expose
import com.mojang.authlib.properties.Property
import com.mojang.authlib.GameProfile as MojangGameProfile

import java.util.UUID

class GameProfile {

    @Expose
    var name: String = "GeekCosmetics"
        set(value) {
            // Longer names are cut to their first 16 characters, so a 20-character name keeps
            // indexes 0 to 15.
            field = if (value.length > 16) value.substring(0, 16) else value
        }

    @Expose
    var ping: Int = 60

    @Expose
    var texture: Array<String> = arrayOf("")

    @Expose
    var textureName: String = ""

    @Expose
    var spectator: Boolean = false

    @Expose
    var listed: Boolean = true

    fun clone(): GameProfile {
        val gameProfile = GameProfile()
        gameProfile.name = name
        gameProfile.ping = ping
        // The array is cloned so the copy and the original don't share texture entries.
        gameProfile.texture = texture.clone()
        gameProfile.textureName = textureName
        gameProfile.spectator = spectator
        gameProfile.listed = listed
        return gameProfile
    }

    fun toMojang(uuid: UUID): MojangGameProfile =
        MojangGameProfile(uuid, name).also {
            // Texture is read as a value and signature pair; any other size, including the default
            // one-element array, adds no property.
            if (this.texture.size == 2)
                it.properties.put("textures", Property("textures", this.texture[0], this.texture[1]))
        }
}
