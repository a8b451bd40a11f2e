// Stand-in for the ModelEngine API (com.ticxo.modelengine.api.nms.entity.impl.EmptyLookController): does nothing.
package com.ticxo.modelengine.api.nms.entity.impl;

import com.ticxo.modelengine.api.nms.entity.wrapper.LookController;

public class EmptyLookController implements LookController {
}
