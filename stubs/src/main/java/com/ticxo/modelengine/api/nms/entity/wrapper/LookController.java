// Stand-in for the ModelEngine API (com.ticxo.modelengine.api.nms.entity.wrapper.LookController): GeekCosmetics calls no members.
package com.ticxo.modelengine.api.nms.entity.wrapper;

public interface LookController {
}
