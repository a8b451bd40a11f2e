// Stand-in for Minecraft's chat component: plain text, serialised as {"text":"..."}.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;

public interface IChatBaseComponent {

    String getText();

    static IChatBaseComponent literal(String text) { return new Literal(text); }

    final class Literal implements IChatBaseComponent {
        private final String text;

        Literal(String text) { this.text = text; }

        @Override
        public String getText() { return text; }

        /**
         * Prints the JSON here; Minecraft's components print a different form.
         */
        @Override
        public String toString() { return ChatSerializer.toJson(this); }
    }

    final class ChatSerializer {
        private ChatSerializer() {}

        public static String toJson(IChatBaseComponent component) {
            JsonObject json = new JsonObject();
            json.addProperty("text", component.getText());
            return json.toString();
        }
    }
}
