// Stand-in for Minecraft's set-passengers packet.
package net.minecraft.network.protocol.game;

import java.util.Arrays;

public class PacketPlayOutMount {
    public final int vehicle;
    private final int[] passengers;

    /**
     * Minecraft's constructor takes the vehicle entity, not ids.
     */
    public PacketPlayOutMount(int vehicle, int[] passengers) {
        this.vehicle = vehicle;
        this.passengers = passengers.clone();
    }

    public int[] getPassengers() { return passengers.clone(); }

    @Override
    public String toString() { return "PacketPlayOutMount{vehicle=" + vehicle + ", passengers=" + Arrays.toString(passengers) + "}"; }
}
