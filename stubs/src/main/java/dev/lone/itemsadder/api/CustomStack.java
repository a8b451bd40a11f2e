// Stand-in for the ItemsAdder API (dev.lone.itemsadder.api.CustomStack): only the members GeekCosmetics calls.
package dev.lone.itemsadder.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.inventory.ItemStack;

public class CustomStack {
    private static final Map<String, CustomStack> REGISTRY = new ConcurrentHashMap<>();

    private final String id;
    private final ItemStack itemStack;

    private CustomStack(String id, ItemStack itemStack) {
        this.id = id;
        this.itemStack = itemStack;
    }

    /** The custom item with this id, or null when ItemsAdder has not loaded one. */
    public static CustomStack getInstance(String id) {
        return id == null ? null : REGISTRY.get(id);
    }

    /** Called by the stand-in ItemsAdder plugin for each item it loads. */
    public static void register(String id, ItemStack item) {
        REGISTRY.put(id, new CustomStack(id, item));
    }

    public static void clear() {
        REGISTRY.clear();
    }

    /** A copy, so callers cannot change the registered item. */
    public ItemStack getItemStack() {
        return itemStack.clone();
    }

    @Override
    public String toString() {
        return "CustomStack[" + id + " " + itemStack + "]";
    }
}
