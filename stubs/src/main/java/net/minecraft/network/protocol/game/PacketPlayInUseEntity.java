// Stand-in for Minecraft's incoming use-entity packet: entity id (a) and action (b).
package net.minecraft.network.protocol.game;

import net.minecraft.world.EnumHand;

public class PacketPlayInUseEntity {
    // The attack action is an anonymous class (PacketPlayInUseEntity$1), as the plugin checks by class name.
    private static final Object ATTACK = new Object() {
        @Override
        public String toString() { return "ATTACK"; }
    };

    public static final class e {
        public final EnumHand a;

        public e(EnumHand a) { this.a = a; }

        @Override
        public String toString() { return "INTERACT(" + a + ")"; }
    }

    public final int a;
    public final Object b;

    private PacketPlayInUseEntity(int a, Object b) {
        this.a = a;
        this.b = b;
    }

    public static PacketPlayInUseEntity attack(int entityId) { return new PacketPlayInUseEntity(entityId, ATTACK); }

    public static PacketPlayInUseEntity interact(int entityId, boolean mainHand) {
        return new PacketPlayInUseEntity(entityId, new e(mainHand ? EnumHand.MAIN_HAND : EnumHand.OFF_HAND));
    }

    @Override
    public String toString() { return "PacketPlayInUseEntity{id=" + a + ", action=" + b + "}"; }
}
