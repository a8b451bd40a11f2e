// Stand-in for the ModelEngine API (com.ticxo.modelengine.api.nms.entity.hitbox.ModelHitbox): follows its base entity's hitbox on refresh.
package com.ticxo.modelengine.api.nms.entity.hitbox;

import com.ticxo.modelengine.api.entity.BaseEntity;
import com.ticxo.modelengine.api.generator.Hitbox;

public class ModelHitbox {
    private final BaseEntity<?> base;
    private Hitbox current;

    public ModelHitbox(BaseEntity<?> base) {
        this.base = base;
        refresh();
    }

    public void refresh() {
        current = base.getHitbox();
    }

    @Override
    public String toString() {
        return "ModelHitbox[" + current + "]";
    }
}
