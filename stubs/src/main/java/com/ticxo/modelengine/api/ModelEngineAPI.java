// Stand-in for the ModelEngine API (com.ticxo.modelengine.api.ModelEngineAPI): only the members GeekCosmetics calls.
package com.ticxo.modelengine.api;

import com.ticxo.modelengine.StandInModelEngine;
import com.ticxo.modelengine.api.entity.BaseEntity;
import com.ticxo.modelengine.api.model.ActiveModel;
import com.ticxo.modelengine.api.model.ModeledEntity;
import com.ticxo.modelengine.api.nms.entity.EntityHandler;
import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;

public final class ModelEngineAPI {
    private static final EntityHandler ENTITY_HANDLER = new EntityHandler();

    private ModelEngineAPI() {
    }

    public static EntityHandler getEntityHandler() {
        return ENTITY_HANDLER;
    }

    public static ActiveModel createActiveModel(String name) {
        return new ActiveModel(name);
    }

    public static ModeledEntity createModeledEntity(Entity entity) {
        return attach(entity, new ModeledEntity(false));
    }

    /** A player's modeled entity has a disguise range manager. */
    public static ModeledEntity createModeledEntity(Player player) {
        return attach(player, new ModeledEntity(true));
    }

    /** Packet-only base entities have no Bukkit entity to carry the record. */
    public static ModeledEntity createModeledEntity(BaseEntity<?> base) {
        return new ModeledEntity(false);
    }

    // The console's "entities" prints metadata, so the record is shown with the entity it sits on.
    private static ModeledEntity attach(Entity entity, ModeledEntity modeled) {
        Plugin plugin = StandInModelEngine.getInstance();
        if (plugin == null) plugin = Bukkit.getPluginManager().getPlugin("ModelEngine");
        if (plugin != null) entity.setMetadata("modelengine", new FixedMetadataValue(plugin, modeled));
        return modeled;
    }
}
