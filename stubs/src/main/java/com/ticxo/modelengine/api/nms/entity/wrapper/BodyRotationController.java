// Stand-in for the ModelEngine API (com.ticxo.modelengine.api.nms.entity.wrapper.BodyRotationController): GeekCosmetics calls no members.
package com.ticxo.modelengine.api.nms.entity.wrapper;

public interface BodyRotationController {
}
