// Stand-in for the ModelEngine API (com.ticxo.modelengine.api.nms.world.IDamageSource).
package com.ticxo.modelengine.api.nms.world;

public interface IDamageSource {
}
