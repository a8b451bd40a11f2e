// Stand-in for the ModelEngine API (com.ticxo.modelengine.api.model.ActiveModel): records who it is shown to or hidden from and its destruction.
package com.ticxo.modelengine.api.model;

import com.ticxo.modelengine.api.animation.AnimationHandler;
import java.util.LinkedHashSet;
import java.util.Set;
import org.bukkit.entity.Player;

public class ActiveModel implements IModel {
    private final String name;
    private final AnimationHandler animationHandler = new AnimationHandler();
    // Current state per player: showing moves a name from hidden to shown and hiding the reverse.
    private final Set<String> shownTo = new LinkedHashSet<>();
    private final Set<String> hiddenFrom = new LinkedHashSet<>();
    private boolean destroyed;

    public ActiveModel(String name) {
        this.name = name;
    }

    public AnimationHandler getAnimationHandler() {
        return animationHandler;
    }

    public synchronized void showToPlayer(Player player) {
        hiddenFrom.remove(player.getName());
        shownTo.add(player.getName());
    }

    public synchronized void hideFromPlayer(Player player) {
        shownTo.remove(player.getName());
        hiddenFrom.add(player.getName());
    }

    /**
     * This only sets a flag. ModelEngine's destroy removes the model from its viewers.
     */
    public synchronized void destroy() {
        destroyed = true;
    }

    @Override
    public synchronized String toString() {
        return name + "{shown=" + shownTo + ", hidden=" + hiddenFrom + ", animations=" + animationHandler
                + (destroyed ? ", destroyed" : "") + "}";
    }
}
