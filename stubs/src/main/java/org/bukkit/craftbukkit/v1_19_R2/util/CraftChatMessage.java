// Stand-in for CraftBukkit's CraftChatMessage: text to chat components.
package org.bukkit.craftbukkit.v1_19_R2.util;

import net.minecraft.network.chat.IChatBaseComponent;

public final class CraftChatMessage {
    private CraftChatMessage() {}

    public static IChatBaseComponent[] fromString(String message) {
        // This stub returns one literal component with the raw text. The real method parses colour
        // codes and splits lines into separate components.
        return new IChatBaseComponent[]{IChatBaseComponent.literal(message == null ? "" : message)};
    }
}
