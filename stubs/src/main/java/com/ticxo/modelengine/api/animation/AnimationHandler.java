// Stand-in for the ModelEngine API (an ActiveModel's animation handler): records the animations played.
package com.ticxo.modelengine.api.animation;

import java.util.ArrayList;
import java.util.List;

public class AnimationHandler {
    private final List<String> played = new ArrayList<>();

    /**
     * Only the name is kept. lerpIn, lerpOut, speed and force are ignored.
     */
    public synchronized void playAnimation(String name, double lerpIn, double lerpOut, double speed, boolean force) {
        played.add(name);
    }

    @Override
    public synchronized String toString() {
        return played.toString();
    }
}
