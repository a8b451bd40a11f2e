// Stand-in for the ItemsAdder plugin: reads custom items from plugins/ItemsAdder/items.yml
// 5 ticks after enabling, registers them as CustomStacks, then raises ItemsAdderLoadDataEvent.
// items.yml, one item a line ('#' starts a comment):
//   <id>: <MATERIAL>, <custom model data>, <display name>
//   e.g.  cos:red_hat: LEATHER_HELMET, 10001, Red Hat
// The id ends at the first ": "; the name is everything after the second comma.
package dev.lone.itemsadder;

import dev.lone.itemsadder.api.CustomStack;
import dev.lone.itemsadder.api.Events.ItemsAdderLoadDataEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInItemsAdder extends JavaPlugin {

    @Override
    public void onEnable() {
        Bukkit.getScheduler().runTaskLater(this, this::load, 5L);
    }

    @Override
    public void onDisable() {
        CustomStack.clear();
    }

    private void load() {
        File file = new File(getDataFolder(), "items.yml");
        int count = 0;
        if (file.isFile()) {
            try {
                for (String raw : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    String line = raw.trim();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    if (parse(line)) count++;
                    else getLogger().warning("items.yml: cannot read line: " + line);
                }
            } catch (IOException e) {
                getLogger().warning("items.yml: " + e);
            }
        }
        getLogger().info("Loaded " + count + " custom items");
        Bukkit.getPluginManager().callEvent(new ItemsAdderLoadDataEvent());
    }

    private boolean parse(String line) {
        int colon = line.indexOf(": ");
        if (colon <= 0) return false;
        String id = line.substring(0, colon).trim();
        String[] parts = line.substring(colon + 2).split(",", 3);
        if (parts.length < 3) return false;
        Material material;
        int modelData;
        try {
            material = Material.valueOf(parts[0].trim().toUpperCase(Locale.ROOT));
            modelData = Integer.parseInt(parts[1].trim());
        } catch (IllegalArgumentException e) {
            return false;
        }
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(parts[2].trim());
            meta.setCustomModelData(modelData);
            item.setItemMeta(meta);
        }
        CustomStack.register(id, item);
        return true;
    }
}
