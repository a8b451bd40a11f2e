// Stand-in for the ModelEngine API (com.ticxo.modelengine.api.model.ModeledEntity): the models put on one entity.
package com.ticxo.modelengine.api.model;

import com.ticxo.modelengine.api.nms.entity.impl.EmptyRangeManager;
import com.ticxo.modelengine.api.nms.entity.wrapper.RangeManager;
import java.util.ArrayList;
import java.util.List;

public class ModeledEntity {
    private final RangeManager rangeManager;
    private final List<ActiveModel> models = new ArrayList<>();
    private boolean baseVisible;
    private boolean destroyed;

    /** A model worn by a player gets a disguise range manager. */
    public ModeledEntity(boolean disguise) {
        this.rangeManager = disguise ? new DisguiseRangeManager() : new EmptyRangeManager();
    }

    /**
     * overrideHitbox is ignored, whereas ModelEngine applies the model's hitbox.
     */
    public synchronized void addModel(ActiveModel model, boolean overrideHitbox) {
        if (model != null) models.add(model);
    }

    public synchronized void setBaseEntityVisible(boolean visible) {
        baseVisible = visible;
    }

    public RangeManager getRangeManager() {
        return rangeManager;
    }

    public synchronized void destroy() {
        destroyed = true;
    }

    @Override
    public synchronized String toString() {
        return "models=" + models + (baseVisible ? " baseVisible" : "") + (rangeManager instanceof RangeManager.Disguise ? " " + rangeManager : "")
                + (destroyed ? " destroyed" : "");
    }

    // A worn model's range manager; whether the wearer sees its own model is all GeekCosmetics sets.
    private static final class DisguiseRangeManager extends EmptyRangeManager implements RangeManager.Disguise {
        private volatile boolean includeSelf = true;

        @Override
        public void setIncludeSelf(boolean includeSelf) {
            this.includeSelf = includeSelf;
        }

        @Override
        public String toString() {
            return "Disguise[includeSelf=" + includeSelf + "]";
        }
    }
}
