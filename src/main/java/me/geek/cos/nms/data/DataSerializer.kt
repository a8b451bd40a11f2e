package me.geek.cos.nms.data

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.BitSet
import java.util.EnumSet
import java.util.UUID

import com.mojang.authlib.properties.PropertyMap
import net.minecraft.network.PacketDataSerializer

/**
 * Writes a packet body in the game's wire format; toNMS() gives the server's PacketDataSerializer.
 */
class DataSerializer {

    private val bytes = ByteArrayOutputStream()
    private val out = DataOutputStream(bytes)

    fun writeBoolean(value: Boolean) = out.writeBoolean(value)

    /** 7-bit groups, low first; the high bit marks that more follow. */
    fun writeVarInt(value: Int) {
        var v = value
        // The loop runs while bits above the low seven remain. ushr shifts in zeros, so a negative
        // value ends after five bytes. Example: 300 is written as 0xAC, 0x02.
        while (v and 0x7F.inv() != 0) {
            out.writeByte((v and 0x7F) or 0x80)
            v = v ushr 7
        }
        out.writeByte(v)
    }

    fun writeUtf(value: String, maxLength: Int = Short.MAX_VALUE.toInt()) {
        // The limit counts UTF-16 chars, not bytes. The prefix holds the UTF-8 byte count, which
        // can be several times the char count.
        require(value.length <= maxLength) { "String too long: ${value.length} > $maxLength" }
        val utf = value.toByteArray(Charsets.UTF_8)
        writeVarInt(utf.size)
        out.write(utf)
    }

    fun writeUUID(uuid: UUID) {
        out.writeLong(uuid.mostSignificantBits)
        out.writeLong(uuid.leastSignificantBits)
    }

    /** Fixed bitset of ceil(n/8) bytes; bit i set when the constant with ordinal i is present. */
    fun <E : Enum<E>> writeEnumSet(set: EnumSet<E>, type: Class<E>) {
        val size = type.enumConstants.size
        val bits = BitSet(size)
        set.forEach { bits.set(it.ordinal) }
        // BitSet.toByteArray drops trailing zero bytes, and copyOf pads back to the fixed width.
        // For example, 10 constants always take 2 bytes, even when only ordinal 0 is set.
        out.write(bits.toByteArray().copyOf((size + 7) / 8))
    }

    fun writeGameProfileProperties(properties: PropertyMap) {
        val all = properties.values()
        writeVarInt(all.size)
        all.forEach {
            writeUtf(it.name)
            writeUtf(it.value)
            writeBoolean(it.hasSignature())
            // The signature string is written only when the flag just written is true.
            if (it.hasSignature()) writeUtf(it.signature)
        }
    }

    /**
     * ByteArrayOutputStream.toByteArray returns a copy, so later writes do not change the result.
     */
    fun toByteArray(): ByteArray = bytes.toByteArray()

    fun toNMS(): Any = PacketDataSerializer(toByteArray())
}

fun createDataSerializer(builder: DataSerializer.() -> Unit): DataSerializer = DataSerializer().also(builder)
