// Stand-in for the ModelEngine API (the handler returned by ModelEngineAPI.getEntityHandler()): only the members GeekCosmetics calls.
package com.ticxo.modelengine.api.nms.entity;

import com.ticxo.modelengine.api.entity.BaseEntity;
import com.ticxo.modelengine.api.nms.entity.hitbox.ModelHitbox;
import com.ticxo.modelengine.api.nms.entity.impl.EmptyLookController;
import com.ticxo.modelengine.api.nms.entity.impl.EmptyMoveController;
import com.ticxo.modelengine.api.nms.entity.wrapper.LookController;
import com.ticxo.modelengine.api.nms.entity.wrapper.MoveController;
import org.bukkit.entity.LivingEntity;

public class EntityHandler {
    public ModelHitbox createModelHitbox(BaseEntity<?> base) {
        return new ModelHitbox(base);
    }

    // The controller interfaces have no members GeekCosmetics uses, so nothing is driven.
    public MoveController wrapMoveControl(LivingEntity entity) {
        return new EmptyMoveController();
    }

    public LookController wrapLookControl(LivingEntity entity) {
        return new EmptyLookController();
    }
}
