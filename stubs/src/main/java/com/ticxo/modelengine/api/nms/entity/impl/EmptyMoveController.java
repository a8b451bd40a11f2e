// Stand-in for the ModelEngine API (com.ticxo.modelengine.api.nms.entity.impl.EmptyMoveController): does nothing.
package com.ticxo.modelengine.api.nms.entity.impl;

import com.ticxo.modelengine.api.nms.entity.wrapper.MoveController;

public class EmptyMoveController implements MoveController {
}
