// Stand-in for the ModelEngine API (com.ticxo.modelengine.api.nms.entity.impl.DefaultBodyRotationController): holds its settings.
package com.ticxo.modelengine.api.nms.entity.impl;

import com.ticxo.modelengine.api.entity.BaseEntity;
import com.ticxo.modelengine.api.nms.entity.wrapper.BodyRotationController;

/**
 * The setters only store their values and nothing reads them but toString; ModelEngine's
 * controller uses them to limit head and body turning.
 */
public class DefaultBodyRotationController implements BodyRotationController {
    private final BaseEntity<?> entity;
    private float maxHeadAngle, maxBodyAngle;
    private boolean playerMode;

    public DefaultBodyRotationController(BaseEntity<?> entity) {
        this.entity = entity;
    }

    public void setMaxHeadAngle(float angle) {
        maxHeadAngle = angle;
    }

    public void setMaxBodyAngle(float angle) {
        maxBodyAngle = angle;
    }

    public void setPlayerMode(boolean playerMode) {
        this.playerMode = playerMode;
    }

    @Override
    public String toString() {
        return "BodyRotation[entity " + entity.getEntityId() + ", head " + maxHeadAngle + ", body " + maxBodyAngle + ", player " + playerMode + "]";
    }
}
