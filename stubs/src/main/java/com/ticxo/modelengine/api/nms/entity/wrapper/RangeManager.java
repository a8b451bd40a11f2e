// Stand-in for the ModelEngine API (com.ticxo.modelengine.api.nms.entity.wrapper.RangeManager): who is in range of a model.
package com.ticxo.modelengine.api.nms.entity.wrapper;

import java.util.Set;
import org.bukkit.entity.Player;

public interface RangeManager {
    void forceSpawn(Player player);

    void updatePlayer(Player player);

    void removePlayer(Player player);

    void setRenderDistance(int distance);

    int getRenderDistance();

    Set<Player> getPlayerInRange();

    /** The range manager of a model worn by a player. */
    interface Disguise extends RangeManager {
        void setIncludeSelf(boolean includeSelf);
    }
}
