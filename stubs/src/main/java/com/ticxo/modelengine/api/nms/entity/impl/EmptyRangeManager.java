// Stand-in for the ModelEngine API (com.ticxo.modelengine.api.nms.entity.impl.EmptyRangeManager): tracks nobody.
package com.ticxo.modelengine.api.nms.entity.impl;

import com.ticxo.modelengine.api.nms.entity.wrapper.RangeManager;
import java.util.Collections;
import java.util.Set;
import org.bukkit.entity.Player;

public class EmptyRangeManager implements RangeManager {
    private int renderDistance;

    public void forceSpawn(Player player) {
    }

    public void updatePlayer(Player player) {
    }

    public void removePlayer(Player player) {
    }

    public void setRenderDistance(int distance) {
        renderDistance = distance;
    }

    public int getRenderDistance() {
        return renderDistance;
    }

    public Set<Player> getPlayerInRange() {
        return Collections.emptySet();
    }
}
