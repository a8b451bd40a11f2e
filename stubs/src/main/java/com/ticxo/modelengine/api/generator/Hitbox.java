// Stand-in for the ModelEngine API (com.ticxo.modelengine.api.generator.Hitbox): a plain size.
package com.ticxo.modelengine.api.generator;

public class Hitbox {
    private final double width, height, depth, eyeHeight;

    public Hitbox(double width, double height, double depth, double eyeHeight) {
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.eyeHeight = eyeHeight;
    }

    @Override
    public String toString() {
        return "Hitbox[" + width + "x" + height + "x" + depth + ", eye " + eyeHeight + "]";
    }
}
