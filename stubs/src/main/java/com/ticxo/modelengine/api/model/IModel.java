// Stand-in for the ModelEngine API (com.ticxo.modelengine.api.model.IModel).
package com.ticxo.modelengine.api.model;

public interface IModel {
}
