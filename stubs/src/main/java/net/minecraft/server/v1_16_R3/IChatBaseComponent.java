// Stand-in for the v1_16_R3 chat component: the unversioned one with the old serializer name.
package net.minecraft.server.v1_16_R3;

public interface IChatBaseComponent extends net.minecraft.network.chat.IChatBaseComponent {
    final class ChatSerializer {
        private ChatSerializer() {}

        public static String a(IChatBaseComponent component) {
            return net.minecraft.network.chat.IChatBaseComponent.ChatSerializer.toJson(component);
        }
    }
}
