// Stand-in for Minecraft's packet buffer: reads the wire format of the player-info packet from bytes.
package net.minecraft.network;

import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.BitSet;
import java.util.EnumSet;
import java.util.UUID;

public class PacketDataSerializer {
    private final ByteBuffer buf;

    /**
     * Running out of bytes throws BufferUnderflowException here, where Minecraft's Netty buffer
     * throws IndexOutOfBoundsException.
     */
    public PacketDataSerializer(byte[] bytes) { this.buf = ByteBuffer.wrap(bytes.clone()); }

    public int readableBytes() { return buf.remaining(); }


    public boolean readBoolean() { return buf.get() != 0; }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.get();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /**
     * Only the decoded length is checked against maxLength; Minecraft also limits the byte length
     * before reading.
     */
    public String readUtf(int maxLength) {
        int length = readVarInt();
        byte[] bytes = new byte[length];
        buf.get(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalStateException("String too long: " + s.length() + " > " + maxLength);
        return s;
    }

    public String readUtf() { return readUtf(Short.MAX_VALUE); }

    public UUID readUUID() { return new UUID(buf.getLong(), buf.getLong()); }

    public <E extends Enum<E>> EnumSet<E> readEnumSet(Class<E> type) {
        E[] values = type.getEnumConstants();
        byte[] bytes = new byte[(values.length + 7) / 8];
        buf.get(bytes);
        BitSet bits = BitSet.valueOf(bytes);
        EnumSet<E> set = EnumSet.noneOf(type);
        for (int i = 0; i < values.length; i++) if (bits.get(i)) set.add(values[i]);
        return set;
    }

    public PropertyMap readGameProfileProperties() {
        PropertyMap map = new PropertyMap();
        for (int n = readVarInt(); n > 0; n--) {
            String name = readUtf(), value = readUtf();
            String signature = readBoolean() ? readUtf() : null;
            map.put(name, new Property(name, value, signature));
        }
        return map;
    }
}
